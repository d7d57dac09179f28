package cn.brirovo.qitutoolbox.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.brirovo.qitutoolbox.TestSupport;
import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.download.service.DownloadService;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the download, online recovery and recommended app tests share: the card, the network, the
 * host's delivery of started service intents to DownloadService, and a slow link to the server.
 */
public final class Downloads {
	public static final String DOWNLOAD_ACTION = "cn.brirovo.qitutoolbox.download.DownloadActivity";
	private static ServiceController<DownloadService> service;
	private static int startId;

	/**
	 * The card, mounted and empty: Constants fixed its root when first loaded, so it is that folder
	 * in every test. Also empties the download store, whose DAO keeps the first test's context.
	 */
	public static File card() {
		File card = new File(Constants.downloadPath);
		card.mkdirs();
		for (File f : card.listFiles()) {
			f.delete();
		}
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setStaticField(DownloadDao.class, "instance", null);
		service = null;
		return card;
	}

	/** Which of Wi-Fi and mobile data are up; the active network is Wi-Fi before mobile data. */
	public static void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo w = info(ConnectivityManager.TYPE_WIFI, wifi);
		NetworkInfo m = info(ConnectivityManager.TYPE_MOBILE, mobile);
		// A null active network clears the others, so it goes first.
		shadowOf(cm).setActiveNetworkInfo(wifi ? w : mobile ? m : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
	}

	private static NetworkInfo info(int type, boolean up) {
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up);
	}

	/** The host's part: each service intent the app started goes to the one DownloadService. */
	public static void deliver() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(DownloadService.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** Starts the service with a request of the given type, as the app's screens do. */
	public static void request(int type, String url, String name) {
		Intent intent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService")
				.putExtra("type", type).putExtra("url", url).putExtra("download_name", name);
		RuntimeEnvironment.getApplication().startService(intent);
		deliver();
	}

	/** The "type" of each download broadcast sent so far, for the URL (or all when null). */
	public static List<Integer> broadcasts(String url) {
		List<Integer> types = new ArrayList<Integer>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (DOWNLOAD_ACTION.equals(i.getAction())
					&& (url == null || url.equals(i.getStringExtra("url")))) {
				types.add(i.getIntExtra("type", -1));
			}
		}
		return types;
	}

	/** Waits until the file's length has stayed the same for half a second. */
	public static void settle(File file) {
		long[] last = { -1, System.currentTimeMillis() };
		TestSupport.until(() -> {
			if (file.length() != last[0]) {
				last[0] = file.length();
				last[1] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - last[1] > 500;
		}, 20000);
	}

	/** The whole file as the server sends it. */
	public static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * A slow network in front of the server stand-in (about 400 KB/s); the proxy setting points at
	 * it until the test points it back at the server.
	 */
	public static void slowLink(int serverPort) throws Exception {
		ServerSocket listen = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket app = listen.accept();
				Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort);
				daemon(() -> pump(app.getInputStream(), server.getOutputStream(), 0));
				daemon(() -> pump(server.getInputStream(), app.getOutputStream(), 10));
			}
		});
		System.setProperty("http.proxyPort", String.valueOf(listen.getLocalPort()));
	}

	private static void pump(InputStream in, OutputStream out, int delayMs) throws Exception {
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) > 0; Thread.sleep(delayMs)) {
				out.write(buffer, 0, n);
				out.flush();
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private interface Body {
		void run() throws Exception;
	}

	private static void daemon(Body body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (Exception e) {
				// the connection ended
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
