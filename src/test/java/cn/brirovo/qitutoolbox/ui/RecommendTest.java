/*
 * Runs the recommended-apps screen from the tools page against a local ToolboxServer that serves
 * six apps, their icons and their APKs. The list and the adapter are static fields of
 * RecommendActivity, so rows are looked up through them. The install test downloads app 501 to the
 * card and then clicks the same button three times. With su-denied present it falls back to an
 * ACTION_VIEW installer intent; without it, the APK is copied to data/app under the phone root;
 * and after PACKAGE_ADDED the row switches to the open state.
 */
package cn.brirovo.qitutoolbox.ui;

import static cn.brirovo.qitutoolbox.TestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.AppContext;
import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.TestSupport;
import cn.brirovo.qitutoolbox.data.AppInfo;
import cn.brirovo.qitutoolbox.download.Downloads;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ToolboxServer;

/**
 * The recommended apps screen from its tools page entry: the app center's list with its icons, and
 * one app downloaded, installed through the system installer and silently through pm as root, and
 * its row refreshed when the package is added.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ToolboxServer server;
	private File card;

	@Before
	public void setUp() {
		card = Downloads.card();
		Downloads.network(true, false);
		server = ToolboxServer.start();
		// Gives AppContext the test application before any screen runs.
		AppContext.init(app);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsTheAppsWithIconSizeDownloadsAndRating() {
		RecommendActivity a = open();
		until(() -> RecommendActivity.adapter.getCount() == 6);
		View row = row(RecommendActivity.listView, 501);
		assertEquals("文件管理器", text(row, R.id.name));
		// 80.0K is the app size formatted with one decimal place.
		assertEquals("80.0K", text(row, R.id.size));
		assertEquals(" | 1万+下载", text(row, R.id.down_count));
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.gridview_item_rating)).getRating(), 0f);
		// Icons load asynchronously, so the row is rebuilt on each poll until its drawable is a
		// BitmapDrawable.
		until(() -> ((ImageView) row(RecommendActivity.listView, 501).findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);
		// The server has no icon for this one.
		assertEquals(R.drawable.default_icon, shadowOf(((ImageView) row(RecommendActivity.listView, 506).findViewById(R.id.icon))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void downloadThenInstallByInstallerAndSilentlyAsRoot() throws Exception {
		File phone = TestSupport.freshPhoneRoot();
		RecommendActivity a = open();
		until(() -> RecommendActivity.adapter.getCount() == 6);
		View row = row(RecommendActivity.listView, 501);
		View button = row.findViewById(R.id.install_btn);
		button.performClick();
		Downloads.deliver();
		until(() -> "安装".equals(text(row, R.id.status)));
		File apk = new File(card, "文件管理器.apk");
		AppInfo info = (AppInfo) RecommendActivity.adapter.getItem(0);
		// The saved APK, named after the app's label, has to equal the bytes served for the first
		// item's path.
		assertArrayEquals(Downloads.fetch(info.getPath()), Files.readAllBytes(apk.toPath()));

		new File(phone, "su-denied").createNewFile();
		ShadowAlertDialog.reset(); // the screen's loading dialog is an AlertDialog too
		button.performClick();
		// With su refused, installing falls back to the system installer activity.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent installer = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// A dialog is also shown on this path; it is dismissed here, and the reset below clears it
		// from the shadow's record.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		new File(phone, "su-denied").delete();
		ShadowAlertDialog.reset();
		// With su allowed, the install is silent: the APK is copied into data/app and no activity
		// starts.
		button.performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("应用程序已安装", shadowOf(done).getMessage().toString());
		assertArrayEquals(Files.readAllBytes(apk.toPath()),
				Files.readAllBytes(new File(phone, "data/app/文件管理器.apk").toPath()));
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		PackageInfo installed = new PackageInfo();
		installed.packageName = info.getPackageName();
		// Registering the package with the shadow PackageManager makes it look installed before
		// the broadcast arrives.
		shadowOf(app.getPackageManager()).installPackage(installed);
		// This package has no launcher activity: opening it, from the dialog or the row, starts nothing.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> !done.isShowing());
		// PACKAGE_ADDED for this package refreshes the row to the open state, and the downloaded
		// APK is deleted.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.getPackageName())));
		until(() -> "打开".equals(text(row(RecommendActivity.listView, 501), R.id.status)));
		assertFalse(apk.exists());
		row(RecommendActivity.listView, 501).findViewById(R.id.install_btn).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	private RecommendActivity open() {
		return TestSupport.openFromToolsPage(R.id.tool_Recommend, RecommendActivity.class);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void until(BooleanSupplier condition) {
		// Every wait here allows 30 seconds.
		TestSupport.until(condition, 30000);
	}
}
