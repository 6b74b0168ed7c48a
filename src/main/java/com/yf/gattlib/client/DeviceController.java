/*
 * Routes every device command through one ClientStateMachine: each public method wraps a command
 * in a DeviceTransaction, attaches an optional OnTransactionCallback and returns the transaction
 * so the caller can later pass it to cancelTransaction. The machine is built with idle, passive
 * and active handlers, and the passive handler holds transactions that react to data the device
 * sends on its own. Incoming bytes reach the machine through mReadListener, which is wired to a
 * characteristic stream only once bindToDevice runs. Commands take one of two paths. The plain
 * methods first require the shared GattInstance to report its initialisation complete and
 * otherwise fail the transaction at once. The IgnoreState methods, and a few others, hand the
 * transaction to the machine unconditionally.
 */
package com.yf.gattlib.client;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.state.ActiveStateHandler;
import com.yf.gattlib.client.state.ClientState;
import com.yf.gattlib.client.state.ClientStateMachine;
import com.yf.gattlib.client.state.GattClientMachine;
import com.yf.gattlib.client.state.IdleStateHandler;
import com.yf.gattlib.client.state.PassiveStateHandler;
import com.yf.gattlib.client.stream.CharStream;
import com.yf.gattlib.client.stream.StreamListener;
import com.yf.gattlib.client.transaction.CancelCallTransaction;
import com.yf.gattlib.client.transaction.ChangeDialTransaction;
import com.yf.gattlib.client.transaction.CheckDeviceFakeTransaction;
import com.yf.gattlib.client.transaction.CheckDeviceTransaction;
import com.yf.gattlib.client.transaction.CheckSleepStateTransaction;
import com.yf.gattlib.client.transaction.DeviceTransaction;
import com.yf.gattlib.client.transaction.EndSleepTransaction;
import com.yf.gattlib.client.transaction.ForgetPhoneTransaction;
import com.yf.gattlib.client.transaction.GetBleSpeedTransaction;
import com.yf.gattlib.client.transaction.GetDeviceStateTransaction;
import com.yf.gattlib.client.transaction.GetDialInfoTransaction;
import com.yf.gattlib.client.transaction.GetExerciseDataTransaction;
import com.yf.gattlib.client.transaction.GetOneDayExerciseDataTransaction;
import com.yf.gattlib.client.transaction.GetSleepDataTransaction;
import com.yf.gattlib.client.transaction.GetTotalExerciseDataTransaction;
import com.yf.gattlib.client.transaction.IntoCameraMode;
import com.yf.gattlib.client.transaction.IntoDialMode;
import com.yf.gattlib.client.transaction.IntoVideoMode;
import com.yf.gattlib.client.transaction.MusicControlTransaction;
import com.yf.gattlib.client.transaction.NotificationSleepStateTransaction;
import com.yf.gattlib.client.transaction.OTATansaction;
import com.yf.gattlib.client.transaction.PassiveTransaction;
import com.yf.gattlib.client.transaction.RequestSyncMusicTransaction;
import com.yf.gattlib.client.transaction.RestartWatch;
import com.yf.gattlib.client.transaction.SetAlarmTransaction;
import com.yf.gattlib.client.transaction.SetAntiDisturbTransaction;
import com.yf.gattlib.client.transaction.SetBleSpeedTransaction;
import com.yf.gattlib.client.transaction.SetStepGoalTransaction;
import com.yf.gattlib.client.transaction.SetStepTransaction;
import com.yf.gattlib.client.transaction.SetSyncView;
import com.yf.gattlib.client.transaction.SetUserInfoTransaction;
import com.yf.gattlib.client.transaction.SetWakeUpPatternTransaction;
import com.yf.gattlib.client.transaction.StartSleepTransaction;
import com.yf.gattlib.client.transaction.SwitchLanguageTransaction;
import com.yf.gattlib.client.transaction.SyncMusicTransaction;
import com.yf.gattlib.client.transaction.SyncNotificationFilterOutList;
import com.yf.gattlib.client.transaction.SyncPhoneNameTransaction;
import com.yf.gattlib.client.transaction.SyncPhoneTypeTransaction;
import com.yf.gattlib.client.transaction.SyncProtocolVersionTransaction;
import com.yf.gattlib.client.transaction.SyncTimeTrancation;
import com.yf.gattlib.client.transaction.TransferFirmwareCallback;
import com.yf.gattlib.client.transaction.TransferFirmwareTransaction;
import com.yf.gattlib.client.transaction.WakeUpPattern;
import com.yf.gattlib.client.transaction.callback.OnTransactionCallback;
import com.yf.gattlib.client.transaction.dial.DialTransactionData;
import com.yf.gattlib.client.transaction.dial.SendDialTransaction;
import com.yf.gattlib.config.RxUuid;
import com.yf.gattlib.db.daliy.modes.DialModel;
import com.yf.gattlib.exception.DeviceControlException;
import com.yf.gattlib.gatt.GattInstance;
import com.yf.gattlib.utils.MyLog;

import java.util.List;
import java.util.UUID;

public class DeviceController {

    private static final String TAG = DeviceController.class.getSimpleName();
    /**
     * Shared by every method here: outgoing transactions enter through handleTransaction and
     * cancelTransaction, incoming bytes through handleData.
     */
    private ClientStateMachine mClientStateMachine;
    /**
     * Opened by bindToDevice and null until the first bind, which is why unbindToDevice checks it
     * before closing.
     */
    private CharStream mRxCharStream;
    /**
     * Adapts the stream callback to the state machine. The service UUID is dropped and the
     * characteristic UUID is passed on as a string, so handlers can tell sources apart only by MAC
     * and characteristic.
     */
    private StreamListener mReadListener = new StreamListener() {
        @Override
        public void onRead(String mac, UUID serviceUUID, UUID charUUID, byte[] value) {
            mClientStateMachine.handleData(mac, charUUID.toString(), value);
        }
    };
    private RxUuid mRxUuid;
    private PassiveStateHandler mPassiveStateHandler;

    /**
     * Registers one handler per ClientState before anything can be pushed. This constructor calls
     * no toState; bindToDevice and unbindToDevice do.
     */
    public DeviceController(RxUuid rxUuid) {
        mRxUuid = rxUuid;
        mClientStateMachine = new GattClientMachine();
        mClientStateMachine.addState(ClientState.IdleState, new IdleStateHandler(mClientStateMachine));
        mPassiveStateHandler = new PassiveStateHandler(mClientStateMachine);
        // Five passive transactions are built in, and addPassiveTransaction can append more to the
        // same handler after construction.
        mPassiveStateHandler.addPassiveTransaction(new MusicControlTransaction());
        mPassiveStateHandler.addPassiveTransaction(new CancelCallTransaction());
        mPassiveStateHandler.addPassiveTransaction(new RequestSyncMusicTransaction());
        mPassiveStateHandler.addPassiveTransaction(new ForgetPhoneTransaction());
        mPassiveStateHandler.addPassiveTransaction(new NotificationSleepStateTransaction());
        // The passive handler is kept in a field, unlike the idle and active ones, because
        // addPassiveTransaction needs to reach it later.
        mClientStateMachine.addState(ClientState.PassiveState, mPassiveStateHandler);
        mClientStateMachine.addState(ClientState.ActiveState, new ActiveStateHandler(mClientStateMachine));

    }

    public void addPassiveTransaction(PassiveTransaction passiveTransaction) {
        mPassiveStateHandler.addPassiveTransaction(passiveTransaction);
    }

    /**
     * Call this before device data is expected. It resets the machine and moves it to idle, then
     * opens the stream on the configured service and TX characteristic, whose reads feed
     * mReadListener.
     */
    public void bindToDevice() {
        mClientStateMachine.reset();
        mClientStateMachine.toState(ClientState.IdleState);
        mRxCharStream = GattAppInstance.instance().getGattInstance().getGattClientManager()
                .openCharStream(mRxUuid.getRxServicUuid(), mRxUuid.getTxCharUuid(), mReadListener);
        MyLog.d(TAG, "open stream " + mRxUuid.getRxServicUuid() + "," + mRxUuid.getTxCharUuid());
    }

    /**
     * Returns the machine to idle the same way bindToDevice does, then closes the stream only if
     * one was ever opened.
     */
    public void unbindToDevice() {
        mClientStateMachine.reset();
        mClientStateMachine.toState(ClientState.IdleState);
        if (null != mRxCharStream) {
            mRxCharStream.close();
            MyLog.d(TAG, "close stream " + mRxUuid.getRxServicUuid() + "," + mRxUuid.getTxCharUuid());

        }
    }

    /**
     * syncTime and syncTimeIgnoreState send the same transaction; only this one checks that GATT
     * initialisation has completed before queuing it.
     */
    public DeviceTransaction syncTime(OnTransactionCallback cb) {
        return pushTransactionAfterInit(new SyncTimeTrancation(), cb);
    }

    public DeviceTransaction syncTimeIgnoreState(OnTransactionCallback cb) {
        return pushTransaction(new SyncTimeTrancation(), cb);
    }

    /**
     * 设置用户信息
     */

    public DeviceTransaction setUserInfo(SetUserInfoTransaction.OnSetUserInfoCallback callback, int weight, int height) {
        // Transactions that take their own listener in the constructor are pushed with a null
        // generic callback, because pushTransactionAfterInit(t) calls setCallback(null).
        return pushTransactionAfterInit(new SetUserInfoTransaction(callback, weight, height));
    }

    public DeviceTransaction setAntiDisturb(SetAntiDisturbTransaction.OnSetAntiDisturbCallback callback, String start, String end) {
        return pushTransactionAfterInit(new SetAntiDisturbTransaction(callback, start, end));
    }

    public DeviceTransaction setStep(SetStepTransaction.OnSetStepCallback callback, int step, int distance, int calories, int totalTime) {

        return pushTransactionAfterInit(new SetStepTransaction(callback, step, distance, calories, totalTime));

    }

    public DeviceTransaction setStepIgnoreState(SetStepTransaction.OnSetStepCallback callback, int step, int distance, int calories, int totalTime) {
        return pushTransaction(new SetStepTransaction(callback, step, distance, calories, totalTime));
    }

    /**
     * 换表盘
     */
    public DeviceTransaction changeDial(DialModel dialModel, ChangeDialTransaction.OnChangeDialListener listener, int PACKET_INTERVAL_TIME, int dialIndex) {
        // changeDial is gated on GATT initialisation, while sendDial below pushes its transaction
        // without that check.
        return pushTransactionAfterInit(new ChangeDialTransaction(dialModel, listener, PACKET_INTERVAL_TIME, dialIndex));
    }

    public DeviceTransaction sendDial(DialTransactionData dial, SendDialTransaction.OnSendDialListener listener, int packetInterval, int dialIndex) {
        return pushTransaction(new SendDialTransaction(dial, listener, packetInterval, dialIndex));
    }


    /**
     * 设置手机名称
     */

    public DeviceTransaction syncPhoneName(OnTransactionCallback cb) {
        return pushTransactionAfterInit(new SyncPhoneNameTransaction(), cb);
    }

    public DeviceTransaction syncPhoneNameIgnoreState(OnTransactionCallback cb) {
        return pushTransaction(new SyncPhoneNameTransaction(), cb);
    }

    /**
     * 检查睡眠状态
     */

    public DeviceTransaction checkSleepState(CheckSleepStateTransaction.OnCheckSleepStateCallback callback) {
        return pushTransactionAfterInit(new CheckSleepStateTransaction(callback));
    }


    /**
     * Pushed without the initialisation check, so the transaction reaches the state machine even
     * before GATT is ready.
     */
    public DeviceTransaction swithToOTA(OTATansaction.ToOtaListener listener) {
        OTATansaction ota = new OTATansaction(listener);
        return pushTransaction(ota);
    }

    public DeviceTransaction syncMusic() {
        return pushTransactionAfterInit(new SyncMusicTransaction());
    }

    public DeviceTransaction getExerciseData(GetExerciseDataTransaction.OnReadDataListener onReadDataListener) {
        // Goes through the controller held by GattAppInstance rather than this instance, and from
        // there through startTransaction and its initialisation gate. If that controller is a
        // different instance, the transaction lands in its state machine, not this one.
        return GattAppInstance.instance().getDeviceController()
                .startTransaction(new GetExerciseDataTransaction(onReadDataListener));
    }

    public DeviceTransaction getOneDayExerciseData(GetExerciseDataTransaction.OnReadDataListener onReadDataListener, byte dayIndex) {
        // startTransaction is pushTransactionAfterInit with a null callback, so this behaves like
        // the other gated getters.
        return startTransaction(new GetOneDayExerciseDataTransaction(onReadDataListener, dayIndex));
    }
    public DeviceTransaction getOneDayExerciseDataIgnoreState(GetExerciseDataTransaction.OnReadDataListener onReadDataListener, byte dayIndex) {
        return pushTransaction(new GetOneDayExerciseDataTransaction(onReadDataListener, dayIndex));
    }

    /**
     * 获取当前表盘配置
     */

    public DeviceTransaction getDialInfo(GetDialInfoTransaction.OnGetDialInfoListener onGetDialInfoListener) {
        // The listener goes to the constructor; the null passed here only fills the generic
        // callback slot.
        return pushTransactionAfterInit(new GetDialInfoTransaction(onGetDialInfoListener), null);
    }

    public DeviceTransaction syncNotificationFilterOutList(OnTransactionCallback cb) {
        return pushTransactionAfterInit(new SyncNotificationFilterOutList(), cb);
    }

    public DeviceTransaction syncNotificationFilterOutListIgnoreState(OnTransactionCallback cb) {
        return pushTransaction(new SyncNotificationFilterOutList(), cb);
    }

    /**
     * 传输固件
     */
    public DeviceTransaction transferFirmware(TransferFirmwareCallback onTransferCallback, int packetInterval, byte otaFileType) {
        return pushTransactionAfterInit(new TransferFirmwareTransaction(onTransferCallback, packetInterval, otaFileType));
    }

    /**
     * Unlike most setters, the step goal is pushed without waiting for GATT initialisation.
     */
    public DeviceTransaction setStepGoal(long goal, OnTransactionCallback cb) {
        return pushTransaction(new SetStepGoalTransaction(goal), cb);
    }

    /**
     * Public entry point for callers that build their own transaction. It gets the same
     * initialisation gate and a null generic callback.
     */
    public DeviceTransaction startTransaction(DeviceTransaction transaction) {
        return pushTransactionAfterInit(transaction);
    }

    private DeviceTransaction pushTransactionAfterInit(DeviceTransaction t) {
        return pushTransactionAfterInit(t, null);
    }

    /**
     * The callback is set first so that even the immediate failure path below can report through
     * it. The transaction is returned whether it was queued or failed, so the caller always has an
     * object to track or cancel.
     */
    private DeviceTransaction pushTransactionAfterInit(DeviceTransaction t, OnTransactionCallback cb) {
        t.setCallback(cb);
        //GATT未初始化完成时，直接返回失败事件。
        GattInstance gattInstance = GattAppInstance.instance().getGattInstance();
        MyLog.d(TAG, "push transaction gatt=" + gattInstance + " init = "
                + (gattInstance != null && gattInstance.isGattInitCompleted()));
        if (gattInstance != null && gattInstance.isGattInitCompleted()) {
            MyLog.d(TAG, "push transaction");
            mClientStateMachine.handleTransaction(t);
        } else {
            // With no GattInstance, or one whose setup is unfinished, the transaction never
            // reaches the machine. It is told directly with event 2 and code -15, so its listener
            // sees the failure synchronously on the caller's thread.
            t.onTransactionEvent(2, -15, 0);
        }
        return t;
    }

    private DeviceTransaction pushTransaction(DeviceTransaction t) {
        return pushTransaction(t, null);
    }

    /**
     * No readiness check: the machine receives the transaction even if GATT is absent or still
     * initialising, leaving the outcome to the state handlers.
     */
    private DeviceTransaction pushTransaction(DeviceTransaction t, OnTransactionCallback cb) {
        t.setCallback(cb);
        mClientStateMachine.handleTransaction(t);
        return t;
    }

    /**
     * Delegates to the machine, which holds queued and running transactions. Pass the same object
     * that a push method returned.
     */
    public void cancelTransaction(DeviceTransaction t) {
        mClientStateMachine.cancelTransaction(t);
    }

    public void scanAround() throws DeviceControlException {
        throw new DeviceControlException("");
    }

    public void stopScanningAround() {

    }

    public void upgradeSystem() {

    }

    public void updateWatchPanel() {

    }

    public DeviceTransaction intoCamera() throws DeviceControlException {
        return pushTransactionAfterInit(new IntoCameraMode());
    }

    public DeviceTransaction intoVideo() throws DeviceControlException {
        return pushTransactionAfterInit(new IntoVideoMode());
    }

    public DeviceTransaction endSleep(EndSleepTransaction.OnEndSleepCallback onEndSleepCallback) {
        EndSleepTransaction endSleepTransaction = new EndSleepTransaction(onEndSleepCallback);
        return pushTransactionAfterInit(endSleepTransaction);
    }

    public DeviceTransaction intoDial() throws DeviceControlException {
        IntoDialMode intoDialMode = new IntoDialMode();
        return pushTransactionAfterInit(intoDialMode);
    }

    public DeviceTransaction restartWatch(OnTransactionCallback cb) {
        // restartWatch and resetDevice build the same RestartWatch transaction and differ only in
        // its byte argument, 0 here and 1 in resetDevice.
        return pushTransactionAfterInit(new RestartWatch((byte) 0), cb);
    }

    public DeviceTransaction resetDevice(OnTransactionCallback cb) {
        return pushTransactionAfterInit(new RestartWatch((byte) 1), cb);
    }

    public DeviceTransaction restartWatchIgnoreState(OnTransactionCallback cb) {
        return pushTransaction(new RestartWatch((byte) 0), cb);
    }

    public DeviceTransaction resetDeviceIgnoreState(OnTransactionCallback cb) {
        return pushTransaction(new RestartWatch((byte) 1), cb);
    }

    public DeviceTransaction setAlarm(SetAlarmTransaction.OnSetAlarmCallback callback, byte[] alarmInfo) {
        return pushTransactionAfterInit(new SetAlarmTransaction(callback, alarmInfo));
    }

    public DeviceTransaction getTotalExerciseData(GetTotalExerciseDataTransaction.OnReadTotalDataCallback readDataCallback
            , List<Integer> dayList) {
        return pushTransactionAfterInit(new GetTotalExerciseDataTransaction(readDataCallback, dayList));
    }

    public DeviceTransaction getTotalExerciseDataIgnoreState(GetTotalExerciseDataTransaction.OnReadTotalDataCallback readDataCallback
            , List<Integer> dayList) {
        return pushTransaction(new GetTotalExerciseDataTransaction(readDataCallback, dayList));
    }

    public DeviceTransaction startSleep(StartSleepTransaction.OnStartSleepCallback callback) {
        return pushTransactionAfterInit(new StartSleepTransaction(callback));
    }

    public DeviceTransaction getSleepData(GetSleepDataTransaction.OnReadSleepDataCallback callback, boolean isReadAllData) {
        return pushTransactionAfterInit(new GetSleepDataTransaction(callback, isReadAllData));
    }

    public DeviceTransaction switchLanguage(OnTransactionCallback callback, byte language) {
        return pushTransactionAfterInit(new SwitchLanguageTransaction(callback, language));
    }

    public DeviceTransaction syncLanguage(OnTransactionCallback callback) {
        // switchLanguage passes a language byte and its callback to the constructor. syncLanguage
        // uses the no-argument constructor and attaches the callback through setCallback instead.
        return pushTransactionAfterInit(new SwitchLanguageTransaction(), callback);
    }

    public DeviceTransaction syncLanguageIgnoreState(OnTransactionCallback callback) {
        return pushTransaction(new SwitchLanguageTransaction(), callback);
    }

    public DeviceTransaction syncPhoneType(OnTransactionCallback callback) {
        return pushTransactionAfterInit(new SyncPhoneTypeTransaction(), callback);
    }

    public DeviceTransaction syncPhoneTypeIgnoreState(OnTransactionCallback callback) {
        return pushTransaction(new SyncPhoneTypeTransaction(), callback);
    }

    /**
     * The flag only chooses which of two check transactions is sent; both go through the
     * initialisation gate.
     */
    public DeviceTransaction syncGenuineOrFake(boolean genuine) {
        if (genuine) {
            return pushTransactionAfterInit(new CheckDeviceTransaction());
        } else {
            return pushTransactionAfterInit(new CheckDeviceFakeTransaction());
        }
    }

    public DeviceTransaction syncWakeUpPattern(WakeUpPattern pattern, OnTransactionCallback callback) {
        return pushTransactionAfterInit(new SetWakeUpPatternTransaction(pattern), callback);
    }

    public DeviceTransaction getBleSpeed(OnTransactionCallback callback) {
        return pushTransactionAfterInit(new GetBleSpeedTransaction(), callback);
    }

    public DeviceTransaction setBleSpeed(OnTransactionCallback callback, byte speed) {
        return pushTransactionAfterInit(new SetBleSpeedTransaction(speed), callback);
    }

    public DeviceTransaction getDeviceState(OnTransactionCallback callback) {
        return pushTransactionAfterInit(new GetDeviceStateTransaction(), callback);
    }

    public DeviceTransaction getDeviceStateIgnoreState(OnTransactionCallback callback) {
        return pushTransaction(new GetDeviceStateTransaction(), callback);
    }

    public DeviceTransaction setSyncView(OnTransactionCallback cb, byte view) {
        return pushTransactionAfterInit(new SetSyncView(view), cb);
    }

    public DeviceTransaction syncProtocolVersion(OnTransactionCallback cb, byte type) {
        return pushTransactionAfterInit(new SyncProtocolVersionTransaction(type), cb);
    }
}
