package com.lornevan.superprofile.core;

public final class ProfileNameMatcher {
    // Returns the known profile type whose prefix the lowercased name starts with, or "" if none matches
    public static String matchProfileType(String str) {
        String str2 = "";
        // Null and empty input both return "", the same result as an unmatched name.
        if ("".equals(str) || str == null) {
            return str2;
        }
        // Lowercases with the default locale before matching, so letter case in the name does not
        // matter.
        String toLowerCase = str.toLowerCase();
        // Checks run in this fixed order and the first match wins. Reordering changes the result
        // for a name that starts with more than one type prefix.
        if (toLowerCase.startsWith(ProfileType.SECOND_TYPE)) {
            return ProfileType.SECOND_TYPE;
        }
        if (toLowerCase.startsWith(ProfileType.FIRST_TYPE)) {
            return ProfileType.FIRST_TYPE;
        }
        if (toLowerCase.startsWith(ProfileType.FOURTH_TYPE)) {
            return ProfileType.FOURTH_TYPE;
        }
        if (toLowerCase.startsWith(ProfileType.THIRD_TYPE)) {
            return ProfileType.THIRD_TYPE;
        }
        if (toLowerCase.startsWith(ProfileType.SIXTH_TYPE)) {
            return ProfileType.SIXTH_TYPE;
        }
        if (toLowerCase.startsWith(ProfileType.FIFTH_TYPE)) {
            return ProfileType.FIFTH_TYPE;
        }
        if (toLowerCase.startsWith("default")) {
            return "default";
        }
        return "";
    }
}
