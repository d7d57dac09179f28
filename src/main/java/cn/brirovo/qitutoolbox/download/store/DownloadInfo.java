/*
 * Holds one download record in the shape DownloadDao reads and writes it. Each field maps to one
 * download_info column, and the getters and setters copy values with no checks. queryAll fills an
 * instance through the setters, and insertAll reads one back through the getters.
 */
package cn.brirovo.qitutoolbox.download.store;

public final class DownloadInfo {
	// 文件名称
	private String name;
	// 文件总长度
	private long fileLength;
	// 临时文件长度
	private long tmpFileLength;
	// 下载链接
	private String dowloadUrl;
	// 图标地址
	private String icon;
	// 下载百分比
	private long downloadPercent;
	// 当前下载状态
	private int downloadState;
	// 游戏id
	private int gameId;
	// 文件时间
	private String filetime;
	// 别名
	private String alias;
	// 文件大小
	private String filesize;

	public final int getGameId() {
		return gameId;
	}

	/**
	 * Stored as an int here, though the column is declared String. DownloadDao turns the value
	 * back into an int with Integer.valueOf.
	 */
	public final void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public final void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Kept as an int, while updateProgress writes the state to the column as a String.
	 */
	public final void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public final void setTmpFileLength(long tmpFileLength) {
		this.tmpFileLength = tmpFileLength;
	}

	/**
	 * Fills the dowloadUrl field. DownloadDao matches rows by this value for updates, lookups and
	 * deletes.
	 */
	public final void setDownloadUrl(String dowloadUrl) {
		this.dowloadUrl = dowloadUrl;
	}

	public final long getFileLength() {
		return fileLength;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final void setDownloadPercent(long downloadPercent) {
		this.downloadPercent = downloadPercent;
	}

	public final long getTmpFileLength() {
		return tmpFileLength;
	}

	public final void setFiletime(String filetime) {
		this.filetime = filetime;
	}

	public final String getDownloadUrl() {
		return dowloadUrl;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final String getIcon() {
		return icon;
	}

	public final void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public final long getDownloadPercent() {
		return downloadPercent;
	}

	public final int getDownloadState() {
		return downloadState;
	}

	public final String getFiletime() {
		return filetime;
	}

	public final String getAlias() {
		return alias;
	}

	public final String getFilesize() {
		return filesize;
	}
}
