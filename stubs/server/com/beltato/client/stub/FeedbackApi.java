package com.beltato.client.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: what patients give back, shown on the mobile clinic
 * and the "me" page. Evaluations (the surveys of the doctor's consults), the doctor dynamics'
 * shared consults (finished consults whose share is on), kindness flags (with money), flowers and
 * thank letters (MoreState.gifts), all newest first.
 */
public class FeedbackApi extends Area {

	@Override
	protected void register() {
		route("manage/consult!listSatisfactionSurveys.action", r -> {
			State.Doctor d = r.doctor();
			List<State.Consult> rated = new ArrayList<State.Consult>();
			for (State.Consult c : state.consults) {
				if (c.doctorId == d.id && c.survey != null) {
					rated.add(c);
				}
			}
			rated.sort((a, b) -> String.valueOf(b.satisfactionTime).compareTo(String.valueOf(a.satisfactionTime)));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (State.Consult c : rated) {
				State.Patient p = state.patient(c.openId);
				list.add(obj("nicknameStr", c.anonymity ? "匿名用户" : p.nickname, "headimgurl", c.anonymity ? null : p.headimgurl,
						"synthesisScore", c.survey.synthesisScore, "creatTime", c.satisfactionTime, "opinion", c.survey.opinion));
			}
			return ok("pager", page(list, r.num("page", 1), r.num("limit", 10)));
		});
		route("manage/consultShare!consultShareList.action", r -> {
			State.Doctor d = r.doctor();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (State.Consult c : state.consults) {
				if (c.doctorId == d.id && c.shareStatus == 1 && c.consultState == 1) {
					State.Patient p = state.patient(c.openId);
					list.add(0, obj("description", c.description, "sex", p.sex, "age", String.valueOf(p.age), "diagnosis",
							c.treatment == null ? null : c.treatment.diagnosis, "cureAdvise",
							c.treatment == null ? null : c.treatment.cureAdvise));
				}
			}
			return ok("pager", page(list, r.num("page", 1), r.num("limit", 20)));
		});
		route("manage/userKindness!list.action", r -> {
			State.Doctor d = r.doctor();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (MoreState.Gift g : gifts(d, "flag")) {
				list.add(obj("type", g.type, "nickName", state.patient(g.openId).nickname, "money", g.money, "createTime",
						g.createTime, "content", g.content));
			}
			return ok("pager", page(list, r.num("page", 1), r.num("limit", 10)), "shareUrl",
					r.baseUrl() + "/qdocserver/page/kindness.html?doctorId=" + d.id);
		});
		route("manage/present!newListFlowers.action", r -> elements(r, "flower"));
		route("manage/thankLetter!newListThankLetters.action", r -> elements(r, "letter"));
	}

	private List<MoreState.Gift> gifts(State.Doctor d, String kind) {
		List<MoreState.Gift> list = new ArrayList<MoreState.Gift>();
		for (MoreState.Gift g : MoreState.of(state).gifts) {
			if (g.doctorId == d.id && kind.equals(g.kind)) {
				list.add(0, g);
			}
		}
		return list;
	}

	/**
	 * Flowers or thank letters as a ConsultListModel (pager of ElementsModel). A limit of 0 (the
	 * thank letter list never sets its page size) means the default page of 10.
	 */
	private Object elements(Req r, String kind) {
		State.Doctor d = r.doctor();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (MoreState.Gift g : gifts(d, kind)) {
			State.Patient p = state.patient(g.openId);
			list.add(obj("id", g.id, "openid", p.openId, "wUserDto", MoreState.wUser(p, null), "content", g.content,
					"createTime", g.createTime));
		}
		return ok("pager", page(list, r.num("page", 1), r.num("limit", 10)));
	}
}
