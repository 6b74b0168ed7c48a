/*
 * Runs each DeviceController request against a simulated band and checks the result twice: on the
 * band's simulated state and in the callbacks captured by a Recorder. Every test starts from a
 * freshly reset and connected simulator. It then issues a request, drives the simulator until an
 * expected callback name appears, and asserts on the recorded arguments or the simulator's fields.
 * Generic requests report back through OnTransactionCallback, where "event 2,0" marks the end.
 * Other requests use their own listener interfaces, which are proxied the same way.
 */
package com.yf.gattlib.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorderix.gatt.DeviceControlUtil;
import com.lorderix.healthassistant.BandTestApplication;
import com.yf.gattlib.BandSimulator;
import com.yf.gattlib.Recorder;
import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.transaction.ChangeDialTransaction;
import com.yf.gattlib.client.transaction.CheckSleepStateTransaction;
import com.yf.gattlib.client.transaction.EndSleepTransaction;
import com.yf.gattlib.client.transaction.GetDialInfoTransaction;
import com.yf.gattlib.client.transaction.GetExerciseDataTransaction;
import com.yf.gattlib.client.transaction.GetSleepDataTransaction;
import com.yf.gattlib.client.transaction.GetTotalExerciseDataTransaction;
import com.yf.gattlib.client.transaction.SetAlarmTransaction;
import com.yf.gattlib.client.transaction.SetAntiDisturbTransaction;
import com.yf.gattlib.client.transaction.SetStepTransaction;
import com.yf.gattlib.client.transaction.SetUserInfoTransaction;
import com.yf.gattlib.client.transaction.StartSleepTransaction;
import com.yf.gattlib.client.transaction.WakeUpPattern;
import com.yf.gattlib.client.transaction.callback.OnTransactionCallback;
import com.yf.gattlib.client.transaction.dial.DialTransactionData;
import com.yf.gattlib.client.transaction.dial.SendDialTransaction;
import com.yf.gattlib.db.daliy.modes.DialModel;
import com.yf.gattlib.db.daliy.modes.PedometerSleepItemModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** Job 2: each DeviceController call reaches the band and comes back through its callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BandTestApplication.class)
public class DeviceControllerTest {
    private BandSimulator band;
    private DeviceController dc;

    @Before
    public void setUp() {
        // Reset comes before the new simulator connects, so nothing a previous test left on the
        // band or in its queues leaks into this one.
        BandSimulator.reset();
        band = new BandSimulator("C0:11:22:33:44:55", "BN01SH01-A1").connect();
        // The controller under test is the one the application instance holds, not a separate
        // object, so it talks to the band that was just connected.
        dc = GattAppInstance.instance().getDeviceController();
    }

    private static void await(Recorder r, String call) {
        // The call name doubles as the label for runUntil. The simulator is driven for at most
        // 8000 ms until the recorder has seen that call.
        BandSimulator.runUntil(call, () -> r.has(call), 8000);
    }

    private static OnTransactionCallback exit(Recorder r) {
        return r.as(OnTransactionCallback.class);
    }

    @Test
    public void settingsReachTheBand() {
        Recorder r = new Recorder();
        // Puts the band's clock three hours off. The time-changed broadcast must then make the app
        // resync it, which the loop waits for until the offset is under two seconds.
        band.clockOffsetMs = 3 * 3600 * 1000;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        BandSimulator.runUntil("time synced by the time monitor", () -> Math.abs(band.clockOffsetMs) < 2000, 8000);

        android.bluetooth.BluetoothAdapter.getDefaultAdapter().setName("Ann's phone");
        dc.syncPhoneName(exit(r));
        await(r, "event 2,0");
        assertEquals("Ann's phone", band.phoneName);

        r = new Recorder();
        dc.switchLanguage(exit(r), YFProtocol.LanguageId.CHINESE);
        await(r, "event 2,0");
        // state[7] is the band's language byte, and choosing CHINESE must leave the value 1 there.
        assertEquals(1, band.state[7]);

        r = new Recorder();
        byte[] alarm = new byte[15];
        // Only the first two bytes of the 15-byte alarm block are set. They are read back below as
        // hour 7 and minute 30 of the first alarm.
        alarm[0] = 7;
        alarm[1] = 30;
        dc.setAlarm(r.as(SetAlarmTransaction.OnSetAlarmCallback.class), alarm);
        await(r, "onSetAlarmFinish");
        r = new Recorder();
        dc.setAntiDisturb(r.as(SetAntiDisturbTransaction.OnSetAntiDisturbCallback.class), "22:00", "07:30");
        await(r, "onSetAntiDisturbFinish");
        r = new Recorder();
        dc.syncWakeUpPattern(WakeUpPattern.wrap(YFProtocol.WakeUpPattern.DOUBLE_CLICK), exit(r));
        await(r, "event 2,0");
        // The alarm, anti-disturb window and wake-up mode are checked together here, after all
        // three writes. This proves that later writes did not overwrite earlier ones in the shared
        // state bytes.
        DeviceState state = DeviceState.parse(band.state);
        assertEquals(7, state.getHourOfFirstAlarm());
        assertEquals(30, state.getMinuteOfFirstAlarm());
        assertEquals("22:00", state.getBeginOfAntiDistribute());
        assertEquals("07:30", state.getEndOfAntiDistribute());
        // The anti-disturb begin time must also be stored on the phone side, not only sent to the
        // band.
        assertEquals("22:00", GattAppInstance.instance().getFilterBeginTime());
        assertEquals(1, state.getWakeUpMode());

        r = new Recorder();
        dc.setUserInfo(r.as(SetUserInfoTransaction.OnSetUserInfoCallback.class), 70, 175);
        await(r, "onSetUserInfoFinish");
        assertArrayEquals(new byte[]{70, (byte) 175}, Arrays.copyOf(band.userInfo, 2));
        r = new Recorder();
        dc.setStepGoal(12000, exit(r));
        await(r, "event 2,0");
        assertEquals(12000, band.stepGoal);
        r = new Recorder();
        dc.setStep(r.as(SetStepTransaction.OnSetStepCallback.class), 6200, 4100, 230, 75);
        await(r, "onSetStepFinish");
        // The first four bytes of the band's step record, read little-endian, must hold the step
        // count 6200.
        assertEquals(6200, ByteBuffer.wrap(band.steps).order(ByteOrder.LITTLE_ENDIAN).getInt());

        r = new Recorder();
        dc.setBleSpeed(exit(r), (byte) 3);
        await(r, "event 2,0");
        r = new Recorder();
        dc.getBleSpeed(exit(r));
        await(r, "event 2,0");
        // The value read back arrives as the event just before the closing "event 2,0". Here that
        // is "event 1001,3", the speed 3 written above.
        assertEquals("event 1001,3", r.calls.get(r.calls.indexOf("event 2,0") - 1));

        // Puts a filter list on the band that differs from the phone's. The read must then show
        // it, with index 1 set.
        band.state[0] = 0b11;
        r = new Recorder();
        dc.getDeviceState(exit(r));
        await(r, "event 2,0");
        // The fourth argument of the "event 1002,0" call is an Object array whose first element
        // holds the raw state bytes.
        DeviceState read = DeviceState.parse((byte[]) ((Object[]) r.of("event 1002,0")[3])[0]);
        assertEquals(1, read.getNotificationFilterOutList()[1]);
        r = new Recorder();
        dc.syncNotificationFilterOutList(exit(r));
        await(r, "event 2,0");
        assertEquals("the phone's list (nothing filtered out) is on the band", 0, band.state[0]);

        r = new Recorder();
        dc.restartWatch(exit(r));
        await(r, "event 2,0");
        assertEquals(1, band.restarts);
    }

    @Test
    public void activityAndSleepComeBackFromTheBand() {
        // Meta layout as written: a little-endian short year 2024, four single bytes 5, 6, 7, 8,
        // and two shorts 150 and 0. The hour asserted below is 7, the third single byte.
        band.exerciseMeta = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 2024)
                .put((byte) 5).put((byte) 6).put((byte) 7).put((byte) 8).putShort((short) 150).putShort((short) 0).array();
        band.exerciseData = new byte[300];
        // Only the last of the 300 bytes is non-zero, so reading it back proves the whole record
        // arrived.
        band.exerciseData[299] = 42;
        Recorder r = new Recorder();
        DeviceControlUtilCall.getExerciseData(r);
        await(r, "onReadDataSuccees");
        assertFalse(r.has("onReadDataFail"));
        Object[] success = r.of("onReadDataSuccees");
        assertEquals(42, ((byte[]) success[0])[299]);
        assertEquals(7, ((Calendar) success[2]).get(Calendar.HOUR_OF_DAY));

        byte[] encoded = new byte[160];
        Arrays.fill(encoded, (byte) 3);
        encoded[0] = 0;
        // The data starts with the pair 0, 4 followed by 158 threes. Per the assertion below, the
        // result is (4 + 158) * 2 = 324 bytes, so the pair expands to four zeros.
        encoded[1] = 4;
        band.oneDayMeta = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(93907).putInt(0).put((byte) 0)
                .put((byte) 2).putShort((short) encoded.length).putShort((short) 0).putShort((short) 0).array();
        band.oneDayData = encoded;
        r = new Recorder();
        dc.getOneDayExerciseData(r.as(GetExerciseDataTransaction.OnReadDataListener.class), (byte) 1);
        await(r, "onReadDataSuccees");
        byte[] day = (byte[]) r.of("onReadDataSuccees")[0];
        assertEquals("4 zeros then 158 threes, two bytes each", (4 + 158) * 2, day.length);
        // The day of month comes from the byte 2 written in the one-day meta.
        assertEquals(2, ((Calendar) r.of("onReadDataSuccees")[2]).get(Calendar.DAY_OF_MONTH));

        band.totals.put(0, ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN).putInt(5000).putInt(3200).putInt(180).putShort((short) 60).array());
        band.totals.put(1, ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN).putInt(8000).putInt(5000).putInt(300).putShort((short) 90).array());
        r = new Recorder();
        dc.getTotalExerciseData(r.as(GetTotalExerciseDataTransaction.OnReadTotalDataCallback.class), Collections.singletonList(1));
        await(r, "onReadTotalDataFinish");
        // Two records come back although only index 1 was requested. The first carries record 0's
        // fields in the order first int, third int, second int, short, which gives 5000, 180,
        // 3200, 60, followed by 0 and the band address.
        assertArrayEquals(new Object[]{5000, 180, 3200, 60, 0, band.address}, r.of("onReadTotalOneDate"));
        // The last record is record 1, whose first int is 8000.
        assertEquals(8000, r.args.get(r.calls.lastIndexOf("onReadTotalOneDate"))[0]);

        r = new Recorder();
        dc.startSleep(r.as(StartSleepTransaction.OnStartSleepCallback.class));
        await(r, "onStartSleepFinish");
        assertTrue(band.sleeping);
        r = new Recorder();
        dc.checkSleepState(r.as(CheckSleepStateTransaction.OnCheckSleepStateCallback.class));
        await(r, "onCheckSleepFinish");
        assertArrayEquals(new Object[]{1}, r.of("onCheckSleepFinish"));
        r = new Recorder();
        dc.endSleep(r.as(EndSleepTransaction.OnEndSleepCallback.class));
        await(r, "onEndSleepFinish");
        assertFalse(band.sleeping);

        // Sleep data: a start of 2024-05-06 23:10, then three (minutes, kind) pairs (30,1),
        // (90,2), (60,1). The second segment ends at 23:10 + 30 + 90 minutes = 01:10 on the 7th,
        // which is what is checked below.
        band.sleepData = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 2024).put((byte) 5)
                .put((byte) 6).put((byte) 23).put((byte) 10).putShort((short) 30).putShort((short) 1)
                .putShort((short) 90).putShort((short) 2).putShort((short) 60).putShort((short) 1).array();
        r = new Recorder();
        dc.getSleepData(r.as(GetSleepDataTransaction.OnReadSleepDataCallback.class), true);
        await(r, "onReadSleepDataFinish");
        PedometerSleepItemModel sleep = (PedometerSleepItemModel) r.of("onReadSleepDataFinish")[0];
        assertEquals(3, sleep.dataList.size());
        assertEquals("2024-05-07 01:10:00", sleep.dataList.get(1).endTime);
    }

    @Test
    public void aMisfitExerciseMetaFailsTheReadOnce() {
        // The meta is one byte shorter than the ten bytes used elsewhere. The read must fail once,
        // and running 500 ms more shows no retry or late callback follows.
        band.exerciseMeta = new byte[9];
        Recorder r = new Recorder();
        dc.getExerciseData(r.as(GetExerciseDataTransaction.OnReadDataListener.class));
        await(r, "onReadDataFail");
        BandSimulator.runFor(500);
        assertEquals(Arrays.asList("onReadDataStart", "onReadDataFail"), r.calls);
    }

    @Test
    public void anExerciseReadThatStopsMidwayTimesOut() {
        band.exerciseMeta = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 2024)
                .put((byte) 5).put((byte) 6).put((byte) 7).put((byte) 8).putShort((short) 150).putShort((short) 0).array();
        // The band holds fewer bytes than a full record, so the read stalls. The wait allows up to
        // 45000 ms for the timeout callback.
        band.exerciseData = new byte[100];
        Recorder r = new Recorder();
        dc.getExerciseData(r.as(GetExerciseDataTransaction.OnReadDataListener.class));
        BandSimulator.runUntil("onReadDataTimeout", () -> r.has("onReadDataTimeout"), 45000);
    }

    @Test
    public void aSleepReadWithNoDataEnds() {
        band.sleepData = new byte[0];
        Recorder r = new Recorder();
        dc.getSleepData(r.as(GetSleepDataTransaction.OnReadSleepDataCallback.class), true);
        await(r, "onReadSleepNoData");
    }

    @Test
    public void sleepDataOfOddLengthIsRead() {
        // The same 18 bytes padded to 19. The lone trailing byte must not add or break an entry,
        // so three entries still come back.
        band.sleepData = Arrays.copyOf(ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 2024)
                .put((byte) 5).put((byte) 6).put((byte) 23).put((byte) 10).putShort((short) 30).putShort((short) 1)
                .putShort((short) 90).putShort((short) 2).putShort((short) 60).putShort((short) 1).array(), 19);
        Recorder r = new Recorder();
        dc.getSleepData(r.as(GetSleepDataTransaction.OnReadSleepDataCallback.class), true);
        await(r, "onReadSleepDataFinish");
        assertEquals(3, ((PedometerSleepItemModel) r.of("onReadSleepDataFinish")[0]).dataList.size());
    }

    @Test
    public void aWatchFaceThatCannotBeReadOnlyFails() {
        Recorder r = new Recorder();
        // The dial file does not exist. Failure must be reported, and the extra 500 ms confirms
        // that success never follows it.
        dc.changeDial(new DialModel("no-such-dial.bin"), r.as(ChangeDialTransaction.OnChangeDialListener.class), 1, 2);
        await(r, "onChangeDialFail");
        BandSimulator.runFor(500);
        assertFalse(r.has("onChangeDialSuccees"));
    }

    @Test
    public void watchFacesGoToTheBand() throws Exception {
        Recorder r = new Recorder();
        dc.getDialInfo(r.as(GetDialInfoTransaction.OnGetDialInfoListener.class));
        await(r, "onGetDialInfoFinish");
        // Running a little longer shows no duplicate or extra callbacks after the finish.
        BandSimulator.runFor(200);
        assertEquals(Arrays.asList("onGetDialInfoStart", "onGetDialInfoFinish"), r.calls);
        assertEquals("01 02 00 00 00 00 00 00 03", r.of("onGetDialInfoFinish")[0]);

        byte[] face = new byte[1000];
        for (int i = 0; i < face.length; i++) {
            // A non-constant pattern, i * 31 cut to a byte, so a shifted or reordered transfer
            // fails the array comparison.
            face[i] = (byte) (i * 31);
        }
        File file = File.createTempFile("dial", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(face);
        }
        r = new Recorder();
        dc.changeDial(new DialModel(file.getPath()), r.as(ChangeDialTransaction.OnChangeDialListener.class), 1, 2);
        await(r, "onChangeDialSuccees");
        assertArrayEquals(face, band.dial);
        assertTrue(band.dialCrcOk);
        // After changeDial with arguments 1 and 2, the band's dial info starts with 2.
        assertEquals(2, band.dialInfo[0]);

        // 5000 bytes: the 1000 face bytes followed by zeros, so the transfer runs over more than
        // one 4096 block.
        byte[] other = Arrays.copyOf(face, 5000);
        r = new Recorder();
        dc.sendDial(new DialTransactionData(other, 20, 256, 4096), r.as(SendDialTransaction.OnSendDialListener.class), 1, 3);
        await(r, "onSendDialSuccess");
        assertArrayEquals(other, band.dial);
        assertTrue(band.dialCrcOk);

        r = new Recorder();
        dc.intoCamera().setCallback(exit(r));
        // There is no closing event to wait for here. The test only waits until the band shows the
        // camera view.
        BandSimulator.runUntil("camera view", () -> band.view == YFProtocol.ViewId.CAMERA, 5000);
    }

    /** DeviceControlUtil's own entry to one exercise record, as the older program calls it. */
    private static class DeviceControlUtilCall {
        static void getExerciseData(Recorder r) {
            // The call goes through DeviceControlUtil's static entry. Any exception it throws
            // becomes an AssertionError so the test fails with the cause, and a null return fails
            // too.
            try {
                assertNotNull(DeviceControlUtil.getExerciseData(r.as(GetExerciseDataTransaction.OnReadDataListener.class)));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
