/*
 * Holds the Android log tag and priority that LogInterceptor checks before it writes a request to
 * the log.
 */
package cn.brirovo.qitutoolbox.download.http;

/**
 * 请求日志日志配置
 */
final class LogConfig {
	String	tag;

	int		priority;
}
