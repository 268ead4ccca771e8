/*
 * Tests GameActivity's portal list flow against a local PortalServer and against a forced network
 * failure, and tests the private page parser through reflection. A more-games click fetches a page
 * in the background and starts OtherApkActivity with the parsed list as its extra. The test then
 * builds that activity from the same intent. The parser test feeds a page as bytes and checks how
 * relative links, sizes and download types become BookItem fields, and that a wrong root element
 * is refused.
 */
package com.garteza.nes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garteza.nes.hall.BookInfo;
import com.garteza.nes.hall.BookItem;
import com.garteza.nes.hall.OtherApkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

	@Test
	public void moreGamesListsPortalItemsAndOpensOne() throws Exception {
		PortalServer portal = PortalServer.start();
		try {
			GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
			// A build without the channel meta-data still reaches the portal.
			MobileEduApplication.channelid = null;
			activity.findViewById(R.id.moregame).performClick();
			// The list screen starts only once the background fetch has finished.
			Intent list = GameActivityTest.awaitStarted(activity);
			assertEquals(OtherApkActivity.class.getName(), list.getComponent().getClassName());

			// The started intent carries the BookInfo extra, so it can build the list screen
			// directly.
			OtherApkActivity other = Robolectric.buildActivity(OtherApkActivity.class, list).setup().get();
			assertEquals(3, other.getListAdapter().getCount());
			assertEquals("太空射击", other.getListAdapter().getItem(0));
			// Tapping row 1 opens the second item's URL as a view intent.
			other.getListView().performItemClick(null, 1, 1);
			Intent open = shadowOf(other).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("http://www.apps-portal.example/baby/apk/maze.apk", open.getDataString());
		} finally {
			portal.stop();
		}
	}

	@Test
	public void unreachablePortalShowsToastAndHidesLoading() throws Exception {
		// Binding port 0 picks a free port; closing the socket leaves nothing listening on it.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// Routing HTTP through a proxy on that closed port makes every portal request fail.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		try {
			GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
			shadowOf(activity).clickMenuItem(GameActivity.MENU_MOREAPP);
			// The loading dialog shows as soon as the menu item is picked.
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Waits up to about five seconds for the failure toast, idling the main looper each
			// round.
			for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("联网失败！", ShadowToast.getTextOfLatestToast());
			// On failure the loading dialog's window is hidden and no list screen starts.
			assertEquals(View.GONE, loading.getWindow().getDecorView().getVisibility());
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			// Cleared in finally because system properties outlive the test.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void parseNewBookRules() throws Exception {
		// No setup: the parser needs only an instance, not a created activity.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
		// parseNewBook is private, so it is reached through reflection.
		Method parse = GameActivity.class.getDeclaredMethod("parseNewBook", java.io.InputStream.class);
		parse.setAccessible(true);
		// Item one has a relative url and imgsrc and a size; item two has absolute links and an
		// empty size.
		String page = "<data><linkcount>2</linkcount><defaulturl>http://a.example/apk/</defaulturl>"
				+ "<image>http://a.example/img/</image><downtype>apk</downtype><next url=\"http://a.example/2.php\"/>"
				+ "<music><item id=\"1\" name=\"One\" url=\"one.apk\" imgsrc=\"one.png\" size=\"1.5\"/>"
				+ "<item id=\"2\" name=\"Two\" url=\"http://b.example/two.apk\" imgsrc=\"http://b.example/two.png\" size=\"\"/>"
				+ "</music></data>";
		BookInfo info = (BookInfo) parse.invoke(activity, new ByteArrayInputStream(page.getBytes("UTF-8")));
		assertEquals("http://a.example/2.php", info.getNextUrl());
		BookItem one = info.getBookItems().get(0);
		BookItem two = info.getBookItems().get(1);
		// A relative url is appended to defaulturl, and a relative imgsrc to the image base.
		assertEquals("http://a.example/apk/one.apk", one.getBookUrl());
		assertEquals("http://a.example/img/one.png", one.getImgNetUrl());
		assertEquals(1.5f, one.getBookSize(), 0f);
		assertEquals("apk", one.getDownType());
		// The prefix is downtype with a leading dot.
		assertEquals(".apk", one.getPrefix());
		assertEquals("http://b.example/two.apk", two.getBookUrl());
		assertEquals("http://b.example/two.png", two.getImgNetUrl());
		// An empty size reads as 0.
		assertEquals(0f, two.getBookSize(), 0f);

		try {
			parse.invoke(activity, new ByteArrayInputStream("<list></list>".getBytes("UTF-8")));
			throw new AssertionError("a root other than <data> was read");
		} catch (InvocationTargetException e) {
			// Reflection wraps the IllegalArgumentException that the parser throws for a root
			// other than data.
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}
}
