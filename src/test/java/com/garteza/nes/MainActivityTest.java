/*
 * Tests MainActivity as a ROM chooser built on FileChooser, in normal mode and in
 * shortcut-creation mode, and tests its first-run path. setUp builds a small tree in the app's
 * files folder: a real ROM, a text file the filter hides, and a sub-folder holding another ROM.
 * Rows are read from the list adapter and tapped by their label. The lastGame preference both
 * picks the start folder and records the last ROM opened.
 */
package com.garteza.nes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private SharedPreferences settings;
	private File roms;
	private File rom;

	@Before
	public void setUp() throws Exception {
		// The lastGame key here is the one the chooser reads for its start folder and writes on
		// each pick.
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
		roms = new File(RuntimeEnvironment.getApplication().getFilesDir(), "roms");
		new File(roms, "more").mkdirs();
		rom = new File(roms, "game.nes");
		Files.write(rom.toPath(), GameActivityTest.asset(MobileEduApplication.gameName));
		// A .txt file that must not appear as a row.
		Files.write(new File(roms, "notes.txt").toPath(), new byte[] {1});
		Files.write(new File(roms, "more/other.nes").toPath(), new byte[] {1});
	}

	private static List<Object> rows(MainActivity activity) {
		ListAdapter adapter = activity.getListAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getItem(i));
		return rows;
	}

	private static void tap(MainActivity activity, String row) {
		// Rows are found by their shown label, so folder rows need their trailing slash.
		int position = rows(activity).indexOf(row);
		activity.getListView().performItemClick(null, position, position);
	}

	@Test
	public void chooserListsFoldersAndRomsAndOpensRom() {
		// old.nes does not exist; only its folder, roms, decides where the chooser opens.
		settings.edit().putString("lastGame", new File(roms, "old.nes").getPath()).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// ".." comes first, then folders and ROMs in sorted order; notes.txt is filtered out.
		assertEquals(List.of("..", "game.nes", "more/"), rows(activity));

		tap(activity, "more/");
		// Inside more, only its ROM and the way up are listed.
		assertEquals(List.of("..", "other.nes"), rows(activity));
		// ".." goes back to roms before the ROM is tapped.
		tap(activity, "..");
		tap(activity, "game.nes");

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(EmulatorActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(rom.getPath(), started.getData().getPath());
		// Opening a ROM also saves its path as lastGame.
		assertEquals(rom.getPath(), settings.getString("lastGame", null));
	}

	@Test
	public void shortcutModeReturnsNamedShortcut() {
		settings.edit().putString("lastGame", rom.getPath()).commit();
		// In shortcut mode a tapped ROM asks for a name instead of starting the emulator.
		Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, create).setup().get();
		tap(activity, "game.nes");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.shortcut_name), shadowOf(dialog).getTitle());
		((EditText) dialog.findViewById(R.id.name)).setText("My game");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The result is set after the dialog click, once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();

		// The result carries the emulator intent for the ROM, the typed name and the app icon as a
		// resource, and the activity finishes.
		assertEquals(MainActivity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		Intent game = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(rom.getPath(), game.getData().getPath());
		assertEquals(EmulatorActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("My game", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.garteza.nes:drawable/icon", icon.resourceName);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstRunOpensBundledGame() throws Exception {
		// With no lastGame stored, the bundled game is copied and started from a background
		// thread.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = GameActivityTest.awaitStarted(activity);
		File bundled = new File(MobileEduApplication.getInstance().getBookFullPath("maoxiandao2.nes"));
		assertEquals(bundled.getPath(), started.getData().getPath());
		assertEquals(EmulatorActivity.class.getName(), started.getComponent().getClassName());
		assertArrayEquals(GameActivityTest.asset("maoxiandao2.nes"), Files.readAllBytes(bundled.toPath()));
		assertEquals(bundled.getPath(), settings.getString("lastGame", null));
		// The activity finishes on its own shortly after; the loop waits up to about a second for
		// it.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++)
			Thread.sleep(10);
		assertTrue(activity.isFinishing());
	}
}
