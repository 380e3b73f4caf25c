/*
 * Tells whether a collection is empty, with null counting as empty.
 */
package com.beltato.client.util;

import java.util.Collection;

public class ListUtils {

	/**
	 * null counts as empty.
	 */
	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
