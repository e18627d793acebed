/*
 * Part of the backend stand-in (see Backend): family members (Member/*), the disease dictionary,
 * a member's main page (View/getMemberMainView.do) and head image uploads.
 */
package com.android.ddweb.fits.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

public class MemberApi {
	/** One family member of a user. */
	public static class Member {
		public int id;
		public int userid;
		public String nickname;
		public String sex;
		public String birth;
		public String height;
		public String weight;
		public String headimgurl;
		public String bloodType;
		public String city;
		public long crdate;
		/** Ids of Common/getSickDictionary.do entries. */
		public final List<String> sickids = new ArrayList<>();
	}

	/** Adds another area's data about a member to an answer object. */
	public interface Part {
		void fill(Member member, JSONObject target);
	}

	public final List<Member> members = new ArrayList<>();
	/**
	 * Fill View/getMemberMainView.do's infoMap after its defaults (readlistsize 0;
	 * hcardsinfoMap {sorceLevel, memberHcardListSize, hcardidsList}; indexinfoMap
	 * {needupdateindexcount, indexcount, compliance}): the index and card areas put theirs here.
	 */
	public final List<Part> mainView = new ArrayList<>();
	/** Fill one member's row of Member/getMemberListByUserid.do (memberIndexList, hcardList). */
	public final List<Part> row = new ArrayList<>();
	private final Backend backend;
	private int nextId = 1;

	MemberApi(Backend backend) {
		this.backend = backend;
		backend.on("Member/getMemberListByUserid.do", call -> list(call, false));
		backend.on("Member/getMemberList.do", call -> list(call, true));
		backend.on("Member/addMember.do", this::add);
		backend.on("Member/updateMemberInfo.do", this::update);
		backend.on("Member/deleteMemberInfo.do", call -> {
			Member member = owned(call, call.i("id"));
			if (member != null) {
				members.remove(member);
				call.reason("删除成功");
			}
		});
		backend.on("Common/getSickDictionary.do", call -> call.list().addAll(backend.data.getJSONArray("sicks")));
		backend.on("View/getMemberMainView.do", this::mainView);
		backend.on("Upload/uploadHeadImage.do", call -> {
			byte[] image = call.files.get("data");
			if (image == null) {
				call.fail("没有图片");
				return;
			}
			String url = "upload/head/" + (backend.files.size() + 1) + ".png";
			backend.files.put("/deadmine/" + url, image);
			call.list().add(new JSONObject().fluentPut("url", url));
		});
	}

	/** The members of a user, in the order they were added. */
	public List<Member> of(int userid) {
		List<Member> list = new ArrayList<>();
		for (Member member : members) {
			if (member.userid == userid) {
				list.add(member);
			}
		}
		return list;
	}

	/** A member of the request's user, or null after failing the call. */
	public Member owned(Call call, int id) {
		UserApi.User user = call.user();
		if (user == null) {
			call.fail("请先登录");
			return null;
		}
		for (Member member : members) {
			if (member.id == id && member.userid == user.id) {
				return member;
			}
		}
		call.fail("成员不存在");
		return null;
	}

	/**
	 * The user's members; Member/getMemberList.do (account) names the age "年龄" and has no index
	 * tags or cards.
	 */
	private void list(Call call, boolean account) {
		UserApi.User user = call.user();
		if (user == null) {
			call.fail("请先登录");
			return;
		}
		List<Member> list = of(user.id);
		if (list.isEmpty()) {
			call.fail("您还没有添加家庭成员，请先添加成员");
			return;
		}
		call.info.put("totalRecords", list.size());
		for (Member member : list) {
			JSONObject item = new JSONObject();
			item.put("id", member.id);
			item.put("userid", member.userid);
			item.put("nickname", member.nickname);
			item.put("sex", member.sex);
			item.put("birth", member.birth);
			item.put("height", number(member.height));
			item.put("weight", number(member.weight));
			item.put("headimgurl", member.headimgurl);
			item.put("bloodType", member.bloodType);
			item.put("city", member.city);
			item.put("state", 1);
			item.put("crdate", member.crdate);
			item.put(account ? "年龄" : "age", age(member.birth));
			JSONArray sicklist = new JSONArray();
			for (Object sick : backend.data.getJSONArray("sicks")) {
				if (member.sickids.contains(((JSONObject) sick).getString("id"))) {
					sicklist.add(new JSONObject().fluentPut("sickname", ((JSONObject) sick).getString("sickname")));
				}
			}
			item.put("sicklist", sicklist);
			if (!account) {
				for (Part part : row) {
					part.fill(member, item);
				}
			}
			call.list().add(item);
		}
	}

	private void add(Call call) {
		UserApi.User user = call.user();
		if (user == null) {
			call.fail("请先登录");
			return;
		}
		if (empty(call.p("nickname"))) {
			call.fail("请输入昵称");
			return;
		}
		Member member = new Member();
		member.id = nextId++;
		member.userid = user.id;
		member.birth = call.p("birth");
		member.crdate = System.currentTimeMillis();
		set(member, call);
		members.add(member);
		call.reason("添加成员成功");
	}

	private void update(Call call) {
		Member member = owned(call, call.i("id"));
		if (member != null) {
			set(member, call);
			call.reason("修改成员信息成功");
		}
	}

	/** Takes the fields the request carries. */
	private static void set(Member member, Call call) {
		if (!empty(call.p("nickname"))) {
			member.nickname = call.p("nickname");
		}
		if (!empty(call.p("sex"))) {
			member.sex = call.p("sex");
		}
		if (!empty(call.p("height"))) {
			member.height = call.p("height");
		}
		if (!empty(call.p("weight"))) {
			member.weight = call.p("weight");
		}
		if (!empty(call.p("headimgurl"))) {
			member.headimgurl = call.p("headimgurl");
		}
		if (!empty(call.p("bloodType"))) {
			member.bloodType = call.p("bloodType");
		}
		if (!empty(call.p("city"))) {
			member.city = call.p("city");
		}
		if (!empty(call.p("sickids"))) {
			member.sickids.clear();
			for (String id : call.p("sickids").split(",")) {
				member.sickids.add(id.trim());
			}
		}
	}

	private void mainView(Call call) {
		Member member = owned(call, call.i("memberid"));
		if (member == null) {
			return;
		}
		call.info.put("readlistsize", 0);
		call.info.put("hcardsinfoMap", new JSONObject().fluentPut("sorceLevel", 0).fluentPut("memberHcardListSize", 0)
				.fluentPut("hcardidsList", ""));
		call.info.put("indexinfoMap", new JSONObject().fluentPut("needupdateindexcount", 0).fluentPut("indexcount", 0)
				.fluentPut("compliance", 0));
		for (Part part : mainView) {
			part.fill(member, call.info);
		}
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty() || "null".equals(text);
	}

	/** A number as the app sent it, as a JSON number when it is one. */
	private static Object number(String text) {
		try {
			return new BigDecimal(text);
		} catch (RuntimeException e) {
			return text;
		}
	}

	/** Whole years since a yyyy-MM-dd birth date, or null. */
	private static Integer age(String birth) {
		try {
			return Period.between(LocalDate.parse(birth), LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
