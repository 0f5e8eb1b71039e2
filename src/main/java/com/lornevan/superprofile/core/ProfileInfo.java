package com.lornevan.superprofile.core;

/**
 * One current APN row (its _id, apn and type columns), all null until assigned.
 */
public final class ProfileInfo {
    public String id;
    public String apn;
    public String type;
}
