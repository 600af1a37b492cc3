/*
 * Treats a null list the same as an empty one.
 */
package com.obbenex.ikair.util;

import java.util.List;

public class ArrayUtil {
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
