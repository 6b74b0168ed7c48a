/*
 * Asks the package manager for the package's info and treats NameNotFoundException as not
 * installed. On Android 11 and later, a package hidden by package visibility rules also reads as
 * not installed.
 */
package share.platform.util.app.check;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an app is installed on this device, by its package name. The share screens ask
 * it before handing an image to that app.
 */
public final class AppInstallUtils {
    private AppInstallUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
