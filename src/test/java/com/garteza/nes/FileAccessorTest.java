/*
 * Exercises the shared FileAccessor end to end in one test, since each step leaves files that the
 * next one reads. It checks the folder tree initDir makes, the tmp-to-final rename rules, sizes
 * and listings, and stream reads. It also checks removing and replacing files, saving a bitmap
 * into a missing folder, clearing the cache, and refusing an empty current folder.
 */
package com.garteza.nes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileAccessorTest {

	@Test
	public void fileStoreRules() throws Exception {
		FileAccessor files = MobileEduApplication.getInstance().getFileAccessor();
		String base = files.getCurrentDir();
		assertTrue(base.endsWith(MobileEduApplication.APP_DOWNLOAD_DIR));
		// The empty string checks the base folder itself; the other four are the sub-folders
		// created under it.
		for (String dir : new String[] {"", "cache/", "Images/", "books/", "catagories/"})
			assertTrue(dir, new File(base + dir).isDirectory());

		byte[] data = new byte[3000];
		// A fixed seed keeps the 3000 bytes the same on every run.
		new Random(1).nextBytes(data);
		files.saveStreamFile(new ByteArrayInputStream(data), files.getBookDir() + "book.tmp");
		// The rename takes the book.tmp just written and gives it the target name; a name with no
		// dot is refused.
		assertTrue(files.renameTmpToTxtFile("book.txt"));
		assertFalse(files.renameTmpToTxtFile("nodot"));
		String book = files.getBookDir() + "book.txt";
		assertArrayEquals(data, Files.readAllBytes(new File(book).toPath()));
		assertEquals(3000, files.getFileSize("book.txt"));
		// A missing file reports size 0 rather than an error.
		assertEquals(0, files.getFileSize("missing.txt"));
		assertEquals(List.of(book), files.listFiles(files.getBookDir()));
		assertTrue(files.isExistFileInDir(files.getBookDir()));
		// A missing folder lists as empty rather than null.
		assertTrue(files.listFiles(base + "missing/").isEmpty());

		try (InputStream in = files.readByStream(book)) {
			assertArrayEquals(data, in.readAllBytes());
		}
		// Opening a missing file gives null instead of throwing.
		assertNull(files.readByStream(base + "missing.txt"));

		Files.write(new File(base + "old.dat").toPath(), data);
		assertTrue(files.removeFile("old.dat"));
		// The second removal finds nothing and returns false.
		assertFalse(files.removeFile("old.dat"));
		Files.write(new File(base + "save.tmp").toPath(), data);
		Files.write(new File(base + "save.sav").toPath(), new byte[1]);
		// save.tmp replaces the one-byte save.sav, so the final file holds the 3000 bytes and the
		// tmp file is gone.
		assertTrue(files.renameFile("save.sav"));
		assertArrayEquals(data, Files.readAllBytes(new File(base + "save.sav").toPath()));
		assertFalse(new File(base + "save.tmp").exists());
		// A folder that is missing leaves no file and throws nothing.
		files.saveBitmapToFile(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), "missing/shot.png");

		Files.write(new File(files.getCacheDir() + "page.xml").toPath(), data);
		// Clearing empties the cache folder but keeps the folder itself, since list() below must
		// not return null.
		assertTrue(files.clearCache());
		assertEquals(0, new File(files.getCacheDir()).list().length);

		try {
			files.setCurrentDir("");
			fail("an empty path was taken");
		} catch (RuntimeException expected) {
		}
	}
}
