/*
 * Stand-in for the update server at upgrade.weatherapi.example (our own protocol; the app's
 * tree names none): GET /check?package=&versionCode=&versionName= answers JSON
 * {needsUpdate, name, versionName, versionCode, size, description, url, force} from
 * stubs/server/data/releases.properties; GET /apk/<file> serves the apk (with Range).
 */
package com.selrelia.android.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Routes HTTP requests: /apk/ paths serve a file from StandInServers.FILES by bare name, /check
 * replies JSON comparing versionCode with the highest numeric "<package>.<n>" key, and anything
 * else gets 404; the exchange is always closed.
 */
class UpdateServer implements HttpHandler {

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/apk/")) {
				StandInServers.sendFile(ex, new File(StandInServers.FILES, new File(path.substring(5)).getName()));
			} else if (path.equals("/check")) {
				check(ex, StandInServers.query(ex));
			} else {
				StandInServers.sendText(ex, 404, "not found");
			}
		} finally {
			ex.close();
		}
	}

	private void check(HttpExchange ex, Map<String, String> query) throws IOException {
		String pkg = query.get("package");
		int asked;
		try {
			asked = Integer.parseInt(query.get("versionCode"));
		} catch (RuntimeException e) {
			StandInServers.sendText(ex, 400, "package and versionCode expected");
			return;
		}
		if (pkg == null || query.get("versionName") == null) {
			StandInServers.sendText(ex, 400, "package and versionName expected");
			return;
		}
		Properties releases = StandInServers.load("releases.properties");
		int newest = asked;
		for (String key : releases.stringPropertyNames()) {
			if (key.startsWith(pkg + ".") && key.substring(pkg.length() + 1).matches("[0-9]+")) {
				newest = Math.max(newest, Integer.parseInt(key.substring(pkg.length() + 1)));
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("needsUpdate", newest > asked);
		if (newest > asked) {
			String[] r = releases.getProperty(pkg + "." + newest).split("\\|");
			reply.put("name", releases.getProperty(pkg + ".name"));
			reply.put("versionName", r[0]);
			reply.put("versionCode", newest);
			reply.put("size", new File(StandInServers.FILES, r[1]).length());
			reply.put("description", r[3]);
			reply.put("url", "http://upgrade.weatherapi.example/apk/" + r[1]);
			reply.put("force", Boolean.parseBoolean(r[2]));
		}
		StandInServers.send(ex, 200, "application/json; charset=utf-8",
				StandInServers.json(reply).getBytes(StandardCharsets.UTF_8));
	}
}
