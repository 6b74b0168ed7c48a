package device.app.util.install.check;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an app is installed on this device, by its package name: the trend share screens
 * ask it before handing an image to that app.
 */
public final class AppInstallChecker {
    private AppInstallChecker() {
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
