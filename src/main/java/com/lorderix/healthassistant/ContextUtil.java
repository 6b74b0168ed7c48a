/*
 * Application subclass that, at process start, sets the host context, initialises the GATT library
 * singleton with a default config, registers device transactions and installs a crash handler. Its
 * static getters return null until onCreate has run.
 */
package com.lorderix.healthassistant;

import android.app.Application;
import android.util.Log;

import com.dralerex.bodivis.android.lib_common.base.CrashHandler;

import com.lorderix.gatt.DefaultGattConfig;
import com.lorderix.gatt.DeviceControlUtil;
import com.lorderix.runtime.AppContext;
import com.yf.gattlib.application.GattAppInstance;

public class ContextUtil extends Application {
    private static ContextUtil instance;
    private static GattAppInstance gattInstance;

    public static ContextUtil getInstance() {
        return instance;
    }
    
    public static GattAppInstance getGattInstance() {
		return gattInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.InitHost(this);
		// This local shadows the static field, which is assigned only after init and
		// addTransactions have returned.
		GattAppInstance gattInstance = GattAppInstance.instance();
		gattInstance.init(this, new DefaultGattConfig(this));
		DeviceControlUtil.addTransactions();
        ContextUtil.gattInstance =  gattInstance;
        instance = this;
        //程序崩溃时进行捕获
        CrashHandler crashHandler = CrashHandler.getInstance();  
       crashHandler.init(getApplicationContext());  
        Log.d("CORE", "Start Application");
    }
}
