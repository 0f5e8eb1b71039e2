/*
 * Sorts Wi-Fi scan results by signal level in ascending order, so the weakest result comes first
 * and the strongest comes last.
 */
package com.lornevan.superprofile.service;

import android.net.wifi.ScanResult;

import java.util.Comparator;

public final class ScanLevelComparator implements Comparator {

    public final int compare(Object first, Object second) {
        return ((ScanResult) first).level > ((ScanResult) second).level ? 1 : ((ScanResult) first).level == ((ScanResult) second).level ? 0 : -1;
    }
}
