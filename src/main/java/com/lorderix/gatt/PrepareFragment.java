/*
 * Base dialog fragment that shows a view supplied by PrepareCallback in a plain AlertDialog
 * without buttons, and passes cancellation back to the callback.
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
public class PrepareFragment extends DialogFragment {

	private PrepareCallback mPrepareCallback;

	/**
	 * Must be called before the dialog is created; a fragment that the system recreates without
	 * it removes itself in onCreate.
	 */
	public void setPrepareCallback(PrepareCallback onCancelListener) {
		mPrepareCallback = onCancelListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setShowsDialog(false) stops a dialog from being built, so onCreateDialog never reaches
		// the null callback. The fragment then removes itself even if state has already been
		// saved.
		if (mPrepareCallback == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View root = mPrepareCallback.onGetRootView(this);

		Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		// The dialog is shown first so that AlertDialog's own layout is in place before root
		// replaces it.
		dialog.show();
		dialog.getWindow().setContentView(root);
		// Touches outside are ignored; the back key still cancels and reaches onCancel.
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (mPrepareCallback != null) {
			mPrepareCallback.onCancel(dialog);
		}
	}
	
	public static interface PrepareCallback {
		public View onGetRootView(DialogFragment fragment);

		public void onCancel(DialogInterface dialog);
	}
}
