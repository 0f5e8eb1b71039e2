/*
 * Treats null, empty and whitespace-only text, such as "  ", as blank.
 */
package com.lornevan.superprofile.core;

public final class ProfileNameChecker
{
	public static boolean isBlank(String text)
	{
		return (text == null) || "".equals(text.trim()); 
	}
}
