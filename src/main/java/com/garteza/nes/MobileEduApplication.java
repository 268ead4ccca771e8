/*
 * When the app starts, sets itself as the process-wide instance and creates and prepares one
 * FileAccessor, so screens reach the file store through getInstance(). The static fields are
 * shared, mutable settings: the ROM names, the review window and channel, and the cheat-tip
 * cutoff.
 */
package com.garteza.nes;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Holds the app-wide settings and the file store that the screens share.
 */
public class MobileEduApplication extends Application {

	/** Joined to the storage root by FileAccessor.initDir, so it starts and ends with "/". */
	public static final String APP_DOWNLOAD_DIR = "/nesgame/";

	/** The release moment; the review window of CHECKIN_DATE runs from it. */
	public static long checkintime = 1293840000000L;

	/** The review window: three days. */
	public static long CHECKIN_DATE = 3L * 24 * 60 * 60 * 1000;

	/** The channel, read from the manifest meta-data WAPS_PID. */
	public static String channelid;

	/** The app id that the ad and points SDK is opened with. */
	public static String Waps_PID = "nesgame";

	/**
	 * Bundled ROM, copied into the book folder under this name before the emulator opens it.
	 */
	public static String gameName = "maoxiandao2.nes";

	/**
	 * ROM started instead of gameName once the player has points.
	 */
	public static String superGameName = "maoxiandao2_wudi.nes";

	/** How many characters of the cheat tips show at 0 points. */
	public static int mijitiplen = 60;

	/**
	 * Null until onCreate runs.
	 */
	private static MobileEduApplication instance;

	private FileAccessor fileAccessor;

	private int width;

	public static MobileEduApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		fileAccessor = new FileAccessor(this);
		// initDir runs straight after construction so the folders exist before any screen writes
		// to them.
		fileAccessor.initDir(this);
	}

	public FileAccessor getFileAccessor() {
		return fileAccessor;
	}

	public String getBookFullPath(String name) {
		// Plain concatenation: getBookDir must end with a separator for the result to be a path
		// inside it.
		return fileAccessor.getBookDir() + name;
	}

	/** The application's manifest meta-data value for key, or null. */
	public String getMeta(String key) {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
