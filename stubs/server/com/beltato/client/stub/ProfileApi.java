package com.beltato.client.stub;

import java.util.Map;

/**
 * Part of the stand-in for the app's server: the doctor's profile and "me" page (info, one field,
 * resume, background, home figures), sharing the mobile clinic and the card, the QR card, the
 * printed cards (status, free application, receipt) and "about us".
 * A card: status 4 may apply (the first one freely, later ones after cardFans new fans since the
 * last one was received); an application goes to 0 (under review; the server's staff moves it on);
 * at 3 (being delivered) the doctor confirms receipt, which makes it 4 again.
 */
public class ProfileApi extends Area {

	private static final String[] TITLES = { "主任医师", "副主任医师", "主治医师", "住院医师" };

	@Override
	protected void register() {
		route("manage/doctor!show.action", r -> ok("doctorDto", doctorJson(r.doctor())));
		route("manage/doctor!myHome.action", this::home);
		route("manage/doctor!updateOne.action", this::updateOne);
		route("manage/doctor!updateInfo.action", r -> {
			MoreState.Profile p = more().profile(r.doctor().id);
			if (r.str("doctorDto.introduction") == null && r.str("doctorDto.professional") == null) {
				throw refuse("没有要保存的内容");
			}
			p.introduction = r.str("doctorDto.introduction") == null ? p.introduction : r.str("doctorDto.introduction");
			p.professional = r.str("doctorDto.professional") == null ? p.professional : r.str("doctorDto.professional");
			return ok();
		});
		route("manage/doctorPersonalized!saveBackground.action", r -> {
			more().profile(r.doctor().id).backgroundImage = isBlank(r.str("backgroundImage")) ? null : r.str("backgroundImage");
			return ok();
		});
		route("manage/doctorShare!show.action", r -> {
			State.Doctor d = r.doctor();
			return ok("title", d.name + "医生的移动诊所", "conent", d.hospitalName + " " + d.departName + "，欢迎在线咨询。",
					"headimage", d.headImage, "shareurl", clinicUrl(r, d));
		});
		route("manage/doctorShare!shareCard.action", r -> {
			State.Doctor d = r.doctor();
			return ok("title", "关注" + d.name + "医生，随时在线咨询", "conent", d.hospitalName + " " + d.departName + " " + title(d),
					"headimage", d.headImage, "shareurl", clinicUrl(r, d));
		});
		route("manage/doctor!findCard.action", r -> {
			State.Doctor d = r.doctor();
			MoreState.Profile p = more().profile(d.id);
			return ok("doctorCard", obj("doctorName", d.name, "enName", p.enName, "hospitalName", d.hospitalName,
					"departName", d.departName, "dictinoaryLable", title(d), "positionName", p.positionName,
					"realQzCodeUrl", r.baseUrl() + "/qdocserver/files/qrcode_" + d.id + ".png"));
		});
		route("manage/doctor!findImprintCardStatus.action", r -> {
			State.Doctor d = r.doctor();
			MoreState.Card c = more().card(d, cardType(r.str("cardType")));
			return ok("status", c.status, "isFirst", c.isFirst, "fansCount", more().cardFans, "fansNumber",
					d.fans.size() - c.fansBase, "planSendDate", c.planSendDate, "lastSendDate", c.lastSendDate, "toSend", c.toSend);
		});
		route("manage/doctor!imprintCardNew.action", r -> {
			MoreState.Profile p = more().profile(r.doctor().id);
			String phone = r.str("telphone");
			if (phone != null && !phone.matches("1\\d{10}")) {
				throw refuse("手机号码格式不正确");
			}
			apply(r.doctor(), cardType(r.str("cardType")));
			p.positionName = r.has("positionName") ? r.str("positionName") : p.positionName;
			p.cardPhone = phone == null ? p.cardPhone : phone;
			return ok();
		});
		route("manage/doctor!imprintCard.action", r -> {
			apply(r.doctor(), cardType(r.str("type")));
			return ok("resultMsg", "已加入打印，审核通过后为您寄出名片");
		});
		route("manage/doctor!confirmTheGoods.action", r -> {
			State.Doctor d = r.doctor();
			MoreState.Card c = more().card(d, cardType(r.str("cardType")));
			if (c.status != 3) {
				throw refuse("名片尚未寄出");
			}
			c.status = 4;
			c.isFirst = 1;
			c.fansBase = d.fans.size();
			c.lastSendDate = c.planSendDate == null ? MoreState.day(0) : c.planSendDate;
			return ok();
		});
		route("manage/aboutUs!findResult.action", r -> ok("aboutUsInfoDto", more().aboutUs));
	}

	MoreState more() {
		return MoreState.of(state);
	}

	static String title(State.Doctor d) {
		return d.title >= 0 && d.title < TITLES.length ? TITLES[d.title] : "";
	}

	static String clinicUrl(Req r, State.Doctor d) {
		return r.baseUrl() + "/qdocserver/page/clinic.html?doctorId=" + d.id;
	}

	private static int cardType(String type) {
		if (!"1".equals(type) && !"2".equals(type)) {
			throw refuse("名片类型不正确");
		}
		return Integer.parseInt(type);
	}

	private void apply(State.Doctor d, int type) {
		MoreState.Card c = more().card(d, type);
		if (d.userStatus != 0) {
			throw refuse("审核通过后才能申请名片");
		}
		if (c.status != 4 && c.status != -1) {
			throw refuse("名片正在办理中");
		}
		if (c.isFirst != 0 && d.fans.size() - c.fansBase < more().cardFans) {
			throw refuse("新增粉丝数不足，暂不能申请");
		}
		c.status = 0;
		c.planSendDate = MoreState.day(7);
	}

	private Map<String, Object> doctorJson(State.Doctor d) {
		MoreState.Profile p = more().profile(d.id);
		return obj("realHeadImage", d.headImage, "doctorName", d.name, "sex", p.sex, "birthday", p.birthday,
				"hospitalName", d.hospitalName, "departName", d.departName, "dictinoaryName", title(d), "positionName",
				p.positionName, "professional", p.professional, "introduction", p.introduction, "backgroundImage",
				p.backgroundImage, "starLevel", p.starLevel, "doctorCertificationStatus", d.certStatus);
	}

	private Object updateOne(Req r) {
		State.Doctor d = r.doctor();
		MoreState.Profile p = more().profile(d.id);
		String v = r.str("value");
		String type = String.valueOf(r.str("type"));
		if ("headImage".equals(type)) {
			if (isBlank(v)) {
				throw refuse("请上传头像");
			}
			d.headImage = v;
		} else if ("sex".equals(type)) {
			if (!"1".equals(v) && !"2".equals(v)) {
				throw refuse("性别不正确");
			}
			p.sex = Integer.valueOf(v);
		} else if ("birthday".equals(type)) {
			if (v == null || !v.matches("\\d{4}-\\d{2}-\\d{2}") || v.compareTo(MoreState.day(0)) > 0) {
				throw refuse("生日不正确");
			}
			p.birthday = v;
		} else if ("professional".equals(type)) {
			p.professional = v;
		} else if ("introduction".equals(type)) {
			p.introduction = v;
		} else {
			throw refuse("不能修改该项");
		}
		return ok();
	}

	private Object home(Req r) {
		State.Doctor d = r.doctor();
		MoreState m = more();
		int consults = 0, shares = 0, rated = 0, satisfied = 0, newFans = 0, favorites = 0;
		for (State.Consult c : state.consults) {
			if (c.doctorId == d.id) {
				consults++;
				shares += c.shareStatus;
				rated += c.survey != null ? 1 : 0;
				satisfied += c.survey != null && Integer.valueOf(1).equals(c.survey.synthesisScore) ? 1 : 0;
			}
		}
		String weekAgo = MoreState.day(-7);
		for (State.Fan f : d.fans) {
			newFans += f.focusTime != null && f.focusTime.compareTo(weekAgo) >= 0 ? 1 : 0;
		}
		for (MoreState.Article a : m.articles) {
			favorites += a.favoritedBy.contains(d.id) ? 1 : 0;
		}
		return ok("homeDto", obj("allUser", d.fans.size(), "newUser", newFans, "consult", consults, "revenue",
				MoreState.yuan(m.incomeFen(state, d)), "satisfaction", rated == 0 ? null : String.valueOf(satisfied * 100 / rated),
				"share", shares, "favorites", favorites, "blacklist", 0, "doctorComplaint", 0, "userComplaint", 0));
	}
}
