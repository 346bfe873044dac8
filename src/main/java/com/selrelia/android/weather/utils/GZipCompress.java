/*
 * Compresses a byte array in memory into one gzip stream; close must come before toByteArray,
 * because closing writes the gzip trailer.
 */
package com.selrelia.android.weather.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of a request body before it is Base64-encoded (Communicate).
 */
public class GZipCompress {

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzOut = new GZIPOutputStream(out);
		gzOut.write(data);
		gzOut.close();
		return out.toByteArray();
	}
}
