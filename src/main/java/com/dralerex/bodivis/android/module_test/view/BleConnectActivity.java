/*
 * Runs a Bluetooth LE scale connection screen. It checks for an adapter and that Bluetooth is on,
 * obtains location permission and location services, then scans with the FastBle BleManager for
 * names in a fixed list, connects to the first named hit and swaps fragments in one container:
 * enable prompt, connecting, failure or measuring. All timing runs through one MsgHandler: a 30 s
 * scan timeout, a 30 s measure timeout and 500 ms delays before connecting or retrying. The static
 * scan and GATT callbacks reach the activity through weak references and read or change its fields
 * scanEnabled, connectionNum, reConnectionNum and connectFailed, which decide whether a result or
 * failure is acted on.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils;
import com.dralerex.bodivis.android.module_test.ModuleRefreshListener;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.fragment.BleConnectFailedFragment;
import com.dralerex.bodivis.android.module_test.fragment.BleConnectingFragment;
import com.dralerex.bodivis.android.module_test.fragment.BleEnableFragment;
import com.dralerex.bodivis.android.module_test.fragment.BleMeasureFragment;
import com.dralerex.bodivis.android.module_test.scale.ScaleTask;
import com.vise.utils.system.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 蓝牙设备页
 */
@RuntimePermissions
@Route(path = "/test/BleConnectActivity")
public class BleConnectActivity extends BaseActivity implements ModuleRefreshListener {

    private static final String TAG = "BleConnectActivity";//Log打印标识

    /**
     * Message whose obj is the BleDevice to connect to; when obj is null the handler rescans
     * instead of connecting.
     */
    private static final int MSG_CONNECT_DEVICE = 136;

    /**
     * Message posted after a failed connect, carrying the same device; it is handled by going
     * straight to connectToDevice.
     */
    private static final int MSG_RETRY_CONNECT = 10086;

    /**
     * Posted 30 s after a scan started with delay=true; what happens when it fires depends on
     * which fragment is visible.
     */
    public static final int MSG_SCAN_TIMEOUT = 153;
    private static final int STATE_IDLE = 1;
    private static final int STATE_SCANNING = 1;

    /**
     * Request code for the location source settings screen; onActivityResult rechecks location
     * services when it comes back.
     */
    private static final int REQUEST_CODE_LOCATION_SOURCE = 2;
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 2;

    public static final int MSG_CONNECT_TIMEOUT = 136;

    /**
     * 打开设置的code
     */
    public static final int REQUEST_CODE_PERMISSION_SETTINGS = 1313;


    /**
     * 测量超时消息
     */
    public static final int MSG_MEASURE_TIMEOUT = 120;

    private int pendingCode;
    private FrameLayout container;
    private Toolbar toolbar;
    private View line;
    private TextView rightBtn;

    /**
     * Every delayed step of the flow goes through this handler, and onDestroy clears all of its
     * messages.
     */
    private Handler handler = new MsgHandler(this);
    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive;
     * a message that arrives after the activity is gone is dropped.
     */
    static class MsgHandler extends Handler{

        WeakReference<BleConnectActivity> weakReference;

        public MsgHandler(BleConnectActivity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BleConnectActivity activity = weakReference.get();
            if(activity == null){
                return;
            }
            // The null case comes from onScanFinished, which sends MSG_CONNECT_DEVICE with no obj,
            // so the handler scans again.
            if (MSG_CONNECT_DEVICE == msg.what) {
                BleDevice divice = (BleDevice) msg.obj;
                LogUtils2.d(TAG,divice == null ? "当前divice的状态是否正常："+false:"当前divice的状态是否正常："+true);
                if(divice != null){
                    activity.connectToDevice(divice);
                }else{
                    activity.startScan(false);
                }
            } else if (MSG_SCAN_TIMEOUT == msg.what && activity.getVisibleFragment() instanceof BleConnectingFragment) {
                // scanEnabled still true with connectionNum at 1 means no device was ever found,
                // so the log says not found; otherwise it says connecting failed. setTabIndex(0)
                // then stops scanning and shows the failure fragment.
                LogUtils2.e("BLE_RESULT", (activity.scanEnabled && activity.connectionNum == 1)? "3004搜索不到设备":"3005连接不到设备");
                activity.setTabIndex(0);
            } else if (MSG_SCAN_TIMEOUT == msg.what && activity.getVisibleFragment() instanceof BleMeasureFragment) {
                LogUtils2.e("BLE_RESULT", "重试的时候"+((activity.scanEnabled && activity.connectionNum == 1)? "3004搜索不到设备":"3005连接不到设备"));
                // A scan timeout during measurement stops scanning and marks the measurement
                // failed instead of leaving the measure screen.
                activity.scanEnabled = false;
                BleManager.getInstance().cancelScan();
                ((BleMeasureFragment) activity.getVisibleFragment()).showMeasureFailure();
            } else if (MSG_MEASURE_TIMEOUT == msg.what && activity.getVisibleFragment() instanceof BleMeasureFragment) {
                // Maps the current ScaleTask state to a log reason, so states 1 to 5 name the step
                // that stalled and any other state is logged as its number.
                BleMeasureFragment fragment =  (BleMeasureFragment)activity.getVisibleFragment();
                fragment.showMeasureFailure();
                String reason = "";
                ScaleTask scaleTask;
                // The reason stays empty when lazyLoad() or its current device is null.
                if (fragment.lazyLoad() != null && (scaleTask = fragment.lazyLoad().getCurrentDevice()) != null) {
                    switch (scaleTask.getState()) {
                        case 1:
                            reason = "notify失败";
                            break;
                        case 4:
                            reason = "write失败";
                            break;
                        case 2:
                            reason = "没有收到体重数据，无法进行写入";
                            break;
                        case 3:
                            reason = "开始write";
                            break;
                        case 5:
                            reason = "write成功，还没收到测量数据";
                            break;
                        default:
                            reason = String.valueOf(scaleTask.getState());
                    }
                }
                LogUtils2.d("BLE_RESULT", "3010测量超时，失败原因：" + reason);
            }else if(MSG_RETRY_CONNECT == msg.what){
                // connectToDevice clears connectFailed, so the next failure of this retry is
                // counted again.
                activity.connectToDevice((BleDevice) msg.obj);
            }else if(MSG_CONNECT_DEVICE == msg.what){
                activity.startScan(false);
            }
        }
    }
    private BleEnableFragment idleFragment;
    private BleConnectingFragment scanFragment;

    /**
     * Set by setRefreshing(false); finish() then routes to the main screen with position 0 once
     * and clears it.
     */
    private boolean finishToMain;
    /**
     * Gate for scan results: while true, the next named device found is connected to. It is
     * cleared when a device is found, when the failure screen shows, and on finish and destroy.
     */
    private boolean scanEnabled = true;
    private int scanCount;
    /**
     * Counts rescans after unexpected disconnects; capped at 3 and reset by connectToDevice.
     */
    private int reConnectionNum;
    /**
     * Connect attempt number, starting at 1. connectToDevice does not reset it, so it keeps
     * growing across retries until onRetry sets it back to 1.
     */
    private int connectionNum = 1;
    /**
     * Time the current connect flow began, used only for the elapsed seconds in the success log.
     */
    private static long connectStartTime;
    /**
     * After the first onConnectFail, further failures are ignored until connectToDevice clears
     * this.
     */
    private boolean connectFailed;

    /**
     * Last adapter state from the broadcast; it defaults to BluetoothAdapter.ERROR when the extra
     * is missing, which matches no case below.
     */
    private int state;
    private BroadcastReceiver receiver = new BleBroadReceiver();

    class BleBroadReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: {
                        LogUtils2.d(TAG,"STATE_OFF 手机蓝牙关闭");
                        // Bluetooth turned off mid-flow stops every timer and the scan and shows
                        // the enable prompt.
                        showBluetoothDisabled();
                    }break;
                    case BluetoothAdapter.STATE_TURNING_OFF: {
                        LogUtils2.d(TAG,"STATE_TURNING_OFF 手机蓝牙正在关闭");
                    }break;
                    case BluetoothAdapter.STATE_ON: {
                        LogUtils2.d(TAG,"STATE_ON 手机蓝牙开启");
                        // Once Bluetooth is on, the flow restarts from the location permission
                        // step, as it does in initView.
                        BleLocationPermissions.requestLocationPermission(BleConnectActivity.this);
                    }break;
                    case BluetoothAdapter.STATE_TURNING_ON: {
                        LogUtils2.d(TAG,"STATE_TURNING_ON 手机蓝牙正在开启");
                    }break;
                }
            }
        }
    }

    /**
     * Pending timeouts and connect messages are removed before the prompt is shown, so none fires
     * later against the enable screen.
     */
    private void showBluetoothDisabled(){
        handler.removeMessages(MSG_SCAN_TIMEOUT);
        handler.removeMessages(MSG_MEASURE_TIMEOUT);
        handler.removeMessages(MSG_CONNECT_DEVICE);
        BleManager.getInstance().cancelScan();
        idleFragment = BleEnableFragment.lazyLoad();
        replaceFragment(idleFragment,R.id.ble_connect_container);
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SOURCE);
    }

    @Override
    public void finish() {
        // Clearing scanEnabled makes late scan callbacks return without acting.
        super.finish();
        scanEnabled = false;
        if (finishToMain) {
            ARouter.getInstance().build("/main/MainActivity")
                    .withInt("position",0)
                    .navigation();
            finishToMain = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_connect;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // If injection throws, ARouter is initialised with the application and injection is tried
        // once more.
        try {
            ARouter.getInstance().inject(this);
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            ARouter.init(getApplication());
            ARouter.getInstance().inject(this);
        }

        bindViews();
        // The receiver is registered before the early returns below, so a disabled adapter can
        // still report STATE_ON later and resume the flow.
        registerBluetoothReceiver();
        LogUtils2.d("BLE_RESULT","3001用户ID："+UserManager.getInstance().getUserId(mContext)+" 设备机型："+ DeviceUtil.getModel()+" "+DeviceUtil.getBrand()+" 系统版本：Android "+ DeviceUtil.getReleaseVersion());
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BleManager.getInstance().init(mActivity.getApplication());
        // These global settings are 4 reconnects and a 20 s connect timeout; connectToDevice sets
        // the reconnect count to 3 for each connect.
        BleManager.getInstance().enableLog(true)
                .setReConnectCount(4)
                .setConnectOverTime(20000);
        // Only advertised names in this list are reported by the scan; autoConnect is off, so
        // connects are made directly.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(false, "VScale", "BodyMini1", "BodyMini", "VScale_M2", "VScaleM1", "VScaleM1_pro", "VScale_M1", "VScaleM1_new", "VScale_M2_new",
                        "VScaleM1_pro_new", "VScale_FE")
                .setAutoConnect(false).build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        // No adapter toasts and finishes; a disabled adapter shows the enable prompt and waits for
        // the broadcast; otherwise the permission flow begins.
        if (mBluetoothAdapter == null) {
            ToastUtils.showToast(mContext,getString(R.string.notSupportTheBluetooth));
            LogUtils2.e("BLE_RESULT","3002"+getString(R.string.notSupportTheBluetooth));
            finish();
            return;
        }else if(!mBluetoothAdapter.isEnabled()){
            showBluetoothDisabled();
            return;
        }
        BleLocationPermissions.requestLocationPermission(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_LOCATION_SOURCE) {
            // Location services still off after the settings screen ends the activity with a hint
            // toast.
            if (hasLocationOpen(mActivity)) {
                showScanFlow();
            } else {
                LogUtils2.e("BLE_RESULT","3003拒绝开启定位服务，需要去设置界面手动开启"+""+" oppo 在下拉菜单中打开位置服务或者在设置——其他设置——设备与隐私——位置信息——定位服务开启"+ " vivo 在设置中开启位置服务");
                if(ScreenUtils.isOppo()){
                    ToastUtils.showLongToast(mContext,"测量需要开启定位服务，您可以在下拉菜单中打开位置服务或者在设置——其他设置——设备与隐私——位置信息——定位服务开启");
                }else if(ScreenUtils.isVivo()){
                    ToastUtils.showToast(mActivity,"测量需要开启定位服务，您可以在设置中开启位置服务");
                }else{
                    ToastUtils.showToast(mActivity,"测量需要开启定位服务，您可以在设置中开启位置服务");
                }
                finish();
            }
        } else if (requestCode == REQUEST_CODE_PERMISSION_SETTINGS) {
            // Only RESULT_CANCELED ends the screen here.
            if (resultCode == RESULT_OK) {

            } else if (resultCode == RESULT_CANCELED) {
                ToastUtils.showToast(mActivity, getString(R.string.DeniedPermissionsWillNotBeAvailable));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to finish(), so it also follows finishToMain when that is set.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanEnabled = false;
        // Pairs with the registration in initView.
        mContext.unregisterReceiver(receiver);
        handler.removeMessages(MSG_SCAN_TIMEOUT);
        handler.removeMessages(MSG_MEASURE_TIMEOUT);
        handler.removeMessages(MSG_CONNECT_DEVICE);
        // Also drops retry messages and connect runnables posted through the handler, which the
        // removals above do not name.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed to BleLocationPermissions together with this activity.
        BleLocationPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Connects by address on the UI thread with the shared gattCallback, after resetting the scan
     * and reconnect counters.
     */
    private void connectByMac(final String mac) {
        scanCount = 0;
        reConnectionNum = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().connect(mac, gattCallback);
            }
        });
    }

    private void registerBluetoothReceiver(){
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(receiver,intent);
    }

    private void bindViews() {
        container = (FrameLayout) findViewById(R.id.ble_connect_container);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        line = (View) findViewById(R.id.ble_connect_line);
        rightBtn = (TextView) findViewById(R.id.mToolBarRightBtn);
    }

    /**
     * A visible connecting fragment is kept; otherwise one is added on first show or replaces the
     * current one. The start time is then stamped and a scan with a 30 s timeout begins.
     */
    private void showScanFlow() {
        toolbar.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        if(!(getVisibleFragment() instanceof BleConnectingFragment)){
            scanFragment = BleConnectingFragment.lazyLoad();
            if(getVisibleFragment() != null){
                replaceFragment(scanFragment,R.id.ble_connect_container);
            }else {
                addFragment(scanFragment,R.id.ble_connect_container);
            }
        }
        connectStartTime = System.currentTimeMillis();
        startScan(true);
    }

    @Override
    public void onRetry() {
        // Resetting connectionNum gives a new three-attempt budget and restores the not-found case
        // of the timeout log.
        connectionNum = 1;
        connectStartTime = System.currentTimeMillis();
        startScan(true);
    }

    /**
     * PermissionsDispatcher callback: a location permission blocked for good logs, toasts and
     * closes the screen.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationNeverAskAgain() {
        LogUtils2.e("BLE_RESULT","3003拒绝开启定位权限，需要去设置界面手动开启");
        ToastUtils.showToast(mContext, R.string.NoLongerRequestLocationPermissions);
        finish();
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationDenied() {
        ToastUtils.showToast(mContext, R.string.RejectionWillNotBeMeasured);
        finish();
    }

    @Override
    public void onLoadMore() {
        showScanFlow();
    }

    @Override
    public void setTabIndex(int index) {
        toolbar.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        scanEnabled = false;
        BleManager.getInstance().cancelScan();
        replaceFragment(BleConnectFailedFragment.newInstance(index), R.id.ble_connect_container);
        rightBtn.setVisibility(View.VISIBLE);

    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void startScanWithPermission() {
        boolean hasGPSOpen = hasLocationOpen(mContext);

        if (hasGPSOpen) {
            showScanFlow();

        } else {
            openLocationSettings();
        }
    }

    private BleScanCallback callback = new ScanCallback(this);
    /**
     * Static, with a weak reference, so the manager's callback does not keep the activity alive.
     */
    static class ScanCallback extends BleScanCallback{
        /**
         * This scanCount is separate from the activity's field of the same name and is set to 0 in
         * onScanStarted.
         */
        private int scanCount;
        WeakReference<Activity> weakReference;

        public ScanCallback(Activity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onScanStarted(boolean success) {
            LogUtils2.d("BLE_RESULT", "开始搜索");
            scanCount = 0;
        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            // Devices with an empty name are skipped.
            if(TextUtils.isEmpty(bleDevice.getName())){
                return;
            }
            BleConnectActivity activity = (BleConnectActivity)weakReference.get();
            if(activity == null || activity.isFinishing()){
                return;
            }

            // Only the first named device after a scan start is acted on.
            if (!activity.scanEnabled) {
                return;
            }
            bleDevice.getName();
            // Cleared before cancelScan so any result still arriving in this round returns early.
            activity.scanEnabled = false;
            BleManager.getInstance().cancelScan();
            LogUtils2.d("BLE_RESULT", bleDevice.getName() + "搜索成功，关闭搜索，去连接");
            // The connect starts 500 ms later through MSG_CONNECT_DEVICE; sendDelayedMessage also
            // pauses a running measurement.
            activity.sendDelayedMessage(bleDevice, MSG_CONNECT_DEVICE, 500);
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            BleConnectActivity activity = (BleConnectActivity)weakReference.get();
            if(activity == null || activity.isFinishing()){
                return;
            }
            // scanEnabled false means a device was found or the screen is closing, so the finished
            // round is not followed by another scan.
            if (!activity.scanEnabled) {
                return;
            }
            // Counts finished rounds since the last onScanStarted: at 5 it cancels and, 2 s later,
            // an empty MSG_CONNECT_DEVICE rescans; below 5 it rescans at once.
            scanCount += 1;
            if (scanCount >= 5) {
                BleManager.getInstance().cancelScan();
                activity.handler.removeMessages(MSG_CONNECT_DEVICE);
                activity.handler.sendEmptyMessageDelayed(MSG_CONNECT_DEVICE, 2000);
                LogUtils2.d("BLE_RESULT", "多次搜索不到设备，关闭搜索，延迟2秒后再次搜索");
            } else {
                LogUtils2.d("BLE_RESULT", "没有搜索到，继续搜索");
                activity.startScan(false);
            }
        }
    }


    /**
     * Hides the toolbar, swaps the scan timeout for a 30 s measure timeout and then reuses a
     * visible measure fragment via startMeasure, or replaces the current one.
     */
    public void showMeasureFragment(BleDevice device) {
        toolbar.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        handler.removeMessages(MSG_SCAN_TIMEOUT);
        handler.removeMessages(MSG_MEASURE_TIMEOUT);
        LogUtils2.e("BLE_RESULT", "发送测量操作30秒倒计时");
        handler.sendEmptyMessageDelayed(MSG_MEASURE_TIMEOUT, 30 * 1000);
        if (getVisibleFragment() instanceof BleMeasureFragment) {
            ((BleMeasureFragment) getVisibleFragment()).startMeasure(device);
        } else {
            replaceFragment(BleMeasureFragment.newInstance(device), R.id.ble_connect_container);
        }
    }


    /**
     * A pending delayed connect is removed first, so a rescan and a connect never both run.
     */
    private void startScan(boolean delay) {
        handler.removeMessages(MSG_CONNECT_DEVICE);
        scanEnabled = true;

        if (callback == null) return;

        // When the manager reports STATE_SCANNING, cancelScan() is called first, before a new scan starts.
        if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) {
            BleManager.getInstance().cancelScan();
        }
        // Only showScanFlow and onRetry pass true; internal rescans keep the first 30 s deadline
        // instead of pushing it back.
        if (delay) {
            handler.removeMessages(MSG_SCAN_TIMEOUT);
            LogUtils2.d("BLE_RESULT", "发送搜索30秒计时");
            handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, 30 * 1000);
        }
        BleManager.getInstance().scan(callback);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            finishToMain = true;
        }
        handler.removeMessages(MSG_MEASURE_TIMEOUT);
    }

    @Override
    public void onRefresh() {
        handler.removeMessages(MSG_MEASURE_TIMEOUT);
    }

    private void sendDelayedMessage(BleDevice device, int what, int time) {
        // While measuring, the fragment's lazyLoad() object is paused before the delayed connect
        // or retry.
        if (getVisibleFragment() instanceof BleMeasureFragment) {
            BleMeasureFragment fragment = (BleMeasureFragment) getVisibleFragment();
            if (fragment.lazyLoad() != null) {
                fragment.lazyLoad().pause();
            }
        }
        // Any pending message of the same kind is replaced, so only the latest device is used.
        handler.removeMessages(what);
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = device;
        handler.sendMessageDelayed(msg, time);
    }

    /**
     * Resets the scan and disconnect counters and the failure latch, then posts the connect with 3
     * reconnects to the handler's thread.
     */
    private void connectToDevice(final BleDevice device) {
        handler.removeMessages(MSG_CONNECT_DEVICE);
        scanCount = 0;
        reConnectionNum = 0;
        connectFailed = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().setReConnectCount(3).connect(device, gattCallback);
            }
        });
    }

    private BleGattCallback gattCallback = new ConnectCallback(this);
    /**
     * Static, with a weak reference; the scan flow and both connect paths share this single
     * instance.
     */
    static class ConnectCallback extends BleGattCallback{
        WeakReference<Activity> weakReference;

        public ConnectCallback(Activity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onStartConnect() {
            LogUtils2.d("BLE_RESULT", "开始连接");
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            BleConnectActivity activity = (BleConnectActivity)weakReference.get();
            LogUtils2.e(TAG,"onConnectFail : "+exception.toString());
            if (activity == null) {
                return;
            }

            // Repeated failures for one attempt are counted once.
            if (activity.connectFailed) {
                return;
            }
            activity.connectFailed = true;
            activity.connectionNum += 1;
            // connectionNum starts at 1. The first two failures raise it to 2 and 3 and retry
            // after 500 ms. The third makes it 4, which is over 3, so the device is passed to clearCharacterCallback()
            // and scanning restarts.
            if (activity.connectionNum > 3) {
                LogUtils2.e("BLE_RESULT", "onConnectFail -->重试2次后去搜索 " + (activity.connectionNum - 1));
                BleManager.getInstance().clearCharacterCallback(bleDevice);
                activity.startScan(false);
            } else {
                LogUtils2.e("BLE_RESULT", "onConnectFail -->去重新连接 " + (activity.connectionNum - 1));
                activity.sendDelayedMessage(bleDevice, MSG_RETRY_CONNECT, 500);
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // Scanning is stopped before the activity check, so it stops even if the activity is
            // gone.
            BleManager.getInstance().cancelScan();
            BleConnectActivity activity = (BleConnectActivity)weakReference.get();
            if(activity == null || activity.isFinishing()){
                return;
            }
            // Elapsed time uses integer division, e.g. 12,400 ms since connectStartTime logs 12
            // seconds.
            LogUtils2.d("BLE_RESULT", "3006连接成功 连接次数：" + activity.connectionNum + "耗时：" + (System.currentTimeMillis() - connectStartTime) / 1000 + "秒");
            activity.showMeasureFragment(bleDevice);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            LogUtils2.d("BLE_RESULT", "连接中断 isActiveDisConnected=" + isActiveDisConnected);
            BleConnectActivity activity = (BleConnectActivity)weakReference.get();
            if (activity == null) {
                return;
            }
            // Only disconnects not started by the app rescan, at most 3 times per connect, since
            // connectToDevice resets reConnectionNum.
            if (!isActiveDisConnected) {
                if (activity.reConnectionNum < 3) {
                    activity.reConnectionNum += 1;
                    activity.startScan(false);
                }
            }
        }
    }

    /**
     * 检测定位服务（网络、GPS）是否开启
     */
    public static boolean hasLocationOpen(Context context) {
        // Returns true when either the network or the GPS provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean hasGPSOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//通过网络
        boolean gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//通过GPS
        LogUtils2.d("BLE_RESULT", "networkProvider :" + hasGPSOpen + " gpsProvider :"+gpsOpen);
        return gpsOpen || hasGPSOpen;
    }


    /**
     * PermissionsDispatcher rationale dialog: cancel aborts the request and closes the screen, the
     * positive button proceeds, and the dialog cannot be dismissed any other way.
     */
    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showLocationRationale(final PermissionRequest request) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.warmPrompt)
                .setMessage(R.string.gpsNotifyMsg)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                        mActivity.finish();
                    }
                }).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                request.proceed();
            }
        }).setCancelable(false)
                .show();
    }

}
