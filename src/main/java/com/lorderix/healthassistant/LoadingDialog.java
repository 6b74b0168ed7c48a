/*
 * A ProgressDialog that adds only a static helper.
 */
package com.lorderix.healthassistant;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning wait dialog shown while a screen works in the background.
 */
public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context) {
		super(context);
	}

	/**
	 * Builds, configures and shows the dialog in one call. It returns the dialog because it cannot
	 * be cancelled, so the caller must dismiss it when the work ends.
	 */
	public static LoadingDialog show(Context context, CharSequence title, CharSequence message) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
