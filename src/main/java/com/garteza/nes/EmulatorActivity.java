/*
 * Loads the ROM at the path of the starting intent's data Uri into this activity's own NesCore. On
 * success the core's screen bitmap fills the window; on failure a toast shows and the activity
 * closes.
 */
package com.garteza.nes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import nescore.NesCore;

/**
 * Runs the ROM file of the intent's Uri in the NES core and shows the core's screen.
 */
public class EmulatorActivity extends Activity {

	private final NesCore core = new NesCore();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The return after finish keeps a refused ROM from reaching the screen setup below.
		if (!core.loadRom(new File(getIntent().getData().getPath()))) {
			Toast.makeText(this, R.string.load_rom_failed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		ImageView screen = new ImageView(this);
		screen.setImageBitmap(core.getScreen());
		setContentView(screen);
	}
}
