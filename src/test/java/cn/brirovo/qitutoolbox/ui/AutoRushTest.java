/*
 * Exercises the one-key ROM flash screen end to end, opening it from MainActivity's tools entry.
 * Its market page loads the ROM list for the saved infokey from ToolboxServer, and downloads go
 * through DownloadService by way of Downloads. Its local page lists the zips and unfinished
 * downloads on the card. Flashing is observed on a fresh phone root: the recovery image must land
 * in dev/recovery, the install script in cache/recovery/extendedcommand and "recovery\n" in the
 * reboot file. setUp writes the partition table and the saved model before AppContext.init, and
 * each test then goes through open or tapLocalRom to build the screens in order.
 */
package cn.brirovo.qitutoolbox.ui;

import static cn.brirovo.qitutoolbox.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.AppContext;
import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.TestSupport;
import cn.brirovo.qitutoolbox.data.LocalRomInfo;
import cn.brirovo.qitutoolbox.data.MarketRomInfo;
import cn.brirovo.qitutoolbox.download.Downloads;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;
import cn.brirovo.qitutoolbox.view.ExecRomDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ToolboxServer;

/**
 * The one-key ROM flash screen, opened from the tools page's "auto" entry, against the server
 * stand-in (infokey RB1001: three ROMs, newest recovery qitu_recovery_rb_123.img, card "/sdcard"
 * in recovery) and the phone stand-in on a fresh $PHONE_ROOT.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoRushTest {
	/**
	 * The newest recovery the server lists for RB1001; the flash either finds it on the card under
	 * this name or downloads it.
	 */
	private static final String RECOVERY = "qitu_recovery_rb_123.img";
	private ToolboxServer server;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Root for the files the flash reads and writes, such as proc/dumchar_info, dev/recovery and
	 * reboot; a su-denied marker placed here makes the root request fail.
	 */
	private File phone;
	private File card;
	/**
	 * Set by open; null until then.
	 */
	private AutoRushActivity screen;

	@After
	public void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws IOException {
		server = ToolboxServer.start();
		phone = TestSupport.freshPhoneRoot();
		// The partition table marks the phone as MTK, with a recovery partition of 0xa00000
		// (10485760) bytes; notMtkShowsTheCpuDialog deletes it.
		new File(phone, "proc").mkdirs();
		Files.write(new File(phone, "proc/dumchar_info").toPath(), ("Part_Name Size StartAddr Type MapTo\n"
				+ "recovery     0x0000000000a00000   0x0000000000d20000   2   /dev/block/mmcblk0\n").getBytes());
		card = Downloads.card();
		Downloads.network(true, false);
		// The saved infokey decides which model's ROMs and recovery the server returns.
		app.getSharedPreferences("savemodel", 0).edit().putString("infokey", "RB1001")
				.putString("model", "robolectric").putString("brand", "Robolectric").commit();
		app.getSharedPreferences("checkmodel", 0).edit().putLong("lasttime", System.currentTimeMillis()).commit();
		AppContext.init(app);
	}

	@Test
	public void marketListsTheRomsOfTheSavedModel() {
		open();
		// The market load is asynchronous, so the test polls the adapter instead of asserting
		// right away.
		until(() -> screen.marketAdapter.getCount() == 3, 10000);
		assertEquals("[此机型在ROM市场共找到3个ROM包]", screen.countText.getText().toString());
		assertEquals("QituROM RB 4.4", ((MarketRomInfo) screen.marketAdapter.getItem(0)).getName());
		Map<String, String> asked = server.received("getRomList").get(0);
		// The request's plain field must carry the saved infokey.
		assertTrue(asked.get("plain"), asked.get("plain").contains("RB1001"));
		assertEquals("下载ROM", status(screen.marketListView, 0));
	}

	@Test
	public void marketShowsOfflineAndNoRomErrorsAndRetries() {
		Downloads.network(false, false);
		open();
		View page = screen.marketListView.getRootView();
		// relative1 is the error panel, which holds the retry button; it shows while offline.
		assertEquals(View.VISIBLE, page.findViewById(R.id.relative1).getVisibility());
		// XM3001 has no ROMs on the server, so the retry reaches the server but ends in the no-ROM
		// error instead of a list.
		app.getSharedPreferences("savemodel", 0).edit().putString("infokey", "XM3001").commit();
		Downloads.network(true, false);
		page.findViewById(R.id.button).performClick();
		until(() -> server.received("getRomList").size() == 1
				&& "没有找到该机型rom".equals(((TextView) page.findViewById(R.id.errortext)).getText().toString()), 10000);
		assertEquals(View.VISIBLE, page.findViewById(R.id.relative1).getVisibility());
		app.getSharedPreferences("savemodel", 0).edit().putString("infokey", "RB1001").commit();
		page.findViewById(R.id.button).performClick();
		until(() -> screen.marketAdapter.getCount() == 3, 10000);
		// The third load, with RB1001 again, hides the error panel.
		assertEquals(View.GONE, page.findViewById(R.id.relative1).getVisibility());
	}

	@Test
	public void downloadedRomTurnsIntoOneKeyFlashAndIsListedLocally() {
		// With mobile data only, the first tap just warns with a toast and starts no add request
		// (type 6).
		Downloads.network(false, true);
		open();
		until(() -> screen.marketAdapter.getCount() == 3, 10000);
		View row = row(screen.marketListView, 0);
		row.findViewById(R.id.down_btn).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前为2G/3G/4G网络环境"));
		assertFalse(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> i.getIntExtra("type", 0) == 6));
		Downloads.network(true, false);
		row.findViewById(R.id.down_btn).performClick();
		// The tap only starts the service; deliver hands the add to DownloadService.
		Downloads.deliver();
		File zip = new File(card, "toolbox_RB100111ROM.zip");
		until(() -> screen.localAdapter.getCount() == 1
				&& zip.getPath().equals(((LocalRomInfo) screen.localAdapter.getItem(0)).getRomPath()), 20000);
		// 393216 bytes is 384 KiB, the size the server serves for this ROM.
		assertEquals(393216, zip.length());
		// The same market row now offers one-key flash instead of download.
		assertEquals("一键刷机", ((TextView) row.findViewById(R.id.status)).getText().toString());
		assertEquals("QituROM RB 4.4", ((LocalRomInfo) screen.localAdapter.getItem(0)).getFileName());
		screen.findViewById(R.id.local_btn).performClick();
		assertEquals("一键刷机", status(screen.localListView, 0));
	}

	@Test
	public void localPageListsCardZipsAndUnfinishedDownloadsAndDeletesOneAfterConfirm() throws IOException {
		// A plain zip plus a 500-byte ".download" part whose store record is paused (state 2) give
		// two local rows.
		Files.write(new File(card, "update_rb.zip").toPath(), new byte[1000]);
		File part = new File(card, "toolbox_RB100112ROM.zip.download");
		Files.write(part.toPath(), new byte[500]);
		DownloadInfo record = new DownloadInfo();
		record.setName("toolbox_RB100112ROM.zip");
		record.setAlias("MIUI RB 4.7.11");
		record.setDownloadUrl("http://toolbox.example/files/MIUI_RB_4.7.11.zip?size=524288");
		record.setGameId(12);
		record.setDownloadState(2);
		DownloadDao.getInstance(app).insertAll(Arrays.asList(record));
		open();
		until(() -> screen.localAdapter.getCount() == 2, 10000);
		screen.findViewById(R.id.local_btn).performClick();
		assertEquals("[SD卡根目录找到2个ROM]", screen.countText.getText().toString());
		assertEquals("一键刷机", status(screen.localListView, 0));
		// The unfinished download's row shows the continue label rather than one-key flash.
		assertEquals("继续", status(screen.localListView, 1));
		row(screen.localListView, 1).findViewById(R.id.delete_btn).performClick();
		// dialog_left_btn confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		// Runs the main-thread work the confirm posted, before its effects are checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(part.exists());
		assertNull(DownloadDao.getInstance(app).findByUrl(record.getDownloadUrl()));
		// The delete also sends a cancel (type 4) for that URL to the service.
		Intent cancel = shadowOf(app).getAllStartedServices().stream()
				.filter(i -> i.getIntExtra("type", 0) == 4).findFirst().get();
		assertEquals(record.getDownloadUrl(), cancel.getStringExtra("url"));
		assertEquals("[SD卡根目录找到1个ROM]", screen.countText.getText().toString());
		// The complete zip is left untouched.
		assertTrue(new File(card, "update_rb.zip").exists());
	}

	@Test
	public void oneKeyFlashWithTheRecoveryOnTheCard() throws IOException {
		// 5767168 bytes (5.5 MiB) of seeded random data fits in the 10485760-byte partition, and a
		// byte-for-byte comparison shows the image was written whole.
		byte[] image = new byte[5767168];
		new Random(7).nextBytes(image);
		Files.write(new File(card, RECOVERY).toPath(), image);
		flashLocalRom();
		assertFlashed(image);
	}

	@Test
	public void oneKeyFlashDownloadsTheRecoveryFirst() throws IOException {
		flashLocalRom();
		// Without an image on the card, the first file fetched is the recovery.
		assertEquals(RECOVERY, server.received("file").get(0).get("name"));
		// The flashed bytes must equal what was downloaded to the card.
		assertFlashed(Files.readAllBytes(new File(card, RECOVERY).toPath()));
	}

	@Test
	public void cancelAtTheCountdownStopsTheFlash() throws IOException {
		Files.write(new File(card, RECOVERY).toPath(), new byte[5767168]);
		tapLocalRom();
		// The countdown dialog appears once the recovery has been written.
		until(() -> ShadowDialog.getLatestDialog() instanceof ExecRomDialog, 15000);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// Waits 4 seconds with no condition to meet, giving the flash time to go on if the cancel
		// did not stop it.
		long end = System.currentTimeMillis() + 4000;
		until(() -> System.currentTimeMillis() > end, 5000);
		// The recovery is already written by then; only the script and the reboot must be missing.
		assertTrue(new File(phone, "dev/recovery").exists());
		assertFalse(new File(phone, "cache/recovery/extendedcommand").exists());
		assertFalse(new File(phone, "reboot").exists());
	}

	@Test
	public void notRootedShowsTheRootToast() throws IOException {
		// With root refused, the flash stops before asking the server for recoveries.
		new File(phone, "su-denied").createNewFile();
		tapLocalRom();
		assertEquals("操作失败，请开启示例工具箱root授权", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("GetRecoveryList").isEmpty());
	}

	@Test
	public void notMtkShowsTheCpuDialog() {
		// Without the partition table, the phone is not treated as MTK.
		new File(phone, "proc/dumchar_info").delete();
		tapLocalRom();
		until(() -> dialogText().startsWith("此功暂时只支持MTK CPU手机"), 10000);
	}

	@Test
	public void noRecoveryForTheModelShowsItsDialog() {
		// XM3001 has no recovery on the server.
		app.getSharedPreferences("savemodel", 0).edit().putString("infokey", "XM3001").commit();
		tapLocalRom();
		until(() -> dialogText().startsWith("您的机型没有找到相应的recovery"), 10000);
	}

	@Test
	public void noNetworkAtTheCheckShowsTheNetworkToast() {
		// The network is cut only after the local list is shown, so only the check made by the tap
		// runs offline.
		tapLocalRom(() -> Downloads.network(false, false));
		until(() -> "网络异常请，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void recoveryWriteFailureShowsItsToast() throws IOException {
		// With a 1024-byte image on the card, the write is expected to fail and leave no
		// dev/recovery.
		Files.write(new File(card, RECOVERY).toPath(), new byte[1024]);
		tapLocalRom();
		until(() -> "recovery刷写失败".equals(ShadowToast.getTextOfLatestToast()), 15000);
		assertFalse(new File(phone, "dev/recovery").exists());
	}

	/** Opens the tools page, taps its "auto" entry and opens the screen it starts. */
	private void open() {
		// setup drives MainActivity through create, start and resume so its views can be clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tool_autorush).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// The tools entry must start AutoRushActivity, and the same intent then builds the screen.
		assertEquals(AutoRushActivity.class.getName(), next.getComponent().getClassName());
		screen = Robolectric.buildActivity(AutoRushActivity.class, next).setup().get();
	}

	private void tapLocalRom() {
		tapLocalRom(() -> { });
	}

	/** Puts a ROM zip on the card, opens the screen and taps the zip's "一键刷机" on the local page. */
	private void tapLocalRom(Runnable beforeTap) {
		try {
			// The install script later names this zip by its recovery path, /sdcard/update_rb.zip.
			Files.write(new File(card, "update_rb.zip").toPath(), "PK-rom".getBytes());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		open();
		// The local list must show just this zip before the tab is switched and the row tapped.
		until(() -> screen.localAdapter.getCount() == 1, 10000);
		screen.findViewById(R.id.local_btn).performClick();
		// Runs after the screen has loaded and before the tap, e.g. to cut the network.
		beforeTap.run();
		row(screen.localListView, 0).findViewById(R.id.rush_btn).performClick();
	}

	private void flashLocalRom() {
		tapLocalRom();
		// The reboot file is the flash's last step, so its presence means the flow has ended.
		until(() -> new File(phone, "reboot").exists(), 30000);
	}

	private void assertFlashed(byte[] image) throws IOException {
		assertArrayEquals(image, Files.readAllBytes(new File(phone, "dev/recovery").toPath()));
		String script = new String(Files.readAllBytes(new File(phone, "cache/recovery/extendedcommand").toPath()),
				StandardCharsets.UTF_8);
		// Inside recovery the card is /sdcard, so the script's path differs from the zip's path in
		// the test.
		assertTrue(script, script.endsWith("assert(install_zip(\"/sdcard/update_rb.zip\"));"));
		assertEquals("recovery\n", new String(Files.readAllBytes(new File(phone, "reboot").toPath())));
	}

	private static View row(ListView list, int position) {
		// Lays out the list's rows; without it the list has no child views to return.
		shadowOf(list).populateItems();
		// position is a child index, which matches the adapter position only while the list shows
		// its rows from the top.
		return list.getChildAt(position);
	}

	private static String status(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.status)).getText().toString();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives an empty string while no dialog or text view exists, so callers polling with
		// startsWith do not fail on null.
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_txt);
		return text == null ? "" : text.getText().toString();
	}
}
