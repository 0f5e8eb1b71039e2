/*
 * Six final String constants and no behaviour; because each is a compile-time constant, its value
 * is inlined into the code that uses it.
 */
package com.lornevan.superprofile.core;

/**
 * The lowercase APN name prefixes that ProfileNameMatcher recognises: China Mobile, China Unicom
 * GSM and China Unicom 3G, each as WAP and NET access point.
 */
public final class ProfileType
{
	public static final String CMWAP = "cmwap";
	public static final String CMNET = "cmnet";
	public static final String UNIWAP = "uniwap";
	public static final String UNINET = "uninet";
	public static final String WAP_3G = "3gwap";
	public static final String NET_3G = "3gnet";
}
