package com.beltato.client.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: base of one area of paths (AccountApi, ConsultApi,
 * ...). A subclass registers its handlers in {@link #register()} with {@code route(path, handler)}
 * and answers with the helpers below. To add an area, write a subclass and list it in
 * QdocStubServer.AREAS.
 */
public abstract class Area {

	protected QdocStubServer server;
	protected State state;

	final void attach(QdocStubServer server) {
		this.server = server;
		this.state = server.state();
		register();
	}

	protected abstract void register();

	protected void route(String path, QdocStubServer.Handler handler) {
		server.route(path, handler);
	}

	/** A JSON object from key/value pairs. */
	protected static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				m.put((String) kv[i], kv[i + 1]);
			}
		}
		return m;
	}

	/** An answer with state 1 and the given fields. */
	protected static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj(kv);
		m.put("state", 1);
		return m;
	}

	protected static QdocStubServer.Refused refuse(String msg) {
		return new QdocStubServer.Refused(msg);
	}

	/** A Pagination (elements, hasNext, totalCount) of page (from 1) of limit items. */
	protected static <T> Map<String, Object> page(List<T> all, int page, int limit) {
		int from = Math.min(Math.max(page - 1, 0) * limit, all.size());
		int to = Math.min(from + limit, all.size());
		return obj("elements", new ArrayList<T>(all.subList(from, to)), "hasNext", to < all.size(),
				"totalCount", all.size());
	}

	protected static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	protected static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
