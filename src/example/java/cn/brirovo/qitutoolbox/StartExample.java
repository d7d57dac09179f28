package cn.brirovo.qitutoolbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.brirovo.qitutoolbox.ui.MainActivity;
import stubphone.PhoneProviders;
import stubserver.ToolboxServer;

/**
 * The start (README: mvn -B test -Pstart). Robolectric is the host and this does the host's part,
 * no more: it starts the server stand-in (which points the JVM's proxy at itself), puts the phone's
 * contacts, SMS and call-log providers (stand-in) in place, launches AppStart
 * as the launcher would, runs the main looper, opens each activity the app starts, delivers each
 * service intent it starts to that service, and for every screen prints its visible texts and writes
 * a PNG under target/screens/. On the main screen it shows the three pages and clicks each entry of
 * the tools and settings pages in turn, like a user would. It checks nothing: it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	private final File screens = new File("target/screens");
	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
	private final List<ActivityController<?>> open = new ArrayList<ActivityController<?>>();
	private final Map<Class<?>, ServiceController<?>> services = new HashMap<Class<?>, ServiceController<?>>();
	private int startIds;
	private int shots;
	private Dialog dialog;
	private Toast toast;

	@Test
	public void start() throws Exception {
		screens.mkdirs();
		for (File old : screens.listFiles()) {
			old.delete();
		}
		ToolboxServer.start();
		PhoneProviders.register();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), AppStart.class);
		boot();
		open(launch);
		for (int i = 0; i < 100 && !(top() instanceof MainActivity); i++) {
			run(100);
		}
		MainActivity main = (MainActivity) top();
		int[] tabs = { R.id.tab_rushrom, R.id.tab_setting };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			run(1500);
			show(main, "page");
		}
		// The tools page, then the settings page: each tab, then each entry of its page.
		int[][] pages = { { R.id.tab_tool, R.id.tool_ph }, { R.id.tab_setting, R.id.update_ver } };
		for (int[] page : pages) {
			main.findViewById(page[0]).performClick();
			run(500);
			View pageView = main.findViewById(page[1]);
			while (!(pageView.getParent() instanceof ViewPager)) {
				pageView = (View) pageView.getParent();
			}
			List<View> entries = new ArrayList<View>();
			clickables(pageView, entries);
			for (View entry : entries) {
				int depth = open.size();
				System.out.println("\n>>> click " + main.getResources().getResourceEntryName(entry.getId()));
				entry.performClick();
				run(3000);
				if (open.size() > depth) {
					show(top(), "loaded"); // the screen again, with what its threads brought
				}
				while (open.size() > depth) {
					close(open.get(open.size() - 1));
				}
			}
		}
	}

	/**
	 * The host's boot: one blank screen drawn first, so that Robolectric has loaded its graphics
	 * before AppStart's one-second splash, whose first frame then comes as fast as on a phone.
	 */
	private void boot() {
		ActivityController<Activity> boot = Robolectric.buildActivity(Activity.class).setup();
		boot.get().setContentView(new TextView(boot.get()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View root = boot.get().getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		boot.pause().stop().destroy();
	}

	/** Runs the main looper for about ms, doing the host's part for what the app starts meanwhile. */
	private void run(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// The looper's clock moves on with the real one, so delayed messages and animations run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			Intent intent;
			while ((intent = host.getNextStartedService()) != null) {
				deliver(intent);
			}
			while ((intent = host.getNextStartedActivity()) != null) {
				open(intent);
			}
			for (ActivityController<?> c : new ArrayList<ActivityController<?>>(open)) {
				if (c.get().isFinishing()) {
					close(c);
				}
			}
			Dialog latest = ShadowDialog.getLatestDialog();
			if (latest != null && latest != dialog && latest.isShowing()) {
				dialog = latest;
				show(dialog.getWindow().getDecorView(), "dialog");
			}
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(30);
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		Class<?> cls = appClass(intent);
		if (cls == null || !Activity.class.isAssignableFrom(cls)) {
			System.out.println("\nleaves the app: " + intent);
			return;
		}
		ActivityController<?> c;
		try {
			c = Robolectric.buildActivity((Class<Activity>) cls, intent).setup();
		} catch (RuntimeException e) {
			System.out.println("\n" + cls.getSimpleName() + " crashed:");
			e.printStackTrace(System.out);
			return;
		}
		open.add(c);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // its first frame
		show(c.get(), "screen");
	}

	@SuppressWarnings("unchecked")
	private void deliver(Intent intent) throws Exception {
		Class<?> cls = appClass(intent);
		if (cls == null || !Service.class.isAssignableFrom(cls)) {
			System.out.println("\nservice outside the app: " + intent);
			return;
		}
		System.out.println("\nservice " + cls.getSimpleName() + " gets " + intent);
		ServiceController<?> running = services.get(cls);
		if (running == null) {
			running = Robolectric.buildService((Class<Service>) cls, intent).create();
			services.put(cls, running);
		}
		running.withIntent(intent).startCommand(0, ++startIds);
	}

	private void close(ActivityController<?> c) {
		open.remove(c);
		c.pause().stop().destroy();
	}

	private Activity top() {
		return open.get(open.size() - 1).get();
	}

	/** The app's own class the intent names or, for an implicit intent, that the manifest resolves it to. */
	private static Class<?> appClass(Intent intent) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ResolveInfo info = pm.resolveService(intent, 0);
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: info != null ? info.serviceInfo.name : null;
		try {
			return name == null ? null : Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private void show(Activity activity, String kind) throws Exception {
		show(activity.getWindow().getDecorView(), kind + "-" + activity.getClass().getSimpleName());
	}

	/** Draws the view (which also lets scrolling views finish their scroll), prints its visible texts, writes the picture. */
	private void show(View root, String name) throws Exception {
		name = String.format("%02d-%s", ++shots, name);
		System.out.println("\n=== " + name);
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		for (String text : texts) {
			System.out.println("  " + text);
		}
		FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void texts(View view, List<String> out) {
		// A WebView has no size here (Robolectric renders no web pages): its page shows as its URL.
		View onScreen = view instanceof WebView ? (View) view.getParent() : view;
		if (!view.isShown() || !onScreen.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof WebView) {
			out.add("[web page " + ((WebView) view).getUrl() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void clickables(View view, List<View> out) {
		if (view.hasOnClickListeners() && view.getVisibility() == View.VISIBLE) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickables(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
