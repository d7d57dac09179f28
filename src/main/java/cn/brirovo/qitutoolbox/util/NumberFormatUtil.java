package cn.brirovo.qitutoolbox.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number text for sizes and frequencies shown to the user.
 */
public final class NumberFormatUtil {

	/** The value rounded half-up to the given number of decimals, e.g. (2.96, 1) gives "3.0". */
	public static String formatSize(double value, int digits) {
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
	}
}
