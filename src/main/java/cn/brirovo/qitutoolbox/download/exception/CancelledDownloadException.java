/*
 * A final DownloadException subtype that carries only a message, so a handler can catch it apart
 * from other download failures.
 */
package cn.brirovo.qitutoolbox.download.exception;

/**
 * 下载取消异常
 */

public final class CancelledDownloadException extends DownloadException {

	public CancelledDownloadException(String message) {
		super(message);
	}
}
