/*
 * Part of the backend stand-in (see Backend): a member's reports (Archive/*) and report photo
 * uploads. A report is a picture with the index values read from it; its values are also the
 * member's readings (see IndexApi), kept with the report's id as their source.
 */
package com.android.ddweb.fits.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ArchiveApi {
	/** One report of a member. */
	public static class Archive {
		public int id;
		public int memberid;
		/** The picture's path under /deadmine/. */
		public String filename;
		/** When the report was made (ms). */
		public long indextime;
		/** Index types and values, in the order the app sent them. */
		public final List<String[]> values = new ArrayList<>();
	}

	public final List<Archive> archives = new ArrayList<>();
	private final Backend backend;
	private int nextId = 1;

	ArchiveApi(Backend backend) {
		this.backend = backend;
		backend.area(MemberApi.class).mainView.add((member, info) -> info.put("readlistsize", of(member.id).size()));

		backend.on("Archive/getArchivesList.do", this::list);
		backend.on("Archive/getArchiveInfoById.do", call -> {
			Archive archive = owned(call, call.i("archivesid"));
			if (archive == null) {
				return;
			}
			JSONArray values = new JSONArray();
			for (String[] value : archive.values) {
				values.add(new JSONObject().fluentPut("indextype", value[0])
						.fluentPut("indexname", indexes().index(Integer.parseInt(value[0])).getString("indexname"))
						.fluentPut("indexvalue", value[1]));
			}
			call.info.put("indexInfo", values);
			call.info.put("archivesinfo", new JSONObject().fluentPut("id", String.valueOf(archive.id))
					.fluentPut("memberid", String.valueOf(archive.memberid)).fluentPut("filename", archive.filename));
		});
		backend.on("Archive/addArchiveV2.do", call -> {
			if (backend.area(MemberApi.class).owned(call, call.i("memberid")) == null) {
				return;
			}
			Archive archive = new Archive();
			if (set(call, archive, call.p("filenames"))) {
				archive.id = nextId++;
				archive.memberid = call.i("memberid");
				archives.add(archive);
				record(archive);
				call.reason("报告保存成功");
			}
		});
		backend.on("Archive/updateArchiveV2.do", call -> {
			Archive archive = owned(call, call.i("archivesid"));
			if (archive == null) {
				return;
			}
			if (archive.memberid != call.i("memberid")) {
				call.fail("报告不存在");
				return;
			}
			Archive changed = new Archive();
			if (set(call, changed, call.p("filename"))) {
				unrecord(archive);
				archive.values.clear();
				archive.values.addAll(changed.values);
				archive.indextime = changed.indextime;
				archive.filename = changed.filename;
				record(archive);
				call.reason("报告修改成功");
			}
		});
		backend.on("Archive/deleteArchive.do", call -> {
			Archive archive = owned(call, call.i("archivesid"));
			if (archive == null) {
				return;
			}
			if (archive.memberid != call.i("memberid")) {
				call.fail("报告不存在");
				return;
			}
			unrecord(archive);
			archives.remove(archive);
			call.reason("报告删除成功");
		});
		backend.on("Archive/deleteArchiveByDate.do", call -> {
			if (backend.area(MemberApi.class).owned(call, call.i("memberid")) == null) {
				return;
			}
			boolean found = false;
			for (Iterator<Archive> it = archives.iterator(); it.hasNext();) {
				Archive archive = it.next();
				if (archive.memberid == call.i("memberid") && date(archive).equals(call.p("date"))) {
					unrecord(archive);
					it.remove();
					found = true;
				}
			}
			if (!found) {
				call.fail("报告不存在");
				return;
			}
			call.reason("报告删除成功");
		});
		backend.on("Upload/uploadFileImage.do", call -> {
			byte[] image = call.files.get("data");
			if (image == null) {
				call.fail("没有图片");
				return;
			}
			String url = "upload/report/" + (backend.files.size() + 1) + ".jpg";
			backend.files.put("/deadmine/" + url, image);
			call.list().add(new JSONObject().fluentPut("url", url));
		});
	}

	private IndexApi indexes() {
		return backend.area(IndexApi.class);
	}

	/** A member's reports, oldest first. */
	public List<Archive> of(int memberid) {
		List<Archive> list = new ArrayList<>();
		for (Archive archive : archives) {
			if (archive.memberid == memberid) {
				list.add(archive);
			}
		}
		return list;
	}

	/** The day of a report, "yyyy-MM-dd": the list shows a member's reports by day. */
	private static String date(Archive archive) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(archive.indextime));
	}

	/** A report of a member of the request's user, or null after failing the call. */
	private Archive owned(Call call, int id) {
		for (Archive archive : archives) {
			if (archive.id == id) {
				return backend.area(MemberApi.class).owned(call, archive.memberid) == null ? null : archive;
			}
		}
		call.fail("报告不存在");
		return null;
	}

	/** Takes the values, time and picture of a request; false after failing the call. */
	private boolean set(Call call, Archive archive, String filename) {
		List<String[]> pairs = indexes().pairs(call, call.p("indextypes"), call.p("indexvalues"));
		if (pairs == null) {
			return false;
		}
		long time = IndexApi.time(call, call.p("indextime"));
		if (time < 0) {
			return false;
		}
		if (IndexApi.empty(filename)) {
			call.fail("没有报告图片");
			return false;
		}
		// the picture's path under /deadmine/, whatever address or leading slash it was sent with
		int at = filename.indexOf("/deadmine/");
		archive.filename = (at < 0 ? filename : filename.substring(at + "/deadmine/".length())).replaceFirst("^/+", "");
		archive.indextime = time;
		archive.values.addAll(pairs);
		return true;
	}

	private void record(Archive archive) {
		for (String[] value : archive.values) {
			indexes().record(archive.memberid, Integer.parseInt(value[0]), value[1], archive.indextime,
					String.valueOf(archive.id));
		}
	}

	private void unrecord(Archive archive) {
		String source = String.valueOf(archive.id);
		indexes().readings.removeIf(r -> r.memberid == archive.memberid && source.equals(r.sourceid));
	}

	/** Archive/getArchivesList.do: a member's reports by day, newest day first. */
	private void list(Call call) {
		int memberid = call.i("memberid");
		if (backend.area(MemberApi.class).owned(call, memberid) == null) {
			return;
		}
		call.list();
		List<String> days = new ArrayList<>();
		for (Archive archive : of(memberid)) {
			if (!days.contains(date(archive))) {
				days.add(date(archive));
			}
		}
		days.sort((a, b) -> b.compareTo(a));
		for (String day : days) {
			StringBuilder ids = new StringBuilder();
			StringBuilder files = new StringBuilder();
			for (Archive archive : of(memberid)) {
				if (date(archive).equals(day)) {
					ids.append(ids.length() == 0 ? "" : ",").append(archive.id);
					files.append(files.length() == 0 ? "" : ",").append(archive.filename);
				}
			}
			call.list().add(new JSONObject().fluentPut("id", ids.toString()).fluentPut("crdate", day)
					.fluentPut("memberid", String.valueOf(memberid)).fluentPut("smallimgurl", files.toString())
					.fluentPut("bigimgurl", files.toString()));
		}
	}
}
