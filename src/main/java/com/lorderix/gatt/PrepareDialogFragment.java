/*
 * Shows a dialog with a message and no buttons, through PrepareFragment. The callback inflates the
 * layout, sets the text and forwards cancellation to an optional listener. The message can be a
 * string resource id or a literal string; a non-empty literal wins. Both are saved across
 * recreation, but the cancel listener is not.
 */
package com.lorderix.gatt;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorderix.healthassistant.R;

@SuppressLint("ValidFragment")
public class PrepareDialogFragment extends PrepareFragment {

	private PrepareCallback mPrepareCallback = new PrepareCallback() {

		@Override
		public View onGetRootView(DialogFragment fragment) {
			View root = LayoutInflater.from(getActivity()).inflate(
					R.layout.prepare_dialog, null);
			// A null or empty mMessage falls back to mMessageResId.
			if (TextUtils.isEmpty(mMessage))
				((TextView) root.findViewById(R.id.tv_message))
						.setText(mMessageResId);
			else
				((TextView) root.findViewById(R.id.tv_message))
						.setText(mMessage);
			return root;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			if (mOnCancelListener != null) {
				mOnCancelListener.onCancel(dialog);
			}
		}
	};

	private static final String KEY_MESSAGE_RES_ID = "message_res_id";
	private static final String KEY_MESSAGE = "message";
	private int mMessageResId;
	private String mMessage;
	private DialogInterface.OnCancelListener mOnCancelListener;

	public PrepareDialogFragment(int messageResId,
			DialogInterface.OnCancelListener onCancelListener) {
		mMessageResId = messageResId;
		mOnCancelListener = onCancelListener;
		// Setting the callback here keeps PrepareFragment.onCreate from dismissing the fragment.
		setPrepareCallback(mPrepareCallback);
	}

	public PrepareDialogFragment(String message,
			DialogInterface.OnCancelListener onCancelListener) {
		mMessage = message;
		mOnCancelListener = onCancelListener;
		setPrepareCallback(mPrepareCallback);
	}

	/**
	 * Used on recreation. The callback is set so the fragment survives, and both message fields
	 * are filled in onCreate from the saved state.
	 */
	public PrepareDialogFragment() {
		setPrepareCallback(mPrepareCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Each read falls back to the field's current value when its key is absent.
			// super.onCreate runs first, and it only checks the callback, not the message.
			mMessageResId = savedInstanceState.getInt(KEY_MESSAGE_RES_ID, mMessageResId);
			mMessage = savedInstanceState.getString(KEY_MESSAGE, mMessage);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_MESSAGE_RES_ID, mMessageResId);
		outState.putString(KEY_MESSAGE, mMessage);
	}
}
