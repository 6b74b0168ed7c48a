package com.clj.fastble;

import android.os.SystemClock;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device stand-in for the FastBle stand-in: a body-composition scale in range, one model for each
 * scale name the app knows, speaking that model's protocol (the frames the app's scale task
 * writes and reads) about the Measurement the run gives it. Its service is 0000xxx0-...,
 * its write characteristic xxx1 and its notify (or, for BodyMini, read) characteristic xxx2.
 * A run places scales with place() and takes them away with removeAll().
 */
public abstract class SimulatedScale {
    private static final List<SimulatedScale> IN_RANGE = new ArrayList<>();

    public final String name;
    public final String mac;
    public final Measurement measurement;
    /** The frames the app wrote, as lower-case hex, in order. */
    public final List<String> written = new ArrayList<>();
    /** Advertised at bytes 7 and 8 of the scan record: firmware version and model variant. */
    public int version = 3, variant = 0;
    /** The largest MTU the scale accepts; a link starts at 23. */
    public int maxMtu = 23;
    int mtu = 23;
    private final String service, write, out;

    SimulatedScale(String name, Measurement measurement, int uuidBase) {
        this.name = name;
        this.measurement = measurement;
        this.mac = String.format(Locale.ROOT, "C8:0F:10:00:%02X:%02X", IN_RANGE.size(), name.length());
        this.service = uuid(uuidBase);
        this.write = uuid(uuidBase + 1);
        this.out = uuid(uuidBase + 2);
    }

    /** Puts a scale of the model with this advertised name in range. */
    public static SimulatedScale place(String name, Measurement measurement) {
        SimulatedScale scale;
        switch (name) {
            case "VScale":
                scale = new WeightFirstScale(name, measurement);
                break;
            case "VScale_M1":
            case "VScale_M2":
            case "VScaleM1_pro":
                scale = new A1Scale(name, measurement, 0xffb0, false);
                break;
            case "VScaleM1":
            case "VScaleM1_new":
                scale = new A1Scale(name, measurement, 0xffb0, true);
                break;
            case "VScale_M2_new":
                scale = new A1Scale(name, measurement, 0xffd0, true);
                break;
            case "VScaleM1_pro_new":
                scale = new A1Scale(name, measurement, 0xffc0, true);
                break;
            case "VScale_FE":
                scale = new A1Scale(name, measurement, 0xffa0, true);
                break;
            case "BodyMini":
                scale = new PolledScale(name, measurement);
                break;
            case "BodyMini1":
                scale = new PacketScale(name, measurement);
                break;
            default:
                throw new IllegalArgumentException("no scale model is named " + name);
        }
        IN_RANGE.add(scale);
        return scale;
    }

    /** Takes every scale out of range, ending any scan and link. */
    public static void removeAll() {
        BleManager.getInstance().destroy();
        IN_RANGE.clear();
    }

    static List<SimulatedScale> inRange() {
        return new ArrayList<>(IN_RANGE);
    }

    static SimulatedScale find(String mac) {
        for (SimulatedScale scale : IN_RANGE) {
            if (scale.mac.equals(mac)) {
                return scale;
            }
        }
        return null;
    }

    /** Flags, then manufacturer data (test company id FFFF, version, variant), then the name. */
    BleDevice device() {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer record = ByteBuffer.allocate(31);
        record.put(new byte[]{2, 0x01, 0x06, 5, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) version, (byte) variant});
        record.put((byte) (n.length + 1)).put((byte) 0x09).put(n);
        return new BleDevice(name, mac, record.array());
    }

    boolean canWrite(String service, String uuid) {
        return this.service.equalsIgnoreCase(service) && write.equalsIgnoreCase(uuid);
    }

    boolean canNotify(String service, String uuid) {
        return !(this instanceof PolledScale) && this.service.equalsIgnoreCase(service) && out.equalsIgnoreCase(uuid);
    }

    boolean canRead(String service, String uuid) {
        return this instanceof PolledScale && this.service.equalsIgnoreCase(service) && out.equalsIgnoreCase(uuid);
    }

    /** A new link: the scale forgets the last session. */
    void connected() {
        mtu = 23;
    }

    void notifyEnabled() {
    }

    void received(byte[] frame) {
        written.add(HexUtil.formatHexString(frame));
        onWrite(frame);
    }

    abstract void onWrite(byte[] frame);

    byte[] read() {
        return null;
    }

    /** Notifies the frame delay ms from now, unless the link drops first. */
    void send(final byte[] frame, long delay) {
        // Posted with the scale itself as token, so BleManager.disconnect, which removes the
        // scale's messages, drops notifications still waiting; a frame sent with no link reaches
        // no callback.
        BleManager.getInstance().post(() -> BleManager.getInstance().characteristicChanged(this, out, frame), this, delay);
    }

    static short tenths(float value) {
        // Rounds to tenths in a short: 65.0 kg gives 650 and 22.5 % gives 225; the A4 frame also
        // sends the BMR of 1480 through this as 14800.
        return (short) Math.round(value * 10);
    }

    static float bmi(float weight, int heightCm) {
        return heightCm == 0 ? 0 : weight * 10000f / (heightCm * heightCm);
    }

    static byte xor(byte[] bytes, int count) {
        byte x = 0;
        for (int i = 0; i < count; i++) {
            x ^= bytes[i];
        }
        return x;
    }

    private static String uuid(int shortUuid) {
        return String.format(Locale.ROOT, "0000%04x-0000-1000-8000-00805f9b34fb", shortUuid);
    }

    /**
     * VScale: once notify is on, a live weight frame (high nibble 1, low nibble the decimals, then
     * the value in 4 bytes) and the stable one (bytes 2-3 zero, 4-5 weight in tenths); the app then
     * writes the user (0x10, user number, sex 0 man/1 woman, age, height) and gets the result: user
     * number, age, weight, fat, water, muscle, bone (tenths), visceral level, BMR. A failed
     * measurement carries 0xFF where the fat starts.
     */
    static final class WeightFirstScale extends SimulatedScale {
        WeightFirstScale(String name, Measurement measurement) {
            super(name, measurement, 0xfff0);
        }

        @Override
        void notifyEnabled() {
            short w = tenths(measurement.weight);
            send(new byte[]{0x11, 0, 0, (byte) (w >> 8), (byte) w}, 300);
            send(new byte[]{(byte) 0xCF, 6, 0, 0, (byte) (w >> 8), (byte) w}, 500);
        }

        @Override
        void onWrite(byte[] frame) {
            if (frame.length != 5 || frame[0] != 0x10) {
                return;
            }
            Measurement m = measurement;
            ByteBuffer result = ByteBuffer.allocate(17);
            result.put((byte) 0xCF).put((byte) 17).put(frame[1]).put(frame[3]).putShort(tenths(m.weight));
            if (m.errorFrame) {
                result.put((byte) 0xFF);
            } else {
                result.putShort(tenths(m.fat)).putShort(tenths(m.water)).putShort(tenths(m.muscle)).putShort(tenths(m.bone))
                        .put((byte) m.visceral).putShort((short) m.bmr);
            }
            send(result.array(), 800);
        }
    }

    /**
     * The A1 models: the app writes A1 06 height age sex(1 man) XOR; the scale answers B1 04
     * status XOR (status 1 for a bad length or XOR, or when the run rejects the user) and, after
     * measuring, the A4 frame: weight, fat, water, bone (or impedance on impedance models), muscle,
     * BMR, BMI (all big-endian tenths, impedance in ohm) and the visceral level. A failed
     * measurement carries FFFF as fat (and impedance). The app's B4 ack ends the exchange.
     */
    static final class A1Scale extends SimulatedScale {
        private final boolean impedanceModel;

        A1Scale(String name, Measurement measurement, int uuidBase, boolean impedanceModel) {
            super(name, measurement, uuidBase);
            this.impedanceModel = impedanceModel;
        }

        @Override
        void onWrite(byte[] frame) {
            if (frame.length != 6 || (frame[0] & 0xFF) != 0xA1) {
                return;
            }
            boolean ok = frame[1] == 6 && frame[5] == xor(frame, 5) && !measurement.rejectUser;
            byte[] status = {(byte) 0xB1, 4, (byte) (ok ? 0 : 1), 0};
            status[3] = xor(status, 3);
            send(status, 100);
            if (ok) {
                Measurement m = measurement;
                short fail = (short) 0xFFFF;
                ByteBuffer a4 = ByteBuffer.allocate(17);
                a4.put((byte) 0xA4).put((byte) 17).putShort(tenths(m.weight)).putShort(m.errorFrame ? fail : tenths(m.fat))
                        .putShort(tenths(m.water))
                        .putShort(impedanceModel ? (m.errorFrame ? fail : (short) m.impedance) : tenths(m.bone))
                        .putShort(tenths(m.muscle)).putShort(tenths(m.bmr)).putShort(tenths(bmi(m.weight, frame[2] & 0xFF)))
                        .put((byte) m.visceral);
                send(a4.array(), 1000);
            }
        }
    }

    /**
     * BodyMini, read-polled. App frames: AC len cmd ... XOR (0x81 user: height, age, sex 1 man;
     * 0x82 weight taken; 0x83 body data taken). Scale frames: CA len type ... XOR, type 0 idle,
     * 1 live weight, 2 stable weight (tenths), 3 body data: the user as written, water (tenths,
     * FFFF when the measurement failed), visceral level, impedance. The weight is stable 600 ms
     * after the user is written and the body data ready 1.5 s later.
     */
    static final class PolledScale extends SimulatedScale {
        private byte[] user;
        private long stableAt;
        private boolean taken;

        PolledScale(String name, Measurement measurement) {
            super(name, measurement, 0xff90);
        }

        @Override
        void connected() {
            super.connected();
            user = null;
        }

        @Override
        void onWrite(byte[] frame) {
            if (frame.length == 7 && (frame[2] & 0xFF) == 0x81) {
                user = new byte[]{frame[3], frame[4], frame[5]};
                stableAt = SystemClock.uptimeMillis() + 600;
                taken = false;
            } else if (frame.length == 4 && (frame[2] & 0xFF) == 0x83) {
                taken = true;
            }
        }

        @Override
        byte[] read() {
            long now = SystemClock.uptimeMillis();
            short w = tenths(measurement.weight);
            if (user == null || taken) {
                return frame(0);
            }
            // With the user written at time t, reads give type 1 until t+600 ms, type 2 until
            // t+2100 ms, then the body data until the app writes 0x83.
            if (now < stableAt + 1500) {
                return frame(now < stableAt ? 1 : 2, w >> 8, w);
            }
            int water = measurement.errorFrame ? 0xFFFF : tenths(measurement.water);
            return frame(3, user[0], user[1], user[2], water >> 8, water, measurement.visceral,
                    measurement.impedance >> 8, measurement.impedance);
        }

        private static byte[] frame(int type, int... body) {
            byte[] f = new byte[body.length + 4];
            f[0] = (byte) 0xCA;
            f[1] = (byte) f.length;
            f[2] = (byte) type;
            for (int i = 0; i < body.length; i++) {
                f[i + 3] = (byte) body[i];
            }
            f[f.length - 1] = xor(f, f.length - 1);
            return f;
        }
    }

    /**
     * BodyMini1: frames are BC type len flags payload D4 C6 C8 D4 (len counts the whole frame).
     * The app writes type 0x81 (user number, height, age, sex 1 man) and 0x8F after each packet.
     * The result (type 01, 29 bytes whole) carries weight, impedance, fat, water, muscle, bone,
     * BMR, BMI (big-endian, tenths but for impedance and BMR), the visceral level and the user as
     * written; it is cut into packets that fit the MTU, flag 0x02 on all but the last. Flags 0x04
     * mark a measurement frame, 0x01 a failed measurement.
     */
    static final class PacketScale extends SimulatedScale {
        private static final byte[] TAIL = {(byte) 0xD4, (byte) 0xC6, (byte) 0xC8, (byte) 0xD4};
        private final ArrayDeque<byte[]> pending = new ArrayDeque<>();

        PacketScale(String name, Measurement measurement) {
            super(name, measurement, 0xffe0);
        }

        @Override
        void connected() {
            super.connected();
            pending.clear();
        }

        @Override
        void onWrite(byte[] frame) {
            int type = frame.length > 1 ? frame[1] & 0xFF : -1;
            if (type == 0x81 && frame.length == 12) {
                pending.clear();
                if (measurement.errorFrame) {
                    pending.add(packet(new byte[0], 0, 0, 0x05));
                } else {
                    Measurement m = measurement;
                    ByteBuffer p = ByteBuffer.allocate(21);
                    p.putShort(tenths(m.weight)).putShort((short) m.impedance).putShort(tenths(m.fat)).putShort(tenths(m.water))
                            .putShort(tenths(m.muscle)).putShort(tenths(m.bone)).putShort((short) m.bmr)
                            .putShort(tenths(bmi(m.weight, frame[5] & 0xFF))).put((byte) m.visceral).put(frame, 4, 4);
                    byte[] payload = p.array();
                    // A notification carries at most MTU − 3 bytes, and each packet adds 8 bytes
                    // of framing. At the starting MTU of 23 that leaves 12, so the 21-byte payload
                    // goes as 12 bytes flagged 0x06, then 9 bytes flagged 0x04, each after the
                    // app's 0x8F.
                    int chunk = Math.max(1, mtu - 3 - 8);
                    for (int i = 0; i < payload.length; i += chunk) {
                        int n = Math.min(chunk, payload.length - i);
                        pending.add(packet(payload, i, n, i + n < payload.length ? 0x06 : 0x04));
                    }
                }
                sendNext(1000);
            } else if (type == 0x8F) {
                sendNext(100);
            }
        }

        private void sendNext(long delay) {
            byte[] next = pending.poll();
            if (next != null) {
                send(next, delay);
            }
        }

        private static byte[] packet(byte[] payload, int from, int count, int flags) {
            ByteBuffer b = ByteBuffer.allocate(count + 8);
            b.put((byte) 0xBC).put((byte) 0x01).put((byte) (count + 8)).put((byte) flags).put(payload, from, count).put(TAIL);
            return b.array();
        }
    }
}
