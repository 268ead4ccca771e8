/*
 * A progress dialog whose message is fixed at construction, so callers only show and hide it.
 */
package com.mobile.baby.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a page loads.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage("正在加载…");
	}
}
