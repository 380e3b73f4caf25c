package com.beltato.client.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server (the /qdocserver/... paths of http/url/DataRequestUtils), for tests
 * and the start. It runs in-process on a free loopback port with in-memory state seeded from
 * seed.json (see {@link State}). Each area of the server is an {@link Area} listed in AREAS; it
 * registers its paths with {@link #route}. Handlers answer JSON whose field names are the app's
 * model fields; every answer has state (1 ok, 0 refused with errorMsg, -1 token invalid).
 */
public class QdocStubServer {

	/** The areas of the server; a new area is one more entry here. */
	private static final Class<?>[] AREAS = { AccountApi.class, FileApi.class, ConsultApi.class,
			ServiceApi.class, ClinicApi.class, ProfileApi.class, ArticleApi.class, FansApi.class, MoneyApi.class,
			DiscoveryApi.class, FeedbackApi.class };

	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, Integer> answered = new ConcurrentHashMap<String, Integer>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final State state;
	private HttpServer http;

	public QdocStubServer() {
		state = State.load();
		try {
			for (Class<?> c : AREAS) {
				((Area) c.getDeclaredConstructor().newInstance()).attach(this);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Registers a handler for /qdocserver/ + path (e.g. "sys/main!loginDoctor.action"); a path ending
	 * with "/" takes every path below it.
	 */
	public void route(String path, Handler handler) {
		routes.put("/qdocserver/" + path, handler);
	}

	public QdocStubServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public State state() {
		return state;
	}

	/** How many answers to /qdocserver/ + path have been sent, so tests can tell when reloads have ended. */
	public int answered(String path) {
		return answered.getOrDefault("/qdocserver/" + path, 0);
	}

	/** The last SMS code made for this phone number (null if none is pending). */
	public String smsCode(String phone) {
		synchronized (state) {
			return state.smsCodes.get(phone);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		try {
			Req req = new Req(this, ex.getRequestURI(), ex.getRequestHeaders().getFirst("Content-Type"),
					readAll(ex.getRequestBody()));
			Handler h = routes.get(req.path);
			for (String p : routes.keySet()) {
				if (h == null && p.endsWith("/") && req.path.startsWith(p)) {
					h = routes.get(p); // a route ending with "/" takes every path below it
				}
			}
			Object answer;
			if (h == null) {
				answer = null;
			} else {
				synchronized (state) {
					answer = run(h, req);
				}
			}
			if (answer == null) {
				code = 404;
				type = "text/plain;charset=UTF-8";
				out = ("no such path: " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof Raw) {
				type = ((Raw) answer).type;
				out = ((Raw) answer).bytes;
			} else {
				out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain;charset=UTF-8";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
		answered.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
	}

	private static Object run(Handler h, Req req) throws Exception {
		try {
			return h.handle(req);
		} catch (Refused r) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("state", r.state);
			m.put("errorMsg", r.getMessage());
			return m;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** An answer that is not JSON (a stored file, a small page). */
	public static class Raw {
		final String type;
		final byte[] bytes;

		public Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** Thrown by handlers: state 0 (refused, with errorMsg) or -1 (token invalid). */
	public static class Refused extends RuntimeException {
		final int state;

		public Refused(int state, String msg) {
			super(msg);
			this.state = state;
		}

		public Refused(String msg) {
			this(0, msg);
		}
	}

	/** Runs the server by hand (try it with curl); stops on Enter. */
	public static void main(String[] args) throws IOException {
		QdocStubServer s = new QdocStubServer().start();
		System.out.println("stub server at " + s.url());
		System.in.read();
		s.stop();
	}
}
