/*
 * Builds an AlertDialog around a view supplied by ComfirmViewCallback and sends its button clicks
 * and cancellation to ComfirmEventCallback. setComfirmCallback must run before the dialog is
 * created, because onCreateDialog and onCancel use both callbacks without a null check.
 */
package com.lorderix.gatt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

@SuppressLint("ValidFragment")
public class ComfirmFragment extends DialogFragment {
	
	private ComfirmViewCallback mComfirmViewCallback;
	private ComfirmEventCallback mComfirmEventCallback;
	
	public void setComfirmCallback(ComfirmViewCallback onComfirmViewCallback, ComfirmEventCallback onComfirmEventCallback) {
		mComfirmViewCallback = onComfirmViewCallback;
		mComfirmEventCallback = onComfirmEventCallback;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View root = mComfirmViewCallback.onGetRootView(this);
		
		mComfirmViewCallback.onGetOkView(root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mComfirmEventCallback.onOkClicked(v);
                // The dialog closes after either button, whatever the event callback does.
                dismiss();
            }
        });
		
		mComfirmViewCallback.onGetCancelView(root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mComfirmEventCallback.onCancelClicked(v);
                dismiss();
            }
        });
		
		Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would otherwise overwrite root.
		dialog.show();
		dialog.getWindow().setContentView(root);
		// Touches outside are ignored, but the back key still cancels and reaches onCancel.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		mComfirmEventCallback.onCancel(dialog);
	}
	
	public static interface ComfirmEventCallback {
		public void onOkClicked(View v);
		public void onCancelClicked(View v);
		public void onCancel(DialogInterface dialog);
	}
	
	public static interface ComfirmViewCallback {
		public View onGetRootView(DialogFragment fragment);
		public View onGetOkView(View root);
		public View onGetCancelView(View root);
	}

}
