/*
 * Keeps a queue of service and characteristic pairs and reads them one at a time through streams
 * from the client manager. runGettingInfo or updateTime fills the queue and readNext starts the
 * first read; each onRead stores its value and calls readNext again until the queue is empty, and
 * then the callback fires. All state is guarded by this object's lock, which the callback is also
 * called under.
 */
package com.yf.gattlib.client;

import android.content.Context;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.stream.CharStream;
import com.yf.gattlib.client.stream.StreamListener;
import com.yf.gattlib.text.YFText;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;
import java.util.GregorianCalendar;
import java.util.UUID;

/**
 * Reads the connected band's name, software revision and clock, one characteristic after the
 * other, then calls back. A characteristic the band lacks is skipped.
 */
public class DeviceInfoGetter {
    public interface Callback {
        void onFinished(DeviceInfoGetter getter);
    }

    private final Callback mCallback;
    /**
     * Each entry is {service UUID, characteristic UUID}, read in the order added.
     */
    private final Deque<UUID[]> mPending = new ArrayDeque<>();
    private CharStream mStream;
    private String mDeviceName;
    private String mSRS;
    private long mCurrentTime;

    public DeviceInfoGetter(Context context, Callback callback) {
        mCallback = callback;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    /** The software revision string, such as "V 1.30". */
    public String getSRS() {
        return mSRS;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * Clearing first means a call during a run restarts from the device name, dropping the reads
     * still queued.
     */
    public synchronized void runGettingInfo() {
        mPending.clear();
        mPending.add(new UUID[]{GattUuids.GENERIC_ACCESS_UUID, GattUuids.DEVICE_NAME_UUID});
        mPending.add(new UUID[]{GattUuids.DEVICE_INFO_UUID, GattUuids.SOFTWARE_REVISION_UUID});
        mPending.add(new UUID[]{GattUuids.CURRENT_TIME_UUID, GattUuids.CURRENT_TIME_CHAR_UUID});
        readNext();
    }

    /**
     * Queues only the time read, so the name and revision from an earlier run are kept.
     */
    public synchronized void updateTime() {
        mPending.clear();
        mPending.add(new UUID[]{GattUuids.CURRENT_TIME_UUID, GattUuids.CURRENT_TIME_CHAR_UUID});
        readNext();
    }

    /**
     * Also closes the stream of a read in progress. The callback fires only if a later run reaches
     * the end of its queue.
     */
    public synchronized void reset() {
        mPending.clear();
        closeStream();
        mDeviceName = null;
        mSRS = null;
        mCurrentTime = 0;
    }

    /**
     * Polls pairs until a read starts. When read returns false, as when the characteristic is
     * absent or refused, that pair is skipped. When the queue empties, the callback fires, even if
     * every read was skipped and the fields are still null or 0.
     */
    private void readNext() {
        closeStream();
        while (!mPending.isEmpty()) {
            UUID[] next = mPending.poll();
            mStream = GattAppInstance.instance().getGattInstance().getGattClientManager()
                    .openCharStream(next[0], next[1], mListener);
            // A started read is finished by onRead, which stores the value and continues the
            // chain.
            if (mStream.read()) {
                return;
            }
            closeStream();
        }
        mCallback.onFinished(this);
    }

    private void closeStream() {
        if (mStream != null) {
            mStream.close();
            mStream = null;
        }
    }

    private final StreamListener mListener = new StreamListener() {
        @Override
        public void onRead(String mac, UUID serviceUuid, UUID charUuid, byte[] value) {
            // Reads arrive on another thread, so the same lock as the public methods guards the
            // fields and the queue.
            synchronized (DeviceInfoGetter.this) {
                if (GattUuids.DEVICE_NAME_UUID.equals(charUuid)) {
                    mDeviceName = new String(value, YFText.charset);
                } else if (GattUuids.SOFTWARE_REVISION_UUID.equals(charUuid)) {
                    mSRS = new String(value, YFText.charset);
                } else if (GattUuids.CURRENT_TIME_CHAR_UUID.equals(charUuid)) {
                    mCurrentTime = parseCurrentTime(value);
                }
                // Continues with the next queued pair, which also closes this stream.
                readNext();
            }
        }
    };

    /** Current Time characteristic: year (little-endian), month, day, hours, minutes, seconds. */
    static long parseCurrentTime(byte[] value) {
        // Later fields such as day of week and fractions are ignored. The month byte is 1-based
        // and Calendar months are 0-based, so a byte of 3 becomes index 2, March. The time is
        // taken in the default time zone.
        ByteBuffer b = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        Calendar c = new GregorianCalendar(b.getShort(), b.get() - 1, b.get(), b.get(), b.get(), b.get());
        return c.getTimeInMillis();
    }

    @Override
    public String toString() {
        return "name=" + mDeviceName + ", srs=" + mSRS + ", time=" + mCurrentTime;
    }
}
