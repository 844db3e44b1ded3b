/*
 * Keeps HTTP cache entries on disk. toMyEntry maps an entry's dates, headers, status line and body
 * file path into a MyEntry. putEntry writes that MyEntry as XML with Simple's Persister to a
 * ".xmlheaders" file in cacheDir, named by the generator from the url. getEntry reads the XML
 * back, and fromMyEntry rebuilds an HttpCacheEntry whose resource points at the stored body path.
 * removeEntry deletes the headers file and the ".content" file of the same generated name. Every
 * public method is synchronized on this instance, so updateEntry's read, callback and write happen
 * with no other call on the same instance in between.
 */
package org.apache.http.impl.client.cache;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.cache.HttpCacheEntry;
import org.apache.http.client.cache.HttpCacheStorage;
import org.apache.http.client.cache.HttpCacheUpdateCallback;
import org.apache.http.impl.client.cache.test.MyEntry;
import org.apache.http.impl.client.cache.test.MyProtocolVersion;
import org.apache.http.impl.client.cache.test.MyStatusLine;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class PersistentHttpCacheStorage implements HttpCacheStorage {

    // File repository to store entry lookups
    private final File cacheDir;
    private final PersistentFileNameGenerator fileNameGen;

    public PersistentHttpCacheStorage(final File cacheDir) {
        this.cacheDir = cacheDir;
        this.fileNameGen = new PersistentFileNameGenerator();
    }
    
    public PersistentHttpCacheStorage(final File cacheDir, final String uriRegex) {
        this.cacheDir = cacheDir;
        this.fileNameGen = new PersistentFileNameGenerator(uriRegex);
    }
    
    private HttpCacheEntry fromMyEntry(MyEntry myEntry) {
    	
    	ProtocolVersion pv = new ProtocolVersion(myEntry.statusLine.protocol.name,
    			myEntry.statusLine.protocol.major,
    			myEntry.statusLine.protocol.minor);
    	
    	BasicStatusLine statusLine = new BasicStatusLine(pv, myEntry.statusLine.statusCode,  myEntry.statusLine.reasonPhrase);
    	
    	// The array holds one header per map key. Order follows HashMap iteration, not the
    	// original response. A name joined by toMyEntry comes back as one header with the
    	// comma-joined value.
    	int size = myEntry.responseHeaders.size();
       
        Header[] responseHeaders = new Header[size];
    	int i=0;
    	for (String key : myEntry.responseHeaders.keySet()) {
    		responseHeaders[i] = new BasicHeader(key, myEntry.responseHeaders.get(key));
    		i++;
    	}
        
        // Dates are restored from epoch milliseconds written by toMyEntry. Variants are not stored,
        // so the entry comes back with none.
        return new HttpCacheEntry(new Date(myEntry.requestDate), new Date(myEntry.responseDate), statusLine, responseHeaders, new FileResource(new File(myEntry.resourceFilePath)), new HashMap<String, String>());
    }
    
    /**
     * Dates are stored as epoch milliseconds. The resource must be a FileResource, or the cast
     * below throws ClassCastException.
     */
    private MyEntry toMyEntry(HttpCacheEntry httpCache) {
		
		MyEntry myEntry = new MyEntry();
		myEntry.responseDate = httpCache.getResponseDate().getTime();
		myEntry.requestDate = httpCache.getRequestDate().getTime();
		
		myEntry.responseHeaders = new HashMap<String, String>(httpCache.getAllHeaders().length);
		
		// Headers are keyed by name; a repeated name's values are joined with ", " as HTTP allows.
		for(Header h : httpCache.getAllHeaders()) {
			// Example: headers "Cache-Control: no-cache" and "Cache-Control: max-age=0" are stored
			// as one key with the value "no-cache, max-age=0".
			String earlier = myEntry.responseHeaders.get(h.getName());
			myEntry.responseHeaders.put(h.getName(), earlier == null ? h.getValue() : earlier + ", " + h.getValue());
		}
		
		
		// Only the absolute path is saved, not the body. The entry loads its body from whatever
		// file is at that path when read.
		myEntry.resourceFilePath = ((FileResource)httpCache.getResource()).getFile().getAbsolutePath();
		
		MyProtocolVersion pv = new MyProtocolVersion(httpCache.getStatusLine().getProtocolVersion().getProtocol(),
				httpCache.getStatusLine().getProtocolVersion().getMajor(),
				httpCache.getStatusLine().getProtocolVersion().getMinor());
		myEntry.statusLine= new MyStatusLine(httpCache.getStatusLine().getStatusCode(), 
				httpCache.getStatusLine().getReasonPhrase(), pv);
		
        return myEntry;					
				
		
	}

    @Override
    public synchronized HttpCacheEntry getEntry(final String url) {
    	
    	
    	// The result is null both when no headers file exists and when reading or parsing fails; a
    	// failure only prints its stack trace.
    	File entryFile = new File(cacheDir + System.getProperty("file.separator") + this.fileNameGen.generate(url) + ".xmlheaders");
    	if (entryFile.exists()) {
    		Serializer serializer = new Persister();
    		try {
				return fromMyEntry(serializer.read(MyEntry.class, entryFile));
			} catch (Exception e) {
				e.printStackTrace();
			} 
    	} else {
    		return null;
    	}
    	return null;
    }

    @Override
    public synchronized void putEntry(final String url, final HttpCacheEntry entry) {    	
    	try {
    		// This cast throws ClassCastException for any resource that is not file-backed, before
    		// anything is written.
    		FileResource resource = (FileResource) entry.getResource();
            // Write resource metadata to separate repository
    		MyEntry myEntry = toMyEntry(entry);
    		Serializer serializer = new Persister();
    		File f = new File(cacheDir + System.getProperty("file.separator") + this.fileNameGen.generate(url) + ".xmlheaders");
    		// createNewFile makes an empty file if none exists and leaves an existing one alone.
    		// An IOException here is rethrown unchanged through sneakyThrow, while exceptions from
    		// the XML write are only printed.
    		f.createNewFile();
    		try {
				serializer.write(myEntry, f);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} catch (IOException ex) {
    		throw PersistentHttpCacheStorage.<RuntimeException>sneakyThrow(ex);
    	}
    }

    @Override
    public synchronized void removeEntry(final String url) {
        final File headers = new File(cacheDir + System.getProperty("file.separator") + this.fileNameGen.generate(url) + ".xmlheaders");
        final File content = new File(cacheDir + System.getProperty("file.separator") + this.fileNameGen.generate(url) + ".content");

        // delete returns false for a missing file and the result is ignored, so removing an absent
        // entry does nothing.
        headers.delete();
        content.delete();
    }

    @Override
    public synchronized void updateEntry(
            final String requestId, final HttpCacheUpdateCallback callback) throws IOException {
        // existingEntry is null when nothing is stored for requestId, and the callback receives
        // that null.
        final HttpCacheEntry existingEntry = getEntry(requestId);
        final HttpCacheEntry updatedEntry = callback.update(existingEntry);
        putEntry(requestId, updatedEntry);
    }

    // rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast lets a checked IOException leave methods that do not declare it;
        // callers see the original exception type.
        throw (T) thrown;
    }

}
