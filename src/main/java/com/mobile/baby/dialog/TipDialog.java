/*
 * Inflates the tip layout and wires its two buttons to listeners passed in by the caller, so what
 * paying and closing do is decided outside. setInfo fills the texts afterwards.
 */
package com.mobile.baby.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garteza.nes.R;

/**
 * A tip with a title, a text, a pay button and a close button.
 */
public class TipDialog extends Dialog {

	public TipDialog(Context context, int theme, View.OnClickListener pay, View.OnClickListener dismiss) {
		super(context, theme);
		// The layout must be set first, because the findViewById calls below return views from it.
		setContentView(R.layout.tip_layout);
		findViewById(R.id.btn_pay).setOnClickListener(pay);
		findViewById(R.id.disbutton).setOnClickListener(dismiss);
	}

	/** Shows title as the heading and text below it; name becomes the window's title. */
	public void setInfo(String title, String name, String text) {
		setTitle(name);
		((TextView) findViewById(R.id.tiptitle)).setText(title);
		((TextView) findViewById(R.id.tip_price_info)).setText(text);
	}
}
