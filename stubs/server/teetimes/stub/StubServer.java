/*
 * Stand-in for the app's two web servers (the booking API under Global.baseUrl and the
 * admin/reporting API under Global.golfAdminUrl) and the push registration endpoint, which
 * can't be had here. A JDK HTTP server on 127.0.0.1 that does the real work on the data of
 * stubs/server/seed.txt; each *Api class beside this file registers the endpoints of one area.
 */
package teetimes.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {
	/** The booking API's path under the root; Global.baseUrl = root + this. */
	public static final String BASE = "apps_v4/phoneAPI/api/";
	/** The admin API's path under the root; Global.golfAdminUrl = root + this. */
	public static final String ADMIN = "golfadmin/";

	/** One request: its form and query values, its session, and the headers to answer with. */
	public static class Request {
		public final String method, path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, String> cookies = new HashMap<String, String>();
		final Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
		String contentType = "application/json";

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The PHPSESSID the client sent, or a new one that the answer sets. */
		public String session() {
			String id = cookies.get("PHPSESSID");
			if (id == null || id.isEmpty()) {
				id = UUID.randomUUID().toString().replace("-", "");
				cookies.put("PHPSESSID", id);
				setSessionCookie(id);
			}
			return id;
		}

		public void setSessionCookie(String id) {
			responseHeaders.put("Set-Cookie", "PHPSESSID=" + id + "; path=/");
		}

		public void html() {
			contentType = "text/html";
		}
	}

	public interface Endpoint {
		String handle(Request r) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final File seedFile;
	/** The seed tables, by section name; each row maps column to value. Endpoints change them. */
	public Map<String, List<Map<String, String>>> tables;
	/** Requests seen, "path" per call, for checks by tests. */
	public final List<String> log = new ArrayList<String>();

	public StubServer(int port, File seedFile) throws IOException {
		this.seedFile = seedFile;
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.createContext("/images/", this::image);
		server.setExecutor(Executors.newCachedThreadPool());
		BookingApi.register(this);
		ReviewApi.register(this);
		AdminApi.register(this);
		ReservationApi.register(this);
		ChannelApi.register(this);
		PushApi.register(this);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8085,
				new File("stubs/server/seed.txt"));
		s.start();
		System.out.println("stub server at " + s.root());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Registers an endpoint under its full path, e.g. BASE + "course_search_service.php". */
	public void on(String path, Endpoint e) {
		endpoints.put(path, e);
	}

	/** Reloads the seed data, dropping every change and every session state kept in tables. */
	public synchronized void reset() throws IOException {
		tables = new LinkedHashMap<String, List<Map<String, String>>>();
		List<Map<String, String>> rows = null;
		String[] columns = null;
		for (String line : Files.readAllLines(seedFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("[")) {
				rows = new ArrayList<Map<String, String>>();
				tables.put(line.substring(1, line.indexOf(']')), rows);
				columns = null;
			} else if (columns == null) {
				columns = line.split("\\|", -1);
			} else {
				String[] values = line.split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.length; i++)
					row.put(columns[i], i < values.length ? date(values[i]) : "");
				rows.add(row);
			}
		}
	}

	/** "today", "today-N" and "today+N" in the seed become yyyy-MM-dd dates, other values stay. */
	private static String date(String value) {
		if (!value.matches("today([+-]\\d+)?"))
			return value;
		return LocalDate.now().plusDays(value.length() > 5 ? Integer.parseInt(value.substring(5).replace("+", "")) : 0).toString();
	}

	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null)
			tables.put(name, rows = new ArrayList<Map<String, String>>());
		return rows;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Request r = new Request(ex.getRequestMethod(), path);
		parse(ex.getRequestURI().getRawQuery(), r.params);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(body);
		}
		parse(body.toString(StandardCharsets.UTF_8), r.params);
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null)
			for (String part : cookie.split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0)
					r.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
			}
		Endpoint e = endpoints.get(path);
		int status = 200;
		String answer;
		synchronized (this) {
			log.add(path);
			try {
				answer = e == null ? null : e.handle(r);
				if (answer == null) {
					status = 404;
					answer = "Not Found";
				}
			} catch (Exception failure) {
				status = 500;
				answer = String.valueOf(failure);
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", r.contentType + "; charset=utf-8");
		for (Map.Entry<String, String> h : r.responseHeaders.entrySet())
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Serves a course image of the seed (stubs/server/images) under the root, unlogged. Its type is
	 * application/octet-stream, not image/png: under this host the JDK's java.net fetches it, and
	 * for image/png its URLConnection.getContent() answers an AWT image producer where Android
	 * answers the stream that TeeTimesDispComments casts it to; for octet-stream it is the stream.
	 */
	private void image(HttpExchange ex) throws IOException {
		File f = new File(seedFile.getParentFile(), ex.getRequestURI().getPath().substring(1));
		byte[] bytes = f.isFile() ? Files.readAllBytes(f.toPath()) : "Not Found".getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", f.isFile() ? "application/octet-stream" : "text/plain");
		ex.sendResponseHeaders(f.isFile() ? 200 : 404, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
