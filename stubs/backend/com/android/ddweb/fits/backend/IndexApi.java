/*
 * Part of the backend stand-in (see Backend): a member's health indexes and their readings, index
 * groups (health cards), shared links, the multi-sign collector (MultiSign/*) and the index and
 * group dictionaries. Readings are kept as the app sent them; each one is judged low, normal or
 * high against its index's range in stubs/backend-data.json ("health").
 */
package com.android.ddweb.fits.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps members' health data in memory lists: readings, the member indexes that readings or group
 * joins create, index groups holding index types, and collector readings waiting to be handed out,
 * all numbered from one shared counter. Member handlers check ownership through MemberApi.owned,
 * then store values via record, which first makes the member's index when missing. Views rebuild
 * their JSON on every call, sorting readings newest first and judging the latest against its
 * dictionary min and max. Binding a collector copies the data's collector entries into signs, and
 * dispatch turns them into readings, then drops them.
 */
public class IndexApi {
	/** One reading of one index of a member. */
	public static class Reading {
		public int id;
		public int memberid;
		public int indextype;
		public String value;
		/** When it was measured (ms). */
		public long time;
		/** Where it came from: "0" by hand or device, an archive id, or "multisign". */
		public String sourceid;
		public long crdate;
	}

	/** An index a member keeps: made by its first reading or by joining one of the member's groups. */
	public static class MemberIndex {
		public int id;
		public int memberid;
		public int indextype;
		public long crdate;
	}

	/** An index group (health card) of a member. */
	public static class Hcard {
		public int id;
		public int memberid;
		public int hcardtype;
		public final List<Integer> indextypes = new ArrayList<>();
		public long crdate;
	}

	/** A reading of the multi-sign collector, until it is handed to a member. */
	public static class Sign {
		public int id;
		public String devicenumber;
		/** signtype and the measured values, as the collector reports them. */
		public JSONObject values;
		public long timestamp;
	}

	public final List<Reading> readings = new ArrayList<>();
	public final List<MemberIndex> memberIndexes = new ArrayList<>();
	public final List<Hcard> hcards = new ArrayList<>();
	/** The collector bound to each user (user id to device number). */
	public final Map<Integer, String> devices = new HashMap<>();
	public final List<Sign> signs = new ArrayList<>();
	private final Backend backend;
	private int nextId = 1;

	IndexApi(Backend backend) {
		this.backend = backend;
		MemberApi members = backend.area(MemberApi.class);
		members.mainView.add(this::mainView);
		members.row.add((member, row) -> {
			JSONArray list = new JSONArray();
			for (MemberIndex index : indexesOf(member.id)) {
				list.add(indexinfo(index));
			}
			row.put("memberIndexList", list);
			JSONArray cards = new JSONArray();
			for (Hcard card : hcardsOf(member.id)) {
				cards.add(new JSONObject().fluentPut("hcardname", name(card)));
			}
			row.put("hcardList", cards);
		});

		backend.on("Common/getIndexDictionary.do", call -> {
			call.list();
			for (Object item : dict("indexes")) {
				JSONObject index = (JSONObject) item;
				call.list().add(new JSONObject().fluentPut("id", index.getString("indextype"))
						.fluentPut("indexname", index.getString("indexname")).fluentPut("unit", index.getString("unit")));
			}
		});
		backend.on("Common/getHcardDictionary.do", call -> {
			call.list();
			for (Object item : dict("hcards")) {
				JSONObject card = (JSONObject) item;
				call.list().add(new JSONObject().fluentPut("id", card.getString("hcardtype"))
						.fluentPut("hcardname", card.getString("hcardname")));
			}
		});
		backend.on("Common/getDefaultIndexListByHcardType.do", call -> {
			JSONObject card = hcardType(call.i("hcardtype"));
			if (card == null) {
				call.fail("指标分组不存在");
				return;
			}
			for (Object type : card.getJSONArray("indexes")) {
				call.list().add(new JSONObject().fluentPut("id", String.valueOf(type))
						.fluentPut("indexname", index((Integer) type).getString("indexname")));
			}
		});

		backend.on("Member/updateMemberIndexes.do", call -> save(call, call.p("indextype"), call.p("indexvalue"), "0"));
		backend.on("Member/updateBatchMemberIndexes.do", call -> save(call, call.p("indextypes"), call.p("indexvalues"),
				empty(call.p("sourceid")) ? "0" : call.p("sourceid")));
		backend.on("Member/deletehistoryIndexValue.do", call -> {
			if (members().owned(call, call.i("memberid")) == null) {
				return;
			}
			Reading reading = null;
			for (Reading r : readings) {
				if (r.id == call.i("indexhistoryid") && r.memberid == call.i("memberid")) {
					reading = r;
				}
			}
			if (reading == null) {
				call.fail("记录不存在");
				return;
			}
			readings.remove(reading);
			call.reason("删除成功");
		});
		backend.on("View/getMemberIndexMainViewOld.do", this::indexList);
		backend.on("View/getMemberIndexInfoByIndexType.do", this::indexDetail);

		backend.on("View/getHcardsView.do", this::hcardList);
		backend.on("Memberhcard/addHcard.do", this::addHcard);
		backend.on("Memberhcard/addHcardIndexes.do", call -> {
			Hcard card = ownedHcard(call, call.i("hcardid"));
			if (card == null) {
				return;
			}
			List<Integer> types = types(call, call.p("indexes"));
			if (types == null) {
				return;
			}
			for (int type : types) {
				join(card, type);
			}
			call.reason("保存成功");
		});
		backend.on("Memberhcard/deleteHcardIndexBytype.do", call -> {
			Hcard card = ownedHcard(call, call.i("hcardid"));
			if (card == null) {
				return;
			}
			if (!card.indextypes.remove((Integer) call.i("indextype"))) {
				call.fail("memberindexlist为空");
				return;
			}
			call.reason("指标关联已去除");
		});
		backend.on("Memberhcard/deleteHcard.do", call -> {
			Hcard card = ownedHcard(call, call.i("id"));
			if (card != null) {
				hcards.remove(card);
				call.reason("删除成功");
			}
		});

		backend.on("Share/getIndexSharedLink.do", call -> {
			MemberIndex index = null;
			for (MemberIndex mi : memberIndexes) {
				if (mi.id == call.i("indexid")) {
					index = mi;
				}
			}
			if (index == null) {
				call.fail("指标不存在");
				return;
			}
			MemberApi.Member member = members().owned(call, index.memberid);
			if (member != null) {
				link(call, member.nickname + "的" + index(index.indextype).getString("indexname") + "记录",
						"index/" + index.id);
			}
		});
		backend.on("Share/getSharedLink.do", call -> {
			Hcard card = ownedHcard(call, call.i("hcardid"));
			if (card == null) {
				return;
			}
			if (card.memberid != call.i("memberid")) {
				call.fail("指标分组不存在");
				return;
			}
			link(call, members().owned(call, card.memberid).nickname + "的" + name(card), "hcard/" + card.id);
		});

		backend.on("MultiSign/associate.do", this::associate);
		backend.on("MultiSign/dissociate.do", call -> {
			UserApi.User user = user(call);
			if (user == null) {
				return;
			}
			String device = devices.get(user.id);
			if (device == null || !device.equals(call.p("devicenumber"))) {
				call.fail("未绑定该设备");
				return;
			}
			devices.remove(user.id);
			call.reason("解除绑定成功");
		});
		backend.on("MultiSign/getUndispatchedData.do", call -> {
			UserApi.User user = user(call);
			if (user == null) {
				return;
			}
			String device = devices.get(user.id);
			if (device == null) {
				call.fail("您还没有绑定多体征采集仪");
				return;
			}
			JSONArray list = new JSONArray();
			for (Sign sign : signs) {
				if (sign.devicenumber.equals(device)) {
					JSONObject item = new JSONObject();
					item.put("id", sign.id);
					item.put("state", 0);
					item.put("devicenumber", device);
					for (String key : new String[] {"signtype", "heartrate", "systolic", "diastolic", "map", "temperature",
							"oximetry", "oximetrypi", "glucose", "glucosecode"}) {
						item.put(key, sign.values.getString(key) == null ? "" : sign.values.getString(key));
					}
					item.put("timestamp", sign.timestamp);
					list.add(item);
				}
			}
			call.list().add(new JSONObject().fluentPut("devicenumber", device).fluentPut("multiSignHistoryList", list));
		});
		backend.on("Member/dispatchBatchMultiSignData.do", this::dispatch);
	}

	/** The members area, which knows whose members are whose. */
	private MemberApi members() {
		return backend.area(MemberApi.class);
	}

	private JSONArray dict(String key) {
		return backend.data.getJSONObject("health").getJSONArray(key);
	}

	/** The dictionary entry of an index type (indextype, indexname, unit, min, max), or null. */
	public JSONObject index(int indextype) {
		for (Object item : dict("indexes")) {
			if (((JSONObject) item).getIntValue("indextype") == indextype) {
				return (JSONObject) item;
			}
		}
		return null;
	}

	private JSONObject hcardType(int hcardtype) {
		for (Object item : dict("hcards")) {
			if (((JSONObject) item).getIntValue("hcardtype") == hcardtype) {
				return (JSONObject) item;
			}
		}
		return null;
	}

	private String name(Hcard card) {
		return hcardType(card.hcardtype).getString("hcardname");
	}

	/** -1 below the index's range, 0 inside it (ends included), 1 above it. */
	public int judge(int indextype, String value) {
		JSONObject index = index(indextype);
		double v = Double.parseDouble(value);
		return v < index.getDoubleValue("min") ? -1 : v > index.getDoubleValue("max") ? 1 : 0;
	}

	private static String result(int judgement) {
		return judgement < 0 ? "偏低" : judgement > 0 ? "偏高" : "正常";
	}

	/** A member's indexes, oldest first. */
	public List<MemberIndex> indexesOf(int memberid) {
		List<MemberIndex> list = new ArrayList<>();
		for (MemberIndex index : memberIndexes) {
			if (index.memberid == memberid) {
				list.add(index);
			}
		}
		return list;
	}

	/** A member's index of a type, made when it is missing and make is set; else null. */
	public MemberIndex memberIndex(int memberid, int indextype, boolean make) {
		for (MemberIndex index : memberIndexes) {
			if (index.memberid == memberid && index.indextype == indextype) {
				return index;
			}
		}
		if (!make) {
			return null;
		}
		MemberIndex index = new MemberIndex();
		index.id = nextId++;
		index.memberid = memberid;
		index.indextype = indextype;
		index.crdate = System.currentTimeMillis();
		memberIndexes.add(index);
		return index;
	}

	/** A member's readings of one index, newest first. */
	public List<Reading> readings(int memberid, int indextype) {
		List<Reading> list = new ArrayList<>();
		for (Reading reading : readings) {
			if (reading.memberid == memberid && reading.indextype == indextype) {
				list.add(reading);
			}
		}
		list.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
		return list;
	}

	/** A member's groups, oldest first. */
	public List<Hcard> hcardsOf(int memberid) {
		List<Hcard> list = new ArrayList<>();
		for (Hcard card : hcards) {
			if (card.memberid == memberid) {
				list.add(card);
			}
		}
		return list;
	}

	/** Stores a reading (and the member's index when it is the first). */
	public Reading record(int memberid, int indextype, String value, long time, String sourceid) {
		memberIndex(memberid, indextype, true);
		Reading reading = new Reading();
		reading.id = nextId++;
		reading.memberid = memberid;
		reading.indextype = indextype;
		reading.value = value;
		reading.time = time;
		reading.sourceid = sourceid;
		reading.crdate = System.currentTimeMillis();
		readings.add(reading);
		return reading;
	}

	/**
	 * Index types and values as two parallel comma lists; every type must be known and every value
	 * a number. Fails the call and gives null otherwise.
	 */
	List<String[]> pairs(Call call, String types, String values) {
		List<String[]> pairs = new ArrayList<>();
		String[] t = empty(types) ? new String[0] : types.split(",");
		String[] v = values == null ? new String[0] : values.split(",", -1);
		if (t.length == 0) {
			call.fail("指标不能为空");
			return null;
		}
		if (t.length != v.length) {
			call.fail("指标与指标值不对应");
			return null;
		}
		for (int i = 0; i < t.length; i++) {
			String value = v[i].trim();
			if (value.isEmpty()) {
				call.fail("指标值不能为空");
				return null;
			}
			try {
				Double.parseDouble(value);
			} catch (NumberFormatException e) {
				call.fail("指标值只支持数字格式");
				return null;
			}
			List<Integer> type = types(call, t[i]);
			if (type == null) {
				return null;
			}
			pairs.add(new String[] {String.valueOf(type.get(0)), value});
		}
		return pairs;
	}

	/** Known index types from a comma list (empty entries skipped), or null after failing the call. */
	private List<Integer> types(Call call, String text) {
		List<Integer> list = new ArrayList<>();
		for (String part : empty(text) ? new String[0] : text.split(",")) {
			if (part.trim().isEmpty()) {
				continue;
			}
			try {
				int type = Integer.parseInt(part.trim());
				if (index(type) != null) {
					list.add(type);
					continue;
				}
			} catch (NumberFormatException e) {
				// unknown below
			}
			call.fail("指标不存在");
			return null;
		}
		return list;
	}

	/** A time as the app sends it ("yyyy年MM月dd日 HH:mm:s", seconds optional); now when it is missing. */
	static long time(Call call, String text) {
		if (empty(text)) {
			return System.currentTimeMillis();
		}
		for (String pattern : new String[] {"yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日 HH:mm", "yyyy-MM-dd HH:mm:ss"}) {
			try {
				return new SimpleDateFormat(pattern).parse(text.trim()).getTime();
			} catch (ParseException e) {
				// next pattern
			}
		}
		call.fail("时间格式不正确");
		return -1;
	}

	private void save(Call call, String types, String values, String sourceid) {
		if (members().owned(call, call.i("memberid")) == null) {
			return;
		}
		List<String[]> pairs = pairs(call, types, values);
		if (pairs == null) {
			return;
		}
		long time = time(call, call.p("indextime"));
		if (time < 0) {
			return;
		}
		for (String[] pair : pairs) {
			record(call.i("memberid"), Integer.parseInt(pair[0]), pair[1], time, sourceid);
		}
		call.reason("保存成功");
	}

	private static int seconds(long ms) {
		return (int) (ms / 1000);
	}

	/** A member's index as Indexinfo: last value, its judgement, unit and name. */
	public JSONObject indexinfo(MemberIndex index) {
		JSONObject dict = index(index.indextype);
		List<Reading> list = readings(index.memberid, index.indextype);
		Reading last = list.isEmpty() ? null : list.get(0);
		JSONObject info = new JSONObject();
		info.put("id", index.id);
		info.put("memberid", index.memberid);
		info.put("indextype", index.indextype);
		info.put("indexname", dict.getString("indexname"));
		info.put("unit", dict.getString("unit"));
		info.put("sorttype", "0");
		info.put("value", last == null ? "" : last.value);
		info.put("result", last == null ? "" : result(judge(index.indextype, last.value)));
		info.put("resultcode", last == null ? "" : judge(index.indextype, last.value) == 0 ? "0" : "1");
		info.put("crdate", seconds(index.crdate));
		info.put("updatetime", seconds(last == null ? index.crdate : last.time));
		info.put("attention", 0);
		return info;
	}

	/** One reading as a history entry of the index list and the index detail. */
	private JSONObject historyEntry(MemberIndex index, Reading reading) {
		JSONObject dict = index(index.indextype);
		JSONObject entry = new JSONObject();
		entry.put("indexid", index.id);
		entry.put("id", reading.id);
		entry.put("state", "1");
		entry.put("indexname", dict.getString("indexname"));
		entry.put("indextype", index.indextype);
		entry.put("max", dict.getDoubleValue("max"));
		entry.put("min", dict.getDoubleValue("min"));
		entry.put("crdate", reading.crdate);
		entry.put("memberid", reading.memberid);
		entry.put("indextime", reading.time);
		entry.put("indexvalue", reading.value);
		entry.put("indexsourceid", reading.sourceid);
		entry.put("unit", dict.getString("unit"));
		return entry;
	}

	/** An index's readings for the charts of groups and of the member page (at most 10, newest first). */
	public JSONObject indexHistory(MemberIndex index) {
		JSONObject dict = index(index.indextype);
		List<Reading> list = readings(index.memberid, index.indextype);
		JSONArray values = new JSONArray();
		for (Reading reading : list.subList(0, Math.min(10, list.size()))) {
			JSONObject value = new JSONObject();
			value.put("id", reading.id);
			value.put("state", "1");
			value.put("indextype", reading.indextype);
			value.put("crdate", seconds(reading.crdate));
			value.put("unit", dict.getString("unit"));
			value.put("indexname", dict.getString("indexname"));
			value.put("memberid", reading.memberid);
			value.put("updatetime", seconds(reading.time));
			value.put("indexvalue", reading.value);
			value.put("indexsourceid", reading.sourceid);
			value.put("max", dict.getDoubleValue("max"));
			value.put("min", dict.getDoubleValue("min"));
			values.add(value);
		}
		JSONObject history = new JSONObject();
		history.put("listsize", values.size());
		history.put("indextype", index.indextype);
		history.put("indexname", dict.getString("indexname"));
		history.put("safemax", dict.getDoubleValue("max"));
		history.put("safemin", dict.getDoubleValue("min"));
		history.put("isheathy", list.isEmpty() || judge(index.indextype, list.get(0).value) == 0 ? 0 : 1);
		history.put("lastindextime", seconds(list.isEmpty() ? index.crdate : list.get(0).time));
		history.put("lastindexvalue", list.isEmpty() ? "" : list.get(0).value);
		history.put("historyvalueList", values);
		return history;
	}

	/** View/getMemberIndexMainViewOld.do: a page of the member's indexes with groups and readings. */
	private void indexList(Call call) {
		int memberid = call.i("memberid");
		if (members().owned(call, memberid) == null) {
			return;
		}
		List<MemberIndex> indexes = indexesOf(memberid);
		if (indexes.isEmpty()) {
			call.fail("暂无指标数据");
			return;
		}
		call.list();
		int size = call.i("pageSize") > 0 ? call.i("pageSize") : indexes.size();
		int from = Math.max(0, call.i("pageNow") - 1) * size;
		for (MemberIndex index : indexes.subList(Math.min(from, indexes.size()), Math.min(from + size, indexes.size()))) {
			JSONObject row = new JSONObject();
			JSONArray cards = new JSONArray();
			for (Hcard card : hcardsOf(memberid)) {
				if (card.indextypes.contains(index.indextype)) {
					cards.add(new JSONObject().fluentPut("id", card.id).fluentPut("hcardtype", card.hcardtype)
							.fluentPut("memberindex_id", index.id).fluentPut("memberhcard_id", card.id)
							.fluentPut("state", 1).fluentPut("hcardid", card.id).fluentPut("hcardname", name(card)));
				}
			}
			List<Reading> list = readings(memberid, index.indextype);
			row.put("hcardListszie", cards.size());
			row.put("hcardList", cards);
			row.put("historyinfosize", list.size());
			row.put("indexhistoryinfo", historyInfo(index, list));
			row.put("indexinfo", indexinfo(index));
			call.list().add(row);
		}
	}

	/** An index's whole history (newest first) with its range and last value. */
	private JSONObject historyInfo(MemberIndex index, List<Reading> list) {
		JSONObject dict = index(index.indextype);
		JSONArray historylist = new JSONArray();
		for (Reading reading : list) {
			historylist.add(historyEntry(index, reading));
		}
		JSONObject info = new JSONObject();
		info.put("listsize", list.size());
		info.put("indexid", index.id);
		info.put("historylist", historylist);
		info.put("indextype", index.indextype);
		info.put("indexname", dict.getString("indexname"));
		info.put("lastvalue", list.isEmpty() ? "" : list.get(0).value);
		info.put("safemax", dict.getDoubleValue("max"));
		info.put("safemin", dict.getDoubleValue("min"));
		info.put("lastdate", seconds(list.isEmpty() ? index.crdate : list.get(0).time));
		return info;
	}

	/** View/getMemberIndexInfoByIndexType.do: one index with its whole history, highest and lowest value. */
	private void indexDetail(Call call) {
		int memberid = call.i("memberid");
		if (members().owned(call, memberid) == null) {
			return;
		}
		MemberIndex index = memberIndex(memberid, call.i("indextype"), false);
		if (index == null) {
			call.fail("指标不存在");
			return;
		}
		List<Reading> list = readings(memberid, index.indextype);
		JSONObject history = historyInfo(index, list);
		double max = 0;
		double min = 0;
		for (int i = 0; i < list.size(); i++) {
			double v = Double.parseDouble(list.get(i).value);
			max = i == 0 ? v : Math.max(max, v);
			min = i == 0 ? v : Math.min(min, v);
		}
		history.put("maxvalue", max);
		history.put("minvalue", min);
		call.info.put("indexinfo", new JSONObject().fluentPut("indexhistoryinfo", history)
				.fluentPut("indexinfo", indexinfo(index)));
	}

	/** A member's group of the request's user, or null after failing the call. */
	private Hcard ownedHcard(Call call, int id) {
		for (Hcard card : hcards) {
			if (card.id == id) {
				return members().owned(call, card.memberid) == null ? null : card;
			}
		}
		call.fail("指标分组不存在");
		return null;
	}

	/** Adds an index to a group, and to the member's indexes. */
	private void join(Hcard card, int indextype) {
		if (!card.indextypes.contains(indextype)) {
			card.indextypes.add(indextype);
		}
		memberIndex(card.memberid, indextype, true);
	}

	private void addHcard(Call call) {
		int memberid = call.i("memberid");
		if (members().owned(call, memberid) == null) {
			return;
		}
		JSONObject type = hcardType(call.i("hcardtype"));
		if (type == null) {
			call.fail("请选择健康卡名称");
			return;
		}
		for (Hcard card : hcardsOf(memberid)) {
			if (card.hcardtype == call.i("hcardtype")) {
				call.fail("该成员已有此指标分组");
				return;
			}
		}
		Hcard card = new Hcard();
		card.id = nextId++;
		card.memberid = memberid;
		card.hcardtype = call.i("hcardtype");
		card.crdate = System.currentTimeMillis();
		hcards.add(card);
		for (Object indextype : type.getJSONArray("indexes")) {
			join(card, (Integer) indextype);
		}
		call.info.put("hcardid", String.valueOf(card.id));
		call.reason("添加成功");
	}

	/** The last readings of a group's indexes, judged: counts of low, normal and high. */
	private int[] counts(Hcard card) {
		int[] counts = new int[3];
		for (int type : card.indextypes) {
			List<Reading> list = readings(card.memberid, type);
			if (!list.isEmpty()) {
				counts[judge(type, list.get(0).value) + 1]++;
			}
		}
		return counts;
	}

	/** A group as HcardInfo: its indexes with their last values, and its state. */
	public JSONObject hcardinfo(Hcard card) {
		int[] counts = counts(card);
		int judged = counts[0] + counts[1] + counts[2];
		JSONArray indexes = new JSONArray();
		long updated = card.crdate;
		for (int type : card.indextypes) {
			MemberIndex index = memberIndex(card.memberid, type, true);
			indexes.add(indexinfo(index));
			List<Reading> list = readings(card.memberid, type);
			if (!list.isEmpty()) {
				updated = Math.max(updated, list.get(0).time);
			}
		}
		JSONObject info = new JSONObject();
		info.put("id", card.id);
		info.put("state", 1);
		info.put("result", judged == 0 ? "暂无数据" : judged == counts[1] ? "健康" : "需关注");
		info.put("resultcode", judged == 0 ? "" : judged == counts[1] ? "0" : "1");
		info.put("crdate", seconds(card.crdate));
		info.put("hcardtype", card.hcardtype);
		info.put("hcardname", name(card));
		info.put("hcardruletype", "0");
		info.put("hcardrule", "");
		info.put("seriousindextype", "");
		info.put("hcardversion", "1");
		info.put("sorce", judged == 0 ? "0" : String.valueOf(counts[1] * 100 / judged));
		info.put("memberid", card.memberid);
		info.put("indexupdatetime", String.valueOf(seconds(updated)));
		info.put("updatetime", String.valueOf(seconds(updated)));
		info.put("memberindexList", indexes);
		return info;
	}

	/** View/getHcardsView.do: a page of the member's groups with their charts' data. */
	private void hcardList(Call call) {
		int memberid = call.i("memberid");
		if (members().owned(call, memberid) == null) {
			return;
		}
		List<Hcard> cards = hcardsOf(memberid);
		if (cards.isEmpty()) {
			call.fail("暂无指标分组");
			return;
		}
		call.list();
		int size = call.i("pageSize") > 0 ? call.i("pageSize") : 10;
		int from = Math.max(0, call.i("pageNow") - 1) * size;
		for (Hcard card : cards.subList(Math.min(from, cards.size()), Math.min(from + size, cards.size()))) {
			int[] counts = counts(card);
			JSONArray histories = new JSONArray();
			for (int type : card.indextypes) {
				histories.add(indexHistory(memberIndex(memberid, type, true)));
			}
			JSONObject row = new JSONObject();
			row.put("lowercount", counts[0]);
			// the group's state: 2 all last readings normal, 1 some outside their range, 0 none yet
			row.put("healthy", counts[0] + counts[2] > 0 ? 1 : counts[1] > 0 ? 2 : 0);
			row.put("healthycount", counts[1]);
			row.put("highercount", counts[2]);
			row.put("hcardinfo", hcardinfo(card));
			row.put("historyindexinf", histories);
			call.list().add(row);
		}
	}

	/** View/getMemberMainView.do's group and index parts of a member. */
	private void mainView(MemberApi.Member member, JSONObject info) {
		List<Hcard> cards = hcardsOf(member.id);
		JSONArray cardList = new JSONArray();
		StringBuilder ids = new StringBuilder();
		int score = 0;
		for (Hcard card : cards) {
			JSONObject cardinfo = hcardinfo(card);
			score += Integer.parseInt(cardinfo.getString("sorce"));
			cardList.add(cardinfo);
			ids.append(ids.length() == 0 ? "" : ",").append(card.id);
		}
		info.put("hcardsinfoMap", new JSONObject().fluentPut("sorceLevel", cards.isEmpty() ? 0 : score / cards.size())
				.fluentPut("memberHcardListSize", cards.size()).fluentPut("hcardidsList", ids.toString())
				.fluentPut("memberHcardList", cardList));

		List<MemberIndex> indexes = indexesOf(member.id);
		int[] counts = new int[3];
		int waiting = 0;
		JSONArray histories = new JSONArray();
		List<Reading> lasts = new ArrayList<>();
		for (MemberIndex index : indexes) {
			histories.add(indexHistory(index));
			List<Reading> list = readings(member.id, index.indextype);
			if (list.isEmpty()) {
				waiting++;
			} else {
				counts[judge(index.indextype, list.get(0).value) + 1]++;
				lasts.add(list.get(0));
			}
		}
		lasts.sort((a, b) -> Long.compare(b.time, a.time));
		JSONArray lastInfo = new JSONArray();
		for (Reading reading : lasts) {
			lastInfo.add(new JSONObject().fluentPut("indexname", index(reading.indextype).getString("indexname"))
					.fluentPut("result", index(reading.indextype).getString("indexname") + " " + reading.value + " "
							+ index(reading.indextype).getString("unit") + " " + result(judge(reading.indextype, reading.value))));
		}
		int judged = counts[0] + counts[1] + counts[2];
		info.put("indexinfoMap", new JSONObject().fluentPut("needupdateindexcount", waiting)
				.fluentPut("indexcount", indexes.size()).fluentPut("lowercount", counts[0])
				.fluentPut("healthycount", counts[1]).fluentPut("highercount", counts[2])
				.fluentPut("compliance", judged == 0 ? 0 : counts[1] * 100 / judged)
				.fluentPut("indexhistorylist", histories).fluentPut("lastIndexInfo", lastInfo));
	}

	private static void link(Call call, String title, String path) {
		call.info.put("title", title);
		call.info.put("url", "http://appcon.example:8080/deadmine/share/" + path + ".html");
	}

	private UserApi.User user(Call call) {
		UserApi.User user = call.user();
		if (user == null) {
			call.fail("请先登录");
		}
		return user;
	}

	/**
	 * MultiSign/associate.do: binds a collector to the user. A collector bound for the first time
	 * brings the readings it holds (stubs/backend-data.json "health" "collector").
	 */
	private void associate(Call call) {
		UserApi.User user = user(call);
		if (user == null) {
			return;
		}
		String device = call.p("devicenumber");
		if (device == null || !device.matches("[A-Z][A-Z0-9]{11}")) {
			call.fail("设备号不正确");
			return;
		}
		if (devices.containsKey(user.id)) {
			call.fail("您已绑定多体征采集仪，请先解除绑定");
			return;
		}
		if (devices.containsValue(device)) {
			call.fail("该设备已被绑定");
			return;
		}
		boolean known = false;
		for (Sign sign : signs) {
			known |= sign.devicenumber.equals(device);
		}
		if (!known) {
			for (Object item : dict("collector")) {
				JSONObject values = (JSONObject) item;
				Sign sign = new Sign();
				sign.id = nextId++;
				sign.devicenumber = device;
				sign.values = values;
				sign.timestamp = System.currentTimeMillis() - values.getLongValue("minutesAgo") * 60000;
				signs.add(sign);
			}
		}
		devices.put(user.id, device);
		call.reason("绑定成功");
	}

	/**
	 * Member/dispatchBatchMultiSignData.do: hands collector readings (multiSignHistoryIds) to
	 * members (memberids, in the same order); each becomes the member's readings of its indexes.
	 */
	private void dispatch(Call call) {
		String[] memberids = empty(call.p("memberids")) ? new String[0] : call.p("memberids").split(",");
		String[] signids = empty(call.p("multiSignHistoryIds")) ? new String[0] : call.p("multiSignHistoryIds").split(",");
		List<String> memberIdList = new ArrayList<>();
		List<String> signIdList = new ArrayList<>();
		for (String id : memberids) {
			if (!id.trim().isEmpty()) {
				memberIdList.add(id.trim());
			}
		}
		for (String id : signids) {
			if (!id.trim().isEmpty()) {
				signIdList.add(id.trim());
			}
		}
		if (memberIdList.isEmpty() || memberIdList.size() != signIdList.size()) {
			call.fail("请关联成员");
			return;
		}
		UserApi.User user = user(call);
		if (user == null) {
			return;
		}
		List<Sign> chosen = new ArrayList<>();
		for (int i = 0; i < signIdList.size(); i++) {
			Sign sign = null;
			for (Sign candidate : signs) {
				if (String.valueOf(candidate.id).equals(signIdList.get(i)) && candidate.devicenumber.equals(devices.get(user.id))) {
					sign = candidate;
				}
			}
			if (sign == null) {
				call.fail("数据不存在");
				return;
			}
			if (members().owned(call, Integer.parseInt(memberIdList.get(i))) == null) {
				return;
			}
			chosen.add(sign);
		}
		for (int i = 0; i < chosen.size(); i++) {
			Sign sign = chosen.get(i);
			int memberid = Integer.parseInt(memberIdList.get(i));
			JSONObject types = backend.data.getJSONObject("health").getJSONObject("collectorIndexes");
			for (String key : types.keySet()) {
				String value = sign.values.getString(key);
				if (!empty(value)) {
					record(memberid, types.getIntValue(key), value, sign.timestamp, "multisign");
				}
			}
			signs.remove(sign);
		}
		call.reason("保存成功");
	}

	static boolean empty(String text) {
		return text == null || text.trim().isEmpty() || "null".equals(text);
	}
}
