package com.selrelia.android.net.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrelia.android.net.beans.RequestBean;
import com.selrelia.android.net.beans.ResponseBodyBean;
import com.selrelia.android.net.download.DownLoadManager;
import com.selrelia.android.net.exceptions.NFSException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The download library's contract, against a small HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetFameworksImplTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final byte[] body = new byte[64 * 1024];
	private final List<String> ranges = new ArrayList<String>();
	private final CountDownLatch release = new CountDownLatch(1);
	private volatile boolean stallFirst = false;
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < body.length; i++) {
			// Bytes cycle through 0..255 because the cast wraps 256 to 0, so a misplaced chunk
			// changes the file's content.
			body[i] = (byte) i;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					if (!ex.getRequestURI().getPath().equals("/f.bin")) {
						ex.sendResponseHeaders(404, -1);
						return;
					}
					String range = ex.getRequestHeaders().getFirst("Range");
					ranges.add(range);
					// Keeps only the header's digits, so "bytes=32768-" gives 32768 and the reply
					// length is 65536 - 32768 = 32768.
					int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
					ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
					OutputStream out = ex.getResponseBody();
					// Only the first request stalls, since ranges.size() is 1 only while that
					// request is handled.
					if (stallFirst && ranges.size() == 1) {
						// half the file, then wait until the client has cancelled
						out.write(body, 0, body.length / 2);
						out.flush();
						release.await(10, TimeUnit.SECONDS);
					}
					out.write(body, from, body.length - from);
					out.close();
				} catch (Exception e) {
					// the cancelled client closed the connection
				} finally {
					ex.close();
				}
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private RequestBean request(String path, File dir) {
		RequestBean vo = new RequestBean();
		vo.setCancel(false);
		vo.setType("Get");
		vo.setURI(base + path);
		vo.setDownloadFileName("f.dat");
		vo.setShow(false);
		vo.setRetyrCnt(1);
		vo.setFilePath(dir.getPath());
		return vo;
	}

	/** Records the callbacks of one download. */
	private static class Listener implements DownLoadManager.DownloadListener {
		/**
		 * done opens on the one result callback and half once progress reaches 50; the tests treat
		 * progress as a percentage, since a full download ends at 100.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		final CountDownLatch half = new CountDownLatch(1);
		volatile ResponseBodyBean result;
		volatile long progress = -1;

		@Override
		public void setResponseBody(ResponseBodyBean responseBody) {
			result = responseBody;
			done.countDown();
		}

		@Override
		public void setProgress(long p) {
			progress = p;
			if (p >= 50) {
				half.countDown();
			}
		}

		ResponseBodyBean await() throws InterruptedException {
			assertTrue("no result", done.await(10, TimeUnit.SECONDS));
			return result;
		}
	}

	@Test
	public void downloadsIntoNewFolderWithProgressTo100() throws Exception {
		// A two-level folder that does not exist yet, so the download must create it.
		File dir = new File(tmp.getRoot(), "new/dir");
		Listener l = new Listener();
		NetFameworksImpl.getInstance(RuntimeEnvironment.getApplication()).downloadFile(request("/f.bin", dir), l);

		assertEquals(0, l.await().getErrCode());
		assertEquals(100, l.progress);
		assertArrayEquals(body, Files.readAllBytes(new File(dir, "f.dat").toPath()));
	}

	@Test
	public void cancelledDownloadResumesFromPartialFile() throws Exception {
		stallFirst = true;
		File dir = tmp.getRoot();
		INetFrameworksLogic logic = NetFameworksImpl.getInstance(RuntimeEnvironment.getApplication());
		Listener first = new Listener();
		logic.downloadFile(request("/f.bin", dir), first);
		// Progress of 50 or more means the server's first half has arrived and the first request
		// is parked on release.
		assertTrue(first.half.await(10, TimeUnit.SECONDS));
		assertEquals(1, DownLoadManager.getInstance(RuntimeEnvironment.getApplication()).getTaskCount());
		logic.cancelDownload(base + "/f.bin");
		// Released only after the cancel, so the first transfer cannot complete before it is
		// cancelled.
		release.countDown();

		Listener second = new Listener();
		logic.downloadFile(request("/f.bin", dir), second);
		assertEquals(0, second.await().getErrCode());
		// The second request asks for the tail from 65536 / 2 = 32768, the length already on disk.
		assertEquals("bytes=" + body.length / 2 + "-", ranges.get(1));
		assertArrayEquals(body, Files.readAllBytes(new File(dir, "f.dat").toPath()));
		assertFalse("a cancelled download reports no result", first.done.getCount() == 0);
	}

	@Test
	public void badRequestThrowsAndMissingFileFails() throws Exception {
		INetFrameworksLogic logic = NetFameworksImpl.getInstance(RuntimeEnvironment.getApplication());
		RequestBean noUri = request("/f.bin", tmp.getRoot());
		// A null URI is rejected with a thrown NFSException rather than through the listener.
		noUri.setURI(null);
		try {
			logic.downloadFile(noUri, new Listener());
			fail("no NFSException");
		} catch (NFSException e) {
		}

		Listener l = new Listener();
		logic.downloadFile(request("/missing.bin", tmp.getRoot()), l);
		// The server's 404 for /missing.bin must come back as a non-zero errCode and leave no
		// f.dat behind.
		assertNotEquals(0, l.await().getErrCode());
		assertFalse(new File(tmp.getRoot(), "f.dat").exists());
	}
}
