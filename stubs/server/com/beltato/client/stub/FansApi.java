package com.beltato.client.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: the doctor's fans (followers, State.Doctor.fans).
 * Grouped list (group 1 "未分组", type 1, then the doctor's own groups, type 4; each with its first
 * 20 fans), one group's fans by page, adding/renaming/deleting a group (at most 9 own groups; the
 * fans of a deleted group become ungrouped), moving a fan, a fan's remark name and description,
 * the fans list with filters and search (matches marked with em tags), the new followers (type 0:
 * the last 7 days, 1: earlier) and a patient's info.
 */
public class FansApi extends Area {

	private static final long UNGROUPED = 1;
	private static final String[] CHANNELS = { "扫码", "公众号" };

	@Override
	protected void register() {
		route("manage/userFocusDoctorCategory!list.action", this::groups);
		route("manage/userFocusDoctorCategory!listFans.action", r -> {
			State.Doctor d = r.doctor();
			long id = r.lng("id");
			if (id != UNGROUPED && more().group(d, id) == null) {
				throw refuse("分组不存在");
			}
			return ok("pager", page(fansOf(d, id), r.num("page", 1), r.num("limit", 20)));
		});
		route("manage/userFocusDoctorCategory!save.action", this::saveGroup);
		route("manage/userFocusDoctorCategory!delete.action", r -> {
			State.Doctor d = r.doctor();
			MoreState.Group g = more().group(d, r.lng("id"));
			if (g == null) {
				throw refuse("该分组不能删除");
			}
			more().groups.remove(g);
			for (MoreState.FanNote n : more().fanNotes) {
				n.categoryId = n.doctorId == d.id && n.categoryId == g.id ? 0 : n.categoryId;
			}
			return ok();
		});
		route("manage/userFocusDoctorCategory!moveFans.action", r -> {
			State.Doctor d = r.doctor();
			long id = r.lng("id");
			if (id != UNGROUPED && more().group(d, id) == null) {
				throw refuse("分组不存在");
			}
			note(d, r.str("openId")).categoryId = id == UNGROUPED ? 0 : id;
			return ok();
		});
		route("manage/userFocusDoctorCategory!remarkName.action", r -> {
			State.Doctor d = r.doctor();
			MoreState.FanNote n = note(d, r.str("openId"));
			String text = r.str("description") == null ? "" : r.str("description").trim();
			if (text.length() > (r.num("type", 0) == 0 ? 20 : 200)) {
				throw refuse("内容过长");
			}
			if (r.num("type", 0) == 0) {
				n.remarkName = text;
			} else {
				n.description = text;
			}
			return ok();
		});
		route("manage/focusDoctor!myFansList.action", this::fansList);
		route("manage/focusDoctor!listAll.action", this::newFollowers);
		route("manage/consult!findUserInfo.action", this::userInfo);
	}

	private MoreState more() {
		return MoreState.of(state);
	}

	/** The notes on one of the doctor's fans; refused when the patient does not follow him. */
	private MoreState.FanNote note(State.Doctor d, String openId) {
		if (openId == null || !state.isFan(d, openId)) {
			throw refuse("该患者不是您的粉丝");
		}
		return more().note(d, openId);
	}

	private int consults(State.Doctor d, String openId) {
		int n = 0;
		for (State.Consult c : state.consults) {
			n += openId.equals(c.openId) && (d == null || c.doctorId == d.id) ? 1 : 0;
		}
		return n;
	}

	/** The name the doctor sees: his remark name, else the nickname. */
	private String shownName(State.Doctor d, State.Patient p) {
		String remark = more().note(d, p.openId).remarkName;
		return isBlank(remark) ? p.nickname : remark;
	}

	/** The fans in a group (UNGROUPED: those in none), newest first, as UserFocusDoctorDto. */
	private List<Map<String, Object>> fansOf(State.Doctor d, long groupId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (State.Fan f : d.fans) {
			MoreState.FanNote n = more().note(d, f.openId);
			if (n.categoryId == groupId || groupId == UNGROUPED && more().group(d, n.categoryId) == null) {
				State.Patient p = state.patient(f.openId);
				list.add(0, obj("doctorId", d.id, "wUserDto", MoreState.wUser(p, shownName(d, p)), "focusStatus", 0,
						"focusTime", f.focusTime, "focusChannel", n.channel, "doctorRead", 1, "consultNumber",
						consults(d, f.openId)));
			}
		}
		return list;
	}

	private Object groups(Req r) {
		State.Doctor d = r.doctor();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Object[]> all = new ArrayList<Object[]>();
		all.add(new Object[] { UNGROUPED, "未分组", 1 });
		for (MoreState.Group g : more().groups) {
			if (g.doctorId == d.id) {
				all.add(new Object[] { g.id, g.categoryName, 4 });
			}
		}
		for (Object[] g : all) {
			List<Map<String, Object>> fans = fansOf(d, (Long) g[0]);
			list.add(obj("id", g[0], "categoryName", g[1], "type", g[2], "fansNubm", fans.size(), "deleteable", false,
					"userList", new ArrayList<Object>(fans.subList(0, Math.min(20, fans.size())))));
		}
		return ok("categoryList", list);
	}

	private Object saveGroup(Req r) {
		State.Doctor d = r.doctor();
		String name = r.str("categoryName") == null ? "" : r.str("categoryName").trim();
		if (name.isEmpty() || name.length() > 10) {
			throw refuse("分组名称为1到10个字");
		}
		int own = 0;
		for (MoreState.Group g : more().groups) {
			if (g.doctorId == d.id) {
				own++;
				if (g.categoryName.equals(name) && (!r.has("id") || g.id != r.lng("id"))) {
					throw refuse("分组名称已存在");
				}
			}
		}
		if ("未分组".equals(name)) {
			throw refuse("分组名称已存在");
		}
		MoreState.Group g;
		if (r.has("id")) {
			g = more().group(d, r.lng("id"));
			if (g == null) {
				throw refuse("该分组不能修改");
			}
		} else {
			if (own >= 9) {
				throw refuse("最多只能有10个分组");
			}
			g = new MoreState.Group();
			g.id = state.newId();
			g.doctorId = d.id;
			more().groups.add(g);
		}
		g.categoryName = name;
		g.description = r.has("description") ? r.str("description") : g.description;
		return ok();
	}

	private Object fansList(Req r) {
		State.Doctor d = r.doctor();
		String key = isBlank(r.str("searchKey")) ? null : r.str("searchKey").trim();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (State.Fan f : d.fans) {
			State.Patient p = state.patient(f.openId);
			MoreState.FanNote n = more().note(d, f.openId);
			String name = shownName(d, p);
			int nub = consults(d, f.openId);
			if ("true".equals(r.str("qrcode")) && n.channel != 0 || "true".equals(r.str("reVisit")) && nub == 0
					|| key != null && !name.contains(key) && !p.nickname.contains(key)) {
				continue;
			}
			list.add(0, obj("openId", p.openId, "nicknameStr", key == null ? name : name.replace(key, "<em>" + key + "</em>"),
					"headimgurl", p.headimgurl, "focusChannel", n.channel, "consultNub", nub, "sex", MoreState.sex(p),
					"focusTime", f.focusTime, "age", String.valueOf(p.age)));
		}
		return ok("page", r.num("page", 1), "pager", page(list, r.num("page", 1), r.num("limit", 20)));
	}

	private Object newFollowers(Req r) {
		State.Doctor d = r.doctor();
		String weekAgo = MoreState.day(-7);
		boolean recent = r.num("type", 0) == 0;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (State.Fan f : d.fans) {
			if (recent == (f.focusTime != null && f.focusTime.compareTo(weekAgo) >= 0)) {
				State.Patient p = state.patient(f.openId);
				list.add(0, obj("openid", p.openId, "wUserDto", MoreState.wUser(p, shownName(d, p)), "focusTime", f.focusTime));
			}
		}
		Map<String, Object> pager = page(list, r.num("page", 1), r.num("limit", 20));
		return ok("page", r.num("page", 1), "pager", pager);
	}

	private Object userInfo(Req r) {
		State.Doctor d = r.doctor();
		State.Patient p = r.str("openid") == null ? null : state.patient(r.str("openid"));
		if (p == null) {
			throw refuse("患者不存在");
		}
		Map<String, Object> info = obj("nicknameStr", p.nickname, "headimgurl", p.headimgurl, "sex", MoreState.sex(p),
				"age", String.valueOf(p.age), "consultNub", consults(d, p.openId), "allConsultNub", consults(null, p.openId),
				"focusStatus", 1, "focusChannel", "");
		for (State.Fan f : d.fans) {
			if (f.openId.equals(p.openId)) {
				MoreState.FanNote n = more().note(d, p.openId);
				MoreState.Group g = more().group(d, n.categoryId);
				info.putAll(obj("focusStatus", 0, "focusTime", f.focusTime, "focusChannel", CHANNELS[n.channel], "remarkName",
						n.remarkName, "description", n.description, "categoryId", g == null ? UNGROUPED : g.id, "categoryName",
						g == null ? "未分组" : g.categoryName));
			}
		}
		return ok("userInfor", info);
	}
}
