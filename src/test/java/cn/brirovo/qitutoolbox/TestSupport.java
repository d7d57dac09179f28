package cn.brirovo.qitutoolbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.ui.tools.PhoneToolsPanel;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: waiting for the app's background threads while the main looper runs,
 * the folder that stands in for the phone's own file system, and the screens as a user reaches them.
 */
public final class TestSupport {

	/** Idles the main looper until the condition holds; fails after the timeout. */
	public static void until(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + timeoutMs + " ms");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Taps a tools page entry and opens the screen that it starts. */
	public static <T extends Activity> T openFromToolsPage(int entry, Class<T> screen) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View tools = LayoutInflater.from(host).inflate(R.layout.view_tool_layout, null);
		new PhoneToolsPanel(tools, host).initViews();
		tools.findViewById(entry).performClick();
		return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/** The list's row with this view id, laid out as on screen. */
	public static View row(ListView list, int id) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.findViewById(id);
	}

	/** Whether the latest dialog is showing with this message. */
	public static boolean dialogSays(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		View text = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_txt);
		return text != null && message.equals(((TextView) text).getText().toString());
	}

	/** $PHONE_ROOT, emptied: the stand-in phone's /dev, /proc, /cache, /data and /system live here. */
	public static File freshPhoneRoot() {
		File root = new File(System.getenv("PHONE_ROOT"));
		deleteTree(root);
		root.mkdirs();
		return root;
	}

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}
