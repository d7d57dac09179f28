package cn.brirovo.qitutoolbox.util;

/**
 * What one RootShell run gave back: the shell's exit code (-1 when nothing ran) and, when output
 * was asked for, its standard output and its error output (where dd reports the bytes it copied).
 */
public final class CommandResult {
	public final int exitCode;
	public final String successMsg;
	public final String errorMsg;

	public CommandResult(int exitCode, String successMsg, String errorMsg) {
		this.exitCode = exitCode;
		this.successMsg = successMsg;
		this.errorMsg = errorMsg;
	}
}
