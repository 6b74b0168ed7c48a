/*
 * Installs itself as the process-wide default uncaught-exception handler and, when a thread dies
 * from an uncaught throwable, writes a text report to external storage, waits two seconds, then
 * kills the process. One eagerly created instance serves every caller. init must run before any
 * crash, since it both registers the handler and stores the application context that saveCrashLog
 * reads package info from. Each report goes to its own file, named from the crash time.
 */
package com.dralerex.bodivis.android.lib_common.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * app崩溃捕捉器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Trailing slash lets file names be appended directly by string concatenation.
	 */
	private static final String LOG_DIR = Environment.getExternalStorageDirectory().getPath() + "/crash_log/";
	private static final String CRASH_PREFIX = "crash";
	private static final String TRACE_SUFFIX = ".trace";

	/**
	 * Application context set by init; it stays null until init runs.
	 */
	private Context context;

	private CrashHandler() {
	}

	private static CrashHandler INSTANCE = new CrashHandler();

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	private void reportError(Throwable throwable) {
		new Error(throwable.getMessage());
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		saveCrashLog(throwable);
		reportError(throwable);
		// Blocks the crashing thread for two seconds, then ends the whole process; the previously
		// installed default handler is not kept, so it never runs.
		SystemClock.sleep(2000);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void init(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.context = context.getApplicationContext();
	}

	private void saveCrashLog(Throwable throwable) {
		// When external storage is not mounted nothing is written, but the process is still killed
		// afterwards.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		File log = new File(LOG_DIR);
		if (!log.exists()) {
			log.mkdirs();
		}
		long when = System.currentTimeMillis();
		@SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = dateFormat.format(new Date(when));
		// Colons become hyphens, so "HH:mm:ss" turns into "HH-mm-ss" in the name "crash<yyyy-MM-dd
		// HH-mm-ss>.trace". Two crashes in the same second map to the same file, and FileWriter
		// truncates it.
		File exceptionFile = new File(LOG_DIR + CRASH_PREFIX + time.replace(':', '-') + TRACE_SUFFIX);
		try {
			PrintWriter printWriter = new PrintWriter(new BufferedWriter(
					new FileWriter(exceptionFile)));
			// The writer is already open here, so if the package lookup throws, the caught
			// exception leaves the file created but empty.
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			printWriter.println("发生异常时间：" + time);
			printWriter.println("应用版本：" + pi.versionName);
			printWriter.println("应用版本号：" + pi.versionCode);
			printWriter.println("android版本号：" + Build.VERSION.RELEASE);
			printWriter.println("android版本号API：" + Build.VERSION.SDK_INT);
			printWriter.println("手机制造商:" + Build.MANUFACTURER);
			printWriter.println("手机型号：" + Build.MODEL);
			throwable.printStackTrace(printWriter);
			printWriter.close();
		} catch (Exception e) {
		}
	}
}
