/*
 * A generic Fragment base that must be hosted in a BaseActivity and ties a presenter, a lazy-load
 * hook, language switching and fragment navigation to that host. onAttach creates and attaches the
 * presenter and registers on the event bus; onCreateView attaches the presenter again, inflates
 * getLayoutId, runs initView and lazyLoad, and onDestroyView detaches the presenter and resets the
 * load flags. Failures from the presenter come back through both onFail overloads, which show
 * toasts and open an error screen for most server codes. The xxxFragment2 helpers check their
 * argument and forward to the host BaseActivity, so they need the fragment to be attached.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.bean.BaseUserBean;
import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.LoadDialog;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.NetworkUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @param <V>：该V类型必须是UserView的子类
 * @param <P>： P必须是BasePresenter<V>的子类
 */
public abstract class BaseFragment<V extends UserView, P extends BasePresenter<V>> extends Fragment implements UserView {

    /**
     * The simple name of the runtime subclass, used as the log tag in onFail.
     */
    protected final String logTag = this.getClass().getSimpleName();

    protected Context context;
    /**
     * Cast in onAttach, so the host must be a BaseActivity; it is null until then, which the
     * navigation helpers depend on.
     */
    protected BaseActivity activity;

    protected P presenter;
    private LoadDialog loadDialog;

    /**
     * The language code applied last; it starts null, so the first updateLanguage call always
     * applies the saved language.
     */
    private String currentLanguage;

    protected boolean isViewCreated = false;
    protected boolean isDataLoaded = false;

    /**
     * The same gate as in the dialog base: no hook runs before the view exists, onVisible runs at
     * most once per view, and once data is loaded each later call goes to onInvisible.
     */
    private void lazyLoad() {

        // 如果View没有创建，不往下走
        if (!isViewCreated) {
            return;
        }

        // Logs whether this call will run onVisible.
        LogUtils2.debug("isCanLoadData =" + (getUserVisibleHint() && !isDataLoaded));

        // 如果可见并且数据没有加载过
        if (getUserVisibleHint() && !isDataLoaded) {
            onVisible();
            isDataLoaded = true;
        } else if (isDataLoaded) {
            // 如果不可见
            onInvisible();
        }
    }

    /**
     * -1 makes onCreateView fall back to super without setting isViewCreated, so lazy hooks never
     * fire.
     */
    protected int getLayoutId() {
        return -1;
    }

    /**
     * Applies the saved language to this fragment's Resources only when it differs from the one
     * applied last. Example: saved "en" with currentLanguage null applies the English locale; a
     * second call with "en" returns early.
     */
    protected void updateLanguage() {
        String saveLanguage = LanguageManager.getInstance().getSavedLanguage(context);
        if (currentLanguage != null && currentLanguage.equals(saveLanguage)) {
            return;
        } else {
            currentLanguage = saveLanguage;
        }

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Sets the deprecated locale field and pushes it with updateConfiguration, which changes
        // the shared Resources of this fragment's context.
        configuration.locale = LanguageManager.getInstance().getLocaleForCode(saveLanguage);
        resources.updateConfiguration(configuration, displayMetrics);
    }

    protected P createPresenter() {
        return null;
    }

    /**
     * Requires an attached fragment, because getBaseActivity returns the field set in onAttach.
     */
    protected void replaceFragment2(BaseFragment fragment, @IdRes int fragmentId) {
        AppContextHolder.checkNotNull(fragment);
        getBaseActivity().replaceFragment(fragment, fragmentId);
    }

    /**
     * Returns null before onAttach.
     */
    protected BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public void dismissProgress() {
        // Does nothing if showProgress was never called.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    protected void popFragment2() {
        getBaseActivity().popFragment();
    }

    /**
     * If the network is unavailable, only a fixed toast is shown and no code is checked. Otherwise
     * the message is toasted; code 1001 stops there, code 1005 first detaches the presenter's
     * view, and every other code opens the error screen.
     */
    @Override
    public void onFail(int code, String msg) {
        LogUtils2.error(logTag, "onFail: " + code + " : " + msg);
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(context, "网络不可用");
        } else {
            ToastUtils.show(context, msg);
            if (code == 1001) {
                return;
            }
            if (presenter != null && code == 1005) {
                // After clearView the presenter drops its callbacks until onCreateView attaches
                // this fragment again.
                presenter.clearView();
            }
            ARouter.getInstance().build("/main/ErrorAlertActivity")
                    .withString("msg", msg).withInt("code", code)
                    .withTransition(0, 0).navigation();
        }

    }

    /**
     * Runs in onCreateView right after inflation and before lazyLoad, so views bound here are
     * ready for onVisible.
     */
    protected void initView(View view, Bundle inState) {

    }

    //保存bitmap图片为文件，文件路径存入返回值中
    protected String saveBitmap(Bitmap bm, String imageName) {
        //指定我们想要存储文件的地址
        File externalCacheDir = context.getExternalCacheDir();
        String targetPath = externalCacheDir.getPath();
        File dir = new File(targetPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        //指定了图片名称
        File file = new File(dir, imageName + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fOs = new FileOutputStream(file);
            //格式为JPEG
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fOs);

            fOs.flush();
            fOs.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String absolutePath = file.getAbsolutePath();
        LogUtils2.info("image_file_url", absolutePath);

        return absolutePath;
    }

    public void cancelRequests() {
        // Delegates to HttpFacade.cancelAllRequests.
        HttpFacade.cancelAllRequests();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // A host that is not a BaseActivity throws ClassCastException here.
        this.activity = (BaseActivity) context;

        // Created only on the first attach; later attaches bind the existing presenter again.
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter != null) {
            // 建立关联
            presenter.attachView((V) this);
        }

        // Paired with the unregister in onDestroy.
        BusManager.getBus().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onDestroyView clears the presenter's view, so a view rebuilt while the fragment stays
        // attached must attach again; on the first creation this repeats the attach made in
        // onAttach.
        if (presenter != null) {
            // 视图重建时重新建立关联
            presenter.attachView((V) this);
        }
        int layoutId = getLayoutId();
        if (layoutId != -1) {
            View inflaterView = inflater.inflate(layoutId, container, false);

            initView(inflaterView, savedInstanceState);
            // Set before lazyLoad so its view gate passes.
            isViewCreated = true;
            lazyLoad();

            return inflaterView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the bus registration made in onAttach.
        BusManager.getBus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // The presenter's observers check for a null view, so results that arrive after the
            // view is gone are dropped rather than delivered to destroyed views.
            presenter.clearView();
        }

        isViewCreated = false;
        // Reset so that a recreated view runs onVisible again.
        isDataLoaded = false;
    }

    @Override
    public void onFail(Throwable throwable) {
        LogUtils2.error(logTag, "onFail: " + throwable.getMessage());
        // Every throwable shows a toast with its message; only a ServerException goes on to the
        // code checks.
        ToastUtils.show(context, throwable.getMessage());
        if (throwable instanceof ServerException) {
            ServerException se = (ServerException) throwable;
            // Code 1001 returns before the error screen; code 1005 also detaches the presenter
            // before routing.
            if (se.getCode() == 1001) {
                return;
            }
            if (presenter != null && se.getCode() == 1005) {
                presenter.clearView();
            }
            ARouter.getInstance().build("/main/ErrorAlertActivity")
                    .withString("msg", se.getMsg()).withInt("code", se.getCode())
                    .withTransition(0, 0).navigation();
        }
    }

    @Override
    public void onQueryCurUserBean(BaseUserBean userBean) {

    }

    @Override
    public void onQueryUserBean(BaseUserBean userBean) {

    }

    protected void onVisible() {
        // 首次可见时调用，由子类实现加载
    }

    protected void onInvisible() {
        // 已加载过且不可见时调用，由子类实现
    }

    public void onReload() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pager adapters call this when pages change; lazyLoad picks the hook.
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void showProgress() {
        // Needs context from onAttach; a single dialog is reused and shown only when it is not
        // already showing.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(context);
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * This helper and the three below check the argument and forward to the host BaseActivity, so
     * they require an attached fragment.
     */
    protected void showFragment2(BaseFragment fragment) {
        AppContextHolder.checkNotNull(fragment);
        getBaseActivity().showFragment(fragment);
    }

    protected void removeFragment2(BaseFragment fragment) {
        AppContextHolder.checkNotNull(fragment);
        getBaseActivity().removeFragment(fragment);
    }

    protected void addFragment2(BaseFragment fragment, @IdRes int fragmentId) {
        AppContextHolder.checkNotNull(fragment);
        getBaseActivity().addFragment(fragment, fragmentId);
    }

    protected void hideFragment2(BaseFragment fragment) {
        AppContextHolder.checkNotNull(fragment);
        getBaseActivity().hideFragment(fragment);
    }

}
