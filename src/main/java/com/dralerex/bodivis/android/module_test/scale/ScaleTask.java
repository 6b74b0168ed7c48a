/*
 * Holds the state shared by each scale task: the device, user and callback set by init, and the
 * stopped flag that subclass callbacks check before acting. It also holds a state code and the
 * retry counters and limits that subclasses consult. init clears stopped, while stop and cancel
 * both set it, so overriding methods call super first.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.data.BleDevice;
import com.dralerex.bodivis.android.module_test.ble.User;

public abstract class ScaleTask {

    public static final int STATE_IDLE = 0;
    public static final int STATE_NOTIFY_FAILED = 1;
    public static final int STATE_NOTIFY_OK = 2;
    public static final int STATE_WAITING = 3;
    public static final int STATE_WRITE_FAILED = 4;
    public static final int STATE_WRITE_OK = 5;

    protected MeasureCallback callback;
    protected BleDevice device;
    protected User user;
    protected boolean stopped;

    protected int state;
    protected int notifyFailCount = 0;
    protected int writeFailCount = 0;
    /**
     * Limits compared with strict less-than, so a value of 3 allows two retries after the first
     * failure.
     */
    protected int maxNotifyRetries = 3;
    protected int maxWriteRetries = 3;

    public void init(BleDevice device, User user, MeasureCallback callback) {
        this.device = device;
        this.user = user;
        this.callback = callback;
        this.stopped = false;
    }

    public void stop() {
        this.stopped = true;
    }

    public void cancel() {
        this.stopped = true;
    }

    public int getState() {
        return state;
    }
}
