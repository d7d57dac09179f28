/*
 * Drives AppStart under Robolectric until it launches the next screen, then builds MainActivity
 * from that intent and checks what was saved and shown. The first test runs against ToolboxServer
 * and follows the model key from the server into the "savemodel" preferences, the product text and
 * the tutorial URL. The second points HTTP at a closed port so every request fails, and checks
 * that the app still starts and the tutorial falls back to brand and model. The third checks that
 * tab clicks and page changes keep the title and tab selection in step. The server field and the
 * proxy system properties carry over between tests unless stopServer clears them.
 */
package cn.brirovo.qitutoolbox;

import static cn.brirovo.qitutoolbox.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.net.ServerSocket;

import cn.brirovo.qitutoolbox.data.ModelDB;
import cn.brirovo.qitutoolbox.ui.MainActivity;
import stubserver.ToolboxServer;

/** The start: AppStart through the server to MainActivity, and MainActivity's three pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Set only by the tests that need a server; the offline test leaves it null, so stopServer has
	 * nothing to stop.
	 */
	private ToolboxServer server;

	/**
	 * The proxy properties are JVM-wide, so without clearing them a later test in the same run
	 * would send all its HTTP to the closed port.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs AppStart until it opens the next screen, which it must do after at least a second. */
	private Intent startApp(AppStart[] splash) {
		// The clock starts before the activity is built, so the one-second check below covers
		// setup as well as waiting.
		long begin = System.currentTimeMillis();
		// The one-element array hands the built AppStart back to the caller alongside the returned
		// intent.
		splash[0] = Robolectric.buildActivity(AppStart.class).setup().get();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// peekNextStartedActivity leaves the intent queued so getNextStartedActivity can take it
		// below; until idles the main looper between checks so results posted by AppStart's
		// background work get handled.
		until(() -> app.peekNextStartedActivity() != null, 10000);
		assertTrue(System.currentTimeMillis() - begin >= 1000);
		assertTrue(splash[0].isFinishing());
		return app.getNextStartedActivity();
	}

	/**
	 * The tutorial page is a WebView, and its shadow records the last URL it was asked to load.
	 */
	private static String tutorialUrl(MainActivity main) {
		return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void startStoresServerModelAndOpensMain() {
		server = ToolboxServer.start();
		AppStart[] splash = new AppStart[1];
		Intent next = startApp(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferences saved = splash[0].getSharedPreferences("savemodel", 0);
		// The server answers Robolectric's brand and model with key RB1001, which AppStart stores
		// with the brand and model it sent.
		assertEquals("RB1001", saved.getString("infokey", null));
		assertEquals("Robolectric", saved.getString("brand", null));
		assertEquals("robolectric", saved.getString("model", null));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The product label joins brand and model with no space between them.
		assertEquals("Robolectricrobolectric", ((TextView) main.findViewById(R.id.product_md)).getText().toString());
		assertTrue(tutorialUrl(main).endsWith("&action=getbyinfokey&infokey=RB1001"));
		// The daily model list refresh stores the server's brands.
		until(() -> main.getSharedPreferences("checkmodel", 0).getLong("lasttime", 0) > 0, 10000);
		assertEquals(3, ModelDB.getInstance(main).getInfos().size());
	}

	@Test
	public void offlineStartStillOpensMainAndStoresNothing() throws Exception {
		// Binding to port 0 takes a free port, and closing it leaves a port with no listener, so
		// every proxied connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		AppStart[] splash = new AppStart[1];
		Intent next = startApp(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(splash[0].getSharedPreferences("savemodel", 0).contains("infokey"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// With no stored key, the tutorial URL ends in Build.BRAND and Build.MODEL instead of the
		// infokey action.
		assertTrue(tutorialUrl(main).endsWith("&brand=" + Build.BRAND + "&model=" + Build.MODEL));
	}

	@Test
	public void tabClickAndSwipeSwitchPages() {
		server = ToolboxServer.start();
		// MainActivity is built here without AppStart's intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
		TextView title = (TextView) main.findViewById(R.id.top_text);

		// The settings tab is page 2 and sets its own title and selection, clearing the tools
		// tab's.
		main.findViewById(R.id.tab_setting).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("软件设置", title.getText().toString());
		assertTrue(main.findViewById(R.id.tab_setting).isSelected());
		assertFalse(main.findViewById(R.id.tab_tool).isSelected());

		// A swipe to the tutorial page reloads it once when webreload is set (after a model change).
		main.getSharedPreferences("savemodel", 0).edit().putString("infokey", "LN2001")
				.putBoolean("webreload", true).commit();
		// Changing the page on the pager itself takes the swipe path, not a tab click.
		pager.setCurrentItem(1);
		assertEquals("刷机教程", title.getText().toString());
		assertTrue(main.findViewById(R.id.tab_rushrom).isSelected());
		assertFalse(main.findViewById(R.id.tab_setting).isSelected());
		assertTrue(tutorialUrl(main).endsWith("infokey=LN2001"));
		// The default passed here is true, so the check passes only if the flag was written back
		// as false, making the reload happen once.
		assertFalse(main.getSharedPreferences("savemodel", 0).getBoolean("webreload", true));

		// The tools tab is page 0.
		main.findViewById(R.id.tab_tool).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.tab_tool).isSelected());
	}
}
