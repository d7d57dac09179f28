package cn.brirovo.qitutoolbox.ui;

import static cn.brirovo.qitutoolbox.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.service.UpdateService;
import cn.brirovo.qitutoolbox.util.ApkFiles;
import stubserver.ToolboxServer;

/** The settings page: update check, update download, update log, download switch, offline entries. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePanelTest {

	private static final String APK = "http://toolbox.example/files/QituToolbox_1.1.apk?size=65536";

	private ToolboxServer server;
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void startServer() {
		server = ToolboxServer.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Opens the main screen on its settings page as the installed version (the server's newest is 2, forced below 1). */
	private MainActivity main(int versionCode, boolean checkedJustNow) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
		if (checkedJustNow) {
			app.getSharedPreferences("tool_box", 0).edit().putLong("update_time", System.currentTimeMillis()).commit();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_setting).performClick();
		return main;
	}

	private static Dialog updateDialog() {
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn) != null, 10000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void checkFindsNewerVersionAndDownloadsIt() throws Exception {
		MainActivity main = main(1, true);
		main.findViewById(R.id.update_ver).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the waiting dialog
		Dialog update = updateDialog();
		assertEquals("1.1 版：新增一键刷机，修复断点续传",
				((TextView) update.findViewById(R.id.dialog_txt)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.updata_tip).getVisibility());

		update.findViewById(R.id.dialog_left_btn).performClick();
		Intent start = host.getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		until(() -> host.peekNextStartedActivity() != null, 10000);
		assertTrue(shadowOf(service).isStoppedBySelf());

		Intent installer = host.getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(ApkFiles.apkFile.getPath(), installer.getData().getPath());
		byte[] sent;
		try (InputStream in = new URL(APK).openStream()) {
			sent = in.readAllBytes();
		}
		assertArrayEquals(sent, Files.readAllBytes(ApkFiles.apkFile.toPath()));
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertEquals("下载成功，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void largeUpdateShowsFullProgressAndAFailedOneStopsTheService() {
		Intent large = new Intent(app, UpdateService.class).putExtra("app_name", "QituToolbox")
				.putExtra("url", "http://toolbox.example/files/QituToolbox_1.1.apk?size=" + 30 * 1024 * 1024);
		UpdateService service = Robolectric.buildService(UpdateService.class, large).create().get();
		// Not sticky: the system never restarts it with a null intent.
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(large, 0, 1));
		RemoteViews progress = notification().contentView;
		until(() -> shadowOf(service).isStoppedBySelf(), 60000);
		View shown = progress.apply(app, new FrameLayout(app));
		assertEquals("100%", ((TextView) shown.findViewById(R.id.notificationPercent)).getText().toString());

		Intent missing = new Intent(large).putExtra("url", "http://toolbox.example/files/QituToolbox_1.1.apk");
		UpdateService failed = Robolectric.buildService(UpdateService.class, missing).create().startCommand(0, 1).get();
		until(() -> shadowOf(failed).isStoppedBySelf(), 10000);
		assertEquals("下载失败", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void sameVersionIsAlreadyNewest() {
		MainActivity main = main(2, true);
		main.findViewById(R.id.update_ver).performClick();
		until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, main.findViewById(R.id.updata_tip).getVisibility());
	}

	@Test
	public void silentCheckRunsTwiceADayUnlessForcedAndRefusingForcedUpdateExits() {
		main(1, false);
		updateDialog();
		assertEquals(0, app.getSharedPreferences("tool_box", 0).getInt("comple", 1));
		main(1, false); // within 12 hours of the found update: no check

		app.getSharedPreferences("tool_box", 0).edit().putLong("update_time", 0).commit();
		main(0, false);
		until(() -> app.getSharedPreferences("tool_box", 0).getInt("comple", 0) == 1, 10000);
		assertEquals(2, server.received("GetMostNewVersion").size());
		MainActivity main = main(0, false); // a forced update is checked again at once
		until(() -> server.received("GetMostNewVersion").size() == 3, 10000);
		Dialog forced = updateDialog();
		forced.findViewById(R.id.dialog_right_btn).performClick();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void updateLogListsServerLogOrShowsEmptyView() {
		UpdateLogActivity log = Robolectric.buildActivity(UpdateLogActivity.class).setup().get();
		ListView list = (ListView) log.findViewById(R.id.uplate_log_list);
		until(() -> list.getAdapter() != null, 10000);
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		log.findViewById(R.id.back_icon).performClick();
		assertTrue(log.isFinishing());

		server.stop();
		server = null;
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		UpdateLogActivity empty = Robolectric.buildActivity(UpdateLogActivity.class).setup().get();
		until(() -> empty.findViewById(R.id.no_update_log).getVisibility() == View.VISIBLE, 10000);
		assertEquals(View.GONE, empty.findViewById(R.id.uplate_log_list).getVisibility());
	}

	@Test
	public void downloadSwitchTogglesMobileDataSetting() {
		MainActivity main = main(2, true);
		View button = main.findViewById(R.id.connect_on);
		button.performClick();
		assertEquals(1, app.getSharedPreferences("3g_wifi_prefs", 0).getInt("connect_state", 0));
		assertEquals(R.drawable.image_on, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertEquals(0, app.getSharedPreferences("3g_wifi_prefs", 0).getInt("connect_state", 1));
		assertEquals(R.drawable.image_off, shadowOf(button.getBackground()).getCreatedFromResId());

		button.performClick();
		View reopened = main(2, true).findViewById(R.id.connect_on); // the page opened again shows the saved setting
		assertEquals(R.drawable.image_on, shadowOf(reopened.getBackground()).getCreatedFromResId());
		reopened.performClick();
		assertEquals(0, app.getSharedPreferences("3g_wifi_prefs", 0).getInt("connect_state", 1));
		assertEquals(R.drawable.image_off, shadowOf(reopened.getBackground()).getCreatedFromResId());
	}

	@Test
	public void offlineEntriesShowNetworkError() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = main(1, false);
		main.findViewById(R.id.update_ver).performClick();
		assertEquals("网络连接错误,请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		main.findViewById(R.id.update_log).performClick();
		assertNull(host.getNextStartedActivity());
		assertEquals(0, server.received("GetMostNewVersion").size());
	}
}
