/*
 * Adds no behaviour of its own: it gives the base class these three service UUIDs, so values read
 * or notified from their characteristics reach the stream system.
 */
package com.yf.gattlib.client.servicehandler;

import com.yf.gattlib.client.GattClientOperator;
import com.yf.gattlib.client.GattUuids;
import com.yf.gattlib.client.stream.CharStreamSystem;

/** The values read from the generic access, device information and current time services. */
public class DeviceInfoServiceHandler extends GattClientServiceHandler {
    public DeviceInfoServiceHandler(GattClientOperator operator, CharStreamSystem system) {
        super(operator, system, GattUuids.GENERIC_ACCESS_UUID, GattUuids.DEVICE_INFO_UUID,
                GattUuids.CURRENT_TIME_UUID);
    }
}
