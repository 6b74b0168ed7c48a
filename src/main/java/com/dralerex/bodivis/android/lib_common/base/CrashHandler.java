/*
 * Catches uncaught exceptions for the process, turns each into a report file and later uploads
 * those files. init saves the previous default handler and installs this one, and must run first
 * because the crash path and the uploads use the stored context. On a crash that has a message,
 * handleException shows a toast, adds the package version and Build fields to the shared crashInfo
 * properties, and writes them with the stack trace to a .cr file in the app files directory before
 * the process is killed. sendPendingReports, called later, uploads each .cr file in name order and
 * deletes it.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.format.Time;
import android.view.Gravity;
import android.widget.Toast;

import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.MediaScannerUtils;
import com.dralerex.bodivis.android.lib_common.widget.DeviceInfoUtils;
import com.dralerex.bodivis.android.lib_common.widget.ToastCompat;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "TAG";
    public static final boolean DEBUG = false;
    //CrashHandler实例
    private static CrashHandler instance;
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_STACK_TRACE = "STACK_TRACE";
    /**
     * 错误报告文件的扩展名
     */
    private static final String CRASH_FILE_SUFFIX = ".cr";
    //程序的Context对象
    private Context context;
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Shared across crashes: entries accumulate, and a repeated key overwrites the earlier value,
     * so each saved file holds everything collected so far.
     */
    private Properties crashInfo = new Properties();
    /**
     * Counts calls to sendCrashReports and is used just for the debug log.
     */
    int crashCount = 0;

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    //返回崩溃错误报告
    private String[] listCrashFiles(Context c) {
        File filesDir = c.getFilesDir();
        // Matches by suffix alone, so any file in the files directory ending in .cr is treated as
        // a report.
        String[] result = filesDir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_FILE_SUFFIX);
            }
        });
        return result;
    }

    private void sendCrashReports(final Context context) {
        // Post-increment, so the first call logs 0.
        LogUtils2.debug("发送错误报告count="+crashCount++);
        String[] crFiles = listCrashFiles(context);
        LogUtils2.debug("crFiles=" + crFiles.length);
        if (crFiles.length > 0) {
            // TreeSet sorts the names as strings; the date part has a fixed width but the time
            // part is unpadded, so within one day 90507 sorts after 140300.
            TreeSet<String> sortedFiles = new TreeSet<>();
            sortedFiles.addAll(Arrays.asList(crFiles));
            for (String fileName : sortedFiles) {
                File cr = new File(context.getFilesDir(), fileName);
                // uploadReport reads the file into memory before it returns, so deleting the file
                // next does not affect the request; a failed upload is only logged, and the file
                // is gone either way.
                uploadReport(cr);
                cr.delete();
            }

        }
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // handleException runs first and has side effects; delegation happens only when it returns
        // false and a previous handler exists, otherwise, including when no previous handler
        // exists, the process is killed.
        if (!handleException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);

            ex.printStackTrace();
        } else {
            try {
                // The one-second pause gives the toast thread time to show its message before the
                // process ends.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtils2.error(TAG, "Error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并保存错误报告.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            LogUtils2.warn("TAG", "handleException --- ex==null");
            // A null throwable counts as handled, so the process is killed without any report.
            return true;
        }
        final String msg = ex.getLocalizedMessage();
        if (msg == null) {
            // No message means no toast and no report, and uncaughtException then hands off to the
            // previous handler if there is one.
            return false;
        }
        //使用Toast提示程序即将退出
        new Thread() {
            @Override
            public void run() {
                // A Toast needs a thread with a Looper; loop() then blocks this thread until the
                // process is killed.
                Looper.prepare();
                Toast toast = ToastCompat.makeText(context, "程序出错，即将退出", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Looper.loop();
            }
        }.start();
        //收集设备参数信息
        collectDeviceInfo(context);
        //保存日志文件
        saveCrashInfo(ex);
        return true;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        // Keeps the handler installed before this one so unhandled cases can be passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称, 便于将文件传送到服务器
     */
    private String saveCrashInfo(Throwable ex) {


        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        //如果还有内层异常，则打印相关信息。
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String stacktrace = result.toString();
        printWriter.close();
        // The message is non-null here because handleException returns early otherwise, and
        // Properties rejects null values.
        crashInfo.put("EXEPTION", ex.getLocalizedMessage());
        crashInfo.put(KEY_STACK_TRACE, stacktrace);
        try {
            Time time = new Time("GMT+8");
            time.setToNow();
            // Time.month counts from 0, so month index 2 and day 9 give 209 as the low digits of
            // d; a time of 9:05:07 gives t = 90507.
            int d = time.year * 10000 + time.month * 100 + time.monthDay;
            int t = time.hour * 10_000 + time.minute * 100 + time.second;

            String fileName = "crash-" + d + "-" + t + CRASH_FILE_SUFFIX;
            // MODE_PRIVATE replaces an existing file, so two crashes within the same second share
            // one name and the later one wins.
            FileOutputStream trace = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            crashInfo.store(trace, "");
            trace.flush();
            trace.close();
            return fileName;
        } catch (Exception e) {
            LogUtils2.error(TAG, "an error occured while writing report file...", e);
        }
        // Null signals that writing failed; handleException ignores the returned name.
        return null;
    }

    public void sendPendingReports() {
            sendCrashReports(context);
    }

    private void uploadReport(final File crashFile) {
        // The request body carries the file text, device OS and model, a type of 0 and, when
        // available, the app version name, and is posted to AppConfig.baseUrl as it stands at
        // upload time.
        Map<String, String> datas = new HashMap<>();
        String content = MediaScannerUtils.readFileToString(crashFile, "UTF-8");
        // The regex matches one backslash, so each backslash becomes a forward slash.
        datas.put("content", content.replaceAll("\\\\", "/"));
        datas.put("phoneOs", DeviceInfoUtils.getPhoneOs());
        datas.put("phoneType", DeviceInfoUtils.getPhoneType());
        datas.put("type", "0");

        //app版本
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // appVersion is left out when the package info is null or the lookup throws.
                String versionName = packageInfo.versionName == null ? "not set" : packageInfo.versionName;
                datas.put("appVersion", versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.error(TAG, "Error while collect package info", e);
        }
        // Runs on the io scheduler; success and failure are only logged here.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                .post("exceptionLog", "save", datas)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new Consumer<DataBean>() {
                    @Override
                    public void accept(DataBean dataBean) throws Exception {
                        LogUtils2.info("错误日志上传");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils2.error(TAG, "Error while upload crash report", throwable);
                    }
                });
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // The version name falls back to "not set", and the version code is stored as a
            // decimal string.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "not set" : pi.versionName;
                String versionCode = pi.versionCode + "";
                crashInfo.put(KEY_VERSION_NAME, versionName);
                crashInfo.put(KEY_VERSION_CODE, versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.error(TAG, "Error while collect package info", e);
        }
        // Reflects over every declared field of Build and records each name with its string value;
        // get(null) reads static fields, and a field that fails is logged and skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                crashInfo.put(field.getName(), "" + field.get(null));
            } catch (Exception e) {
                LogUtils2.error(TAG, "Error while collect crash info", e);
            }
        }
    }
}
