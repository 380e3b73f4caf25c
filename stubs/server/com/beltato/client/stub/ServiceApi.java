package com.beltato.client.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: the customer-service chat (system messages, newest
 * first; sending text and images) and the common questions.
 */
public class ServiceApi extends Area {

	@Override
	protected void register() {
		route("manage/systemMessage!getSystemMsgs.action", r -> {
			State.Doctor d = r.doctor();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = state.sysMsgs.size() - 1; i >= 0; i--) {
				State.SysMsg m = state.sysMsgs.get(i);
				if (m.doctorId == d.id && (!r.has("msgId") || m.id < r.lng("msgId"))) {
					m.read = true;
					list.add(msgJson(m));
				}
			}
			int count = Math.min(r.num("count", 10), list.size());
			return ok("list", new ArrayList<Object>(list.subList(0, count)), "ifNextPage", count < list.size());
		});
		route("manage/systemMessage!findSystemMsg.action", r -> {
			State.Doctor d = r.doctor();
			for (State.SysMsg m : state.sysMsgs) {
				if (m.id == r.lng("id") && m.doctorId == d.id) {
					return ok("msgDto", msgJson(m));
				}
			}
			throw refuse("消息不存在");
		});
		route("manage/systemMessage!saveSystemMessage.action", r -> {
			State.Doctor d = r.doctor();
			if (isBlank(r.str("content")) || !"text".equals(r.str("msgType")) && !"image".equals(r.str("msgType"))) {
				throw refuse("消息内容不能为空");
			}
			State.SysMsg m = new State.SysMsg();
			m.id = state.newId();
			m.doctorId = d.id;
			m.sourceType = 1;
			m.msgType = r.str("msgType");
			m.content = r.str("content");
			m.url = "image".equals(m.msgType) ? m.content : null;
			m.createDate = now();
			m.read = true;
			state.sysMsgs.add(m);
			return ok();
		});
		route("manage/commonProblem!listProblems.action", r -> {
			r.doctor();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (State.Problem p : state.problems) {
				list.add(obj("id", p.id, "problemName", p.problemName));
			}
			return ok("pager", page(list, r.num("page", 1), r.num("limit", 10)));
		});
		route("manage/commonProblem!showProblem.action", r -> {
			r.doctor();
			for (State.Problem p : state.problems) {
				if (p.id == r.lng("id")) {
					return ok("answer", p.answer);
				}
			}
			throw refuse("问题不存在");
		});
	}

	private Map<String, Object> msgJson(State.SysMsg m) {
		return obj("id", m.id, "sourceType", m.sourceType, "type", m.sourceType, "msgType", m.msgType, "content",
				m.content, "url", m.url, "createDate", m.createDate, "action", m.action, "consultOption", m.consultOption,
				"headImage", m.sourceType == 1 ? state.doctorById(m.doctorId).headImage : null);
	}
}
