package cn.brirovo.qitutoolbox.config;

/**
 * Where view.DownloadTask and the ROM list put and look for downloaded files.
 */
public final class AppConfig {

	public static final String downloadDir = Constants.downloadDir;
}
