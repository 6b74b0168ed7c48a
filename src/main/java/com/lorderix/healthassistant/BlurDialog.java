/*
 * A full-screen, bottom-anchored dialog that animates its content over a supplied bitmap. show
 * places the view below the bitmap's height, and an UP message then snaps it to zero offset with
 * the full bitmap in frontView. A back key press starts repeated DONW messages that crop the
 * bitmap from a growing offset and move the view down until it passes the bitmap's height, and
 * then the dialog dismisses. Touching the text label or calling CloseActivity dismisses the dialog
 * at once.
 */
package com.lorderix.healthassistant;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

public class BlurDialog extends Dialog {
	private Bitmap backBitmap;
	private Window dialogWindow;
	private View dialogView;
	private ClipImageView frontView;
	private TextView msportTxt;
	private String Edittext;
	private WindowManager.LayoutParams lp;
	private static final int UP = 0;
	private static final int DONW = 1;
	private static final int STEP = 300;
	private int y = 0;
	/**
	 * Handles both animation steps and ignores all messages when no bitmap was given. Each DONW
	 * advances y by 300 and re-posts itself after 10 ms; with a 1000-pixel bitmap, y runs 300, 600
	 * and 900, then 1200 passes the end, y is set to 1300 and the dialog dismisses.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (backBitmap != null) {
				if (msg.what == UP) {
					y = 0;
					Bitmap bb = Bitmap.createBitmap(backBitmap, 0, 0,
							backBitmap.getWidth(), backBitmap.getHeight());
					frontView.setImageBitmap(bb);
					ViewHelper.setTranslationY(dialogView, 0);
				} else {
					y += STEP;
					if (y < backBitmap.getHeight()) {
						if (backBitmap.getHeight() - y != 0) {
							// Crops to the rows from y down, so the image shrinks from the top as
							// the view slides; the y < height check keeps the cropped height
							// positive.
							Bitmap bb = Bitmap.createBitmap(backBitmap, 0, y,
									backBitmap.getWidth(),
									backBitmap.getHeight() - y);
							frontView.setImageBitmap(bb);
						}
						ViewHelper.setTranslationY(dialogView, y);
						mHandler.sendEmptyMessageDelayed(DONW, 10);
					} else {
						y = backBitmap.getHeight() + STEP;
						ViewHelper.setTranslationY(dialogView, y);
						BlurDialog.this.dismiss();
					}
				}

			}
		}
	};

	public BlurDialog(Context context, Bitmap backBitmap, String Edittext) {
		super(context, R.style.blur_dialog);
		this.backBitmap = backBitmap;
		this.Edittext = Edittext;
		init(context);
	}

	/**
	 * Leaves Edittext null, so init sets null text on the label.
	 */
	public BlurDialog(Context context, Bitmap backBitmap) {
		super(context, R.style.blur_dialog);
		this.backBitmap = backBitmap;
		init(context);
	}

	protected BlurDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public BlurDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		dialogWindow = getWindow();
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.share_dialog_layout, null, false);
		dialogWindow.setContentView(dialogView);
		dialogWindow.setWindowAnimations(0);
		lp = dialogWindow.getAttributes();
		// 清除FLAG_DIM_BEHIND，去掉黑色遮罩
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogWindow.setGravity(Gravity.BOTTOM);
		frontView = (ClipImageView) dialogView.findViewById(R.id.front_image);
		msportTxt = (TextView) dialogView.findViewById(R.id.Sport_textview);
		msportTxt.setText(Edittext);
		msportTxt.setOnTouchListener(TouchStyle);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// The window is sized to the whole display with no dim layer and no window animation, so
		// the handler's translation is the only motion.
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		dialogWindow.setAttributes(lp);
		ViewGroup.LayoutParams wl = dialogView.getLayoutParams();
		System.out.print(wl.height);
		if (backBitmap != null) {
			// Starts the offset past the bitmap so the content begins out of view.
			y = backBitmap.getHeight() + STEP;
		}
	}
	private View.OnTouchListener TouchStyle = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			event.getAction();
			BlurDialog.this.dismiss();
			// Returning false leaves the touch unconsumed, but the dismiss has already been
			// requested.
			return false;
		}
	};
	public void CloseActivity() {
		BlurDialog.this.dismiss();
	}
	
	public void show() {
		// Moves the view below the bitmap before the window appears; UP then brings it to zero
		// offset.
		ViewHelper.setTranslationY(dialogView, backBitmap.getHeight()+STEP);
		super.show();
		mHandler.sendEmptyMessage(UP);
	}

	/**
	 * Key code 4 is the back key, and it starts the slide-down instead of closing at once; every
	 * key returns true, so none reaches default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			mHandler.sendEmptyMessage(DONW);
		}
		return true;
	}
}
