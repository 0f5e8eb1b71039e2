/*
 * Orders Wi-Fi scan results by ascending signal level, so after a sort the strongest result sits
 * last.
 */
package com.lornevan.superprofile.bc;

import android.net.wifi.ScanResult;

import java.util.Comparator;

public final class ScanResultLevelComparator implements Comparator {

	@Override
	public final int compare(Object obj1, Object obj2) {

		ScanResult scan1 = (ScanResult) obj1;
		ScanResult scan2 = (ScanResult) obj2;
		// For example, levels -40 and -70 give 1, which ranks -40 above -70.
		return scan1.level > scan2.level ? 1 : scan1.level != scan2.level ? -1 : 0;
	}
}
