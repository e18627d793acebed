/*
 * Part of the backend stand-in (see Backend): the discover tab's banners, a member's health
 * history, the health news (Readcenter/*) and the app's versions with their download. Banners,
 * news and versions come from the "account" key of stubs/backend-data.json; the versions list can
 * be added to at run time.
 */
package com.android.ddweb.fits.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AccountApi {
	/** The app's released versions: verid, vername, vertype, createtime, verinfo. */
	public final List<JSONObject> versions = new ArrayList<>();
	/** Feedback sent from the feedback page: userid and content. */
	public final List<JSONObject> feedback = new ArrayList<>();
	private final Backend backend;
	private final JSONObject data;

	AccountApi(Backend backend) {
		this.backend = backend;
		data = backend.data.getJSONObject("account");
		for (Object version : data.getJSONArray("versions")) {
			versions.add((JSONObject) version);
		}

		backend.on("View/getBannerView.do", call -> {
			call.info.put("topbannerlist", data.getJSONArray("topBanners"));
			call.info.put("goodbannerlist", data.getJSONArray("goodBanners"));
		});
		backend.on("Member/getMemberHealthHistory.do", this::healthHistory);

		backend.on("Readcenter/getReadByUserId.do", call -> {
			if (signedIn(call)) {
				call.list().addAll(data.getJSONArray("topics"));
			}
		});
		backend.on("Readcenter/getReadCenterListByType.do", call -> {
			if (!signedIn(call)) {
				return;
			}
			call.list();
			for (Object item : data.getJSONArray("articles")) {
				JSONObject article = (JSONObject) item;
				if (article.getIntValue("readid") == call.i("readid")) {
					call.list().add(new JSONObject().fluentPut("readcenterid", article.get("readcenterid"))
							.fluentPut("title", article.get("title")).fluentPut("topictitle", article.get("topictitle"))
							.fluentPut("crdate", article.get("crdate")).fluentPut("imgurl", article.get("imgurl")));
				}
			}
		});
		backend.on("Readcenter/getReadCenterById.do", call -> {
			JSONObject article = article(call);
			if (article != null) {
				call.info.put("readCenter", new JSONObject().fluentPut("title", article.get("title"))
						.fluentPut("crdate", article.get("crdate")).fluentPut("topictext", article.get("topictext"))
						.fluentPut("topicsource", article.get("topicsource")));
			}
		});
		// The article as the page the app's WebView shows.
		backend.on("Readcenter/readCenterMainView.do", call -> {
			JSONObject article = article(call);
			if (article != null) {
				call.html("<html><head><meta charset=\"utf-8\"><title>" + escape(article.getString("title"))
						+ "</title></head><body><h3>" + escape(article.getString("title")) + "</h3><p>"
						+ escape(article.getString("topictext")) + "</p><p>" + escape(article.getString("topicsource"))
						+ "</p></body></html>");
			}
		});

		// The feedback page (SystemSet1Activity's web view): a form that posts back here.
		backend.on("Feedback/gotoFeedbackPage.do", call -> {
			String text = call.p("content");
			if (text != null && !text.trim().isEmpty()) {
				JSONObject sent = new JSONObject();
				sent.put("userid", call.p("userid"));
				sent.put("content", text.trim());
				feedback.add(sent);
			}
			call.html("<html><head><meta charset=\"utf-8\"><title>问题反馈</title></head><body>"
					+ (text == null ? "" : "<p>感谢您的反馈！</p>")
					+ "<form method=\"post\" action=\"gotoFeedbackPage.do?userid=" + call.p("userid") + "\">"
					+ "<textarea name=\"content\"></textarea><button type=\"submit\">提交</button></form></body></html>");
		});
		backend.on("Common/getAppStoreLink.do", call -> {
			JSONObject latest = latest("a");
			if (latest == null || compare(latest.getString("vername"), call.p("version")) <= 0) {
				call.fail("已经是最新版本");
				return;
			}
			call.info.put("version", latest.getString("vername"));
			call.info.put("link", "http://appcon.example:8080/deadmine/" + apk(latest));
		});
		// UpdateDialog: the versions of one type, newest first (it compares verid with its
		// versionCode).
		backend.on("qsjy/other/versionlist.do", call -> {
			// UpdateDialog downloads the package from the same address, naming its file as vername.
			JSONObject newest = latest(call.p("vertype"));
			if (call.p("vername") != null && call.p("vername").endsWith(".apk") && newest != null) {
				call.file(backend.files.get("/deadmine/" + apk(newest)), "application/vnd.android.package-archive");
				return;
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject version : versions) {
				if (version.getString("vertype").equals(call.p("vertype"))) {
					list.add(version);
				}
			}
			list.sort((a, b) -> b.getIntValue("verid") - a.getIntValue("verid"));
			call.list().addAll(list);
		});
	}

	/** The newest version of a type, or null. */
	public JSONObject latest(String vertype) {
		JSONObject latest = null;
		for (JSONObject version : versions) {
			if (version.getString("vertype").equals(vertype)
					&& (latest == null || version.getIntValue("verid") > latest.getIntValue("verid"))) {
				latest = version;
			}
		}
		return latest;
	}

	/** Serves the version's package under /deadmine/download/ and gives its path there. */
	private String apk(JSONObject version) throws IOException {
		String path = "download/fits-" + version.getString("vername") + ".apk";
		if (!backend.files.containsKey("/deadmine/" + path)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(version.toJSONString().getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			backend.files.put("/deadmine/" + path, bytes.toByteArray());
		}
		return path;
	}

	/** Dotted version numbers compared part by part: negative, 0 or positive. */
	static int compare(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0;
			int q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p - q;
			}
		}
		return 0;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Member/getMemberHealthHistory.do: the member's reports (type 0, content = picture path) and
	 * the readings not taken from a report (type 1, content = name, value and unit), newest first.
	 */
	private void healthHistory(Call call) {
		int memberid = call.i("memberid");
		if (backend.area(MemberApi.class).owned(call, memberid) == null) {
			return;
		}
		List<Object[]> rows = new ArrayList<>();
		for (ArchiveApi.Archive archive : backend.area(ArchiveApi.class).of(memberid)) {
			rows.add(new Object[] {archive.indextime, 0, archive.filename});
		}
		IndexApi indexes = backend.area(IndexApi.class);
		for (IndexApi.Reading reading : indexes.readings) {
			if (reading.memberid == memberid && ("0".equals(reading.sourceid) || "multisign".equals(reading.sourceid))) {
				JSONObject index = indexes.index(reading.indextype);
				rows.add(new Object[] {reading.time, 1,
						index.getString("indexname") + " " + reading.value + index.getString("unit")});
			}
		}
		rows.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
		JSONArray history = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (Object[] row : rows) {
			history.add(new JSONObject().fluentPut("date", format.format(new Date((Long) row[0])))
					.fluentPut("type", row[1]).fluentPut("content", row[2]));
		}
		call.info.put("healthHistory", history);
	}

	/** The article named by the "id" parameter, or null after failing the call. */
	private JSONObject article(Call call) {
		if (!signedIn(call)) {
			return null;
		}
		for (Object item : data.getJSONArray("articles")) {
			if (((JSONObject) item).getIntValue("readcenterid") == call.i("id")) {
				return (JSONObject) item;
			}
		}
		call.fail("资讯不存在");
		return null;
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static boolean signedIn(Call call) {
		if (call.user() == null) {
			call.fail("请先登录");
			return false;
		}
		return true;
	}
}
