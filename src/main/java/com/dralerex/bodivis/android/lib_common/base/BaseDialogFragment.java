/*
 * A generic DialogFragment base that binds a presenter to the dialog, inflates a subclass layout
 * and runs a lazy-load hook once the view exists and the dialog is visible. onAttach creates the
 * presenter through createPresenter if none exists yet, attaches this dialog as its view and
 * registers with the event bus, which onDestroy undoes. onCreateView inflates getLayoutId, calls
 * initView, marks the view as created and calls lazyLoad, which setUserVisibleHint also calls;
 * onDestroyView clears the flags so the next view loads again. Presenter failures arrive in
 * onFail, and showProgress and dismissProgress share one lazily built LoadDialog.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.bean.BaseUserBean;
import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.LoadDialog;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * onAttach casts the dialog itself to V, so a concrete subclass must implement the same V its
 * presenter expects, or the unchecked cast fails later when the presenter calls back.
 */
public abstract class BaseDialogFragment<V extends UserView, P extends BasePresenter<V>> extends DialogFragment implements UserView {

    /**
     * Set in onAttach; saveBitmap and showProgress read it, so they need the dialog to be attached
     * first.
     */
    protected Context context;
    /**
     * Cast from the attach context, so a host that is not an Activity makes onAttach throw
     * ClassCastException.
     */
    protected Activity activity;

    protected P presenter;
    /**
     * Created on the first showProgress call and reused after that, so only one progress dialog
     * exists per fragment.
     */
    private LoadDialog loadDialog;

    protected boolean isInitialized = false;
    /**
     * Set only after initView has run in onCreateView, and cleared in onDestroyView.
     */
    protected boolean isViewCreated = false;
    /**
     * Guards onVisible so it runs at most once per view lifetime; onDestroyView clears it.
     */
    protected boolean isDataLoaded = false;

    /**
     * Called from both onCreateView and setUserVisibleHint, so either order works: if the hint
     * comes first the view gate stops it, and the later onCreateView call does the load. Example:
     * hint true, then view created, gives onVisible and isDataLoaded set to true; a later hint
     * false then goes to onInvisible.
     */
    private void lazyLoad() {

        // 如果View没有创建，不往下走
        if (!isViewCreated) {
            // Keeps subclass hooks from running before initView has bound the views.
            return;
        }

        // 如果可见并且数据没有加载过
        if (getUserVisibleHint() && !isDataLoaded) {
            onVisible();
            // Set after onVisible so a repeated visible hint does not load a second time.
            isDataLoaded = true;
        } else if (isDataLoaded) {
            // 如果不可见
            onInvisible();
        }
    }

    //保存bitmap图片为文件，文件路径存入返回值中
    protected String saveBitmap(Bitmap bm, String imageName) {
        //指定我们想要存储文件的地址
        File externalCacheDir = context.getExternalCacheDir();
        // The external cache directory comes from the context, so this needs onAttach to have run.
        String targetPath = externalCacheDir.getPath();
        File dir = new File(targetPath);
        if (!dir.exists()) {
            // mkdir creates only the last level of the path.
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
            // I/O errors are only printed, and the path is still returned below, so the return
            // value alone does not show whether the write succeeded.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String absolutePath = file.getAbsolutePath();
        LogUtils2.i("image_file_url", absolutePath);

        return absolutePath;
    }

    /**
     * -1 means no layout: onCreateView then falls back to super and never sets isViewCreated, so
     * onVisible never runs.
     */
    protected int getLayoutId() {
        return -1;
    }

    /**
     * Returning null leaves the dialog without a presenter; onAttach skips the attach call.
     */
    protected P createPresenter() {
        return null;
    }

    /**
     * 仅在宿主Activity未结束时关闭，允许状态丢失
     */
    @Override
    public void dismiss() {
        // Dismisses only while a host exists that is not finishing, and allows state loss so that
        // a dismiss after onSaveInstanceState does not throw IllegalStateException.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissProgress() {
        // Does nothing if showProgress was never called.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onFail(int code, String msg) {

    }

    protected void initView(View view, Bundle inState) {

    }

    public void cancelRequests() {
        // Delegates to HttpFacade.cancelAllRequests, so the scope of the cancel is whatever that
        // method covers.
        HttpFacade.cancelAllRequests();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        this.activity = (Activity) context;

        // The presenter is kept across re-attachment; only the first attach creates one, and later
        // attaches bind the same instance again.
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
        int layoutId = getLayoutId();
        if (layoutId != -1) {
            View inflaterView = inflater.inflate(layoutId, container, false);

            initView(inflaterView, savedInstanceState);
            // The flag is set before lazyLoad so the call below can pass its view gate.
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

        isViewCreated = false;
        // Reset together so a recreated view runs onVisible again.
        isDataLoaded = false;
    }

    @Override
    public void onFail(Throwable throwable) {
        // Every failure is logged, but only a ServerException leads to any action below.
        LogUtils2.e(this.getClass().getName() + throwable);
        if (throwable instanceof ServerException) {
            ServerException se = (ServerException) throwable;
            // Code 1001 returns without opening the error screen.
            if (se.getCode() == 1001) {
                return;
            }
            // Opens the error screen with the server message and code; withTransition(0, 0) passes
            // no enter or exit animation.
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
        // Pager adapters call this on page changes; lazyLoad then runs the visible or invisible
        // hook.
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the manager has already saved its state, the IllegalStateException is logged and the
        // dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            LogUtils2.e(e);
        }
    }

    @Override
    public void showProgress() {
        // Needs context from onAttach; the dialog is built once, and the isShowing check prevents
        // a second show on a dialog that is already open.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(context);
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

}
