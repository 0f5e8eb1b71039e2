/*
 * Sorts a list in place by the Chinese-locale Collator and returns the same list; null passes
 * through unchanged.
 */
package com.lornevan.superprofile.core;

import java.text.Collator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ChineseSorter {
	
	public static List sortChinese(List cnList) {
		if (cnList != null) {
			Collections.sort(cnList, Collator.getInstance(Locale.CHINESE));
		}
		return cnList;
	}
}
