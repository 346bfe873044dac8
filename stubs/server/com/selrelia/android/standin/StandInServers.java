/*
 * Stand-in for the app's servers, one entry for all three: the weather API
 * (www.weatherapi.example, WeatherServer), the feedback and statistics collector
 * (analytics.example, Collector) and the update server (upgrade.weatherapi.example,
 * UpdateServer). Each listens on port 80 of the address stubs/hosts gives its name.
 * Tests call start() and stop(); main() starts them for a run of the app.
 */
package com.selrelia.android.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServers {

	/** The servers' data files; paths are relative to the project folder, where tests run. */
	static final File DATA = new File("stubs/server/data");
	static final File FILES = new File(DATA, "files");

	private static List<HttpServer> sServers;

	/** Starts the three servers unless they run already. */
	public static synchronized void start() throws Exception {
		Class<?> shared = shared(StandInServers.class);
		if (shared != null) {
			shared.getMethod("start").invoke(null);
			return;
		}
		if (sServers != null) {
			return;
		}
		List<HttpServer> servers = new ArrayList<HttpServer>();
		try {
			servers.add(listen("www.weatherapi.example", new WeatherServer()));
			servers.add(listen("analytics.example", new Collector()));
			servers.add(listen("upgrade.weatherapi.example", new UpdateServer()));
		} catch (IOException e) {
			for (HttpServer server : servers) {
				server.stop(0);
			}
			throw e;
		}
		sServers = servers;
	}

	public static synchronized void stop() throws Exception {
		Class<?> shared = shared(StandInServers.class);
		if (shared != null) {
			shared.getMethod("stop").invoke(null);
			return;
		}
		if (sServers != null) {
			for (HttpServer server : sServers) {
				server.stop(0);
			}
			sServers = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in servers on port 80 of the addresses stubs/hosts gives");
		// The thread joins itself, so this blocks forever; the server threads are daemons and
		// would not keep the JVM alive by themselves.
		Thread.currentThread().join();
	}

	/**
	 * Robolectric loads test classes again in each of its sandboxes. The servers and what they
	 * received live once, in the copy of the class path's own loader: this gives that copy of the
	 * class, or null when the caller is that copy.
	 */
	static Class<?> shared(Class<?> c) {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (c.getClassLoader() == system) {
			return null;
		}
		try {
			return Class.forName(c.getName(), true, system);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Listens where the hosts setting (-Djdk.net.hosts.file) points the host name. */
	private static HttpServer listen(String host, HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), 80), 0);
		server.createContext("/", handler);
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
		return server;
	}

	// ---- helpers the servers share

	static Properties load(String name) throws IOException {
		Properties p = new Properties();
		InputStreamReader in = new InputStreamReader(new FileInputStream(new File(DATA, name)),
				StandardCharsets.UTF_8);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	/** Query parameters, URL-decoded; the first of a repeated name wins. */
	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				if (!map.containsKey(key)) {
					map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
							URLDecoder.decode(value, StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		// A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body of
		// any length.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static void sendText(HttpExchange ex, int status, String text) throws IOException {
		send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void sendFile(HttpExchange ex, File file) throws IOException {
		sendFile(ex, file, 0);
	}

	/**
	 * Answers GET or HEAD with a file, honouring a single "Range: bytes=a-b" (206 or 416); with a
	 * pause, it sends the first half, then waits that many milliseconds before the rest.
	 */
	static void sendFile(HttpExchange ex, File file, long pause) throws IOException {
		if (!file.isFile()) {
			sendText(ex, 404, "no such file");
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String spec = range.substring(6).trim();
			int dash = spec.indexOf('-');
			try {
				if (dash == 0) {
					// A suffix range such as bytes=-500 on a 1200-byte file gives 700 to 1199; a
					// suffix longer than the file starts at 0.
					from = Math.max(0, length - Long.parseLong(spec.substring(1)));
				} else {
					from = Long.parseLong(spec.substring(0, dash));
					if (dash < spec.length() - 1) {
						// An end past the file is clipped, so bytes=100-5000 on 1200 bytes serves
						// 100 to 1199.
						to = Math.min(to, Long.parseLong(spec.substring(dash + 1)));
					}
				}
			} catch (RuntimeException e) {
				sendText(ex, 400, "bad range");
				return;
			}
			// This covers a start at or past the end, such as bytes=1200- on 1200 bytes, and an
			// end before the start.
			if (from >= length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		long count = to - from + 1;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(status, count);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		OutputStream out = ex.getResponseBody();
		try {
			in.seek(from);
			if (pause > 0) {
				// With a count of 1001, this sends 500 bytes, pauses, then sends the remaining
				// 501.
				copy(in, out, count / 2);
				out.flush();
				Thread.sleep(pause);
				count -= count / 2;
			}
			copy(in, out, count);
		} catch (InterruptedException e) {
			throw new IOException(e);
		} finally {
			in.close();
			out.close();
		}
	}

	private static void copy(RandomAccessFile in, OutputStream out, long count) throws IOException {
		byte[] buf = new byte[8192];
		while (count > 0) {
			int n = in.read(buf, 0, (int) Math.min(buf.length, count));
			if (n < 0) {
				break;
			}
			out.write(buf, 0, n);
			count -= n;
		}
	}

	/** Lower-case hex MD5 of a file. */
	static String md5(File file) throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(readAll(new FileInputStream(file)));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask b & 0xff turns the signed byte into 0 to 255, so it always prints as
				// two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/** Writes maps, lists, numbers and booleans as JSON; anything else as a string. */
	static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		json(sb, value);
		return sb.toString();
	}

	private static void json(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			sb.append('{');
			Iterator<?> it = ((Map<?, ?>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = (Map.Entry<?, ?>) it.next();
				json(sb, String.valueOf(e.getKey()));
				sb.append(':');
				json(sb, e.getValue());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			List<?> list = (List<?>) value;
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				json(sb, list.get(i));
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			String s = String.valueOf(value);
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					// Characters below 0x20 become a backslash-u escape of four hex digits; a tab,
					// code 9, gives 0009.
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
