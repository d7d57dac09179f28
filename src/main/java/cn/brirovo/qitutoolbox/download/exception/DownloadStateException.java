/*
 * A final DownloadException subtype with only a message, which a handler can catch separately from
 * its siblings.
 */
package cn.brirovo.qitutoolbox.download.exception;

public final class DownloadStateException extends DownloadException {

	public DownloadStateException(String message) {
		super(message);
	}
}
