package com.lornevan.superprofile.core;

/**
 * The lowercase APN name prefixes that ProfileNameMatcher recognises: China Mobile, China Unicom
 * GSM and China Unicom 3G, each as WAP and NET access point.
 */
public final class ProfileType
{
	public static final String FIRST_TYPE = "cmwap";
	public static final String SECOND_TYPE = "cmnet";
	public static final String THIRD_TYPE = "uniwap";
	public static final String FOURTH_TYPE = "uninet";
	public static final String FIFTH_TYPE = "3gwap";
	public static final String SIXTH_TYPE = "3gnet";
}
