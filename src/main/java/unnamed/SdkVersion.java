/*
 * Answers API-level checks against Build.VERSION.SDK_INT for the running device.
 */
package unnamed;

import android.os.Build;

public class SdkVersion {

    /**
     * Android 4.0 - Ice Cream Sandwich - 14 - IceCreamSandwich
     */
    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Android 2.1 > 3.0
     */
    public static boolean isEclairToHoneycomb() {
        // True for API 7 through 10, false from 11 on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }
}
