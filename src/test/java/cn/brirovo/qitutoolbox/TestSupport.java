package cn.brirovo.qitutoolbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: waiting for the app's background threads while the main looper runs,
 * and the folder that stands in for the phone's own file system.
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
