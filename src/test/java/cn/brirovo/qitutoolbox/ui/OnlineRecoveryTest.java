/*
 * Exercises the online recovery list opened from the tools page, with a local ToolboxServer
 * supplying the list and the image files, and Downloads controlling the card folder and the
 * network state. Each test writes a savemodel value through open, and the screen builds its
 * GetRecoveryList request from it: infokey RB1001 yields 23 recoveries and LN2002 yields none. The
 * long test follows the row for recovery 123 through download, pause, resume, flashing a recovery
 * partition built under the phone root, and deletion. It reads the row's status text after each
 * step.
 */
package cn.brirovo.qitutoolbox.ui;

import static cn.brirovo.qitutoolbox.TestSupport.dialogSays;
import static cn.brirovo.qitutoolbox.TestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.TestSupport;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.download.Downloads;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ToolboxServer;

/**
 * The online recovery screen from its tools page entry: the server's list in pages of 20, its
 * empty and offline views, and one recovery downloaded, paused, resumed, flashed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRecoveryTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ToolboxServer server;
	private File card;

	@Before
	public void setUp() {
		// Downloads.card supplies the folder that downloads land in; the flash test looks for its
		// image there.
		card = Downloads.card();
		// Starts from the connected state; the offline and mobile-data tests switch it themselves
		// before opening the screen.
		Downloads.network(true, false);
		server = ToolboxServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsTheInfokeysRecoveriesTwentyAPage() throws Exception {
		OnlineRecoveryActivity a = open("infokey", "RB1001");
		until(() -> a.adapter.getCount() == 20);
		// With 23 recoveries on the server, the first page shows 20, and the count label reflects
		// what is loaded rather than the total.
		assertEquals("[此机型共找到20个Recovery]", text(a, R.id.count_item));
		a.findViewById(R.id.btnLoadMore).performClick();
		until(() -> a.adapter.getCount() == 23);
		assertEquals("[此机型共找到23个Recovery]", text(a, R.id.count_item));
		List<Map<String, String>> asked = server.received("GetRecoveryList");
		// Load More adds the remaining 3 (23 - 20), and the latest request has to ask for page 2.
		assertEquals("2", new JSONObject(asked.get(asked.size() - 1).get("param")).getString("page"));
	}

	@Test
	public void withoutInfokeyAsksBySavedModelAndBrand() {
		app.getSharedPreferences("savemodel", 0).edit().putString("brand", "Lenovo").commit();
		OnlineRecoveryActivity a = open("model", "Lenovo A820");
		// Without an infokey, the request is built from the saved model and brand; the server
		// answers with three recoveries, the first with id 201.
		until(() -> a.adapter.getCount() == 3);
		assertEquals(201, ((RecoveryInfo) a.adapter.getItem(0)).getRId());
	}

	@Test
	public void modelWithoutRecoveryShowsTheEmptyView() {
		OnlineRecoveryActivity a = open("infokey", "LN2002");
		until(() -> a.findViewById(R.id.relative1).getVisibility() == View.VISIBLE);
		assertEquals("没有找到该机型recovery", text(a, R.id.errortext));
	}

	@Test
	public void offlineShowsTheErrorViewAndRetryLoadsOnceOnline() {
		Downloads.network(false, false);
		OnlineRecoveryActivity a = open("infokey", "RB1001");
		// When offline, the error view is shown at once, without waiting for any request.
		assertEquals(View.VISIBLE, a.findViewById(R.id.relative1).getVisibility());
		a.findViewById(R.id.button).performClick();
		// Retrying while still offline only shows the toast; the list loads only after the network
		// is back.
		assertTrue(ShadowToast.showedToast("  网络连接异常请检查网络!  "));
		Downloads.network(true, false);
		a.findViewById(R.id.button).performClick();
		until(() -> a.adapter.getCount() == 20);
		assertEquals(View.GONE, a.findViewById(R.id.relative1).getVisibility());
	}

	@Test
	public void mobileDataWithTheSwitchOffDownloadsNothing() {
		Downloads.network(false, true);
		OnlineRecoveryActivity a = open("infokey", "RB1001");
		until(() -> a.adapter.getCount() == 20);
		row(a.listView, 123).findViewById(R.id.down_btn).performClick();
		assertTrue(ShadowToast.showedToast("当前为2G/3G/4G网络环境, 在设置中可更改支持2G/3G/4G网络环境下载"));
		// No service is started, so the click is refused before any download begins.
		assertEquals(null, shadowOf(app).peekNextStartedService());
	}

	@Test
	public void downloadPauseResumeThenFlashTheFileAndDeleteIt() throws Exception {
		File phone = TestSupport.freshPhoneRoot();
		new File(phone, "proc").mkdirs();
		// The dumchar_info line names a recovery partition on the block device, and dev/recovery
		// is the 1 KiB partition that the flash overwrites.
		Files.write(new File(phone, "proc/dumchar_info").toPath(), ("recovery     0x0000000000a00000"
				+ "   0x0000000000d20000   2   /dev/block/mmcblk0\n").getBytes(StandardCharsets.UTF_8));
		new File(phone, "dev").mkdirs();
		Files.write(new File(phone, "dev/recovery").toPath(), new byte[1024]);
		OnlineRecoveryActivity a = open("infokey", "RB1001");
		until(() -> a.adapter.getCount() == 20);
		View row = row(a.listView, 123);
		View button = row.findViewById(R.id.down_btn);
		ProgressBar progress = (ProgressBar) row.findViewById(R.id.progress);

		// The download has to still be running when the second click pauses it; slowLink on the
		// server's port is set up for that.
		Downloads.slowLink(server.port());
		button.performClick();
		Downloads.deliver();
		until(() -> progress.getProgress() > 0 && "下载中".equals(text(row, R.id.status)));
		button.performClick();
		Downloads.deliver();
		until(() -> "下载".equals(text(row, R.id.status)));
		File file = new File(card, "qitu_recovery_rb_123.img");
		// The partial file keeps the .download suffix, so the finished name must not exist while
		// the download is paused.
		Downloads.settle(new File(card, "qitu_recovery_rb_123.img.download"));
		assertFalse(file.exists());

		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		button.performClick();
		Downloads.deliver();
		// A finished download switches the status to the install label; its bytes have to equal
		// what the server serves for the first list item's path.
		until(() -> "安装".equals(text(row, R.id.status)));
		byte[] image = Files.readAllBytes(file.toPath());
		assertArrayEquals(Downloads.fetch(((RecoveryInfo) a.adapter.getItem(0)).getPath()), image);

		button.performClick();
		// Clicking again flashes the file into dev/recovery and offers a reboot into recovery; the
		// right button closes that dialog.
		until(() -> dialogSays("操作成功，重启后生效。是否将手机重启到Recovery模式"));
		assertArrayEquals(image, Files.readAllBytes(new File(phone, "dev/recovery").toPath()));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();

		row.findViewById(R.id.del_btn).performClick();
		// The left button confirms the delete, after which the count drops from 20 to 19 and the
		// image file is removed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		until(() -> "[此机型共找到19个Recovery]".equals(text(a, R.id.count_item)));
		assertFalse(file.exists());
	}

	/** Opens the screen from the tools page with the given saved model value. */
	private OnlineRecoveryActivity open(String key, String value) {
		app.getSharedPreferences("savemodel", 0).edit().putString(key, value).commit();
		return TestSupport.openFromToolsPage(R.id.tool_sh, OnlineRecoveryActivity.class);
	}

	private static String text(Object in, int id) {
		// Accepts either an Activity or a View, so the same helper reads both screen labels and
		// row labels; it returns null when the id is missing.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static void until(BooleanSupplier condition) {
		// Every wait here allows 30 seconds, because downloads go over the network.
		TestSupport.until(condition, 30000);
	}
}
