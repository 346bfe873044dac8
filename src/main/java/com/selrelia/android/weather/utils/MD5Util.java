/*
 * Computes MD5 digests of a file or a string, both turned into hex by one shared formatter.
 */
package com.selrelia.android.weather.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits, zero-padded: the form the server's md5 values are
 * compared with (some comparisons are case-sensitive).
 */
public class MD5Util {

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md = newDigest();
		InputStream in = new FileInputStream(file);
		try {
			// Reads in 8 KB chunks, so a large file is never held in memory whole.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return toHex(md.digest());
	}

	/**
	 * The digest of the string's UTF-8 bytes.
	 */
	public static String getStringMD5(String str) {
		// Uses UTF-8 explicitly, so the digest does not depend on the platform's default charset.
		return toHex(newDigest().digest(str.getBytes(Charset.forName("UTF-8"))));
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this path is not expected to run and
			// becomes an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] digest) {
		// BigInteger drops leading zero bytes; %032x restores them, so a digest starting with byte
		// 0x0f comes out as "0f…" and is always 32 characters long.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
