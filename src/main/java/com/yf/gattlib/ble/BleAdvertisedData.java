/*
 * An immutable pair whose list is kept as given, not copied. It may be empty, and the name may be
 * null.
 */
package com.yf.gattlib.ble;

import java.util.List;
import java.util.UUID;

/** What a band advertises: its service UUIDs and its name. */
public class BleAdvertisedData {
    private final List<UUID> mUuids;
    private final String mName;

    public BleAdvertisedData(List<UUID> uuids, String name) {
        mUuids = uuids;
        mName = name;
    }

    public List<UUID> getUuids() {
        return mUuids;
    }

    public String getName() {
        return mName;
    }
}
