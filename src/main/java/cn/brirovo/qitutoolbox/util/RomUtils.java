/*
 * Static helpers for a ROM and recovery toolbox. Root-shell helpers probe for the recovery
 * partition, write image files to block devices with busybox dd, and reboot to recovery. Status
 * setters work out the download or install state of apps, ROMs and recovery images from the
 * filesystem, the DownloadDao records and the installed packages. Other helpers parse app JSON,
 * scan a directory for local .zip ROMs and .img recovery files, and format sizes and download
 * counts. Shell helpers take the directory that holds the busybox binary, which extractBusybox
 * writes from a gzipped raw resource; the lazily built image display options are the only static
 * state.
 */
package cn.brirovo.qitutoolbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.data.AppInfo;
import cn.brirovo.qitutoolbox.data.LocalRomInfo;
import cn.brirovo.qitutoolbox.data.MarketRomInfo;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;
import cn.brirovo.qitutoolbox.view.LinkDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RomUtils {
	
	/**
	 * Below 350 it picks the nearest of the seven presets and keeps the earlier one on ties,
	 * because only a strictly smaller distance replaces it: 90 is 10 from both 80 and 100, so it
	 * returns 80. From 350 up it rounds to hundreds and goes up only when the tens digit exceeds
	 * 5: 367 gives 400, while 357 and 350 give 300.
	 */
	public static int snapToSize(int size) {
		int[] bers = new int[] { 30, 80, 100, 130, 200, 300, 320 };
		if (size < 350) {
			int diff = 0;
			int result = 0;
			for (int i = 0, j = bers.length; i < j; i++) {
				int curr = Math.abs(size - bers[i]);
				if (i == 0) {
					diff = curr;
					result = bers[i];
				} else if (i > 0) {
					if (curr < diff) {
						diff = curr;
						result = bers[i];
					}
				}
			}
			return result;
		}
		return (size % 100) / 10 > 5 ? (size / 100 + 1) * 100 : size / 100 * 100;
	}

	/**
	 * Returns 1 or 2 for the two detected layouts and -1 when nothing matches. A stored
	 * "plantform" preference of "MTK" or "GT" decides first without running any command; otherwise
	 * the dumchar probe is tried, then /proc/emmc.
	 */
	public static int getRecoveryType(Context context, String busybox) {
		SharedPreferences share = context.getSharedPreferences("plantform",
				Context.MODE_PRIVATE);
		String name = share.getString("plantform", "");
		if (name.equals("MTK"))
			return 1;
		if (name.equals("GT"))
			return 2;
		if (isRecoveryOnDumchar(busybox))
			return 1;
		CommandResult cr = RootShell.execute(busybox
				+ "/busybox cat /proc/emmc|grep \"recovery\"", false, true);
		System.out.println("##:" + cr.errorMsg + "$##" + cr.successMsg);
		// Found unless both streams are blank (stdout also counts as blank on a nonzero exit), and
		// then only if either stream mentions an mmcblk0p partition.
		boolean found = true;
		if ((cr.exitCode != 0 || cr.successMsg == null || cr.successMsg.trim().equals(""))
				&& (cr.errorMsg == null || cr.errorMsg.trim().equals("")))
			found = false;
		else if (!cr.successMsg.contains("mmcblk0p") && !cr.errorMsg.contains("mmcblk0p"))
			found = false;
		if (found)
			return 2;
		return -1;
	}

	/**
	 * True when some output exists (stdout only with exit code 0, stderr regardless of exit code)
	 * and either stream mentions mmcblk0.
	 */
	public static boolean isRecoveryOnDumchar(String busybox) {
		CommandResult cr = RootShell.execute(busybox
				+ "/busybox cat /proc/dumchar_info | grep \"recovery\"", false,
				true);
		System.out.println("##:" + cr.errorMsg + "$##" + cr.successMsg);
		return ((cr.exitCode == 0 && cr.successMsg != null && !cr.successMsg.trim().equals("")) || (cr.errorMsg != null && !cr.errorMsg
				.trim().equals(""))) && (cr.successMsg.contains("mmcblk0") || cr.errorMsg.contains("mmcblk0"));
	}

	public static String getExternalStoragePath() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().toString() : null;
	}

	/**
	 * The three inputs are UTF-8 encoded, joined and then byte-sorted, so the digest depends only
	 * on which bytes occur, not on their order or on which argument supplied them. Each digest
	 * byte is appended as a signed decimal number with no separator, so 0xFF adds "-1" and the
	 * length of the result varies. Returns an empty string if MD5 or UTF-8 is unavailable.
	 */
	public static String md5Sign(int cpu_abi, int scs, String aKey) {
		String strDes = "";
		try {
			String aSn = String.valueOf(cpu_abi);
			String aSiteId = String.valueOf(scs);
			byte[] bInput = aSiteId.getBytes("utf-8");
			byte[] abi = aSn.getBytes("utf-8");
			byte[] scsB = aKey.getBytes("utf-8");
			byte[] tmp = new byte[scsB.length + bInput.length + abi.length];
			System.arraycopy(bInput, 0, tmp, 0, bInput.length);
			System.arraycopy(abi, 0, tmp, bInput.length, abi.length);
			System.arraycopy(scsB, 0, tmp, bInput.length + abi.length, scsB.length);
			Arrays.sort(tmp);
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			md.update(tmp);
			byte[] digest = md.digest();
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				buf.append(digest[i]);
			}
			strDes = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strDes;
	}

	/**
	 * Keeps the leading digit and zeroes the rest: 4567 gives "4000+下载". From 10000 on it counts
	 * in units of 万, so 123456 becomes 12 and then "10万+下载". Counts under 10, negatives included,
	 * and counts of 100000000 or more fall back to "10+下载".
	 */
	public static String formatDownloadCount(int count) {
		if (count == 0)
			return "10+下载";
		if (count < 10)
			return "10+下载";
		if (count < 10000) {
			String str = String.valueOf(count);
			return String.valueOf(str.charAt(0)) + zeroPad(str) + "+下载";
		}
		if (count < 100000000) {
			String str = String.valueOf(count / 10000);
			return String.valueOf(str.charAt(0)) + zeroPad(str) + "万+下载";
		}
		return "10+下载";
	}

	/**
	 * Returns one '0' for each character after the first, so "4567" yields "000" and a single
	 * digit yields "".
	 */
	private static String zeroPad(String str) {
		String zero = "";
		for (int i = 0; i < str.length() - 1; i++)
			zero = String.valueOf(zero) + '0';
		return zero;
	}

	/**
	 * The name "0" yields a random UUID-based file name; any other name gets ".apk" appended, so
	 * "Foo" becomes "Foo.apk".
	 */
	public static String buildApkFileName(String apkName) {
		if (apkName.equals("0"))
			apkName = null;
		else
			apkName = String.valueOf(apkName) + ".apk";
		if (apkName == null || "".equals(apkName.trim()))
			return String.valueOf(UUID.randomUUID()) + ".apk";
		return apkName;
	}

	/**
	 * Never returns null: when the app's own package cannot be found, an empty PackageInfo with
	 * default fields is returned.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (info == null)
			info = new PackageInfo();
		return info;
	}

	public static String getVersionName(Context context) {
		String versionName = "0.0.0.0";
		try {
			versionName = context.getPackageManager().getPackageInfo(context
					.getPackageName(), 0).versionName;
			if (versionName == null || versionName.length() <= 0)
				return "";
			return versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	public static boolean rebootToRecovery() {
		// Success is judged only by exit code 0 from the root shell command.
		CommandResult cr = RootShell.execute("reboot recovery", true, true);
		return cr.exitCode == 0;
	}

	/**
	 * Returns true only when the device is rooted and RootShell reports root access. Otherwise it
	 * shows a dialog (not rooted) or a toast (access not granted) and returns false, so callers
	 * must check the result before running root commands.
	 */
	public static boolean checkRootAndPermission(Context context) {
		if (!DeviceUtil.isRooted())
			new LinkDialog(context,
					"此功能必须将手机ROOT才能使用，如需ROOT,请至 rootsite.example 下载ROOT", "确定")
					.show();
		else if (!RootShell.isRootAvailable())
			Toast.makeText(context, "操作失败，请开启示例工具箱root授权", Toast.LENGTH_SHORT).show();
		else
			return true;
		return false;
	}

	/**
	 * Copies the file byte for byte onto a fixed block device with busybox dd through the root
	 * shell; only exit code 0 counts as success.
	 */
	public static boolean writeToDataPartition(String busyboxPath, String file) {
		CommandResult cr = RootShell.execute(busyboxPath + "/busybox dd if="
				+ shellQuote(file) + " of=/dev/block/mmcblk0p5", true, true);
		return cr.exitCode == 0;
	}

	/**
	 * Wraps the string in single quotes and turns each embedded quote into '\'' so the shell sees
	 * one literal word: a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}

	/**
	 * Flashes a recovery image with busybox dd as root. Only an exact match of productDevice with
	 * the listed model writes into the whole-disk device at a block offset; every other value
	 * writes to /dev/recovery.
	 */
	public static boolean writeRecoveryImage(String busyboxPath, String file,
			String productDevice) {
		CommandResult cr = null;
		if (productDevice.equals("huawei-g750-t01")) // 单独处理华为g750-t01这款手机
			cr = RootShell.execute(busyboxPath + "/busybox dd if=" + shellQuote(file)
					+ " of=/dev/block/mmcblk0 seek=10144 bs=4096", true, true);
		else
			cr = RootShell.execute(busyboxPath + "/busybox dd if=" + shellQuote(file)
					+ " of=/dev/recovery", true, true);
		return cr.exitCode == 0;
	}

	/**
	 * Integer division truncates to whole KB, so 1023 bytes gives "0KB". From 1024 KB on it
	 * switches to MB with one decimal: 1536000 bytes is 1500 KB, 1500/1024 is about 1.465, times
	 * 10 rounds to 15, giving "1.5MB".
	 */
	public static String formatSize(long size) {
		long kb = size / 1024;
		if (kb < 1024) {
			return String.valueOf(kb) + "KB";
		}
		float mb = Math.round((float) kb / 1024 * 10) / 10f;
		return String.valueOf(mb) + "MB";
	}

	/**
	 * Uses qitu/download/ on mounted external storage and otherwise the app's private "qitu"
	 * directory from getDir. It creates the directory if it is missing, and both branches return a
	 * path ending in a slash.
	 */
	public static String getDownloadDir(Context context) {
		String dir = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			dir = Environment.getExternalStorageDirectory().getPath()
					+ "/qitu/download/";
		else
			dir = context.getDir("qitu", Context.MODE_WORLD_READABLE)
					.getPath()
					+ "/";
		File f = new File(dir);
		if (!f.exists())
			f.mkdirs();
		return dir;
	}

	/**
	 * Reads until read returns 0 or -1, decodes all bytes as UTF-8 and closes the stream. A null
	 * stream or an IOException yields "".
	 */
	public static String readStreamToString(InputStream is) {
		String result = "";
		byte[] b = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (is != null) {
			try {
				while ((len = is.read(b)) > 0) {
					baos.write(b, 0, len);
				}
				baos.flush();
				result = baos.toString("UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Gunzips the raw busybox resource into an app-private file. openFileOutput takes a bare file
	 * name, so busyboxFilePath must not contain path separators. The data is forced to storage
	 * before the stream is closed.
	 */
	public static void extractBusybox(String busyboxFilePath, Context context)
			throws IOException {
		InputStream inputStream = context.getResources().openRawResource(
				R.raw.busybox);
		FileOutputStream fileOutputStream = context.openFileOutput(
				busyboxFilePath, Context.MODE_WORLD_READABLE);
		GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
		byte[] buffer = new byte[1024];
		int count = 0;
		while ((count = gzipInputStream.read(buffer)) >= 0) {
			fileOutputStream.write(buffer, 0, count);
		}
		gzipInputStream.close();
		fileOutputStream.getChannel().force(true);
		fileOutputStream.flush();
		fileOutputStream.close();
	}

	/**
	 * Returns "已获取" when su ran the command and exited with 0; "未获取" when su is refused, exits
	 * with another code, or starting it or writing the command throws.
	 */
	public static String execAsRoot(String cmd) {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			if (process.waitFor() != 0)
				return "未获取";
		} catch (Exception e) {
			return "未获取";
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// If su could not start, process is still null; the exception that destroy then
				// throws is swallowed by the empty catch.
				process.destroy();
			} catch (Exception e) {

			}
		}
		return "已获取";
	}

	/**
	 * Looks up a manifest meta-data value by key and returns its toString, so numeric or boolean
	 * values come back as text. Throws RuntimeException when the app's own package is not found or
	 * the key is absent.
	 */
	public static String getMetaDataString(Context context, String name) {
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(context
					.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(
					"Could not read the name in the manifest file.", e);
		}
		if (value == null) {
			throw new RuntimeException("The name '"
					+ name
					+ "' is not defined in the manifest file's meta data.");
		}
		return value.toString();
	}

	/**
	 * Without a DownloadDao record for the URL, the status is 5 if an installed package has the
	 * same package name, else 3 if the APK named by buildApkFileName exists in
	 * Constants.DOWNLOAD_PATH, else 0. With a record it is 2 when the stored state is 2 and 1
	 * otherwise. A null app is ignored. An app named "0" maps to a fresh random file name, so its
	 * file check looks for a new UUID name each time.
	 */
	public static void setAppStatus(Context context, AppInfo app) {
		if (null != app) {
			String fileName = buildApkFileName(app.getName());
			if (DownloadDao.getInstance(context).isAbsent(app.getPath())) {
				boolean isApk = false;
				List<PackageInfo> packages = context.getPackageManager()
						.getInstalledPackages(0);
				for (int i = 0; i < packages.size(); i++) {
					PackageInfo packageInfo = packages.get(i);
					if (packageInfo.packageName
							.equals(app.getPackageName())) {
						isApk = true;
						break;
					}
				}
				if (isApk) { // 已安装
					app.setDown_status(5);
				} else if (new File(Constants.DOWNLOAD_PATH + fileName).exists()) { // 已下载
					app.setDown_status(3);
				} else {
					app.setDown_status(0);
				}
			} else {
				DownloadInfo downloadInfo = DownloadDao.getInstance(context)
						.findByUrl(app.getPath());
				int downStatus = downloadInfo.getDownloadState();
				if (downStatus == 2) {
					app.setDown_status(2);
				} else {
					app.setDown_status(1);
				}
			}
		}
	}

	/**
	 * The DownloadDao record, when one exists, gives 1 for stored state 1 and 2 otherwise,
	 * including when findByUrl returns null; the file check below then overrides this with 3. With
	 * no record and no matching file, the rom keeps whatever status it already had.
	 */
	public static void setLocalRomStatus(Context context, LocalRomInfo rom) {
		if (null != rom) {
			if (!DownloadDao.getInstance(context).isAbsent(rom.getUrlPath())) {
				DownloadInfo downloadInfo = DownloadDao.getInstance(context)
						.findByUrl(rom.getUrlPath());
				if (null != downloadInfo
						&& downloadInfo.getDownloadState() == 1) {
					rom.setDownStatus(1);
				} else {
					rom.setDownStatus(2);
				}
			}
			String romPath = rom.getRomPath();
			// a finished zip that is no longer a ".download" temp file
			if (!romPath.contains(".download") && romPath.contains(".zip")
					&& new File(romPath).exists()) {
				rom.setDownStatus(3);
			}
		}
	}

	/**
	 * An existing file gives 2. Otherwise a DownloadDao record gives 1 for stored state 1 and 3
	 * for any other state or a null record, and no record gives 0. These codes differ from
	 * setLocalRomStatus and setRecoveryStatus for the same situations.
	 */
	public static void setMarketRomStatus(Context context, MarketRomInfo rom) {
		if (null != rom) {
			// An empty file path means the file lives in the download directory. Otherwise the
			// file path is used as the full path.
			String filePath = "".equals(rom.getFilePath()) ? (Constants.DOWNLOAD_PATH + rom
					.getNativeFileName())
					: rom.getFilePath();
			if (new File(filePath).exists()) {
				rom.setDownStatus(2);
			} else {
				if (!DownloadDao.getInstance(context).isAbsent(rom.getPath())) {
					DownloadInfo downloadInfo = DownloadDao.getInstance(
							context).findByUrl(rom.getPath());
					if (null != downloadInfo
							&& downloadInfo.getDownloadState() == 1) {
						rom.setDownStatus(1);
					} else {
						rom.setDownStatus(3);
					}
				} else {
					rom.setDownStatus(0);
				}
			}
		}
	}

	/**
	 * Uses the same file-path rule as setMarketRomStatus. An existing file gives 2 and a
	 * DownloadDao record in state 1 gives 1; everything else, with or without a record, gives 0.
	 */
	public static void setRecoveryStatus(Context context, RecoveryInfo recovery) {
		if (null != recovery) {
			String filePath = "".equals(recovery.getFilePath()) ? (Constants.DOWNLOAD_PATH + recovery
					.getFileName())
					: recovery.getFilePath();
			if (new File(filePath).exists()) { // 已下载
				recovery.setDownStatus(2);
			} else {
				if (!DownloadDao.getInstance(context).isAbsent(recovery.getPath())) {
					DownloadInfo downloadInfo = DownloadDao.getInstance(
							context).findByUrl(recovery.getPath());
					if (null != downloadInfo
							&& downloadInfo.getDownloadState() == 1) {
						recovery.setDownStatus(1);
					} else {
						recovery.setDownStatus(0);
					}
				} else {
					recovery.setDownStatus(0);
				}
			}
		}
	}

	/**
	 * Starts the install on a new thread and shows the toast at once, before installation
	 * finishes; the caller learns the outcome only through the handler messages sent by
	 * InstallTask.
	 */
	public static void installInBackground(Context context, String apkPath,
			Handler handler, AppInfo appInfo) {
		new Thread(new InstallTask(context, apkPath, handler, appInfo)).start();
		Toast.makeText(context, "正在后台安装", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Every key is required. A missing key or a wrong type throws JSONException, which is printed,
	 * and the AppInfo is returned as filled so far, without tag 1. Input that is not a JSON object
	 * returns null.
	 */
	public static AppInfo parseAppInfo(String json) {
		AppInfo data = null;
		try {
			JSONObject object = new JSONObject(json);
			data = new AppInfo();
			data.setAppId(object.getInt("id"));
			data.setName(object.getString("name"));
			data.setPackageName(object.getString("packageName"));
			data.setDeveloper(object.getString("developer"));
			data.setIconUrl(object.getString("iconUrl"));
			data.setScore(object.getLong("score"));
			data.setVersionName(object.getString("versionName"));
			data.setVersionNumber(object.getInt("versionNumber"));
			data.setDatetime(object.getString("datetime"));
			data.setCount(object.getInt("count"));
			data.setSummary(object.getString("summary"));
			data.setRecommend(object.getInt("recommend"));
			data.setPath(object.getString("path"));
			data.setSize(object.getInt("size"));
			JSONArray imagePathArray = object.getJSONArray("imagePath");
			// The image arrays are serialised back to text and re-parsed by parseStringArray to
			// get String arrays.
			String[] imagePath = parseStringArray(imagePathArray.toString());
			data.setImagePath(imagePath);
			JSONArray bigimagePathArray = object.getJSONArray("bigImagePath");
			String[] bigimagePath = parseStringArray(bigimagePathArray
					.toString());
			data.setBigImagePath(bigimagePath);
			data.setTag(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Each element is converted with getString, so numbers become their text; invalid JSON returns
	 * null.
	 */
	private static String[] parseStringArray(String json) {
		String[] array = null;
		try {
			JSONArray jsonArray = new JSONArray(json);
			array = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				array[i] = jsonArray.getString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Appends one LocalRomInfo for each regular file in filepath whose trimmed name ends in .zip,
	 * ignoring case. When listFiles returns null, for a missing path or one that is not a
	 * directory, nothing is added. Files are added in whatever order listFiles returns them.
	 */
	public static void loadLocalRoms(Context context, List<LocalRomInfo> roms,
			String filepath) {
		File parentPath = new File(filepath);
		File[] roms_os = parentPath.listFiles();
		if (roms_os != null) {
			for (int i = 0, j = roms_os.length; i < j; i++) {
				if (!roms_os[i].isDirectory()) {
					String fName = roms_os[i].getName();
					if (fName.trim().toLowerCase().endsWith(".zip")) {
						LocalRomInfo romInfo = new LocalRomInfo();
						// Each ROM has its own preferences file named after the file name; its
						// stored filename, releasedate and size take precedence over values
						// derived from the file.
						SharedPreferences sp = context.getSharedPreferences(
								fName, Context.MODE_PRIVATE);
						romInfo.setFileName(sp.getString("filename", fName));
						romInfo.setReleaseDate(sp.getString("releasedate", ""));
						if ("".equals(romInfo.getReleaseDate())) {
							Date date = new Date(roms_os[i].lastModified());
							// Falls back to the file's modification time and keeps only the text
							// before the first space of the locale-formatted date.
							romInfo.setReleaseDate(date.toLocaleString().split(
									" ")[0]);
						}
						romInfo.setSize(sp.getString("size", ""));
						romInfo.setRomPath(roms_os[i].getPath());
						// An empty stored size is replaced by formatSize of the file length, such
						// as "1.5MB".
						if ("".equals(romInfo.getSize()))
							romInfo.setSize(formatSize(roms_os[i]
									.length()));
						roms.add(romInfo);
					}
				}
			}
		}
	}

	/**
	 * Shared image options, built on the first displayImage call and reused afterwards.
	 */
	private static DisplayImageOptions displayOptions;

	public static void displayImage(ImageView imageView, String path) {
		if (displayOptions == null) {
			// The default icon stands in while loading, for an empty URI and on failure; images
			// are cached in memory and on disk and decoded as RGB_565.
			displayOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon).cacheInMemory()
					.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		ImageLoader.getInstance().displayImage(path, imageView, displayOptions);
	}

	/**
	 * Appends one RecoveryInfo for each regular file whose trimmed name ends in .img, ignoring
	 * case, marked with status 2 and no icon. Nothing is added when listFiles returns null.
	 */
	public static void loadRecoveryFiles(Context context,
			List<RecoveryInfo> roms, String filepath) {
		File parentPath = new File(filepath);
		File[] roms_os = parentPath.listFiles();
		if (roms_os != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					"RecoveryName", Context.MODE_PRIVATE);
			for (int i = 0, j = roms_os.length; i < j; i++) {
				if (!roms_os[i].isDirectory()) {
					String fName = roms_os[i].getName();
					if (fName.trim().toLowerCase().endsWith(".img")) {
						RecoveryInfo rec = new RecoveryInfo();
						rec.setShowIcon(false);
						rec.setDownStatus(2);
						rec.setFileName(fName);
						rec.setFilePath(roms_os[i].getAbsolutePath());
						// The display name comes from the "RecoveryName" preferences keyed by file
						// name and defaults to "本地文件"; a file named exactly "recovery.img" always
						// gets the fixed label instead.
						rec.setName(preferences.getString(fName, "本地文件"));
						if ("recovery.img".equals(fName))
							rec.setName("示例备份Recovery");
						// The long length is cast to int, so lengths above Integer.MAX_VALUE wrap
						// around.
						rec.setSize((int) roms_os[i].length());
						Date date = new Date(roms_os[i].lastModified());
						// Unlike loadLocalRoms, this keeps the full locale date-time string.
						rec.setUpdateTime(date.toLocaleString());
						roms.add(rec);
					}
				}
			}
		}
	}

}
