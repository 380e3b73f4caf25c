package com.beltato.client.stub;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Part of the stand-in for the app's server: uploads (multipart, part "file"; kept in memory and
 * answered as UploadDataModel path + realName), the stored files under /qdocserver/files/ (also the
 * newest app's package, appVersion.deviceUrl), and the small web pages the answers link to
 * (/qdocserver/page/...: service terms, a doctor's clinic).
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
			if (b == null) {
				return null;
			}
			String type = URLConnection.guessContentTypeFromName(r.path);
			return new QdocStubServer.Raw(type == null ? "application/octet-stream" : type, b);
		});
		route("page/", r -> {
			String name = r.path.substring(r.path.lastIndexOf('/') + 1);
			String title = name.startsWith("term") ? "服务条款" : name.startsWith("clinic") ? "移动诊所" : name;
			String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
					+ "</h1></body></html>";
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
}
