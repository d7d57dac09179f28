/*
 * Writes each outgoing HTTP request to the Android log, formatted by LogManager.formatRequest. It
 * does so only when a LogConfig is present and logging is enabled for its tag and priority.
 */
package cn.brirovo.qitutoolbox.download.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

import android.util.Log;

/**
 * 请求日志拦截
 */
final class LogInterceptor implements HttpRequestInterceptor {
	final LogManager	config;

	private LogInterceptor(LogManager config) {
		this.config = config;
	}

	@Override
	public final void process(final HttpRequest request,
			final HttpContext context) {
		// 只有开启了日志才执行拦截代码
		final LogConfig logConfig = this.config.logConfig;
		// Only an HttpUriRequest has a URI that can be formatted, so any other request type is
		// skipped without logging.
		if (logConfig == null
				|| !Log.isLoggable(logConfig.tag, logConfig.priority)
				|| !(request instanceof HttpUriRequest)) {
			return;
		} else
			Log.println(logConfig.priority, logConfig.tag,
					LogManager.formatRequest((HttpUriRequest) request));
	}
}
