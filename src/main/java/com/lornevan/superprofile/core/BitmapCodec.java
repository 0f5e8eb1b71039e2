/*
 * Wraps android.util.Base64 so that profile image bytes can be kept as XML text. The encode and
 * decode methods work as a pair, and decode reports malformed input as a checked exception.
 */
package com.lornevan.superprofile.core;

import android.util.Base64;

import java.io.IOException;

/**
 * Turns the wallpaper image bytes of a profile into XML-safe text and back (Base64, one line, with
 * padding, so the text never equals the "256" marker ProfileXmlWriter writes for no image).
 */
public final class BitmapCodec
{
	/**
	 * Encodes the first length bytes of data; an empty array gives "".
	 */
	public static String encode(byte[] data, int length)
	{
		return Base64.encodeToString(data, 0, length, Base64.NO_WRAP);
	}

	/**
	 * The inverse of encode. Line breaks and spaces inside the text are skipped; text that is not
	 * Base64 throws IOException.
	 */
	public static byte[] decode(String text) throws IOException
	{
		try
		{
			return Base64.decode(text, Base64.DEFAULT);
		}
		catch (IllegalArgumentException e)
		{
			// Turning the unchecked error into an IOException lets a reader handle a bad image in
			// the same catch as its other read failures.
			throw new IOException("bad bitmap_data: " + e.getMessage());
		}
	}
}
