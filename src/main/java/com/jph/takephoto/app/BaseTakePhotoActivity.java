/*
 * Forwards the activity's creation, state saving and result delivery to one TakePhoto made on
 * first use, so the picker sees each of these events. Subclasses supply initSetting, set
 * cropOptions before starting a take, and override the result callbacks they need.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

/**
 * The app's base for screens that take a photo (avatar, member photo, a web page's upload):
 * BaseActivity joined to TakePhoto. initView runs the screen's initSetting; getPhonoFromCapture
 * and getPhonoFromGallery start a take, cropped when cropOptions is set, and the result comes
 * back to takeSuccess, takeFail or takeCancel.
 */
public abstract class BaseTakePhotoActivity<V extends UserView, P extends BasePresenter<V>> extends BaseActivity<V, P>
        implements TakePhoto.TakeResultListener {

    /**
     * Created lazily by getTakePhoto; always read through that method so it is never null when
     * used.
     */
    private TakePhoto takePhoto;

    /** Crop for the photos taken from now on; null keeps them as they are. */
    protected CropOptions cropOptions;

    protected abstract void initSetting();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so TakePhoto exists and has any saved state before the base
        // activity's own setup.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSetting();
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this, this);
        }
        return takePhoto;
    }

    protected void getPhonoFromCapture() {
        getTakePhoto().onPickFromCapture(cropOptions);
    }

    protected void getPhonoFromGallery() {
        getTakePhoto().onPickFromGallery(cropOptions);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its state into the same bundle before the base class saves its own.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its requestCode, after the base class has seen it.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty by default; override to use the taken image.
     */
    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
    }
}
