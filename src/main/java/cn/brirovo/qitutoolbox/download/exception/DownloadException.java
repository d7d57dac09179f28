/*
 * A checked base exception for download failures that carries only a message; both shown download
 * exception subtypes extend it.
 */
package cn.brirovo.qitutoolbox.download.exception;

public class DownloadException extends Exception {

	public DownloadException(String message) {
		super(message);
	}

}
