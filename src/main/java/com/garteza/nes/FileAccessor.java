/*
 * Sets up an app storage root, with cache, Images, books and catagories subdirectories, and reads
 * and writes files there. initDir or setCurrentDir must run first: it fills the directory fields,
 * and most other methods prefix a relative name with one of them. A name already starting with
 * that directory is left as is. Before that call these fields are null, so the startsWith checks
 * throw NullPointerException. Methods that catch Exception then report false or 0; the others
 * throw. A few methods take full paths and skip the directory fields.
 */
package com.garteza.nes;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileAccessor {

	static final int BUFFER_SIZE = 5;
	private Context context;

	private String currentDir;
	
	private String cacheDir;
	
	private String imageDir;
	
	private String bookDir;
	
	private String catagoryDir;

	public FileAccessor(Context context) {
		this.context = context;
	}

	/**
	 * Uses external storage when it is mounted, otherwise the app's internal files directory, and
	 * appends APP_DOWNLOAD_DIR. setCurrentDir then creates the subdirectories. The passed context
	 * is used here, not the one held in the field.
	 */
	public void initDir(Context context) {
		if (isExistExternalStore()) {
			this.setCurrentDir(this.getExternalStorePath()
					+ MobileEduApplication.APP_DOWNLOAD_DIR);
		} else {
			this.setCurrentDir(context.getFilesDir()
					+ MobileEduApplication.APP_DOWNLOAD_DIR);
		}
	}

	private boolean isDocument(String name) {
		boolean isdocument = false;
		if (name.toLowerCase().indexOf(".txt") > -1) {
			isdocument = true;
		} else if (name.toLowerCase().indexOf(".txt") > -1) {
			isdocument = true;
		}
		return isdocument;
	}

	public String getAppContextPath() {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Only MEDIA_MOUNTED counts, so a read-only mount, which reports a different state, is treated
	 * as no external storage.
	 */
	public boolean isExistExternalStore() {
		return android.os.Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns null when external storage is not mounted.
	 */
	public String getExternalStorePath() {
		return isExistExternalStore() ? Environment
				.getExternalStorageDirectory().getAbsolutePath() : null;
	}

	public String getDownloadCachePath() {
		return Environment.getDownloadCacheDirectory().getAbsolutePath();
	}

	public String getDataStorePath() {
		return Environment.getDataDirectory().getAbsolutePath();
	}

	public String getRootPath() {
		return Environment.getRootDirectory().getAbsolutePath();
	}

	/** save the InputStream to file */
	public void saveStreamFile(InputStream is, String path) {
		FileOutputStream fileOut = null;
		int fileLength = 0;
		byte[] buf;
		try {
			File file = new File(path);
			if (!file.exists())
				file.createNewFile();
			fileOut = new FileOutputStream(file);

			buf = new byte[1024];
			while (true) {
				int count = is.read(buf);
				if (count <= 0) {
					break;
				}
				// A short read writes only the bytes that came in. A 300-byte read is copied into
				// a 300-byte array, so stale buffer bytes never reach the file.
				if (count < buf.length) {
					byte[] b = new byte[count];
					System.arraycopy(buf, 0, b, 0, b.length);
					fileOut.write(b);
				} else {
					fileOut.write(buf);
				}

				fileLength += count;
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			buf = null;
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Passes an empty directory so fullPath is checked exactly as given.
	 */
	public boolean isExists(String fullPath) {
		return isFileExist("", fullPath);
	}

	/**
	 * Joins path and fileName with no separator, so path must end with "/" or be empty. Any
	 * exception yields false.
	 */
	public boolean isFileExist(String path, String fileName) {
		boolean exists = false;
		try {
			String fullName = path+fileName;
			File file = new File(fullName);
			exists = file.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;
	}

	/**
	 * File.list returns null for a path that is missing, not a directory, or unreadable, which
	 * gives 0.
	 */
	public int getFileCount(String dir) {
		File file = new File(dir);
		String[] names = file.list();
		return names != null ? names.length : 0;
	}

	/**
	 * Resolves against catagoryDir. A missing file throws FileNotFoundException, and the caller
	 * must close the returned stream.
	 */
	public InputStream getXmlFileInputStream(String fileName) throws Exception {
		String fullName = fileName;
		if (!fullName.startsWith(catagoryDir)) {
			fullName = catagoryDir + fileName;
		}
		File file = new File(fullName);
		InputStream in = new FileInputStream(file);
		return in;
	}

	public InputStream getCacheFileInputStream(String fileName) throws Exception {
		String fullName = fileName;
		if (!fullName.startsWith(cacheDir)) {
			fullName = cacheDir + fileName;
		}
		File file = new File(fullName);
		InputStream in = new FileInputStream(file);
		return in;
	}

	/**
	 * File.length gives 0 for a missing file, so a result of 0 cannot tell an empty file from an
	 * absent one.
	 */
	public long getFileSize(String fileName) throws Exception {
		long length = 0;
		try {
			String fullName = fileName;
			if (!fullName.startsWith(bookDir)) {
				fullName = bookDir + fileName;
			}
			File file = new File(fullName);
			length = file.length();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return length;
	}

	/**
	 * Renames a temp file in bookDir to the requested name, e.g. books/book.tmp becomes
	 * books/book.txt. It returns the result of File.renameTo, so false also means the temp file
	 * was missing.
	 */
	public synchronized boolean renameTmpToTxtFile(String formatName) {
		boolean result = false;
		String newfilename = formatName;
		try {
			if (!newfilename.startsWith(bookDir)) {
				newfilename = bookDir + newfilename;
			}
			// The temp name is cut at the first dot of the file name, so "book.txt" maps to
			// "book.tmp". A name without a dot makes substring throw, and the method returns false.
			int pos = formatName.indexOf('.', formatName.lastIndexOf('/') + 1);
			String tempFileName = formatName.substring(0, pos) + ".tmp";
			String fullName = tempFileName;
			if (!fullName.startsWith(bookDir)) {
				fullName = bookDir + tempFileName;
			}
			File file = new File(fullName);
			File newfile = new File(newfilename);
			result = file.renameTo(newfile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes the current target first, then renames the temp file onto it. Both names are joined
	 * to currentDir unconditionally, so formatName must be relative. For "game.nes",
	 * currentDir/game.nes is removed and currentDir/game.tmp takes its name. Here the base is cut
	 * at the first dot anywhere in the name. A name without a dot throws inside try, so the method
	 * returns false.
	 */
	public synchronized boolean renameFile(String formatName) {
		boolean result = false;
		try {
			removeFile(formatName);
			int pos = formatName.indexOf('.');
			String tempFileName = formatName.substring(0, pos) + ".tmp";
			String fullName = currentDir + tempFileName;
			File file = new File(fullName);
			result = file.renameTo(new File(currentDir + formatName));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true only when the file existed and File.delete succeeded.
	 */
	public synchronized boolean removeFile(String fileName) {
		String fullName = fileName;
		try {

			if (!fullName.startsWith(currentDir)) {
				fullName = currentDir + fileName;
			}
			File file = new File(fullName);
			if (file.exists()) {
				return file.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Deletes the direct children of cacheDir. The result is false only when an exception occurs;
	 * a failed delete is not reported. Non-empty subdirectories survive, since File.delete removes
	 * only empty directories.
	 */
	public synchronized boolean clearCache() {
		boolean result = true;
		try {
			String fullName = this.cacheDir;
			File file = new File(fullName);
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File cfile = files[i];
					if (file.exists())
						cfile.delete();
				}
			}
		} catch (Exception ex) {
			result = false;
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Opens a file in bookDir. With append true, writes go to the end; with false, the file is
	 * truncated. The caller owns and closes the stream. Errors are printed and rethrown.
	 */
	public OutputStream appendData(String fileName, boolean append)
			throws Exception {
		String fullName = fileName;
		OutputStream out;
		try {
			if (!fullName.startsWith(bookDir)) {
				fullName = bookDir + fileName;
			}
			out = new FileOutputStream(fullName, append);
			return out;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Deletes any existing file and writes bytes as its whole new content in catagoryDir. Failures
	 * are only printed.
	 */
	public synchronized void saveCatagoryFile(String catagoryName, byte[] bytes) {
		String fullName = catagoryName;
		FileOutputStream fos = null;
		try {
			if (!fullName.startsWith(this.getCatagoryDir())) {
				fullName = this.getCatagoryDir() + catagoryName;
			}
			File file = new File(fullName);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			fos.write(bytes);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The field is assigned before validation, so a null or empty path is still stored even though
	 * it then throws. The IllegalStateException is wrapped in RuntimeException by the catch.
	 * Subdirectory names are appended directly, so currentDir must end with a separator. mkdir
	 * creates one level only, so the root's parent must already exist, and the root is made before
	 * its children.
	 */
	public void setCurrentDir(String currentDir) {
		this.currentDir = currentDir;
		try {

			if (this.currentDir == null || this.currentDir.length() == 0) {
				throw new IllegalStateException("illegal path");
			}

			File file = new File(this.currentDir);
			if (!file.exists()) {
				file.mkdir();
			}

			this.cacheDir = currentDir + "cache/";
			file = new File(this.cacheDir);
			if (!file.exists()) {
				file.mkdir();
			}

			this.imageDir = currentDir + "Images/";
			file = new File(this.imageDir);
			if (!file.exists()) {
				file.mkdir();
			}

			this.bookDir = currentDir + "books/";
			file = new File(this.bookDir);
			if (!file.exists()) {
				file.mkdir();
			}
			
			this.catagoryDir = currentDir + "catagories/";
			file = new File(this.catagoryDir);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * The caller must close the stream. An open failure is printed and rethrown.
	 */
	public DataInputStream readByDataStream(String path) throws IOException {
		try {
			File file = new File(path);
			FileInputStream fis = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(fis);
			return dis;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * True only for a readable directory with at least one entry.
	 */
	public boolean isExistFileInDir(String dirPath) {
		File f = new File(dirPath);
		File[] files = f.listFiles();
		return files != null && files.length > 0;
	}

	/**
	 * Returns the paths of direct entries only, or an empty list when filePath is not a listable
	 * directory.
	 */
	public List<String> listFiles(String filePath) {
		List<String> paths = new ArrayList<String>();
		File f = new File(filePath);
		File[] files = f.listFiles();
		if (files == null)
			return paths;
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.exists()) {
				paths.add(file.getPath());
			}
		}
		return paths;
	}

	/**
	 * Returns null for a missing file instead of throwing.
	 */
	public InputStream readByStream(String path) throws IOException {
		try {
			InputStream is = null;
			File file = new File(path);
			if (file.exists())
				is = new FileInputStream(file);
			return is;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * An existing file is truncated by FileOutputStream, not appended to.
	 */
	public OutputStream writeByStream(String path) throws IOException {

		OutputStream out = null;
		File file = new File(path);
		try {
			if (!this.isExists(path))
				file.createNewFile();
			out = new FileOutputStream(file);
			return out;
		} catch (IOException e) {
			System.out.println(e);
			throw e;
		}
	}

	/**
	 * Same name resolution as removeFile, but it gives no result and is not synchronized.
	 */
	public void delFile(String fileName) throws IOException {
		String fullName = fileName;
		if (!fullName.startsWith(currentDir)) {
			fullName = currentDir + fileName;
		}
		File file = new File(fullName);
		if (file.exists()) {
			file.delete();
		}
	}

	public String getCurrentDir() {
		return currentDir;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public String getImageDir() {
		return imageDir;
	}

	public String getBookDir() {
		return bookDir;
	}

	public String getCatagoryDir() {
		return catagoryDir;
	}
	
	/**
	 * Removes only direct entries. The directory itself and any non-empty subdirectory remain.
	 */
	public void deleteDir(String dir) throws IOException {
		File file = new File(dir);
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File cfile = files[i];
				if (cfile.exists())
					cfile.delete();
			}
		}

	}

	/**
	 * mkdir makes a single level, so the parent must exist.
	 */
	public void makeDir(String fullpath) {
		if (!isExists(fullpath)) {
			File file = new File(fullpath);
			file.mkdir();
		}
	}
	
    /**
     * Writes the bitmap as PNG into imageDir. PNG is lossless, so the quality of 100 has no
     * effect. If the file cannot be opened, nothing is written and the method returns.
     */
    public void saveBitmapToFile(Bitmap bitmap, String fileName) { 
        FileOutputStream m_fileOutPutStream = null;
        String fullName = fileName;
        try {
    		if (!fullName.startsWith(imageDir)) {
    			fullName = imageDir + fileName;
    		}
            m_fileOutPutStream = new FileOutputStream(fullName); 
        } catch (FileNotFoundException e) { 
            e.printStackTrace(); 
            return;
        } 
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, m_fileOutPutStream); 
        try { 
        	m_fileOutPutStream.flush(); 
        	m_fileOutPutStream.close(); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } 
   } 

}
