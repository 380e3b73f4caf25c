package com.beltato.client.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's server: uploads (multipart, part "file"; kept in memory and
 * answered as UploadDataModel path + realName), the stored files under /qdocserver/files/ (also the
 * newest app's package, appVersion.deviceUrl, and the pictures the answers name that nobody
 * uploads: QR codes, discovery banners and badges, each a plain placeholder of one colour per
 * name), and the small web pages the answers link to (/qdocserver/page/...: service terms by type,
 * a doctor's clinic).
 */
public class FileApi extends Area {

	@Override
	protected void register() {
		route("manage/upload.action", this::upload);
		route("files/", r -> {
			String name = r.path.substring(r.path.lastIndexOf('/') + 1);
			byte[] b = state.files.get(name);
			if (b == null && String.valueOf(state.appVersion.get("deviceUrl")).endsWith("/" + name)) {
				// the newest app's package (appVersion.deviceUrl): a stand-in body naming its version
				b = ("package of version " + state.appVersion.get("dataVersion")).getBytes(StandardCharsets.UTF_8);
			}
			if (b == null && name.matches("(qrcode|activity|status)_.+\\.png")) {
				b = placeholder(name);
			}
			if (b == null) {
				return null;
			}
			String type = URLConnection.guessContentTypeFromName(r.path);
			return new QdocStubServer.Raw(type == null ? "application/octet-stream" : type, b);
		});
		route("page/", r -> {
			String name = r.path.substring(r.path.lastIndexOf('/') + 1);
			List<String> term = name.startsWith("term") ? MoreState.of(state).terms.get(r.str("type")) : null;
			if (name.startsWith("term") && term == null) {
				return null;
			}
			String title = term != null ? term.get(0) : name.startsWith("clinic") ? "移动诊所" : name;
			String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
					+ "</h1>" + (term != null ? "<p>" + term.get(1) + "</p>" : "") + "</body></html>";
			return new QdocStubServer.Raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		});
	}

	private Object upload(Req r) {
		r.doctor();
		Object[] file = r.file("file");
		if (file == null || ((byte[]) file[1]).length == 0) {
			throw refuse("请选择文件");
		}
		String fileName = (String) file[0];
		String ext = fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.'));
		String realName = (r.has("fileType") ? r.str("fileType") + "_" : "")
				+ UUID.randomUUID().toString().replace("-", "") + ext;
		state.files.put(realName, (byte[]) file[1]);
		return ok("path", r.baseUrl() + "/qdocserver/files/", "realName", realName);
	}

	/** A PNG of one colour taken from the name: a square QR code, a wide banner or a small badge. */
	private static byte[] placeholder(String name) {
		int w = name.startsWith("activity") ? 640 : name.startsWith("status") ? 120 : 200;
		int h = name.startsWith("activity") ? 280 : name.startsWith("status") ? 48 : 200;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode(), 360) / 360f, 0.55f, (name.hashCode() & 1) == 0 ? 0.9f : 0.7f));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
