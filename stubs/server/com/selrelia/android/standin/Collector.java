/*
 * Stand-in for the feedback and statistics collector at analytics.example:
 * POST /fankui//feedback?method=report&ver=&uid=&type=&rid= with FeedBackUtils' multipart form
 * (feedbackinfo, descinfo, file1..), and POST /fankui/dotweather?ver=&method=report&uid=&time=
 * with DotUploader's gzip-ed .dot file. It checks each is well formed, keeps it for tests
 * (feedbacks(), dots()) and answers 200, or 400 to a malformed one.
 */
package com.selrelia.android.standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class Collector implements HttpHandler {

	private static final Pattern DISPOSITION = Pattern.compile(
			"form-data; name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
	private static final Pattern DOT_LINE = Pattern.compile("\\w+:\\{.*\\}");

	private static final List<Map<String, String>> sFeedbacks = new ArrayList<Map<String, String>>();
	private static final List<String> sDots = new ArrayList<String>();

	/** Each feedback received, oldest first: form part name to its text (file parts as UTF-8). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> feedbacks() throws Exception {
		Class<?> shared = StandInServers.shared(Collector.class);
		if (shared != null) {
			return (List<Map<String, String>>) shared.getMethod("feedbacks").invoke(null);
		}
		synchronized (sFeedbacks) {
			return new ArrayList<Map<String, String>>(sFeedbacks);
		}
	}

	/** Each statistics file received (gunzipped text), oldest first. */
	@SuppressWarnings("unchecked")
	public static List<String> dots() throws Exception {
		Class<?> shared = StandInServers.shared(Collector.class);
		if (shared != null) {
			return (List<String>) shared.getMethod("dots").invoke(null);
		}
		synchronized (sDots) {
			return new ArrayList<String>(sDots);
		}
	}

	public static void clear() throws Exception {
		Class<?> shared = StandInServers.shared(Collector.class);
		if (shared != null) {
			shared.getMethod("clear").invoke(null);
			return;
		}
		synchronized (sFeedbacks) {
			sFeedbacks.clear();
		}
		synchronized (sDots) {
			sDots.clear();
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			// Runs of slashes collapse, so the double slash in /fankui//feedback still matches
			// /fankui/feedback below.
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			Map<String, String> query = StandInServers.query(ex);
			byte[] body = StandInServers.readAll(ex.getRequestBody());
			String fault;
			if (!"POST".equals(ex.getRequestMethod())) {
				fault = "POST expected";
			} else if (!"report".equals(query.get("method")) || !query.containsKey("ver")
					|| !query.containsKey("uid")) {
				fault = "method=report, ver and uid expected";
			} else if (path.equals("/fankui/feedback")) {
				fault = feedback(query, ex.getRequestHeaders().getFirst("Content-Type"), body);
			} else if (path.equals("/fankui/dotweather")) {
				fault = dot(query, body);
			} else {
				StandInServers.sendText(ex, 404, "not found");
				return;
			}
			StandInServers.sendText(ex, fault == null ? 200 : 400, fault == null ? "ok" : fault);
		} finally {
			ex.close();
		}
	}

	private String feedback(Map<String, String> query, String contentType, byte[] body) {
		if (!query.containsKey("type") || !query.containsKey("rid")) {
			return "type and rid expected";
		}
		Matcher m = contentType == null ? null
				: Pattern.compile("multipart/form-data; boundary=([^;\\s]+)").matcher(contentType);
		if (m == null || !m.find()) {
			return "multipart/form-data expected";
		}
		// Under RFC 2046 each part begins with "--" followed by the boundary, so the parser looks
		// for that exact byte string.
		Map<String, String> parts = parts(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
		if (parts == null) {
			return "malformed multipart body";
		}
		String info = parts.get("feedbackinfo");
		String desc = parts.get("descinfo");
		if (info == null || !info.startsWith("{") || !info.contains("\"unixtime\"")
				|| desc == null || !desc.startsWith("{") || !desc.contains("\"subject\"")
				|| !desc.contains("\"descmsg\"")) {
			return "feedbackinfo and descinfo expected";
		}
		for (String name : parts.keySet()) {
			if (!name.equals("feedbackinfo") && !name.equals("descinfo") && !name.matches("file[1-9][0-9]*")) {
				return "unexpected part " + name;
			}
		}
		synchronized (sFeedbacks) {
			sFeedbacks.add(parts);
		}
		return null;
	}

	/** The form's parts, name to text; null when the body is not a well-formed multipart. */
	private static Map<String, String> parts(byte[] body, byte[] delimiter) {
		Map<String, String> parts = new LinkedHashMap<String, String>();
		int at = indexOf(body, delimiter, 0);
		if (at < 0) {
			return null;
		}
		while (true) {
			int start = at + delimiter.length;
			if (start + 2 > body.length) {
				return null;
			}
			// A delimiter followed by "--" closes the body; a form that reaches it with no parts
			// counts as malformed.
			if (body[start] == '-' && body[start + 1] == '-') {
				return parts.isEmpty() ? null : parts;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1))
					.getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0 || next < 0 || headersEnd > next) {
				return null;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			Matcher m = DISPOSITION.matcher(headers);
			if (!m.find() || parts.containsKey(m.group(1))
					|| m.group(1).startsWith("file") != (m.group(3) != null)) {
				return null;
			}
			parts.put(m.group(1), new String(Arrays.copyOfRange(body, headersEnd + 4, next), StandardCharsets.UTF_8));
			// Skips the CRLF so that the next pass starts at the delimiter itself.
			at = next + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private String dot(Map<String, String> query, byte[] body) {
		if (query.get("time") == null || !query.get("time").matches("[0-9]+")) {
			return "time expected";
		}
		String text;
		try {
			text = new String(StandInServers.readAll(new GZIPInputStream(new ByteArrayInputStream(body))),
					StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "gzip body expected";
		}
		int lines = 0;
		// Blank lines are skipped; every other line must look like name:{...}, and at least one
		// such line is needed.
		for (String line : text.split("\r?\n")) {
			if (line.length() > 0) {
				if (!DOT_LINE.matcher(line).matches()) {
					return "bad line " + line;
				}
				lines++;
			}
		}
		if (lines == 0) {
			return "no dots";
		}
		synchronized (sDots) {
			sDots.add(text);
		}
		return null;
	}
}
