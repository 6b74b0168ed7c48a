/*
 * Shows a confirmation dialog whose message comes from a string resource, by plugging a view
 * callback and an event callback into ComfirmFragment. The view callback inflates the layout and
 * hands back the OK and cancel buttons. The event callback forwards clicks and cancellation to the
 * listeners given to the constructor. Only the message resource id is kept across recreation, so a
 * restored instance shows the same text but has no listeners.
 */
package com.lorderix.gatt;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorderix.healthassistant.R;

@SuppressLint("ValidFragment")
public class ComfirmDialogFragment extends ComfirmFragment {

	/**
	 * Runs only when the dialog is built, after mContentResId has been set or restored.
	 */
	private ComfirmViewCallback mComfirmViewCallback = new ComfirmViewCallback() {

		@Override
		public View onGetRootView(DialogFragment fragment) {
			View root = LayoutInflater.from(getActivity()).inflate(
					R.layout.cofirm_dialog, null);
			((TextView) root.findViewById(R.id.tv_content))
					.setText(mContentResId);
			return root;
		}

		@Override
		public View onGetOkView(View root) {
			return root.findViewById(R.id.btn_ok);
		}

		@Override
		public View onGetCancelView(View root) {
			return root.findViewById(R.id.btn_cancel);
		}
	};

	/**
	 * Each handler does nothing when its listener is null, as after the no-argument constructor or
	 * a restore. The base class still dismisses the dialog after an OK or cancel click.
	 */
	private ComfirmEventCallback mComfirmEventCallback = new ComfirmEventCallback() {

		@Override
		public void onOkClicked(View v) {
			if (mOnBtnOk != null) {
				mOnBtnOk.onClick(v);
			}
		}

		@Override
		public void onCancelClicked(View v) {
			if (mOnBtnCancel != null) {
				mOnBtnCancel.onClick(v);
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (mOnCancelListener != null) {
				mOnCancelListener.onCancel(dialog);
			}
		}
	};
	private static final String KEY_CONTENT_RES_ID = "content_res_id";
	private int mContentResId;
	private View.OnClickListener mOnBtnOk;
	private View.OnClickListener mOnBtnCancel;
	private DialogInterface.OnCancelListener mOnCancelListener;

	public ComfirmDialogFragment(int contentResId, View.OnClickListener OnBtnOk, View.OnClickListener OnBtnCancel, DialogInterface.OnCancelListener onCancelListener) {
		mContentResId = contentResId;
		mOnBtnOk = OnBtnOk;
		mOnBtnCancel = OnBtnCancel;
		mOnCancelListener = onCancelListener;
		// The callbacks must be set at construction because the base class calls them in
		// onCreateDialog and onCancel without checking them for null.
		setComfirmCallback(mComfirmViewCallback, mComfirmEventCallback);
	}

	/**
	 * Used when the system recreates the fragment. The callbacks are wired, but the listeners stay
	 * null and mContentResId stays zero until onCreate reads the saved state.
	 */
	public ComfirmDialogFragment() {
		setComfirmCallback(mComfirmViewCallback, mComfirmEventCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Falls back to the current value when the key is absent.
			mContentResId = savedInstanceState.getInt(KEY_CONTENT_RES_ID, mContentResId);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT_RES_ID, mContentResId);
	}

}
