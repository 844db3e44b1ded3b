/*
 * Looks up the versionName that the PackageManager reports for the app's own package, and logs and
 * falls back when that lookup fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersion {

    private static final String tag = AppVersion.class.getSimpleName();

    public static String getVersionName(Context context) {
        // Stays empty when getPackageInfo throws NameNotFoundException.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(tag, "Erro ao recuperar a versão do aplicativo");
        }
        return versionName;
    }
}
