/*
 * Drives GameActivity under Robolectric through its cover buttons, pop ad, points flow, menu and
 * back key. Points are written to the jifen preferences before each activity is built. The static
 * isshowoffser flag is reset before every test because it outlives activities. Clicks that copy a
 * ROM or start a screen finish on a background thread, so awaitStarted polls the main looper until
 * an intent appears. assertStartsGame then checks both that intent and the copied ROM bytes.
 */
package com.garteza.nes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.baby.dialog.TipDialog;
import com.mobile.maoxiandao.AppConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * The same application object whose onCreate set up the file store.
	 */
	private final MobileEduApplication app = (MobileEduApplication) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Static, so a value set by one test would otherwise leak into the next.
		GameActivity.isshowoffser = false;
	}

	private ActivityController<GameActivity> start(int points) {
		// commit writes synchronously, so the points are in place before the activity's onCreate
		// reads them.
		app.getSharedPreferences("jifen", 0).edit().putInt("jifen", points).commit();
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	/** Waits for the background thread of a click to start an activity. */
	static Intent awaitStarted(Activity activity) throws InterruptedException {
		// At most 100 rounds of 50 ms, about five seconds, before the test fails.
		for (int i = 0; i < 100; i++) {
			// Runs whatever the background thread posted to the main thread before asking for the
			// next started activity.
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null)
				return started;
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}

	static byte[] asset(String name) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return in.readAllBytes();
		}
	}

	private void assertStartsGame(Activity activity, String gameName) throws Exception {
		Intent started = awaitStarted(activity);
		// The copy target is the book folder path for the game's name, built the same way the app
		// builds it.
		File rom = new File(app.getBookFullPath(gameName));
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(EmulatorActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(rom.getPath(), started.getData().getPath());
		// The file on disk must match the asset byte for byte, so a partial copy fails here.
		assertArrayEquals(asset(gameName), Files.readAllBytes(rom.toPath()));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void coverOpensWithFourButtons() {
		GameActivity activity = start(0).get();
		// The book folder already exists once the cover opens.
		assertTrue(app.getFileAccessor().isExists(app.getFileAccessor().getBookDir()));
		for (int id : new int[] {R.id.startgame, R.id.success, R.id.miji, R.id.moregame}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
			assertFalse(text(activity.getWindow().getDecorView(), id).isEmpty());
		}
	}

	@Test
	public void startGameCopiesRomAndOpensEmulator() throws Exception {
		GameActivity activity = start(0).get();
		activity.findViewById(R.id.startgame).performClick();
		assertStartsGame(activity, MobileEduApplication.gameName);
	}

	@Test
	public void cancellingPopAdStartsGame() throws Exception {
		ActivityController<GameActivity> controller = start(0);
		// Gaining window focus is what brings up the pop ad.
		controller.windowFocusChanged(true);
		Dialog ad = AppConnect.getInstance(controller.get()).getPopAdDialog();
		assertTrue(ad.isShowing());
		// Cancelling the ad also leads into the normal game, not only the start button.
		ad.cancel();
		assertStartsGame(controller.get(), MobileEduApplication.gameName);
	}

	@Test
	public void invincibleAtZeroPointsShowsTipThatLeadsToOffers() {
		GameActivity activity = start(0).get();
		// With 0 points the invincible button shows a tip instead of starting a game.
		activity.findViewById(R.id.success).performClick();
		TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertEquals("温馨提示", text(tip.getWindow().getDecorView(), R.id.tiptitle));
		assertTrue(text(tip.getWindow().getDecorView(), R.id.tip_price_info).startsWith("您的积分为0"));

		// Pay closes the tip and opens the offers wall. It also raises isshowoffser so the later
		// return from the offers is noticed.
		tip.findViewById(R.id.btn_pay).performClick();
		assertFalse(tip.isShowing());
		assertTrue(GameActivity.isshowoffser);
		assertEquals("Offers wall (stand-in)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		activity.findViewById(R.id.success).performClick();
		tip = (TipDialog) ShadowDialog.getLatestDialog();
		// The close button dismisses the tip.
		tip.findViewById(R.id.disbutton).performClick();
		assertFalse(tip.isShowing());
	}

	@Test
	public void invincibleWithPointsStartsSuperGame() throws Exception {
		// A positive point count, here 3, skips the tip and starts the invincible ROM directly.
		GameActivity activity = start(3).get();
		activity.findViewById(R.id.success).performClick();
		assertStartsGame(activity, MobileEduApplication.superGameName);
	}

	@Test
	public void cheatTipsAreWholeWithPointsAndCutAtZero() throws Exception {
		// The tips asset is GB2312 text and must be longer than the cutoff for the cut to be
		// observable.
		String tips = new String(asset("miji.txt"), "gb2312");
		assertTrue(tips.length() > MobileEduApplication.mijitiplen);

		GameActivity activity = start(1).get();
		activity.findViewById(R.id.miji).performClick();
		View popup = activity.popup.getContentView();
		assertTrue(activity.popup.isShowing());
		// With one point the whole text shows and the points button is hidden.
		assertEquals(tips, text(popup, R.id.curchapter));
		assertEquals(View.GONE, popup.findViewById(R.id.jifen).getVisibility());

		activity = start(0).get();
		activity.findViewById(R.id.miji).performClick();
		popup = activity.popup.getContentView();
		String shown = text(popup, R.id.curchapter);
		// At 0 points the text is cut to the first mijitiplen characters, followed by "..." and a
		// line with the points; the rest of the tips is absent.
		assertTrue(shown.startsWith(tips.substring(0, MobileEduApplication.mijitiplen) + "...\n您的积分为0"));
		assertFalse(shown.contains(tips.substring(MobileEduApplication.mijitiplen)));
		View jifen = popup.findViewById(R.id.jifen);
		assertEquals(View.VISIBLE, jifen.getVisibility());
		jifen.performClick();
		// The points button's effect shows only after main-thread work queued up to 200 ms ahead
		// has run: then the popup is closed and the offers wall is up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(GameActivity.isshowoffser);
		assertFalse(activity.popup.isShowing());
		assertEquals("Offers wall (stand-in)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void backFromOffersSpendsPointsAndStartsSuperGame() throws Exception {
		ActivityController<GameActivity> controller = start(0);
		// Setting the flag stands for a return from the offers wall; the 5 awarded points are what
		// the resume reads back.
		GameActivity.isshowoffser = true;
		AppConnect.getInstance(controller.get()).awardPoints(5);
		// Pausing and resuming is the return from the offers. With points it opens the invincible
		// ROM, stores the 5 points and clears the flag.
		controller.pause().resume();
		assertStartsGame(controller.get(), MobileEduApplication.superGameName);
		assertEquals(5, app.getSharedPreferences("jifen", 0).getInt("jifen", 0));
		assertFalse(GameActivity.isshowoffser);
	}

	@Test
	public void backFromOffersWhenPointsFailShowsToast() {
		ActivityController<GameActivity> controller = start(0);
		// Finalizing the points object makes the read on resume fail, so a toast shows and the
		// stored points stay 0.
		AppConnect.getInstance(controller.get()).finalize();
		GameActivity.isshowoffser = true;
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("积分读取失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app.getSharedPreferences("jifen", 0).getInt("jifen", 0));
	}

	@Test
	public void helpMenuShowsHelp() {
		GameActivity activity = start(0).get();
		// The help item opens an alert whose title and message start with fixed texts.
		shadowOf(activity).clickMenuItem(GameActivity.MENU_HELP);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("帮助", shadowOf(help).getTitle());
		assertTrue(shadowOf(help).getMessage().toString().startsWith("常见问题"));
	}

	@Test
	public void backKeyExitsOnSecondPress() {
		GameActivity activity = start(0).get();
		// The first back press only warns with a toast; the second one finishes.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再次按返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reviewWindowHidesPaidButtonsForReviewChannels() {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		long released = MobileEduApplication.checkintime;
		try {
			// Setting the release time to now puts the run inside the three-day review window.
			MobileEduApplication.checkintime = System.currentTimeMillis();
			// Inside the window this channel hides the three paid buttons.
			info.applicationInfo.metaData.putString("WAPS_PID", "goapk");
			assertButtons(View.GONE);
			// A different channel keeps them visible even inside the window.
			info.applicationInfo.metaData.putString("WAPS_PID", "QQ");
			assertButtons(View.VISIBLE);
			// Back at the original release time the window has passed, and this channel sees all
			// the buttons.
			MobileEduApplication.checkintime = released;
			info.applicationInfo.metaData.putString("WAPS_PID", "gfan");
			assertButtons(View.VISIBLE);
		} finally {
			// Restored in finally because the field is static and shared with later tests.
			MobileEduApplication.checkintime = released;
		}
	}

	private void assertButtons(int visibility) {
		// A new activity for each check, since button visibility is settled when the activity is
		// created.
		GameActivity activity = start(0).get();
		assertNotNull(activity.findViewById(R.id.startgame));
		// The start button stays visible whatever the channel.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.startgame).getVisibility());
		for (int id : new int[] {R.id.success, R.id.miji, R.id.moregame})
			assertEquals(visibility, activity.findViewById(id).getVisibility());
	}
}
