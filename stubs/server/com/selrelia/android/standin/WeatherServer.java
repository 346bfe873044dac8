/*
 * Stand-in for the weather API at www.weatherapi.example (Communicate.HTTP_URL_OUT):
 * GET /1010/2.0/?p=<URL-encoded Base64 of the gzip-ed "k=v&k=v" request> answered with gzip JSON
 * for ProcCode 0001, 2002, 2004, 2005, 2006, 2007, 2008, 2009 and 2011, built from
 * stubs/server/data/cities.properties and the date; GET /files/<name> serves its pictures, apks
 * and the city database (with Range); a whole download of the file "files.slow" names stops
 * half-way for a minute. appReports() gives the 2009 reports received.
 */
package com.selrelia.android.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class WeatherServer implements HttpHandler {

	private static final String FILE_URL = "http://www.weatherapi.example/files/";
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int UNKNOWN_CITY = 1;
	private static final int BAD_REQUEST = 2;

	private static final List<String> sAppReports = new ArrayList<String>();

	private Properties data;
	private long now;

	/** Each 2009 download report received, oldest first, as "<Id>:<Status>". */
	@SuppressWarnings("unchecked")
	public static List<String> appReports() throws Exception {
		Class<?> shared = StandInServers.shared(WeatherServer.class);
		if (shared != null) {
			return (List<String>) shared.getMethod("appReports").invoke(null);
		}
		synchronized (sAppReports) {
			return new ArrayList<String>(sAppReports);
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				File file = file(path.substring(7));
				boolean slow = file.getName().equals(StandInServers.load("cities.properties").getProperty("files.slow"))
						&& ex.getRequestHeaders().getFirst("Range") == null;
				StandInServers.sendFile(ex, file, slow ? 60000 : 0);
			} else if (path.equals("/1010/2.0/")) {
				byte[] reply = answer(ex.getRequestURI().getRawQuery());
				ex.sendResponseHeaders(200, reply.length);
				ex.getResponseBody().write(reply);
			} else {
				StandInServers.sendText(ex, 404, "not found");
			}
		} finally {
			ex.close();
		}
	}

	private File file(String name) throws IOException {
		File db = new File(StandInServers.load("cities.properties").getProperty("citydb.file"));
		return name.equals(db.getName()) ? db : new File(StandInServers.FILES, new File(name).getName());
	}

	/** The gzip-ed JSON reply to one request. */
	private synchronized byte[] answer(String rawQuery) throws IOException {
		data = StandInServers.load("cities.properties");
		now = System.currentTimeMillis();
		Map<String, Object> reply;
		Map<String, String> req = decode(rawQuery);
		String proc = req == null ? null : req.get("ProcCode");
		if (proc == null) {
			reply = error(BAD_REQUEST, "p cannot be read");
		} else if (proc.equals("0001")) {
			reply = weather(req.get("city"));
		} else if (proc.equals("2002")) {
			reply = background(req.get("city"), "bg", null);
		} else if (proc.equals("2004")) {
			reply = startPage(req.get("CtVer"));
		} else if (proc.equals("2005")) {
			reply = themes(req.get("count"));
		} else if (proc.equals("2006")) {
			reply = background(req.get("city"), "widget", req);
		} else if (proc.equals("2007")) {
			reply = apps(req.get("Count"));
		} else if (proc.equals("2008")) {
			reply = appDetails(req.get("Id"));
		} else if (proc.equals("2009")) {
			synchronized (sAppReports) {
				sAppReports.add(req.get("Id") + ":" + req.get("Status"));
			}
			reply = data.getProperty("app." + req.get("Id")) == null
					? error(BAD_REQUEST, "unknown app") : ok();
		} else if (proc.equals("2011")) {
			reply = history(req.get("city"), req.get("St"), req.get("Et"));
		} else {
			reply = error(BAD_REQUEST, "unknown ProcCode " + proc);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(bytes);
		gz.write(StandInServers.json(reply).getBytes(StandardCharsets.UTF_8));
		gz.close();
		return bytes.toByteArray();
	}

	/** p: URL-decode, Base64, gunzip, UTF-8, then k=v pairs split at the first "=" and not decoded. */
	static Map<String, String> decode(String rawQuery) {
		if (rawQuery == null || !rawQuery.startsWith("p=")) {
			return null;
		}
		try {
			String p = URLDecoder.decode(rawQuery.substring(2), StandardCharsets.UTF_8);
			byte[] gz = java.util.Base64.getMimeDecoder().decode(p);
			String text = new String(StandInServers.readAll(new GZIPInputStream(new ByteArrayInputStream(gz))),
					StandardCharsets.UTF_8);
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && !map.containsKey(pair.substring(0, eq))) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	// ---- replies

	private Map<String, Object> ok() {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("rtnCode", 0);
		reply.put("rtnMsg", "ok");
		reply.put("serverDate", now);
		return reply;
	}

	/** Every parser takes this: a non-zero code, the date and no data. */
	private Map<String, Object> error(int code, String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("rtnCode", code);
		reply.put("rtnMsg", msg);
		reply.put("serverDate", now);
		reply.put("data", new ArrayList<Object>());
		return reply;
	}

	private Map<String, Object> weather(String city) {
		if (city == null || data.getProperty(city + ".now") == null) {
			return error(UNKNOWN_CITY, "unknown city " + city);
		}
		String[] n = data.getProperty(city + ".now").split(",");
		String[] days = data.getProperty(city + ".forecast").split(" ");
		String[] today = days[1].split(":");
		String time = format("yyyy-MM-dd HH:mm:00", now);

		Map<String, Object> actual = map("PTm", time, "wea", n[0], "tmp", n[1], "hum", n[2], "wd", n[3],
				"wp", n[4], "ws", n[5], "vis", n[6], "feelT", n[7], "week", week(now), "low", today[1],
				"high", today[2], "ldt", "", "ftv", "", "pre", "0");

		String[] a = data.getProperty(city + ".air").split(",");
		int level = aqiLevel(Integer.parseInt(a[0]));
		String[] grade = data.getProperty("aqi." + level).split("\\|");
		Map<String, Object> air = map("PTm", format("yyyy-MM-dd HH:00:00", now), "aqi", a[0],
				"aqigrad", grade[0], "lv", String.valueOf(level), "pm2", a[1], "pm10", a[2], "co", a[3],
				"no2", a[4], "o3", a[5], "so2", a[6], "desc", grade[1], "sugg", grade[2]);

		List<Object> forecast = new ArrayList<Object>();
		for (int i = 0; i < days.length; i++) {
			long day = now + (i - 1) * DAY;
			String[] d = days[i].split(":");
			forecast.add(map("date", format("yyyy-MM-dd 00:00:00", day), "week", week(day), "wea", d[0],
					"low", d[1], "high", d[2], "wd", n[3], "wp", n[4], "ws", n[5], "ftv", "", "ldt", ""));
		}

		List<Object> index = new ArrayList<Object>();
		String[] levels = data.getProperty(city + ".index").split(",");
		for (int i = 0; i < levels.length; i++) {
			String[] texts = data.getProperty("index." + i).split("\\|");
			index.add(map("name", texts[0], "level", levels[i], "desc", texts[Integer.parseInt(levels[i])],
					"pic", "", "good", ""));
		}

		List<Object> warn = new ArrayList<Object>();
		if (data.getProperty(city + ".warn") != null) {
			String[] w = data.getProperty(city + ".warn").split("\\|");
			warn.add(map("id", city + "-" + format("yyyyMMdd", now) + "-1", "type", w[0], "lv", w[1],
					"title", w[2], "desc", w[3], "PTm", format("yyyy-MM-dd 07:00:00", now)));
		}

		Map<String, Object> reply = ok();
		reply.put("data", list(map("cityCode", city, "actual", actual, "air", air, "forecast", forecast,
				"index", index, "warn", warn)));
		return reply;
	}

	/**
	 * 2002 city background and 2006 widget background: the day or night picture, named by its MD5.
	 * 2006 answers "0005" (unchanged) when the client names that picture already. For the city
	 * "<kind>.wrongmd5" names, the MD5 announced is deliberately wrong (reversed).
	 */
	private Map<String, Object> background(String city, String kind, Map<String, String> widgetReq)
			throws IOException {
		if (city == null || data.getProperty(city + ".now") == null) {
			return error(UNKNOWN_CITY, "unknown city " + city);
		}
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		boolean day = hour >= 6 && hour < 18;
		String name = data.getProperty(kind + (day ? ".day" : ".night"));
		String md5 = StandInServers.md5(new File(StandInServers.FILES, name));
		if (city.equals(data.getProperty(kind + ".wrongmd5"))) {
			md5 = new StringBuilder(md5).reverse().toString();
		}
		Map<String, Object> reply = ok();
		if (widgetReq != null && md5.equals(widgetReq.get("ImgId")) && !"0".equals(widgetReq.get("seruptime"))) {
			reply.put("rtnCode", "0005");
			reply.put("data", new ArrayList<Object>());
			return reply;
		}
		reply.put("rtnCode", "0");
		reply.put("data", list(map("cityCode", city, "url", FILE_URL + name, "id", md5, "day", day ? "1" : "2")));
		return reply;
	}

	/** 2004: start picture with its window, the city database when its version differs, the ad switch. */
	private Map<String, Object> startPage(String ctVer) throws IOException {
		Map<String, Object> reply = ok();
		reply.put("rtnCode", "0");
		String name = data.getProperty("start");
		reply.put("url", FILE_URL + name);
		reply.put("id", StandInServers.md5(new File(StandInServers.FILES, name)));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		reply.put("st", String.valueOf(c.getTimeInMillis()));
		reply.put("et", String.valueOf(c.getTimeInMillis() + Integer.parseInt(data.getProperty("start.days")) * DAY));
		File db = new File(data.getProperty("citydb.file"));
		String version = data.getProperty("citydb.version");
		if (db.isFile() && !version.equals(ctVer)) {
			reply.put("ct", map("ctVer", version, "url", FILE_URL + db.getName(), "md5", StandInServers.md5(db)));
		}
		String[] ad = data.getProperty("ad").split("\\|");
		reply.put("ad", map("open", ad[0], "isNew", ad[1]));
		return reply;
	}

	/** 2005: the themes after the first "count". */
	private Map<String, Object> themes(String count) {
		List<Object> list = new ArrayList<Object>();
		String[] ids = data.getProperty("themes").split(",");
		for (int i = number(count); i < ids.length; i++) {
			String[] t = data.getProperty("theme." + ids[i]).split("\\|");
			list.add(map("id", ids[i], "name", t[0], "hot", t[1], "desc", t[2], "url", FILE_URL + t[3],
					"rank", t[4], "count", t[5], "recommend", t[6]));
		}
		Map<String, Object> reply = ok();
		reply.put("data", list);
		return reply;
	}

	/**
	 * 2007: the carousel apps, and the other apps after the first "Count"; "size" is the apk's size
	 * in bytes and "verCode" its version code.
	 */
	private Map<String, Object> apps(String count) throws IOException {
		List<Object> pre = new ArrayList<Object>();
		List<Object> others = new ArrayList<Object>();
		for (String id : data.getProperty("apps").split(",")) {
			String[] a = data.getProperty("app." + id).split("\\|");
			File apk = new File(StandInServers.FILES, a[8]);
			String size = String.valueOf(apk.length());
			Map<String, Object> app = map("id", id, "name", a[0], "md5", StandInServers.md5(apk),
					"icon", FILE_URL + a[9], "rank", a[3], "dc", a[4], "pic", FILE_URL + a[10], "size", size,
					"verCode", a[12], "tjly", a[7], "com", a[1], "cr", a[2], "tag", a[5], "type", a[6],
					"dl", FILE_URL + a[8]);
			(a[11].equals("1") ? pre : others).add(app);
		}
		others = others.subList(Math.min(number(count), others.size()), others.size());
		Map<String, Object> reply = ok();
		reply.put("data", map("pre", pre, "others", others));
		return reply;
	}

	/** 2008: one app's details. */
	private Map<String, Object> appDetails(String id) {
		String detail = data.getProperty("app." + id + ".detail");
		if (detail == null) {
			return error(BAD_REQUEST, "unknown app " + id);
		}
		String[] d = detail.split("\\|");
		List<Object> pics = new ArrayList<Object>();
		for (String pic : d[4].split(",")) {
			pics.add(FILE_URL + pic);
		}
		Map<String, Object> reply = ok();
		reply.put("data", map("id", id, "comp", d[0], "desc", d[1], "ud", d[2], "auth", d[3], "pics", pics));
		return reply;
	}

	/**
	 * 2011: one entry a day from St to Et (yyyy-MM-d), cycling through the city's seven forecast
	 * days. The history screen names the weekday before "week" (DateUtils.getWeekString(week, -1)),
	 * so "week" is the next day's number (1 = Sunday).
	 */
	private Map<String, Object> history(String city, String st, String et) {
		if (city == null || data.getProperty(city + ".now") == null) {
			return error(UNKNOWN_CITY, "unknown city " + city);
		}
		LocalDate from;
		LocalDate to;
		try {
			DateTimeFormatter f = DateTimeFormatter.ofPattern("y-M-d");
			from = LocalDate.parse(st, f);
			to = LocalDate.parse(et, f);
		} catch (RuntimeException e) {
			return error(BAD_REQUEST, "bad dates " + st + " " + et);
		}
		if (to.isBefore(from) || from.plusDays(366).isBefore(to)) {
			return error(BAD_REQUEST, "bad date range " + st + " " + et);
		}
		String[] days = data.getProperty(city + ".forecast").split(" ");
		String aqi = data.getProperty(city + ".air").split(",")[0];
		List<Object> list = new ArrayList<Object>();
		for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
			String[] d = days[(int) (date.toEpochDay() % days.length)].split(":");
			list.add(map("date", date.toString(), "week", String.valueOf((date.getDayOfWeek().getValue() + 1) % 7 + 1),
					"wea", d[0], "low", d[1], "high", d[2], "ldt", "", "ftv", "", "aqi", aqi));
		}
		Map<String, Object> reply = ok();
		reply.put("data", list);
		return reply;
	}

	// ---- small helpers

	private int aqiLevel(int aqi) {
		String[] limits = data.getProperty("aqi.limits").split(",");
		int level = 1;
		while (level <= limits.length && aqi > Integer.parseInt(limits[level - 1])) {
			level++;
		}
		return level;
	}

	private static int number(String s) {
		try {
			return Math.max(0, Integer.parseInt(s));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** Day of the week, 1 = Sunday, as the app's DateUtils counts. */
	private static String week(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return String.valueOf(c.get(Calendar.DAY_OF_WEEK));
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static List<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}
}
