/*
 * Classifies a profile name by prefix. The name is lowercased and tested against the ProfileType
 * constants and then "default" in a fixed order. The first prefix that matches is returned in
 * place of the whole name.
 */
package com.lornevan.superprofile.core;

public final class ProfileNameMatcher {
    // Returns the known APN type whose prefix the lowercased name starts with, or "" if none matches
    public static String matchApnType(String name) {
        // The null test after "".equals is reached without error because "".equals(null) returns
        // false.
        if ("".equals(name) || name == null) {
            return "";
        }
        String lowerName = name.toLowerCase();
        if (lowerName.startsWith(ProfileType.CMNET)) {
            return ProfileType.CMNET;
        }
        if (lowerName.startsWith(ProfileType.CMWAP)) {
            return ProfileType.CMWAP;
        }
        if (lowerName.startsWith(ProfileType.UNINET)) {
            return ProfileType.UNINET;
        }
        if (lowerName.startsWith(ProfileType.UNIWAP)) {
            return ProfileType.UNIWAP;
        }
        if (lowerName.startsWith(ProfileType.NET_3G)) {
            return ProfileType.NET_3G;
        }
        if (lowerName.startsWith(ProfileType.WAP_3G)) {
            return ProfileType.WAP_3G;
        }
        if (lowerName.startsWith("default")) {
            return "default";
        }
        return "";
    }
}
