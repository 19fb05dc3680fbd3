// Stand-in for the app's backend server (Constants.SERVICE, path /qchApp/user): a small HTTP server
// on 127.0.0.1 and a free port. It answers the actions the app posts (url-encoded or multipart)
// from its own in-memory state (Actions), keeps uploaded files and serves them, and the reference
// images of data.json, over GET under /qchApp/files/. SMS go to the console (and to verifyCode /
// lastSms).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
	private final HttpServer http;
	private final ExecutorService pool;
	private final Actions actions;
	private final String base;

	private BackendServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/qchApp/";
		actions = new Actions(base + "files/");
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/qchApp/user", this::action);
		http.createContext("/qchApp/files/", this::file);
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static BackendServer start() {
		try {
			BackendServer s = new BackendServer();
			s.http.start();
			System.out.println("[backend] " + s.url());
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The address for Constants.SERVICE: http://127.0.0.1:PORT/qchApp/user */
	public String url() {
		return base + "user";
	}

	/** The last verification code made for the phone, or null. */
	public String verifyCode(String phone) {
		return actions.verifyCode(phone);
	}

	/** The last SMS text sent to the phone, or null. */
	public String lastSms(String phone) {
		return actions.lastSms(phone);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void action(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, Actions.Upload> files = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = read(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				multipart(body, type, p, files);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			JSONObject reply = actions.handle(p, files);
			send(ex, 200, "application/json;charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/qchApp/files/".length());
		byte[] b = actions.file(name);
		if (b == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String n = name.toLowerCase();
		send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".gif") ? "image/gif" : "application/octet-stream", b);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			o.write(buf, 0, n);
		}
		return o.toByteArray();
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			try {
				p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				p.put(k, v);
			}
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)");

	/** Parts with a filename are files; the others are text fields. */
	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, Actions.Upload> files) {
		Matcher m = BOUNDARY.matcher(type);
		if (!m.find()) {
			return;
		}
		byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = next;
				if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
					end -= 2;
				}
				byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
				Matcher n = NAME.matcher(head);
				if (n.find()) {
					String name = n.group(1).replace("\\\"", "\"");
					Matcher f = FILENAME.matcher(head);
					if (f.find()) {
						files.put(name, new Actions.Upload(f.group(1).replace("\\\"", "\""), content));
					} else {
						Matcher c = CHARSET.matcher(head);
						String cs = c.find() ? c.group(1) : "UTF-8";
						try {
							p.put(name, new String(content, cs));
						} catch (IOException e) {
							p.put(name, new String(content, StandardCharsets.UTF_8));
						}
					}
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
