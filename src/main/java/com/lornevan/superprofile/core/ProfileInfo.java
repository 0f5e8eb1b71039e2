package com.lornevan.superprofile.core;

/**
 * Plain mutable holder with public fields, all null until assigned.
 */
public final class ProfileInfo {
    public String label;
    public String key;
    public String value;
}
