/*
 * Stand-in for the ad and points-wall SDK. It has no server: no online configuration (getConfig
 * answers the default), a plain dialog for the pop-up ad and the offers wall, and a points account
 * that starts at 0, as an unpaid user's does. Only a test's own call to awardPoints gives points.
 */
package com.mobile.maoxiandao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class AppConnect {

	private static final String CURRENCY = "积分";

	private static AppConnect instance;

	/** The app id the SDK was opened with; calls for points fail until it is opened. */
	private String pid;

	private int points;

	private Dialog popAdDialog;

	public static AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		return instance;
	}

	public static AppConnect getInstance(String pid, String channel, Context context) {
		AppConnect connect = getInstance(context);
		connect.pid = pid;
		return connect;
	}

	public String getConfig(String key, String defaultValue) {
		return defaultValue;
	}

	/** Closes the SDK: the pop-up ad goes, and a later getInstance(Context) is not opened. */
	public void finalize() {
		if (popAdDialog != null)
			popAdDialog.dismiss();
		if (instance == this)
			instance = null;
	}

	public void setCrashReport(boolean report) {
		// No crash reports are sent anywhere.
	}

	public void setAdViewClassName(String className) {
		// No ad views are shown.
	}

	public void initPopAd(Context context) {
		popAdDialog = new AlertDialog.Builder(context).setMessage("Ad (stand-in)").create();
		popAdDialog.show();
	}

	public Dialog getPopAdDialog() {
		return popAdDialog;
	}

	public void showOffers(Context context) {
		new AlertDialog.Builder(context).setTitle("Offers wall (stand-in)")
				.setMessage("No offers here.").show();
	}

	/** For tests only: what completing an offer would give. */
	public void awardPoints(int amount) {
		points += amount;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		if (pid == null)
			notifier.getUpdatePointsFailed("not opened");
		else
			notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (pid == null || amount > points) {
			notifier.getUpdatePointsFailed("too few points");
			return;
		}
		points -= amount;
		notifier.getUpdatePoints(CURRENCY, points);
	}
}
