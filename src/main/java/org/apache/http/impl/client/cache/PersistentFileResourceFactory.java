/*
 * Writes cached response bodies to files in cacheDir and returns them as FileResource objects.
 * Each file is named by the name generator's output for the request id, followed by ".content".
 * generate streams a new body in, with an optional size limit. copy duplicates an existing
 * resource into the file for a request id: by file copy when the source is already a FileResource,
 * and by stream copy otherwise.
 */
package org.apache.http.impl.client.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.cache.InputLimit;
import org.apache.http.client.cache.Resource;
import org.apache.http.client.cache.ResourceFactory;

public class PersistentFileResourceFactory implements ResourceFactory {

    private final File cacheDir;
    private final PersistentFileNameGenerator fileNameGen;

    public PersistentFileResourceFactory(final File cacheDir) {
        this.cacheDir = cacheDir;
        this.fileNameGen = new PersistentFileNameGenerator();
    }

    public PersistentFileResourceFactory(final File cacheDir, final String uriRegex) {
        this.cacheDir = cacheDir;
        this.fileNameGen = new PersistentFileNameGenerator(uriRegex);
    }


    /**
     * Example: if the generator returns "abc", the file is cacheDir/abc.content. The
     * FileOutputStream callers open on that path overwrite any file already there.
     */
    private File generateUniqueCacheFile(final String requestId) {
        final StringBuilder buf = new StringBuilder();
        buf.append(fileNameGen.generate(requestId));
        buf.append(".content");
        return new File(cacheDir, buf.toString());
    }

    @Override
    public Resource copy(final String requestId, final Resource resource) {
        try {
            final File file = generateUniqueCacheFile(requestId);
            if (resource instanceof FileResource) {
                IOUtils.copyFile(((FileResource) resource).getFile(), file);
            } else {
                final FileOutputStream out = new FileOutputStream(file);
                IOUtils.copyAndClose(resource.getInputStream(), out);
            }
            return new FileResource(file);
        } catch (IOException ioex) {
            // copy cannot declare IOException, so sneakyThrow rethrows the original IOException
            // itself, not a wrapper.
            throw PersistentFileResourceFactory.<RuntimeException>sneakyThrow(ioex);
        }
    }

    @Override
    public Resource generate(final String requestId, final InputStream instream,
            final InputLimit limit) throws IOException {
        final File file = generateUniqueCacheFile(requestId);
        final FileOutputStream outstream = new FileOutputStream(file);
        try {
            final byte[] buf = new byte[2048];
            int l;
            long total = 0;
            while ((l = instream.read(buf)) != -1) {
                outstream.write(buf, 0, l);
                total += l;
                // A null limit means no bound. With a limit of 4096 and full 2048-byte reads, the
                // third read makes total 6144, which triggers reached(). Those bytes are already
                // written, so the file keeps more than the limit.
                if (limit != null && total > limit.getValue()) {
                    limit.reached();
                    break;
                }
            }
        } finally {
            // The output file is closed even if a read or write throws. instream is left open for
            // the caller.
            outstream.close();
        }
        return new FileResource(file);
    }

    // rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
