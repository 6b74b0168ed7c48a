/*
 * Base screen for the app's activities, tying an optional presenter, toolbar, status-bar styling,
 * error routing and saved language into one lifecycle. onCreate runs a fixed order: register on
 * the event bus, run the setWindow hook, set the layout, color the status bar, create and attach
 * the presenter, wire the toolbar, call the subclass's initView, record the activity in
 * AppManager, then open the shared preferences. onDestroy undoes the AppManager record, presenter
 * attachment and bus registration. Both onFail variants toast the message and, for most server
 * codes, open the error page through ARouter. Small helpers manage fragments, the loading dialog,
 * screen metrics and saving bitmaps.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.bean.BaseUserBean;
import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.EmptyViewHelper;
import com.dralerex.bodivis.android.lib_common.utils.LoadDialog;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.NetworkUtils;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply getLayoutId and initView and may override createPresenter; onCreate casts this
 * to V without a check, so V must be a view type the subclass really implements.
 */
public abstract class BaseActivity<V extends UserView, P extends BasePresenter<V>>
        extends AppCompatActivity
        implements UserView {

    /**
     * Set by initializeView only when the layout contains R.id.toolbar; otherwise it stays null.
     */
    protected Toolbar toolbar;

    /**
     * Looked up only when isCenter() returns true; setTitle writes into it instead of the action
     * bar title.
     */
    protected TextView mToolBarTitleLabel;
    protected P presenter;
    protected Activity mActivity;
    protected Context mContext;
    protected boolean isShowToolbar = false;
    /**
     * Assigned at the end of onCreate, after initView has run, so it is still null inside initView
     * unless a subclass sets it earlier.
     */
    protected SharedPreferences sp ;

    private EmptyLayout emptyLayout;
    private boolean isRegisted;

    /**
     * Computed once when the class loads, by the static block below, and shared by every activity.
     */
    private static boolean isMiUi = false;

    // 通过系统属性判断是否为 MIUI V6 及以上且系统版本低于 7.0
    static {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            String miuiVersion = (String) systemProperties.getDeclaredMethod("get", String.class)
                    .invoke(systemProperties, "ro.miui.ui.version.name");
            // True only when the version string sorts at or after "V6" and the SDK is below 24;
            // any exception in this block leaves the flag false.
            isMiUi = miuiVersion.compareTo("V6") >= 0 && Build.VERSION.SDK_INT < 24;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置状态栏黑色字体图标
    @SuppressLint("InlinedApi")
    private int getStatusBarLightMode ()
    {
        // Result codes read by setStatusBarDarkMode: 0 = nothing applies, 1 = the isMiUi path, 2 =
        // the vendor flag was set, 3 = the platform light-status-bar flag. Codes 2 and 3 already
        // apply the change here as a side effect.
        int result = 0 ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isMiUi) {
                result = 1 ;
            } else if (setMeiZuDarkMode(getWindow(), true)) {
                result = 2 ;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light-status-bar flag (SDK 23 and up) draws dark icons; LAYOUT_FULLSCREEN
                // lets content extend behind the status bar.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = 3 ;
            }
        }
        return result ;
    }

    // 修改 [小米] 手机的状态栏字体和图标的颜色的方法
    @SuppressLint("PrivateApi")
    private void setMIUIStatusBarDarkMode ()
    {
        if (isMiUi) {
            Class<? extends Window> clazz = getWindow().getClass();
            try {
                int darkModeFlag = 0;
                // The flag value comes from a hidden vendor LayoutParams class and is passed to
                // setExtraFlags as both value and mask, so only that bit is switched on.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(getWindow(),darkModeFlag,darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 修改 魅族 状态栏字体颜色
    public static boolean setMeiZuDarkMode (Window window, boolean darkMode)
    {
        // Returning false here makes getStatusBarLightMode fall through to the platform flag on
        // SDK 24 and above.
        if (Build.VERSION.SDK_INT >= 24) {
            return false ;
        }
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is a static constant, hence getInt(null); the current value is read from
                // this window's own attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Sets or clears only that bit: with bit 4 and value 1, dark mode gives 5 and
                // light mode gives 1.
                if (darkMode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Pushes the edited attributes back so the window applies the new flag; only after
                // this does the method report true.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Evaluated per instance from the runtime class, so each subclass logs under its own simple
     * name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Returning -1 skips setContentView, leaving the subclass to set its content itself.
     */
    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);


    protected void setupToolbar(boolean isShowToolbar) {
        this.isShowToolbar = isShowToolbar;
    }

    protected int getToolbarIcon() {
        return iconId;
    }

    /**
     * -1 means keep the default navigation icon; initializeView applies any other value.
     */
    private int iconId = -1;

    private boolean isFromH5Activity = false;

    protected boolean isCenter() {
        return false;
    }

    protected boolean hasBackIcon() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so events can reach the activity during setup; onDestroy unregisters
        // it.
        BusManager.getBus().register(this);
        // Runs before setContentView, the point where window features must still be requested.
        setWindow();
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }
        mContext = this;
        mActivity = this;
        setStatusBar();
        // A presenter injected through setPresenter before onCreate is kept; createPresenter is
        // consulted only when none exists.
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter != null) {
            presenter.attachView((V) this);
        }

        // The toolbar is wired before initView so subclasses can call setTitle or use the action
        // bar there.
        initializeView();

        initView(savedInstanceState);

        AppManager.getInstance().pushActivity(this);

        if (sp == null) {
            sp = getSharedPreferences("BODIVISSP", Context.MODE_PRIVATE);
        }

    }

    protected void setStatusBar ()
    {
        // On devices with a notch the status bar keeps its theme color.
        if (ScreenUtils.hasNotch()) {
            return ;
        }
        EmptyViewHelper.setColor(this, Color.BLACK, 0);
    }


    // 设置状态栏 字体颜色 图标颜色
    @SuppressLint("InlinedApi")
    protected void setStatusBarDarkMode ()
    {
        // Dispatches on the code from getStatusBarLightMode; code 0 leaves the status bar
        // unchanged.
        int statusBarLightMode = getStatusBarLightMode();
        if (statusBarLightMode == 1) {
            setMIUIStatusBarDarkMode();
        } else if (statusBarLightMode == 2) {
            setMeiZuDarkMode(getWindow(), true);
        } else if (statusBarLightMode == 3) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置hint为不同大小
     *
     * @param hint 提示字符
     * @param size 大小
     * @param text 控件
     */
    protected void EditTextSetHint (String hint, int size, EditText text) {
        // The span covers the whole hint, and with dip false the size is in pixels: size 12 gives
        // a 12 px hint regardless of the text size.
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, false);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setHint(new SpannedString(ss));
    }

    /**
     * Empty hook that onCreate calls before the layout is set.
     */
    protected void setWindow() {

    }

    protected void initializeView() {
        //设置toolbar
        if (findViewById(R.id.toolbar) != null) {
            this.toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (iconId != -1)
                this.toolbar.setNavigationIcon(iconId);
            setSupportActionBar(this.toolbar);
            if (hasBackIcon()) {
                // The up arrow it shows leads to onSupportNavigateUp and onOptionsItemSelected
                // below.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            if (isCenter()) {
                // If the layout lacks this id the label stays null and setTitle falls back to the
                // default title.
                mToolBarTitleLabel = (TextView) findViewById(R.id.mToolBarTitleLabel);
            }
        }


    }


    @Override
    public void onFail(Throwable e) {
        // Any throwable is logged and toasted; only a ServerException can open the error page.
        LogUtils2.error(TAG, "onFail: " + e.getMessage());
        ToastUtils.show(mContext, e.getMessage());
        if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            // 错误码 1001 不弹出错误页面
            if (serverException.getCode() != 1001) {
                if (presenter != null && serverException.getCode() == 1005) {
                    presenter.clearView();
                }
                // withTransition(0, 0) opens the error page without an animation.
                ARouter.getInstance().build("/main/ErrorAlertActivity")
                        .withString("msg", serverException.getMsg())
                        .withInt("code", serverException.getCode()).withTransition(0, 0).navigation();
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        LogUtils2.error(TAG, "onFail: " + code + " : " + msg);
        // When offline a fixed toast replaces the server message and the method returns, so no
        // code opens the error page in that case.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(mContext, "网络不可用");
            return;
        }
        ToastUtils.show(mContext, msg);
        // 错误码 1001 不弹出错误页面
        if (code != 1001) {
            if (presenter != null && code == 1005) {
                presenter.clearView();
            }
            ARouter.getInstance().build("/main/ErrorAlertActivity")
                    .withString("msg", msg)
                    .withInt("code", code).withTransition(0, 0).navigation();
        }
    }

    // Toolbar 标题
    @Override
    public void setTitle(CharSequence title) {
        // In centered mode the text goes to the custom label and the default title is blanked so
        // the title is not shown twice.
        if (mToolBarTitleLabel != null && isCenter()) {
            mToolBarTitleLabel.setText(title);
            super.setTitle("");
        } else {
            super.setTitle(title);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: removes the AppManager record, detaches the presenter and unregisters
        // from the bus.
        AppManager.getInstance().finishActivity(this);
        if (presenter != null)
            presenter.clearView();

        BusManager.getBus().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar home button finishes the activity; super is still called afterwards.
                finishActivity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void finishActivity() {
        // Guards against calling finish twice while the activity is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back key.
        onBackPressed();
        return true;
    }


    @Override
    public void showProgress() {
        // One dialog is created lazily per activity and shown only when not already visible, so
        // repeated calls do not stack dialogs.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this);
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }

    }

    @Override
    public void dismissProgress() {
        // Does nothing if showProgress was never called.
        if (loadDialog != null)
            loadDialog.dismiss();
    }

    private LoadDialog loadDialog;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context with the saved language's locale so every resource this
            // activity loads uses that language.
            String langCode = LanguageManager.getInstance().getSavedLanguage(newBase);
            super.attachBaseContext(MyContextWrapper.wrap(newBase, LanguageManager.getInstance().getLocaleForCode(langCode)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Language code last applied by changeLanguage; null at first, so the first call always
     * applies.
     */
    private String defaultLan;

    protected void changeLanguage() {
        //1、获取已保存的App语言
        String langCode = LanguageManager.getInstance().getSavedLanguage(mContext);
        String defaultLanCode;
        //2、获取手机系统语言
        if ((Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()).equalsIgnoreCase("zh_tw")) {
            defaultLanCode = "zh_tw";
        } else if (Locale.getDefault().getLanguage().equals("zh")) {
            defaultLanCode = "zh";
        } else if (Locale.getDefault().getLanguage().equals("de")) {
            defaultLanCode = "de";
        } else {
            defaultLanCode = "en";
        }
        // A saved code takes precedence; a null or empty one falls back to the system-derived
        // code.
        if (langCode == null || langCode.length() == 0) {
            langCode = defaultLanCode;
        }
        //3、语言未发生变化时不处理
        if (langCode.equals(defaultLan) && defaultLanCode.equals(defaultLan)) {
            return;
        }
        defaultLan = langCode;
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Saves the chosen code before applying, so the wrapper in attachBaseContext picks it up
        // on the next recreation.
        LanguageManager.getInstance().saveLanguage(mContext, langCode);
        LanguageManager.getInstance().applyLocale(mContext);
    }

    @Override
    public void onQueryUserBean(BaseUserBean bean) {

    }

    @Override
    public void onQueryCurUserBean(BaseUserBean bean) {

    }

    /**
     * Default of null means the screen runs without a presenter; subclasses override to supply
     * one.
     */
    protected P createPresenter() {
        return null;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }


    //添加fragment
    protected void addFragment(BaseFragment fragment, @IdRes int layoutResId) {
        AppContextHolder.checkNotNull(fragment);
        // Tagged with the fragment's simple class name and not added to the back stack; commit
        // runs asynchronously.
        getSupportFragmentManager()
                .beginTransaction()
                .add(layoutResId, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    protected void replaceFragment(BaseFragment fragment, @IdRes int layoutResId) {
        AppContextHolder.checkNotNull(fragment);
        getSupportFragmentManager();
        getSupportFragmentManager()
                .beginTransaction().replace(layoutResId, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    protected void showFragment(BaseFragment fragment) {
        AppContextHolder.checkNotNull(fragment);
        getSupportFragmentManager()
                .beginTransaction()
                .show(fragment)
                .commit();
    }

    protected void hideFragment(BaseFragment fragment) {
        AppContextHolder.checkNotNull(fragment);
        getSupportFragmentManager()
                .beginTransaction()
                .hide(fragment)
                .commit();
    }

    protected void removeFragment(BaseFragment fragment) {
        AppContextHolder.checkNotNull(fragment);
        getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commit();
    }

    protected void popFragment() {
        // Pops when more than one back-stack entry exists and otherwise finishes the activity,
        // e.g. a count of 1 finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }


    /**
     * Returns the first visible fragment in the manager's list order, or null if none is visible.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    public String getScreenParams() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        float xdpi = displayMetrics.xdpi;
        float ydpi = displayMetrics.ydpi;
        int densityDpi = displayMetrics.densityDpi;
        float density = displayMetrics.density;
        float scaledDensity = displayMetrics.scaledDensity;
        String screenparams = "heightPixels: " + heightPixels + "px";
        screenparams += "\nwidthPixels: " + widthPixels + "px";
        screenparams += "\nxdpi: " + xdpi + "dpi";
        screenparams += "\nydpi: " + ydpi + "dpi";
        screenparams += "\ndensityDpi: " + densityDpi + "dpi";
        screenparams += "\ndensity: " + density;
        screenparams += "\nscaledDensity: " + scaledDensity;
        // dp values are pixels divided by density: 1920 px at density 3.0 gives 640.0 dp.
        screenparams += "\nheightDP: " + (heightPixels / density) + "dp";
        screenparams += "\nwidthDP: " + (widthPixels / density) + "dp";
        return screenparams;
    }

    /**
     * 获取屏幕状态栏高度
     *
     * @return int
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; returns 0 when it is not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected String saveBitmap(Bitmap bitmap, String imagePath) {
        File path = new File(mContext.getExternalCacheDir().getPath());
        if (!path.exists()) {
            path.mkdir();
        }
        String imageFileName = imagePath;
        // The file name is the argument plus ".jpg", e.g. "avatar" becomes avatar.jpg in the
        // external cache directory; an existing file is overwritten.
        File imageFile = new File(path, imageFileName + ".jpg");
        try {
            imageFile.createNewFile();

            FileOutputStream out = new FileOutputStream(imageFile);
            // JPEG at quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The absolute path is returned even when writing failed, since the exceptions above are
        // only printed.
        imagePath = imageFile.getAbsolutePath();
        LogUtils2.info("image_file_url", imagePath);
        return imagePath;
    }
}
