/*
 * Splits a list into consecutive copied groups; with 5 items and size 2 the groups hold 2, 2 and
 * 1.
 */
package com.jalnerix.nms.sip.design.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

	/**
	 * 把列表按顺序分成每组至多 size 个元素的若干组
	 */
	public static <T> List<List<T>> splitList(List<T> list, int size, Class<T> type) {
		List<List<T>> groups = new ArrayList<>();
		// size must be above zero for the loop to advance.
		for (int i = 0; i < list.size(); i += size) {
			groups.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return groups;
	}
}
