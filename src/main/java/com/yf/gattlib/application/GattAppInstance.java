/*
 * Holds one process-wide set of the library's components, which init builds from the Application
 * and a GattConfig and which other code reaches through the getters. Every getter returns null
 * until init has run. init also calls startService, which, only when the BLE check passes, posts a
 * delayed start of the gatt service on the main handler. The do-not-disturb begin and end times
 * are kept both in fields and in GattSettings under fixed keys, so they survive restarts.
 */
package com.yf.gattlib.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.roscopeco.ormdroid.ORMDroidApplication;
import com.yf.gattlib.client.DeviceController;
import com.yf.gattlib.client.message.filter.DbMessageFilterConfig;
import com.yf.gattlib.client.message.filter.MessageFilterConfig;
import com.yf.gattlib.config.GattConfig;
import com.yf.gattlib.config.GattSettings;
import com.yf.gattlib.config.SupportChecker;
import com.yf.gattlib.gatt.GattInstance;
import com.yf.gattlib.monitor.LanguageMonitor;
import com.yf.gattlib.music.MusicMonitor;
import com.yf.gattlib.name.LocalNameMonitor;
import com.yf.gattlib.notification.PackageFilter;
import com.yf.gattlib.server.android.CommandExcutor;
import com.yf.gattlib.server.android.GattServerService;
import com.yf.gattlib.time.TimeMonitor;
import com.yf.gattlib.utils.MyLog;

/**
 * Process-wide singleton that holds the Gatt library components, created on
 * {@link #init(Application, GattConfig)}.
 */
public final class GattAppInstance {
	private static final String TAG = GattAppInstance.class.getSimpleName();
	
	private BroadcastProxy mLocalBroadcast;
	private Application mApplication;
	private GattInstance mGattInstance;
	private DeviceController mDeviceController;
	private GattConfig mGattConfig;
	private CommandExcutor mCommandExcutor;
	private MusicMonitor mMusicMonitor;
	private LocalNameMonitor mLocalNameMonitor;
	private LanguageMonitor mLanguageMonitor;
	private TimeMonitor mTimemMonitor;
	private Handler mMainHandler;
	private OnActivityCreatedCallback mOnActivityCreatedCallback;
	private MessageFilterConfig mMessageFilterConfig;
	private String filterBeginTime;
	private String filterEndTime;
	private GattSettings mGattSettings;

	/**
	 * Holder idiom: the JVM initializes this nested class on the first instance() call, so the
	 * single GattAppInstance is created lazily and exactly once.
	 */
	private static class Singleton {
		private static final GattAppInstance sAppInstance = new GattAppInstance();
	}

	public static final GattAppInstance instance() {
		return Singleton.sAppInstance;
	}

	/**
	 * Order matters: mGattSettings must exist before onCreateSettings receives it, and
	 * mMainHandler must be set before startService posts to it. new Handler() binds to the calling
	 * thread's Looper, so init must run on a thread that has one, normally the main thread.
	 */
	public void init(Application app, GattConfig config) {
		MyLog.i(TAG, "init gatt app");
		mApplication = app;
		mGattSettings = new GattSettings(app);
		mGattConfig = config;
		
		// 初始化配置
		config.onCreateSettings(mGattSettings);
		
		ORMDroidApplication.initialize(app);
		mLocalBroadcast = new BroadcastProxy(mApplication);
		mDeviceController = new DeviceController(config.getRxUuid());
		mGattInstance = new GattInstance(this);
		mCommandExcutor = new CommandExcutor();
		mMusicMonitor = new MusicMonitor();
		mLocalNameMonitor = new LocalNameMonitor();
		mLanguageMonitor = new LanguageMonitor();
		mMainHandler = new Handler();
		mTimemMonitor = new TimeMonitor();
		mMessageFilterConfig = new DbMessageFilterConfig();
		startService();
		PackageFilter.initWhitePackages();
		
		// Reads back the persisted filter window, with an empty-string default when no value is
		// stored.
		this.filterBeginTime = this.getGattSettings().getString("anti disturb begin", "");
		this.filterEndTime = this.getGattSettings().getString("anti disturb end", "");
	}
	
	/**
	 * The passed times replace the ones init just loaded, but only in memory. They are not written
	 * to settings, so a later plain init reads the previously stored values again.
	 */
	public void init(Application app, GattConfig config, String filterBeginTime, String filterEndTime) {
		this.init(app, config);
		this.filterBeginTime = filterBeginTime;
		this.filterEndTime = filterEndTime;
	}

	public String getFilterBeginTime() {
		return this.filterBeginTime;
	}
	
	public String getFilterEndTime() {
		return this.filterEndTime;
	}
	
	/**
	 * Writes to the same key that init reads, so the new value is restored on the next init.
	 */
	public void setFilterBeginTime(String filterBeginTime) {
		this.filterBeginTime = filterBeginTime;
		this.getGattSettings().putString("anti disturb begin", filterBeginTime);
	}
	
	/**
	 * Mirrors setFilterBeginTime, using the end-time key.
	 */
	public void setFilterEndTime(String filterEndTime) {
		this.filterEndTime = filterEndTime;
		this.getGattSettings().putString("anti disturb end", filterEndTime);
	}
	
	public Application getApplication() {
		return mApplication;
	}

	public BroadcastProxy getBroadcastProxy() {
		return mLocalBroadcast;
	}

	public DeviceController getDeviceController() {
		return mDeviceController;
	}

	public GattInstance getGattInstance() {
		return mGattInstance;
	}

	public CommandExcutor getCommandExcutor() {
		return mCommandExcutor;
	}

	public MusicMonitor getMusicMonitor() {
		return mMusicMonitor;
	}
	
	public LocalNameMonitor getLocalNameMonitor(){
		return mLocalNameMonitor;
	}

	public LanguageMonitor getLanguageMonitor() {
		return mLanguageMonitor;
	}
	
	public Handler getMainHandler() {
		return mMainHandler;
	}
	
	public GattConfig getConfig(){
		return mGattConfig;
	}
	
	/**
	 * Start Bluetooth GattServerService，It returns true if gatt server is able to run(device support BLE && device doesn't belong to blacklist).
	 */
	public boolean startService(){
		// Returns false without posting anything, so no service start is attempted on unsupported
		// or blacklisted devices.
		if (!canRun()) {
			return false;
		}
		// Runs 100 ms later on the handler's thread. It checks whether GattServerService is
		// already running and skips the start call if so. Setting the package limits the action
		// intent to this app.
		mMainHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				final Intent gattService = new Intent("com.yf.gattlib.intent.action.GATT_SERVICE");
				gattService.setPackage(mApplication.getPackageName());
				
				final boolean isServiceRunning = ServiceTools.isServiceRunning(mApplication, GattServerService.class.getName());
				if(!isServiceRunning){
					mApplication.startService(gattService);
				}
				
			}
		}, 100);
		return true;
	}
	
	/**
	 * Return true if gatt server is able to run(device support BLE && device doesn't belong to blacklist).
	 */
	public boolean canRun(){
		// Both conditions are required: the device must report BLE, and it must not be on the
		// blacklist.
		if (!SupportChecker.hasBle()||SupportChecker.belongToBlacklist()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Return the time monitor which Gatt library used.
	 */
	public TimeMonitor getTimeMonitor(){
		return mTimemMonitor;
	}
	
	public void setOnActivityCreatedCallback(OnActivityCreatedCallback onActivityCreatedCallback) {
		this.mOnActivityCreatedCallback = onActivityCreatedCallback;
	}
	
	/**
	 * Forwards to the registered callback and does nothing when none has been set.
	 */
	public void onActivityCreated(Activity activity) {
		if (mOnActivityCreatedCallback != null) {
			mOnActivityCreatedCallback.onActivityCreated(activity);
		}
	}

	public MessageFilterConfig getMessageFilterConfig() {
		return mMessageFilterConfig;
	}

	public GattSettings getGattSettings(){
		return mGattSettings;
	}
}
