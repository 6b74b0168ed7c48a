/*
 * Base RxJava Observer for network requests that manages a progress dialog and sends results to
 * three abstract hooks. onSubscribe must run first, because it stores the disposable that onNext
 * and onError check. It also registers the disposable with HttpManager2, calls onSubscribed and,
 * if enabled, shows the progress dialog. onNext passes the data to onDataReceived and then runs
 * onComplete to dismiss the progress; onError dismisses it too, then reports either a fixed
 * no-network error or the original throwable.
 */
package com.dralerex.bodivis.android.lib_common.http;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.BaseApplication;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.dialog.NormalAlertDialog;
import com.dralerex.bodivis.android.lib_common.dialog.NormalCircleBtnAlertDialog;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.NetworkUtils;
import com.dralerex.bodivis.android.lib_common.utils.ProgressDialogUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.NormalCircleBtnChangeDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RxSubscribe<T> implements Observer<T> {
    protected abstract void onDataReceived(T data);

    protected abstract void onErrorReceived(Throwable e);

    protected abstract void onSubscribed(Disposable d);

    private Context context;

    private Disposable disposable;

    /**
     * Defaults to true; while it is true the context must be an Activity, because onSubscribe
     * casts it.
     */
    private boolean showProgress = true;

    private NormalAlertDialog alertDialog;
    private NormalCircleBtnAlertDialog loginDialog;
    private NormalCircleBtnChangeDialog bindDialog;
    private NormalCircleBtnAlertDialog errorDialog;

    public RxSubscribe(Context context) {
        this.context = context;
        showProgress = true;
    }

    public RxSubscribe(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    public void onComplete() {
        if (showProgress) {
            ProgressDialogUtils.dismissProgress();
        }
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        if (showProgress) {
            ProgressDialogUtils.dismissProgress();
        }

        // An error that arrives after disposal is dropped and never reaches onErrorReceived.
        if (disposable.isDisposed()) {
            return;
        }

        // With no network, the original throwable is replaced by a new Exception with a fixed
        // message, and the same message is shown as a toast through the application context.
        if (!NetworkUtils.isNetworkAvailable()) {
            onErrorReceived(new Exception("\u7f51\u7edc\u4e0d\u53ef\u7528"));
            ToastUtils.showToast(BaseApplication.getInstance().getContext(), "\u7f51\u7edc\u4e0d\u53ef\u7528");
        } else {
            // For a ServerException, the context's own progress is dismissed if the context is a
            // BaseActivity; anything thrown there or by onErrorReceived is printed rather than
            // propagated, unlike in the plain branch below.
            if (t instanceof ServerException) {
                try {
                    // Only a BaseActivity context has its own progress to dismiss; any other
                    // context still reaches onErrorReceived.
                    BaseActivity baseActivity = context instanceof BaseActivity ? (BaseActivity) context : null;
                    if (null != baseActivity) {
                        baseActivity.dismissProgress();
                    }
                    onErrorReceived(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                onErrorReceived(t);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (disposable.isDisposed()) {
            return;
        }

        onDataReceived(t);
        // Runs onComplete right after the first item, so the progress dialog closes without
        // waiting for the stream to finish.
        onComplete();
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        // The key joins the context's hash code and the subscriber's class name, e.g. 123456 and
        // a.b.Sub give "123456a.b.Sub", so subscribers of one class on one context share a key.
        HttpManager2.getInstance().addRequest(context.hashCode() + this.getClass().getName(), d);
        onSubscribed(d);
        // The progress dialog appears only if onSubscribed left the disposable live.
        if (showProgress && !d.isDisposed()) {
            ProgressDialogUtils.showProgress((Activity) context);
        }
    }

    /**
     * Builds a non-cancelable dialog whose single button resets the saved user id to 0, clears
     * AppConfig data, routes to the guide screen and then closes the dialog.
     */
    private void showLoginDialog() {
        loginDialog = new NormalCircleBtnAlertDialog.Builder(context)
                .setWidth(0.7f)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setContentText(AppContextHolder.getString(R.string.loginAgain))
                .setSingleButtonText(AppContextHolder.getString(R.string.sure))
                .setSingleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserManager.getInstance().saveUserId(context, 0);
                        AppConfig.clearData();

                        ARouter.getInstance().build("/main/GuideActivity").navigation(context);


                        loginDialog.dismiss();
                    }
                })
                .build();
    }

    /**
     * Builds a one-button dialog that shows message; the button only closes it.
     */
    private void showErrorDialog(String message) {
        errorDialog = new NormalCircleBtnAlertDialog.Builder(context)
                .setWidth(0.7f)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setContentText(message)
                .setSingleButtonText(AppContextHolder.getString(R.string.sure))
                .setSingleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                    }
                })
                .build();
    }

    /**
     * Builds a two-button dialog: the left button closes it, and the right one routes to the
     * phone-binding screen and then closes it.
     */
    private void showBindDialog(String message) {
        bindDialog = new NormalCircleBtnChangeDialog.Builder(context)
                .setWidth(0.7f)
                .setCancelable(false)
                .setContentText(message).setLeftButtonText(AppContextHolder.getString(R.string.cancel))
                .setRightButtonText(AppContextHolder.getString(R.string.bindingTel))
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindDialog.dismiss();
                    }
                })
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ARouter.getInstance().build("/mine/BindingPhoneActivity").navigation();
                        bindDialog.dismiss();
                    }
                })
                .build();
    }

    public Disposable getDisposable() {
        return disposable;
    }

    /**
     * Reports whether this subscriber manages a progress dialog, not whether one is visible right
     * now.
     */
    protected boolean isProgressShown() {
        return showProgress;
    }
}
