/*
 * Stand-in for the NES emulator core (the engine that runs a ROM). It is not an emulator: it checks
 * that a file is a whole iNES ROM and gives a blank 256x240 screen for the app to show.
 */
package nescore;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class NesCore {

	public static final int SCREEN_WIDTH = 256;
	public static final int SCREEN_HEIGHT = 240;

	private Bitmap screen;

	/** Loads an iNES file; false when it has no "NES\u001a" header or is shorter than its header says. */
	public boolean loadRom(File file) {
		byte[] rom;
		try {
			rom = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return false;
		}
		if (rom.length < 16 || rom[0] != 'N' || rom[1] != 'E' || rom[2] != 'S' || rom[3] != 0x1a)
			return false;
		int trainer = (rom[6] & 0x04) != 0 ? 512 : 0;
		int size = 16 + trainer + (rom[4] & 0xff) * 16384 + (rom[5] & 0xff) * 8192;
		if (rom.length < size)
			return false;
		screen = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		screen.eraseColor(Color.BLACK);
		return true;
	}

	public Bitmap getScreen() {
		return screen;
	}
}
