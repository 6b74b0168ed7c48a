/*
 * Simulates the wristband as a BLE peripheral on Robolectric's Bluetooth shadows, so tests can
 * drive the app's real GATT code. A connection to its device lands in onNewConnection, which
 * builds the services and puts Link between the shadow and the phone's callback. Link passes each
 * write on to onRx or onDfu. onRx turns 8-byte frames into a call to command, which acknowledges,
 * stores state and answers through notifyPhone. Exchanges with several steps queue their later
 * steps in mAfterAnswer, and each step runs when the phone sends a D2HP answer. The static runFor,
 * runUntil and service pump advance the loopers and run GattServerService as the system would.
 */
package com.yf.gattlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.device.ConnectProxy;
import com.yf.gattlib.server.android.GattServerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The band of the tests, a device that can't be had: a peripheral on Robolectric's Bluetooth
 * shadows. It advertises its name and UART service, takes connections, offers the device
 * information, current time, battery and UART services (in its bootloader, after the OTA
 * command, a DFU service instead), and answers each command of YFProtocol and the transactions
 * from the state the test gives it: the host's frames go to the RX characteristic, its own go out
 * as TX notifications, posted to the main looper as a real link's would arrive.
 */
public class BandSimulator {
    /**
     * The UART service; its UUID is also the one the scan record advertises.
     */
    public static final UUID RX_SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * The phone's writes to the band arrive on this characteristic.
     */
    public static final UUID RX_CHAR = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * The band's frames go out to the phone as notifications on this characteristic.
     */
    public static final UUID TX_CHAR = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Offered only while otaMode is set, and in place of all the other services.
     */
    private static final UUID DFU_SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    private static final UUID DFU_CONTROL_POINT = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    private static final UUID DFU_PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    /**
     * Every characteristic gets this client configuration descriptor, so the phone can enable
     * notifications on it.
     */
    private static final UUID CCC = uuid16(0x2902);
    /**
     * Watch-face write offsets are counted in pages of this size.
     */
    private static final int PAGE_SIZE = 4096;

    public final String address;
    public final String name;
    public final BluetoothDevice device;

    // What the band holds; the test sets it, the host's commands change it.
    public String softwareRevision = "V 1.30";
    /**
     * Added to the system clock whenever the current time is read; the time command sets it.
     */
    public long clockOffsetMs;
    /** The device state as GET_DEVICE_STATE sends it: filter mask, phone type (4), wake mode (5), speed (6), language (7), DND (8-11), alarm (16-30). */
    public final byte[] state = new byte[32];
    /**
     * Sent back as the channel of the 0x40 request that answers the protocol version command.
     */
    public byte protocolVersion = 1;
    /**
     * Set by the view command and by a watch-face upload's meta, and copied to dialInfo[0] when
     * that upload completes.
     */
    public byte view;
    public boolean sleeping;
    /**
     * Incremented once for each restart command.
     */
    public int restarts;
    public String phoneName;
    public byte[] music;
    public byte[] userInfo;
    public byte[] steps;
    public int stepGoal;
    public byte[] exerciseMeta;
    public byte[] exerciseData;
    public byte[] oneDayMeta;
    public byte[] oneDayData;
    /**
     * One day's totals keyed by channel; a channel with no entry is answered with 14 zero bytes.
     */
    public final Map<Integer, byte[]> totals = new HashMap<>();
    public byte[] sleepData;
    /**
     * Sent back unchanged for the watch-face info command; its first byte becomes the view of the
     * last uploaded face.
     */
    public byte[] dialInfo = {1, 2, 0, 0, 0, 0, 0, 0, 3};
    public byte[] dial;
    /**
     * Whether the last watch-face upload matched the CRC given in its meta.
     */
    public boolean dialCrcOk;
    /**
     * Set by a UART upload whose CRC matches, or by activating an image received over DFU.
     */
    public byte[] firmware;
    /**
     * The image received over DFU, held until validate and activate.
     */
    public byte[] dfuImage;
    /**
     * Read at each new connection to choose between the DFU service and the normal ones; the OTA
     * command sets it, and activate or reset clears it.
     */
    public boolean otaMode;
    /** How long the band takes to answer. */
    public long replyDelayMs;
    /** The phone's answers (D2HP) to the band's requests. */
    public final List<byte[]> answers = Collections.synchronizedList(new ArrayList<>());

    /**
     * Everything the band sends is posted here, so it reaches the phone on the main looper.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Steps waiting for the phone's answers, one step per D2HP frame, in queue order.
     */
    private final Deque<Runnable> mAfterAnswer = new ArrayDeque<>();
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mPhone;
    private BluetoothGattCharacteristic mTx;
    private BluetoothGattCharacteristic mDfuControlPoint;
    /**
     * Non-null while a command's payload is being collected; the next writes then go to
     * takePayload instead of being parsed as frames.
     */
    private Consumer<byte[]> mPending;
    /**
     * The collected payload bytes, the byte count that completes the payload, and the write count
     * that completes it instead when that count is above zero.
     */
    private ByteArrayOutputStream mPendingData;
    private int mPendingLength;
    private int mPendingWrites;
    /**
     * The upload in progress: its buffer, the next write offset, and the CRC the whole buffer must
     * match.
     */
    private byte[] mPayloadTarget;
    private int mPayloadOffset;
    private short mPayloadCrc;

    public BandSimulator(String address, String name) {
        this.address = address;
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Every connectGatt on this device calls onNewConnection, so each new link rebuilds the
        // services from the current otaMode.
        shadowOf(device).setGattConnectionInterceptor(this::onNewConnection);
        // Starting state: filter mask bits 0 and 2 set, phone type 0 and language 1.
        state[0] = 0b0000101;
        state[4] = 0;
        state[7] = 1;
    }

    // ---- the radio

    /** Hands this band's advertisement to every running low-energy scan. */
    @SuppressWarnings("deprecation")
    public void advertise(int rssi) {
        // Only scans started through the LeScanCallback API are reached.
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            cb.onLeScan(device, rssi, scanRecord());
        }
    }

    /** Flags, the 128-bit UART service UUID and the complete local name, as AD structures. */
    byte[] scanRecord() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        // Each AD structure is a length byte that counts the type and the value, then the type,
        // then the value. The sizes are 3 bytes of flags, 18 for the UUID and 2 plus the name, so
        // an 11-byte name gives 34 bytes in all.
        ByteBuffer b = ByteBuffer.allocate(3 + 18 + 2 + nameBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 2).put((byte) 1).put((byte) 6);
        // Type 7 is a complete list of 128-bit UUIDs. The UUID goes in least significant half
        // first and each half little-endian, which puts all 16 bytes in reverse order.
        b.put((byte) 17).put((byte) 7).putLong(RX_SERVICE.getLeastSignificantBits()).putLong(RX_SERVICE.getMostSignificantBits());
        // Type 9 is the complete local name; its length byte counts the type byte as well.
        b.put((byte) (nameBytes.length + 1)).put((byte) 9).put(nameBytes);
        return b.array();
    }

    private void onNewConnection(BluetoothGatt gatt) {
        // Runs inside connectGatt, and swaps the shadow's callback for Link, so every event
        // between the phone and the shadow passes through the band.
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        mGatt = gatt;
        mPhone = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        // In the bootloader only the DFU service exists, with its control point and packet
        // characteristics.
        if (otaMode) {
            BluetoothGattService dfu = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            mDfuControlPoint = characteristic(dfu, DFU_CONTROL_POINT, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            characteristic(dfu, DFU_PACKET, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
            shadow.addDiscoverableService(dfu);
            shadow.allowCharacteristicNotification(mDfuControlPoint);
        } else {
            // Generic access with the device name, device information with the software revision,
            // current time and battery: each has one readable characteristic that read answers.
            BluetoothGattService gap = new BluetoothGattService(uuid16(0x1800), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            characteristic(gap, uuid16(0x2A00), BluetoothGattCharacteristic.PROPERTY_READ);
            BluetoothGattService dis = new BluetoothGattService(uuid16(0x180A), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            characteristic(dis, uuid16(0x2A28), BluetoothGattCharacteristic.PROPERTY_READ);
            BluetoothGattService cts = new BluetoothGattService(uuid16(0x1805), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            characteristic(cts, uuid16(0x2A2B), BluetoothGattCharacteristic.PROPERTY_READ);
            BluetoothGattService battery = new BluetoothGattService(uuid16(0x180F), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            characteristic(battery, uuid16(0x2A19), BluetoothGattCharacteristic.PROPERTY_READ);
            BluetoothGattService uart = new BluetoothGattService(RX_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            characteristic(uart, RX_CHAR, BluetoothGattCharacteristic.PROPERTY_WRITE);
            mTx = characteristic(uart, TX_CHAR, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            for (BluetoothGattService s : new BluetoothGattService[]{gap, dis, cts, battery, uart}) {
                shadow.addDiscoverableService(s);
            }
            shadow.allowCharacteristicNotification(mTx);
        }
        // Posted, so the connection is reported after connectGatt has returned.
        mMain.post(() -> {
            shadow.notifyConnection(address);
            GattAppInstance app = GattAppInstance.instance();
            // When the app's GATT server exists, its shadow is told of the connection too, so the
            // server side also sees the band.
            BluetoothGattServer server = app.getGattInstance().getGattServerManager() == null ? null
                    : app.getGattInstance().getGattServerManager().getBluetoothGattServer();
            if (server != null) {
                shadowOf(server).notifyConnection(device);
            }
        });
    }

    /** Connects the phone to this band as a ConnectProxy does, and waits for the initial sync's end. */
    public BandSimulator connect() {
        // Lets pending start-up work and started services run before connecting.
        runFor(200);
        // Connects by address through the app's own ConnectProxy, which reaches onNewConnection
        // through the interceptor.
        new ConnectProxy(null).connect(address);
        // Throws an AssertionError if the initial sync hasn't completed within 8 s of simulated
        // time.
        runUntil("gatt init completed", () -> GattAppInstance.instance().getGattInstance().isGattInitCompleted(), 8000);
        return this;
    }

    /** The band drops the link. */
    public void dropLink() {
        // Captured now, so a new connection made before the post runs does not change which link
        // is dropped.
        BluetoothGatt gatt = mGatt;
        mMain.post(() -> ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(address));
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService s, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Starts each value as a one-byte array, so a value is already set before the first read
        // or write.
        c.setValue(new byte[1]);
        c.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(c);
        return c;
    }

    static UUID uuid16(int id) {
        // Expands a 16-bit id into the Bluetooth base UUID, so 0x2902 becomes
        // 00002902-0000-1000-8000-00805f9b34fb.
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    /** Between the phone's GATT client and the shadow: sees what the phone writes and reads. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Events the band has no part in are passed to the phone unchanged.
            mPhone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mPhone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            mPhone.onDescriptorWrite(gatt, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // The value is replaced with the band's answer before the phone sees the read.
            c.setValue(read(c.getUuid()));
            mPhone.onCharacteristicRead(gatt, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // Copied before the phone's callback runs, because that callback may set a new value
            // on the same characteristic.
            byte[] value = c.getValue().clone();
            // The phone learns of the write before the band handles it, so the phone's next write
            // can go out; the band's answers are posted and arrive later.
            mPhone.onCharacteristicWrite(gatt, c, status);
            if (RX_CHAR.equals(c.getUuid())) {
                onRx(value);
            } else if (DFU_CONTROL_POINT.equals(c.getUuid()) || DFU_PACKET.equals(c.getUuid())) {
                onDfu(c.getUuid(), value);
            }
        }
    }

    /**
     * The name, software revision and current time come from the band's fields; any other readable
     * characteristic, the battery level here, reads as 90.
     */
    private byte[] read(UUID c) {
        if (c.equals(uuid16(0x2A00))) {
            return name.getBytes(StandardCharsets.UTF_8);
        } else if (c.equals(uuid16(0x2A28))) {
            return softwareRevision.getBytes(StandardCharsets.UTF_8);
        } else if (c.equals(uuid16(0x2A2B))) {
            Calendar now = Calendar.getInstance();
            // The band's clock is the system clock plus the offset the time command left.
            now.setTimeInMillis(System.currentTimeMillis() + clockOffsetMs);
            // Current time layout: a little-endian year, then month 1 to 12, day, hour, minute and
            // second; the last three of the 10 bytes stay zero.
            return ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).putShort((short) now.get(Calendar.YEAR))
                    .put((byte) (now.get(Calendar.MONTH) + 1)).put((byte) now.get(Calendar.DAY_OF_MONTH))
                    .put((byte) now.get(Calendar.HOUR_OF_DAY)).put((byte) now.get(Calendar.MINUTE))
                    .put((byte) now.get(Calendar.SECOND)).array();
        }
        return new byte[]{90};
    }

    /** Sends the band's own frames or data, one notification each, in order. */
    public void notifyPhone(byte[]... values) {
        for (byte[] v : values) {
            // Each value is posted with the same replyDelayMs, which keeps the posting order, so
            // values arrive in the order given.
            mMain.postDelayed(() -> {
                // The value is set only when the post runs, just before the callback, so a later
                // value can't overwrite it first.
                mTx.setValue(v);
                mPhone.onCharacteristicChanged(mGatt, mTx);
            }, replyDelayMs);
        }
    }

    /** A request of the band's own (a D2HR frame), as a button on the band sends it. */
    public void request(int command, int channel) {
        // A request frame carries no length, and its argument goes in the channel byte.
        notifyPhone(frame("D2HR", command, 0, channel));
    }

    public static byte[] frame(String head, int command, int length, int channel) {
        // Layout: 4 ASCII head bytes, then command, length, channel and a checksum byte.
        byte[] f = new byte[8];
        System.arraycopy(head.getBytes(StandardCharsets.US_ASCII), 0, f, 0, 4);
        f[4] = (byte) command;
        f[5] = (byte) length;
        f[6] = (byte) channel;
        return withChecksum(f);
    }

    private static byte[] withChecksum(byte[] f) {
        // The checksum is the low byte of the sum of all bytes before it; bytes adding up to
        // 0x2F4, for example, give 0xF4.
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) {
            sum += f[i] & 0xff;
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    private void ack(byte[] command) {
        byte[] a = command.clone();
        // An acknowledgement repeats the command frame with H2DP as its head, so the checksum is
        // computed again over the new head.
        System.arraycopy("H2DP".getBytes(StandardCharsets.US_ASCII), 0, a, 0, 4);
        notifyPhone(withChecksum(a));
    }

    // ---- the UART protocol

    private synchronized void onRx(byte[] v) {
        // While a payload is expected, every write counts as payload, even one that looks like a
        // frame.
        if (mPending != null) {
            takePayload(v);
            return;
        }
        // Only 8-byte writes are frames; a write of any other length, with nothing expected, is
        // ignored.
        String head = v.length == 8 ? new String(v, 0, 4, StandardCharsets.US_ASCII) : "";
        if ("D2HP".equals(head)) {
            answers.add(v);
            // A D2HP answer from the phone releases the next queued step, if there is one.
            Runnable next = mAfterAnswer.poll();
            if (next != null) {
                next.run();
            }
        } else if ("H2DR".equals(head)) {
            // The command and length are read unsigned, and the channel is kept as a signed byte.
            command(v, v[4] & 0xff, v[5] & 0xff, v[6]);
        }
    }

    /** The next writes are the command's payload: length bytes, or (for frames) packets writes. */
    private void expect(int length, int packets, Consumer<byte[]> done) {
        // Only one payload can be pending at a time, so a second call replaces the first.
        mPending = done;
        mPendingData = new ByteArrayOutputStream();
        mPendingLength = length;
        mPendingWrites = packets;
    }

    private void takePayload(byte[] v) {
        mPendingData.write(v, 0, v.length);
        // With a write count set, completion counts writes. Otherwise the payload completes at the
        // first write that brings it to length bytes or more, keeping any surplus.
        boolean complete = mPendingWrites > 0 ? --mPendingWrites == 0 : mPendingData.size() >= mPendingLength;
        if (complete) {
            // Cleared before the consumer runs, so the consumer can call expect for a following
            // payload, as the DFU start does.
            Consumer<byte[]> done = mPending;
            mPending = null;
            done.accept(mPendingData.toByteArray());
        }
    }

    private void afterAnswer(Runnable r) {
        mAfterAnswer.add(r);
    }

    private void command(byte[] v, int cmd, int len, byte ch) {
        switch (cmd) {
            case 0x80: // protocol version
                // Every command is acknowledged as soon as it arrives; commands with a payload are
                // acknowledged again once the payload is complete.
                ack(v);
                // Answers with the band's own 0x40 request, which carries protocolVersion.
                request(0x40, protocolVersion);
                break;
            case 0x89: // restart (1: reset)
                ack(v);
                restarts++;
                break;
            case 0x90: // time
            case 0x92: // phone name
            case 0x93: // music
            case 0x9B: // notification filter list
            case 0x9E: // alarm
            case 0xAD: // do not disturb
            case 0xB4: // user info
            case 0xB5: // steps
            case 0xBE: // step goal
                ack(v);
                // The payload's size is the frame's length byte, so it is at most 255 bytes.
                expect(len, 0, d -> {
                    store(cmd, d);
                    ack(v);
                });
                break;
            case 0x91: // OTA: the band restarts in its bootloader
                ack(v);
                otaMode = true;
                // The link drops 500 ms later, and the next connection sees otaMode and offers
                // only the DFU service.
                mMain.postDelayed(this::dropLink, 500);
                break;
            case 0x94: // firmware over the UART
            case 0x96:
            case 0x98: // watch face
                ack(v);
                // The meta holds the size and the CRC, plus a page index and view for watch faces,
                // all little-endian.
                expect(len, 0, meta -> {
                    ByteBuffer m = ByteBuffer.wrap(meta).order(ByteOrder.LITTLE_ENDIAN);
                    mPayloadTarget = new byte[m.getInt()];
                    if (cmd == 0x98) {
                        m.getShort();
                        mPayloadCrc = m.getShort();
                        m.getShort();
                        // A watch face starts at its page index times 4096, so page 2 starts at
                        // byte 8192.
                        mPayloadOffset = (m.get() & 0xff) * PAGE_SIZE;
                        view = m.get();
                    } else {
                        mPayloadCrc = m.getShort();
                        mPayloadOffset = 0;
                    }
                    ack(v);
                });
                break;
            case 0x95: // firmware frame
            case 0x97:
            case 0x99: // watch-face frame
                ack(v);
                // Each frame arrives as len writes rather than as a byte count.
                expect(0, len, frame -> {
                    // Copies only what still fits in the buffer, but the offset grows by the whole
                    // frame.
                    System.arraycopy(frame, 0, mPayloadTarget, mPayloadOffset, Math.min(frame.length,
                            mPayloadTarget.length - mPayloadOffset));
                    mPayloadOffset += frame.length;
                    if (mPayloadOffset >= mPayloadTarget.length) {
                        // CRC-16 over the whole buffer, starting from 0xffff, compared with the
                        // value from the meta.
                        boolean ok = YFProtocolUtil.crc16(mPayloadTarget, mPayloadTarget.length, (short) 0xffff) == mPayloadCrc;
                        if (cmd == 0x99) {
                            dial = mPayloadTarget;
                            dialCrcOk = ok;
                            dialInfo[0] = view;
                        } else if (ok) {
                            firmware = mPayloadTarget;
                        }
                    }
                    ack(v);
                });
                break;
            case 0x9A: // watch-face info
                ack(v);
                // The band first asks with a 0x5D request, and the info goes out only after the
                // phone answers it.
                request(0x5D, 0);
                afterAnswer(() -> notifyPhone(dialInfo.clone()));
                break;
            case 0x9F: // one day's totals
                ack(v);
                request(0x5F, ch);
                // The empty step after this one takes up the phone's answer to the totals, so it
                // doesn't release a step queued later.
                afterAnswer(() -> notifyPhone(totals.getOrDefault((int) ch, new byte[14])));
                afterAnswer(() -> { });
                break;
            case 0xA0: // one exercise record: meta, data command, data
                ack(v);
                request(0x62, ch);
                // Nested steps: the meta after the first answer, then a 0x63 request, then the
                // data in 140-byte blocks, and a last 0x63 once everything is sent.
                afterAnswer(() -> {
                    notifyPhone(exerciseMeta);
                    afterAnswer(() -> {
                        request(0x63, 0);
                        afterAnswer(() -> stream(exerciseData, 0, () -> request(0x63, 0)));
                    });
                });
                break;
            case 0xA2: // sleep data
                ack(v);
                // Announces the length of sleepData in the frame, so sleepData must be set before
                // this command arrives.
                notifyPhone(frame("D2HR", 0x65, sleepData.length, 0));
                // The data goes out in 20-byte notifications once the phone answers the
                // announcement.
                afterAnswer(() -> notifyPhone(chunks(sleepData)));
                afterAnswer(() -> { });
                break;
            case 0xA4: // one day's record: meta, then the encoded data at once
                ack(v);
                request(0x64, ch);
                afterAnswer(() -> {
                    notifyPhone(oneDayMeta);
                    // The data follows in 140-byte blocks, with no closing request.
                    afterAnswer(() -> stream(oneDayData, 0, null));
                });
                break;
            case 0xA3: // language
                ack(v);
                state[7] = ch;
                break;
            case 0xA5: // BLE speed
                ack(v);
                state[6] = ch;
                break;
            case 0xA6:
                ack(v);
                // Reports the stored speed back as the channel of a 0x66 request.
                request(0x66, state[6]);
                break;
            case 0xA7: // device state: announced length, then the bytes
                ack(v);
                notifyPhone(frame("D2HR", 0x67, state.length, 0));
                // The 32 state bytes go out as two notifications of 20 and 12 bytes.
                afterAnswer(() -> notifyPhone(Arrays.copyOfRange(state, 0, 20), Arrays.copyOfRange(state, 20, 32)));
                afterAnswer(() -> { });
                break;
            case 0xA8: // view
                ack(v);
                view = ch;
                break;
            case 0xAC: // wake-up pattern
                ack(v);
                state[5] = ch;
                break;
            case 0xAF: // phone type
                ack(v);
                state[4] = ch;
                break;
            case 0xB0: // sleep start and end: the acknowledgement is the answer
            case 0xB1:
                ack(v);
                // 0xB0 starts sleep and 0xB1 ends it, and 0xB2 reports the resulting flag.
                sleeping = cmd == 0xB0;
                break;
            case 0xB2:
                ack(v);
                request(0x72, sleeping ? 1 : 0);
                break;
            default:
                // Any other command is only acknowledged.
                ack(v);
                break;
        }
    }

    private static byte[][] chunks(byte[] data) {
        // The count rounds up: 45 bytes give chunks of 20, 20 and 5, and empty data gives none.
        byte[][] chunks = new byte[(data.length + 19) / 20][];
        for (int i = 0; i < chunks.length; i++) {
            chunks[i] = Arrays.copyOfRange(data, i * 20, Math.min(data.length, i * 20 + 20));
        }
        return chunks;
    }

    /** Data in 20-byte notifications; after every 128 bytes or more the band waits for the phone's answer. */
    private void stream(byte[] data, int from, Runnable atEnd) {
        // Sends at most 140 bytes, as seven notifications, then waits for an answer before the
        // next block; 300 bytes, for example, go as 140, 140 and 20.
        int next = Math.min(data.length, from + 140);
        notifyPhone(chunks(Arrays.copyOfRange(data, from, next)));
        if (next < data.length) {
            afterAnswer(() -> stream(data, next, atEnd));
        } else if (atEnd != null) {
            // atEnd waits for the phone's answer to the last block.
            afterAnswer(atEnd);
        }
    }

    private void store(int cmd, byte[] d) {
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        switch (cmd) {
            case 0x90:
                Calendar c = Calendar.getInstance();
                // The payload is a little-endian year, then month 1 to 12, day, hour, minute and
                // second; Calendar months start at 0, hence the minus one.
                c.set(b.getShort(), b.get() - 1, b.get(), b.get(), b.get(), b.get());
                // Both times are cut to whole seconds, since Calendar.set leaves the current
                // milliseconds in place.
                clockOffsetMs = c.getTimeInMillis() / 1000 * 1000 - System.currentTimeMillis() / 1000 * 1000;
                break;
            case 0x92:
                int end = 0;
                // The name ends at the first zero byte, or after 15 bytes at most.
                while (end < 15 && d[end] != 0) {
                    end++;
                }
                phoneName = new String(d, 0, end, StandardCharsets.UTF_8);
                break;
            case 0x93:
                music = d;
                break;
            case 0x9B:
                byte mask = 0;
                // Bit i of the mask is the low bit of payload byte i, for six bytes, so the bytes
                // 1, 0, 1, 0, 0, 0 give 5.
                for (int i = 0; i < 6; i++) {
                    mask |= (d[i] & 1) << i;
                }
                state[0] = mask;
                break;
            case 0x9E:
                // The 14 alarm bytes fill state 16 to 29, and the do-not-disturb bytes below fill
                // 8 to 11.
                System.arraycopy(d, 0, state, 16, 14);
                break;
            case 0xAD:
                System.arraycopy(d, 0, state, 8, 4);
                break;
            case 0xB4:
                userInfo = d;
                break;
            case 0xB5:
                steps = d;
                break;
            case 0xBE:
                // The goal is a little-endian int.
                stepGoal = b.getInt();
                break;
            default:
                break;
        }
    }

    // ---- the bootloader

    private synchronized void onDfu(UUID c, byte[] v) {
        // Packet writes count as payload only while one is expected; otherwise they are dropped.
        if (DFU_PACKET.equals(c)) {
            if (mPending != null) {
                takePayload(v);
            }
            return;
        }
        // The first control-point byte is the op code.
        switch (v[0]) {
            case 1: // start: the size follows on the packet characteristic, then the image
                // Start expects a 4-byte size on the packet characteristic, answers op 1 with
                // status 1, and then expects that many bytes of image.
                expect(4, 0, size -> {
                    int length = ByteBuffer.wrap(size).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    dfuRespond(1, 1);
                    expect(length, 0, image -> dfuImage = image);
                });
                break;
            case 4: // validate
                // Validation returns 1 only once an image has arrived, and 6 otherwise.
                dfuRespond(4, dfuImage != null ? 1 : 6);
                break;
            case 5: // activate and reset: the band runs its new firmware
            case 6:
                // Op 5 makes a received image the firmware, while op 6 only resets; either way the
                // band leaves its bootloader and drops the link.
                if (v[0] == 5 && dfuImage != null) {
                    firmware = dfuImage;
                }
                otaMode = false;
                dropLink();
                break;
            default:
                break;
        }
    }

    private void dfuRespond(int op, int status) {
        mMain.post(() -> {
            // A response notification holds 0x10, the op being answered, and its status.
            mDfuControlPoint.setValue(new byte[]{0x10, (byte) op, (byte) status});
            mPhone.onCharacteristicChanged(mGatt, mDfuControlPoint);
        });
    }

    // ---- time and the system's services

    private static final Map<ComponentName, ServiceController<?>> sServices = new HashMap<>();

    /**
     * Lets time pass in steps of 10 ms: the main looper and the others run what falls due, and
     * the services the app started or stopped are created, handed their intents or destroyed,
     * as the system would.
     */
    public static void runFor(long ms) {
        // Rounds up to whole 10 ms steps, so 25 ms runs three steps.
        for (long t = 0; t < ms; t += 10) {
            step();
        }
    }

    public static void runUntil(String what, BooleanSupplier condition, long maxMs) {
        // The condition is checked before each step and once more after the last one, so at most
        // maxMs / 10 + 1 steps run.
        for (long t = 0; t <= maxMs; t += 10) {
            if (condition.getAsBoolean()) {
                return;
            }
            step();
        }
        throw new AssertionError("not within " + maxMs + " ms: " + what);
    }

    private static void step() {
        // Services go first, so intents sent during the last step are handled before the loopers
        // run.
        pumpServices();
        // Advances the main looper's clock by 10 ms and runs what fell due.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Other loopers are drained completely, and loopers whose threads have ended are
            // skipped.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    private static void pumpServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<?> controller = service(intent);
            if (controller != null) {
                // Every start intent goes to the same controller, as it would to one running
                // service.
                controller.withIntent(intent).startCommand(0, 1);
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<?> controller = service(intent);
            if (controller != null) {
                // Removed from the map, so a later start creates a new service.
                sServices.values().remove(controller);
                controller.destroy();
            }
        }
    }

    private static ServiceController<?> service(Intent intent) {
        // Only the GATT service action is handled; any other started or stopped service intent is
        // taken from the queue and ignored.
        if (!"com.yf.gattlib.intent.action.GATT_SERVICE".equals(intent.getAction())) {
            return null;
        }
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), GattServerService.class);
        ServiceController<?> controller = sServices.get(name);
        if (controller == null) {
            // Created once per test application and reused for later intents.
            controller = Robolectric.buildService(GattServerService.class).create();
            sServices.put(name, controller);
        }
        return controller;
    }

    /** Forgets the services of an earlier test (Robolectric gives each test a new application). */
    public static void reset() {
        sServices.clear();
    }
}
