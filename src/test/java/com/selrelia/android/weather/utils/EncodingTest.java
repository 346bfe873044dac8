/*
 * Checks that MD5Util gives the same lower-case 32-digit hex digest for a file and for a string
 * with the same bytes. It also checks that GZipCompress followed by the app's Base64 makes one
 * line of text. The JDK's standard decoder and GZIPInputStream must turn that line back into the
 * original body.
 */
package com.selrelia.android.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The encodings the server's data is checked and sent with. */
@RunWith(RobolectricTestRunner.class)
public class EncodingTest {

	/** Downloads are kept only when their MD5 equals the server's lower-case, zero-padded one. */
	@Test
	public void md5IsLowerCaseAndZeroPadded() throws Exception {
		// The file holds exactly the string's UTF-8 bytes, so both methods must agree. The
		// expected digest begins with zeros, which a hex conversion without padding would shorten.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "md5");
		FileOutputStream out = new FileOutputStream(file);
		out.write("363".getBytes("UTF-8"));
		out.close();
		assertEquals("00411460f7c92d2124a67ea0f4cb5f85", MD5Util.getFileMD5String(file));
		assertEquals("00411460f7c92d2124a67ea0f4cb5f85", MD5Util.getStringMD5("363"));
	}

	/** A request's p parameter: gzip, then standard Base64 on one line, which the server undoes. */
	@Test
	public void gzipThenBase64RoundTripsOnOneLine() throws Exception {
		// 200 repetitions make the compressed body long enough that an encoder breaking lines
		// every 76 characters would insert a newline here.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			body.append("ProcCode=0001&city=10101010").append(i % 10).append('&');
		}
		String p = new String(Base64.encodeBase64(GZipCompress.compress(body.toString().getBytes("UTF-8"))), "UTF-8");
		assertFalse(p.contains("\n"));
		// java.util.Base64.getDecoder() is the strict basic decoder. It throws on line separators
		// and on the URL-safe alphabet, so a successful decode shows plain standard Base64.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(p)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Reads until read returns -1; n is how many bytes this pass filled.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		assertEquals(body.toString(), out.toString("UTF-8"));
	}
}
