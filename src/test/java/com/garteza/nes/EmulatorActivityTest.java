/*
 * Runs EmulatorActivity under Robolectric twice: once with a real ROM and once with a text file.
 * Each is written into the app's files folder and handed over as a file Uri. The ROM must show a
 * screen the size of the NES picture; the text file must produce a toast and a finishing activity.
 */
package com.garteza.nes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EmulatorActivityTest {

	/**
	 * Writes the bytes, then builds an explicit view intent so getData carries the path; setup
	 * drives the activity through create, start and resume.
	 */
	private EmulatorActivity open(String name, byte[] content) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Files.write(file.toPath(), content);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file),
				RuntimeEnvironment.getApplication(), EmulatorActivity.class);
		return Robolectric.buildActivity(EmulatorActivity.class, intent).setup().get();
	}

	@Test
	public void showsScreenOfRom() throws Exception {
		EmulatorActivity activity = open("game.nes", GameActivityTest.asset(MobileEduApplication.gameName));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The screen is the content frame's one child, an ImageView holding a bitmap.
		Bitmap screen = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
		// 256 by 240 pixels is the NES picture size.
		assertEquals(256, screen.getWidth());
		assertEquals(240, screen.getHeight());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void refusesFileThatIsNoRom() throws Exception {
		EmulatorActivity activity = open("notes.txt", "not a ROM".getBytes("UTF-8"));
		// The expected toast text comes from the same string resource the activity uses.
		assertEquals(activity.getString(R.string.load_rom_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
