/*
 * Drives the download service through the same intents the app's screens send. Downloads delivers
 * those intents, and each test then reads back the broadcasts the service sent, the files on the
 * card and the records in DownloadDao. Every test starts from an emptied card, a fresh DAO, Wi-Fi
 * up and a newly started ToolboxServer. Tests that must catch a download mid-transfer route it
 * through Downloads.slowLink, so it is still running when the next request arrives. Tests about
 * queue bookkeeping instead swap the AsyncTask executor for one that never runs, which leaves
 * every download parked.
 */
package cn.brirovo.qitutoolbox.download;

import static cn.brirovo.qitutoolbox.download.Downloads.broadcasts;
import static cn.brirovo.qitutoolbox.download.Downloads.request;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import cn.brirovo.qitutoolbox.TestSupport;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.ToolboxServer;

/**
 * The download service driven by its intents, against the server stand-in's generated files.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	/**
	 * This is the context the service runs in, so the broadcasts and started services recorded on
	 * it are what the tests inspect.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ToolboxServer server;
	private File card;

	@Before
	public void setUp() {
		// Must run before anything touches DownloadDao, because card() clears the DAO singleton
		// and the service built for the previous test.
		card = Downloads.card();
		Downloads.network(true, false);
		server = ToolboxServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The size query sets how many bytes the server serves under the name, which is the length the
	 * tests compare against getFileLength.
	 */
	private static String url(String name, int size) {
		return "http://toolbox.example/files/" + name + "?size=" + size;
	}

	/**
	 * Null once the service has deleted the record, which the finish and cancel checks rely on.
	 */
	private DownloadInfo record(String url) {
		return DownloadDao.getInstance(app).findByUrl(url);
	}

	@Test
	public void addDownloadsTheFileWithProgressAndFinishes() throws Exception {
		// 300000 bytes is small enough to finish quickly without the slow link.
		String url = url("a.bin", 300000);
		request(6, url, "a.bin");
		File file = new File(card, "a.bin");
		// Waits for a type-1 broadcast; the checks below expect the sequence to start with 6 (the
		// add), contain at least one 0 and end with 1.
		until(() -> broadcasts(url).contains(1));
		List<Integer> types = broadcasts(url);
		assertEquals(6, (int) types.get(0));
		assertTrue(types.contains(0));
		assertEquals(1, (int) last(types));
		assertArrayEquals(Downloads.fetch(url), Files.readAllBytes(file.toPath()));
		// While in flight the data goes into the name plus ".download"; once finished only the
		// final name may remain.
		assertFalse(new File(card, "a.bin.download").exists());
		assertEquals(null, record(url));
	}

	@Test
	public void pauseStoresStateAndPercentAndResumeGoesOnFromTheTempFile() throws Exception {
		// 2 MiB is 2097152 bytes; through the slow link (4096 bytes every 10 ms, about 400 KB/s)
		// that takes roughly five seconds, which leaves time to pause mid-transfer.
		int size = 2 * 1024 * 1024;
		String url = url("p.bin", size);
		Downloads.slowLink(server.port());
		request(6, url, "p.bin");
		until(() -> broadcasts(url).contains(0));
		// Type 3 pauses; only the URL identifies the task here, so the name is null.
		request(3, url, null);
		File temp = new File(card, "p.bin.download");
		// The writer may still flush a buffer after the pause is handled, so the temp length is
		// read only once it has stopped changing for half a second.
		Downloads.settle(temp);
		DownloadInfo paused = record(url);
		assertEquals(2, paused.getDownloadState());
		assertEquals(size, paused.getFileLength());
		assertTrue(paused.getTmpFileLength() > 0 && paused.getTmpFileLength() < size);
		// The stored percent is the integer share of the temp length; for example, 524288 of
		// 2097152 bytes gives 52428800 / 2097152 = 25.
		assertEquals(paused.getTmpFileLength() * 100 / size, paused.getDownloadPercent());
		assertEquals(3, (int) last(broadcasts(url)));

		// Zeros mark what is already on the card: only the rest may be fetched again.
		int kept = (int) temp.length();
		// The length stays the same so the resume starts at the same offset; a fetch from the
		// start would replace these zeros with server bytes.
		Files.write(temp.toPath(), new byte[kept]);
		// Points the proxy port straight at the server, bypassing the slow link so the rest
		// downloads quickly.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Type 5 resumes the paused download.
		request(5, url, null);
		File file = new File(card, "p.bin");
		until(file::exists);
		List<Map<String, String>> files = server.received("file");
		// The newest file request is the resume; its Range must start at the kept length and stay
		// open-ended, e.g. "bytes=524288-".
		assertEquals("bytes=" + kept + "-", files.get(files.size() - 1).get("Range"));
		byte[] expected = Downloads.fetch(url);
		// Expected content: zeros up to the kept length, then the server's bytes.
		Arrays.fill(expected, 0, kept, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void cancelDeletesTheTempFileAndTheRecord() throws Exception {
		String url = url("c.bin", 2 * 1024 * 1024);
		Downloads.slowLink(server.port());
		request(6, url, "c.bin");
		until(() -> broadcasts(url).contains(0));
		// Type 4 cancels while the transfer is still running.
		request(4, url, null);
		// The final name never appears, so its length stays 0 and this simply waits half a second
		// of no change before both files are checked.
		Downloads.settle(new File(card, "c.bin"));
		assertFalse(new File(card, "c.bin.download").exists());
		assertFalse(new File(card, "c.bin").exists());
		assertEquals(null, record(url));
		// After a cancel, the last broadcast is expected to be type 1, the same type that ends a
		// finished download.
		assertEquals(1, (int) last(broadcasts(url)));
	}

	@Test
	public void cancellingAParkedDownloadDeletesItsRecord() {
		// AsyncTasks handed to this executor never run, so the download stays queued without
		// touching the network.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		String url = url("q.bin", 10);
		request(6, url, "q.bin");
		request(3, url, null);
		// State 2 is what the pause test stores for a paused download; here it is reached without
		// any transfer.
		assertEquals(2, record(url).getDownloadState());
		request(4, url, null);
		assertEquals(null, record(url));
	}

	@Test
	public void lostNetworkPausesEveryDownload() throws Exception {
		String one = url("n1.bin", 2 * 1024 * 1024), two = url("n2.bin", 2 * 1024 * 1024);
		Downloads.slowLink(server.port());
		request(6, one, "n1.bin");
		request(6, two, "n2.bin");
		until(() -> broadcasts(one).contains(0) && broadcasts(two).contains(0));
		// With Wi-Fi and mobile data both down, the broadcast goes to the app's receiver when the
		// main looper idles, and deliver passes the service intents it started on to
		// DownloadService.
		Downloads.network(false, false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Downloads.deliver();
		// Null collects the broadcasts for every URL; the last of them must be type 7.
		assertEquals(7, (int) last(broadcasts(null)));
		assertEquals(2, record(one).getDownloadState());
		assertEquals(2, record(two).getDownloadState());
	}

	@Test
	public void wifiOnlyDeviceLosingWifiPausesEveryDownload() {
		Downloads.network(false, false);
		// Removing the mobile entry altogether gives a device with no mobile network, unlike
		// network(false, false), which leaves a disconnected one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Downloads.deliver();
		assertEquals(7, (int) last(broadcasts(null)));
	}

	@Test
	public void mobileDataPausesAllUnlessTheSwitchAllowsIt() {
		Downloads.network(false, true);
		// With connect_state 1, downloads may run on mobile data, so the broadcast must start no
		// service.
		app.getSharedPreferences("3g_wifi_prefs", 0).edit().putInt("connect_state", 1).commit();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(app).peekNextStartedService());
		// With connect_state 0 the same broadcast pauses all downloads and shows the toast.
		app.getSharedPreferences("3g_wifi_prefs", 0).edit().putInt("connect_state", 0).commit();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Downloads.deliver();
		assertTrue(ShadowToast.showedToast("当前网络环境为2G/3G,已暂停所有下载，设置可更改下载状态"));
		assertEquals(7, (int) last(broadcasts(null)));
	}

	@Test
	public void listHoldsAtMostAHundredTasksParkedOnesIncluded() {
		// No task ever runs, so all 100 stay in the list.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		for (int i = 0; i < 100; i++) {
			request(6, url("t" + i, 10), "t" + i);
		}
		// Type 7 with no URL pauses every task, so the limit counts parked tasks as well as
		// running ones.
		request(7, null, null);
		// The 101st add is refused: a toast appears, no record is written and the store stays at
		// 100.
		request(6, url("t100", 10), "t100");
		assertTrue(ShadowToast.showedToast("任务列表已满"));
		assertEquals(100, DownloadDao.getInstance(app).queryAll().size());
		assertEquals(null, record(url("t100", 10)));
	}

	@Test
	public void noCardRefusesTheDownload() {
		// With no mounted card, the add is refused before any record is written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		request(6, url("x.bin", 10), "x.bin");
		assertTrue(ShadowToast.showedToast("未发现SD卡"));
		assertTrue(DownloadDao.getInstance(app).queryAll().isEmpty());
	}

	private static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}

	/**
	 * Polls for up to 30 seconds.
	 */
	private static void until(BooleanSupplier condition) {
		TestSupport.until(condition, 30000);
	}
}
