package com.mobile.baby.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The progress dialog shown while a page loads. hide() may be called from a background task: it
 * hides the dialog on the main thread.
 */
public class LoadingDialog extends ProgressDialog {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public LoadingDialog(Context context) {
		super(context);
		setMessage("正在加载…");
	}

	@Override
	public void hide() {
		mainHandler.post(new Runnable() {
			public void run() {
				LoadingDialog.super.hide();
			}
		});
	}
}
