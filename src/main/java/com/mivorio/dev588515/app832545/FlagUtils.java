/*
 * Reports whether bit 3 (value 8) is set; for example, 12 gives true and 4 gives false.
 */
package com.mivorio.dev588515.app832545;

public final class FlagUtils {
	public static boolean isFlagSet(int flags) {
		return (flags & 8) != 0;
	}
}
