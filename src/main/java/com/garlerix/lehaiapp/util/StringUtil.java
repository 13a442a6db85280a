/*
 * Treats null and the empty string alike as no text; spaces count as text.
 */
package com.garlerix.lehaiapp.util;

public class StringUtil
{
	public static boolean isNull(String text)
	{
		return text == null || text.length() == 0;
	}
}
