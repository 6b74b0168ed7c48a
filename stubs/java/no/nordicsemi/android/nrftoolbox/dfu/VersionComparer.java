package no.nordicsemi.android.nrftoolbox.dfu;

import android.text.TextUtils;

import com.yf.gattlib.application.GattAppInstance;

/**
 * Stand-in for the class of this name that the project names but does not hold: the band's
 * firmware version (its software revision string) against the latest one the config offers.
 */
public class VersionComparer {
    private String mVersionOfDevice;
    private String mLatestVersion;

    public VersionComparer(GattAppInstance app, int unknownResId) {
        mVersionOfDevice = deviceVersion(app, unknownResId);
    }

    public void update(GattAppInstance app, int unknownResId) {
        mVersionOfDevice = deviceVersion(app, unknownResId);
        String latest = app.getConfig().getFirmwareVersion();
        mLatestVersion = latest == null ? "" : latest;
    }

    public String getVersionOfDevice() {
        return mVersionOfDevice;
    }

    public String getLatestVersion() {
        return mLatestVersion;
    }

    public boolean canUpgrade() {
        return !TextUtils.isEmpty(mLatestVersion) && !mLatestVersion.equals(mVersionOfDevice);
    }

    public void setToSame() {
        mVersionOfDevice = mLatestVersion;
    }

    private static String deviceVersion(GattAppInstance app, int unknownResId) {
        String srs = app.getGattInstance().getDeviceInfoGetter().getSRS();
        return TextUtils.isEmpty(srs) ? app.getApplication().getString(unknownResId) : srs;
    }
}
