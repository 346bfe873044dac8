/*
 * String helpers: escaping text to and from backslash-u hex notation, null-tolerant equality and
 * emptiness checks, lenient number parsing that falls back to 0, and stripping of whitespace or
 * non-digit characters. The parsing helpers log failures through LogUtils instead of throwing, and
 * several helpers log their result.
 */
package com.selrelia.android.weather.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class StringUtils 
{
	private static final String LOG_FILE_NAME = "StringUtils";
	
	/**
	 * 转换一段字符串的编码
	 * @param strInput String
	 * @return String
	 */
	public static String convert(String strInput)
	{
		if (TextUtils.isEmpty(strInput))
		{
			return "";
		}
		StringBuffer output = new StringBuffer();
		System.out.println("\"" + strInput + "\" \u9428\u5248tf8\u7f02\u682b\u721c\u951b\ufffd");
		for (int i = 0; i < strInput.length(); i++)
		{
			// Each char becomes a backslash, the letter u and its hex code with no zero padding;
			// for example, 'A' (65) gives hex 41, and a char below 16 gives one digit. The output
			// is therefore read back by unConvert's split, not by a fixed four-digit parse.
			output.append("\\u" + Integer.toString(strInput.charAt(i), 16));
		}
		String out = output.toString();
		return out;
	}
	
	/**
	 * convert
	 * @param strInput
	 * @return String
	 */
	public static String unConvert(String strInput)
	{
		if (TextUtils.isEmpty(strInput))
		{
			return "";
		}
		// The regex matches a literal backslash followed by u. Text before the first escape is
		// kept as is, and each later part must be all hex; for example, input "x", escape, "41",
		// escape, "42" splits into "x", "41", "42" and yields "xAB". Any extra non-hex text in a
		// part makes parseInt throw NumberFormatException.
		String[] parts = strInput.split("\\\\u");
		StringBuffer output = new StringBuffer(parts[0]);
		for (int i = 1; i < parts.length; i++)
		{
			output.append((char) Integer.parseInt(parts[i], 16));
		}
		return output.toString();
	}
	
	public static boolean stringIsEqual(String str1, String str2)
	{
		// Two nulls count as unequal; only two non-null strings with the same content give true.
		boolean bEqual = false;
		if (str1 == null && str2 != null)
		{
			bEqual = false;
		}
		else if (str2 == null && str1 != null)
		{
			bEqual = false;
		}
		else if (str2 == null && str1 == null)
		{
			bEqual = false;
		}
		else if (str1.equals(str2))
		{
			bEqual = true;
		}
		return bEqual;
	}
	
	public static boolean stringIsNull(String str)
	{
		if (str == null || str.equals(""))
		{
			return true;
		}
		return false;
	}
	
	public static boolean stringTrimSpaceIsNull(String str)
	{
		if (str == null || str.trim().equals(""))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns 0 for null, empty or unparsable input; for example, "12a" gives 0 and logs an error,
	 * so 0 is ambiguous to callers.
	 */
	public static int convertStringToInt(final String str)
	{
		int out = 0;
		if (stringIsNull(str))
		{
			out = 0;
		}
		else
		{
			try
			{
				out = Integer.parseInt(str);
			}
			catch (NumberFormatException e)
			{
				out = 0;
				LogUtils.e(LOG_FILE_NAME, Thread.currentThread().getStackTrace()[2].getLineNumber(), "NumberFormatException, str:" + str);
			}
		}
		return out;
	}
	
	/**
	 * Same fallback as convertStringToInt, for float: "1.5.2" gives 0.0 and logs an error.
	 */
	public static float convertStringToFloat(final String str)
	{
		float out = 0.0f;
		if (!stringIsNull(str))
		{
			try
			{
				out = Float.parseFloat(str);
			}
			catch (NumberFormatException e)
			{
				out = 0.0f;
				LogUtils.e(LOG_FILE_NAME, Thread.currentThread().getStackTrace()[2].getLineNumber(), "convertStringToFloat NumberFormatException, str:" + str);
			}
			LogUtils.v(LOG_FILE_NAME, "convertStringToFloat out:" + out);
		}
		return out;
	}
	
	/**
	 * 删除字符串中的特殊字符，例如'\n'、'\t' 等
	 * @param str
	 * @return
	 */
	public static String deleteSpecialChar(final String str)
	{
		// null and "" are returned unchanged, so the result can be null.
		if (stringIsNull(str))
		{
			return str;
		}
		String out = str.replace("\n", "");
		out = out.replace("\t", "");
		out = out.replace("\r", "");
		LogUtils.v(LOG_FILE_NAME, "deleteSpecialChar out:" + out);
		return out;
	}
	
	/**
	 * 删除字符串中的空格，通过replace
	 * @param str
	 * @return
	 */
	public static String deleteSpaceChar(final String str)
	{
		if (stringIsNull(str))
		{
			return str;
		}
		String out = str.replace(" ", "");
		LogUtils.v(LOG_FILE_NAME, "deleteSpecialChar out:" + out);
		return out;
	}
	
	public static String trim(final String str)
	{
		if (stringIsNull(str))
		{
			return str;
		}
		String out = str.trim();
		LogUtils.v(LOG_FILE_NAME, "trim out:" + out);
		return out;
	}
	
	/**
	 * Keeps only digits and dots, then truncates toward zero; for example, "12.7KB" becomes
	 * "12.7", then 12. Two dots, as in "1.2.3", make the float parse fail, so the result is 0.
	 */
	public static int getKBValueFromString(final String str)
	{
		if (stringIsNull(str))
		{
			return 0;
		}
		String value = "";
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if (c >= '0' && c <= '9' || c == '.')
			{
				value += c;
			}
		}
		float result = convertStringToFloat(value);
		LogUtils.v(LOG_FILE_NAME, "getKBValueFromString result:" + result);
		return (int)result;
	}
	
	/**
	 * Joins every digit even when digits are not adjacent, so "a1b2" gives 12. A digit run beyond
	 * int range fails to parse and yields 0.
	 */
	public static int getNumberFromString(final String string)
	{
		int result = 0;
		if (stringIsNull(string))
		{
			return result;
		}
		String value = "";
		for (int i = 0; i < string.length(); i++)
		{
			char c = string.charAt(i);
			if (c >= '0' && c <= '9')
			{
				value += c;
			}
		}
		result = convertStringToInt(value);
		LogUtils.v(LOG_FILE_NAME, "getNumberFromString result:" + result);
		return result;
	}
}
