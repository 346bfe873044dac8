/*
 * Thin wrappers over android.util.Base64 with NO_WRAP, so the output has no line breaks; encode
 * and encodeBase64 return identical bytes.
 */
package com.selrelia.android.weather.utils;

/**
 * Base64 with the standard alphabet, padded, on one line (no line breaks): the request parameter
 * p (Communicate) and the file name in an upload's Content-Disposition header (DotUploader).
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] encode(byte[] data) {
		return encodeBase64(data);
	}
}
