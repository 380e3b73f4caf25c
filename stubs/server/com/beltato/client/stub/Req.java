package com.beltato.client.stub;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: one request's parameters (query string plus a
 * url-encoded or multipart form body) and the token check.
 */
public class Req {

	public final String path;
	private final QdocStubServer server;
	private final Map<String, String> params = new HashMap<String, String>();
	/** Multipart file parts: name → {file name, bytes}. */
	private final Map<String, Object[]> files = new HashMap<String, Object[]>();

	Req(QdocStubServer server, URI uri, String contentType, byte[] body) {
		this.server = server;
		this.path = uri.getPath();
		parseForm(uri.getRawQuery());
		if (contentType != null && contentType.startsWith("multipart/")) {
			parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), body);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The parameter, or null when it was not sent. */
	public String str(String name) {
		return params.get(name);
	}

	public boolean has(String name) {
		String v = params.get(name);
		return v != null && !v.isEmpty();
	}

	public int num(String name, int def) {
		return has(name) ? Integer.parseInt(params.get(name).trim()) : def;
	}

	public long lng(String name) {
		if (!has(name)) {
			throw new QdocStubServer.Refused("缺少参数 " + name);
		}
		return Long.parseLong(params.get(name).trim());
	}

	/** {file name, bytes} of a multipart file part, or null. */
	public Object[] file(String name) {
		return files.get(name);
	}

	/** The doctor whose token was sent; answers state -1 when the token is missing or unknown. */
	public State.Doctor doctor() {
		State.Doctor d = server.state().byToken(str("token"));
		if (d == null) {
			throw new QdocStubServer.Refused(-1, "登录已失效，请重新登录");
		}
		return d;
	}

	public String baseUrl() {
		return server.url();
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private void parseMultipart(String boundary, byte[] body) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null) {
				files.put(name, new Object[] { fileName, data });
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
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
