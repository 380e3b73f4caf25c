/*
 * Wraps every handler so that closeDue runs first, moving each consult in state 0 to state 1 once
 * openNumber hours have passed since its treatmentTime; saving advice with status 1 sets that time
 * once and adds a "treat" message, so it starts the clock. mine refuses an unknown consult or one
 * of another doctor, and going also refuses any consult not in state 0, so sending, revoking and
 * saving advice act only on open consults. Lists are ordered newest first by the larger of the
 * consult id and the id of the first message msgsOf returns, then paged. grab compares the sent
 * and recomputed ciphertexts as unsigned numbers, so a leading zero byte from toByteArray does not
 * stop a match; the first doctor and consult pair that matches decides the outcome.
 */
package com.beltato.client.stub;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: consults. The live list, history ("my consults" with
 * filter and search, share and cancel share), the grab list and the grab, a consult's detail and
 * messages (first page, older ones, one message, send), advice (treatment), cancel, leave message,
 * evaluation invite and reading, a fan's consult record, and the doctor's counts.
 * Grab: the app sends only rsacontent = Base64(RSA(public key in DataRequestUtils,
 * {"token":T,"id":"ID"})). Without the private key this server recomputes the ciphertext for every
 * logged-in token and every fast consult with RSA/ECB/NoPadding (textbook RSA, deterministic) and
 * takes the one that matches; so the app's safety.rsa.Rsa must encrypt the same way.
 * A consult with advice closes (state 1) openNumber hours after its treatmentTime.
 */
public class ConsultApi extends Area {

	private static final String GRAB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMANMvqg4sSguKS31sQC26Elw1JtLLNqSDF75hUjhoE5iCymRgdkQsEGIQk7l2zix7JMfLv5VML6yPkGl6WfCfY0kZ9MJcIm0yDvj8DteBHN1LxWBmTTS57LnCaMYoxiwO/La7ChPtvvXDr6D7h4PizpaDEZGirxokGa23U2dyRwIDAQAB";
	private static final String[] STATE_STR = { "进行中", "已完成", "已取消", "已过期", "已撤回", "已撤销" };

	@Override
	protected void register() {
		route("manage/consult!listConsults.action", r -> {
			State.Doctor d = r.doctor();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (State.Consult c : sorted(d, true)) {
				list.add(consultJson(c, d));
			}
			return ok("pager", page(list, r.num("page", 1), r.num("limit", 10)));
		});
		route("manage/consult!listMyConsults.action", this::history);
		route("manage/consultShare!saveConsultShare.action", r -> share(r, 1));
		route("manage/consultShare!deleteConsultShare.action", r -> share(r, 0));
		route("manage/consult!listNewFastConsults.action", this::grabList);
		route("manage/consult!newGrabConsult.action", this::grab);
		route("manage/doctor!myCount.action", this::myCount);
		route("manage/consult!findConsult.action", r -> {
			State.Doctor d = r.doctor();
			return ok("consultDto", consultJson(mine(d, r.lng("id")), d), "clinicUrl", clinicUrl(r, d));
		});
		route("manage/consultMsg!listNewConsultMsgs.action", r -> {
			List<State.Msg> msgs = state.msgsOf(mine(r.doctor(), r.lng("consultId")).id);
			for (State.Msg m : msgs) {
				m.read = true;
			}
			return ok("pager", page(msgsJson(msgs), r.num("page", 1), r.num("limit", 10)));
		});
		route("manage/consultMsg!getConsultMsgs.action", r -> {
			List<State.Msg> older = new ArrayList<State.Msg>();
			for (State.Msg m : state.msgsOf(mine(r.doctor(), r.lng("consultId")).id)) {
				if (m.id < r.lng("msgId")) {
					older.add(m);
				}
			}
			int count = Math.min(r.num("count", 10), older.size());
			return ok("list", msgsJson(older.subList(0, count)), "ifNextPage", count < older.size());
		});
		route("manage/consultMsg!findConsultMsg.action", r -> {
			State.Doctor d = r.doctor();
			for (State.Msg m : state.msgs) {
				if (m.id == r.lng("id")) {
					mine(d, m.consultId);
					return ok("msgDto", msgJson(m));
				}
			}
			throw refuse("消息不存在");
		});
		route("manage/consultMsg!saveWOutmessage.action", this::send);
		route("manage/consult!revocationConsult.action", r -> {
			State.Consult c = going(r.doctor(), r.lng("id"));
			c.consultState = 5;
			return ok();
		});
		route("manage/treatment!show.action", r -> {
			State.Doctor d = r.doctor();
			State.Consult c = mine(d, r.lng("treatmentDto.consultId"));
			return ok("consultCaseDto", consultJson(c, d).get("consultCaseDto"), "treatmentDto", treatmentJson(c, d));
		});
		route("manage/treatment!save.action", this::saveTreatment);
		route("manage/consult!saveLeaveMessage.action", r -> {
			State.Consult c = mine(r.doctor(), r.lng("id"));
			if (detail(c) != 2) {
				throw refuse("该咨询不能留言");
			}
			if (isBlank(r.str("content"))) {
				throw refuse("请输入留言内容");
			}
			c.leaveMessage = r.str("content");
			return ok();
		});
		route("manage/consult!showLeaveMessage.action", r -> ok("content", mine(r.doctor(), r.lng("id")).leaveMessage));
		route("manage/consult!inviteUserRating.action", r -> {
			State.Consult c = mine(r.doctor(), r.lng("id"));
			if (c.consultState == 0) {
				throw refuse("咨询结束后才能邀请评价");
			}
			if (c.satisfactionStatus != 0) {
				throw refuse("已邀请过评价");
			}
			c.satisfactionStatus = 1;
			return ok();
		});
		route("manage/consult!findNewSatisfactionSurvey.action", this::survey);
		route("manage/consult!consultRecordList.action", this::record);
	}

	@Override
	protected void route(String path, QdocStubServer.Handler handler) {
		super.route(path, r -> {
			closeDue();
			return handler.handle(r);
		});
	}

	/** Closes the consults whose advice was sent more than openNumber hours ago. */
	private void closeDue() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (State.Consult c : state.consults) {
			if (c.consultState == 0 && c.treatmentTime != null && c.openNumber != null
					&& f.parse(c.treatmentTime).getTime() + c.openNumber * 3600000L < System.currentTimeMillis()) {
				c.consultState = 1;
			}
		}
	}

	private State.Consult mine(State.Doctor d, long id) {
		State.Consult c = state.consult(id);
		if (c == null || c.doctorId != d.id) {
			throw refuse("咨询不存在");
		}
		return c;
	}

	private State.Consult going(State.Doctor d, long id) {
		State.Consult c = mine(d, id);
		if (c.consultState != 0) {
			throw refuse("该咨询已结束");
		}
		return c;
	}

	/** consultStateDetail: 0 going on, 1 finished, 2 cancelled (leave message), 3 other. */
	private static int detail(State.Consult c) {
		int s = c.consultState;
		return s == 0 || s == 1 ? s : s == 2 || s == 4 || s == 5 ? 2 : 3;
	}

	private static String stateStr(State.Consult c) {
		return c.consultState >= 0 && c.consultState < STATE_STR.length ? STATE_STR[c.consultState] : "未支付";
	}

	private static String feeStr(int fee) {
		return fee > 0 ? "¥" + fee : "免费";
	}

	private static String clinicUrl(Req r, State.Doctor d) {
		return r.baseUrl() + "/qdocserver/page/clinic.html?doctorId=" + d.id;
	}

	/** The doctor's consults, newest activity first; only the going ones when live. */
	private List<State.Consult> sorted(State.Doctor d, boolean live) {
		List<State.Consult> list = new ArrayList<State.Consult>();
		for (State.Consult c : state.consults) {
			if (c.doctorId == d.id && (!live || c.consultState == 0)) {
				list.add(c);
			}
		}
		list.sort(Comparator.comparingLong(this::lastActivity).reversed());
		return list;
	}

	private long lastActivity(State.Consult c) {
		List<State.Msg> msgs = state.msgsOf(c.id);
		return Math.max(c.id, msgs.isEmpty() ? 0 : msgs.get(0).id);
	}

	/** A consult in the shape of ElementsModel / ConsultDtoModel. */
	private Map<String, Object> consultJson(State.Consult c, State.Doctor d) {
		State.Patient p = state.patient(c.openId);
		List<State.Msg> msgs = state.msgsOf(c.id);
		boolean unread = false;
		for (State.Msg m : msgs) {
			unread |= m.type == 0 && !m.read;
		}
		List<Object> images = new ArrayList<Object>();
		for (String url : c.images) {
			// the stand-in keeps no smaller copy: a picture is its own thumbnail
			images.add(obj("realUrl", url, "realThumbuUrl", url));
		}
		return obj("id", c.id, "doctorId", c.doctorId, "doctorName", d.name, "headImage", d.headImage, "consultState",
				c.consultState, "consultStateDetail", detail(c), "consultType", c.consultType, "consultFee", c.fee,
				"consultFeeStr", feeStr(c.fee), "createTime", c.createTime, "acceptTime", c.acceptTime, "treatmentTime",
				c.treatmentTime, "openNumber", c.openNumber, "shareStatus", c.shareStatus, "satisfactionStatus",
				c.satisfactionStatus, "satisfactionTime", c.satisfactionTime, "leaveMessageStatus",
				c.leaveMessage == null ? 0 : 1, "openid", c.openId, "readType", unread ? 0 : 1, "wUserDto",
				obj("openId", p.openId, "nicknameStr", c.anonymity ? "匿名用户" : p.nickname, "headimgurl", p.headimgurl),
				"consultCaseDto", obj("anonymity", c.anonymity, "description", c.description, "sexDes", p.sex, "age", p.age,
						"name", c.anonymity ? "匿名用户" : p.name),
				"imageDto", images, "consultMsgDto", msgs.isEmpty() ? null : msgJson(msgs.get(0)));
	}

	/** A message in the shape of ElementsModel / ConsultMsgDtoModel. */
	private static Map<String, Object> msgJson(State.Msg m) {
		String media = "image".equals(m.msgType) || "voice".equals(m.msgType) ? m.content : null;
		return obj("id", m.id, "msgId", m.id, "consultId", m.consultId, "type", m.type, "msgType", m.msgType,
				"content", m.content, "msgTime", m.msgTime, "mediaDura", m.mediaDura, "readType", m.read ? 1 : 0,
				"realUrl", media, "realContentUrl", media, "mediaUrl", media);
	}

	private static List<Map<String, Object>> msgsJson(List<State.Msg> msgs) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (State.Msg m : msgs) {
			list.add(msgJson(m));
		}
		return list;
	}

	private static Map<String, Object> treatmentJson(State.Consult c, State.Doctor d) {
		State.Treatment t = c.treatment;
		return t == null ? null
				: obj("consultId", c.id, "doctorId", d.id, "doctorName", d.name, "openid", c.openId, "cureAdvise",
						t.cureAdvise, "diagnosis", t.diagnosis, "symptom", t.symptom, "treatmentStatus", t.treatmentStatus);
	}

	private Object history(Req r) {
		State.Doctor d = r.doctor();
		String type = r.str("searchType"), key = r.str("searchKey");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (State.Consult c : sorted(d, false)) {
			State.Patient p = state.patient(c.openId);
			boolean fan = state.isFan(d, c.openId);
			if ("complete".equals(type) && c.consultState != 1 || "fans".equals(type) && !fan
					|| "gain".equals(type) && c.fee <= 0) {
				continue;
			}
			String name = c.anonymity ? "匿名用户" : p.nickname;
			if (!isBlank(key) && !name.contains(key.trim()) && !String.valueOf(c.description).contains(key.trim())) {
				continue;
			}
			list.add(obj("id", c.id, "openid", c.openId, "headImageUrl", p.headimgurl, "userName", name, "sex", p.sex,
					"age", String.valueOf(p.age), "consultMoney", String.valueOf(c.fee), "consultState", c.consultState,
					"consultStateStr", stateStr(c), "description", c.description, "fans", fan, "anonymity", c.anonymity,
					"shareStatus", c.shareStatus));
		}
		return ok("clinicUrl", clinicUrl(r, d), "pager", page(list, r.num("page", 1), r.num("limit", 10)));
	}

	private Object share(Req r, int shareStatus) {
		State.Consult c = mine(r.doctor(), r.has("id") ? r.lng("id") : r.lng("consultShare.consultId"));
		if (c.consultState != 1) {
			throw refuse("只能分享已完成的咨询");
		}
		c.shareStatus = shareStatus;
		return ok();
	}

	private List<State.Consult> fastConsults(State.Doctor d) {
		List<State.Consult> list = new ArrayList<State.Consult>();
		for (State.Consult c : state.consults) {
			if (c.consultType == 1 && c.consultState == 0 && (d == null || c.doctorId != d.id)) {
				list.add(0, c);
			}
		}
		return list;
	}

	private Object grabList(Req r) {
		State.Doctor d = r.doctor();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int waiting = 0;
		for (State.Consult c : fastConsults(d)) {
			State.Patient p = state.patient(c.openId);
			int grab = c.doctorId == 0 ? 0 : 1;
			waiting += 1 - grab;
			list.add(obj("consultId", c.id, "doctorId", c.doctorId, "openId", c.openId, "caseDescription",
					c.description, "consultFee", c.fee, "consultFeeStr", feeStr(c.fee), "createTime", c.createTime,
					"grabState", grab, "grabStateStr", grab == 0 ? "抢单" : "已被抢", "medicalClassStr", c.medicalClassStr,
					"sexDes", p.sex, "sex", "男".equals(p.sex) ? 1 : 2, "age", p.age));
		}
		return ok("count", waiting, "pager", page(list, r.num("page", 1), r.num("limit", 10)));
	}

	private Object grab(Req r) throws Exception {
		byte[] sent;
		try {
			sent = Base64.getMimeDecoder().decode(String.valueOf(r.str("rsacontent")));
		} catch (IllegalArgumentException e) {
			throw refuse("抢单失败");
		}
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(GRAB_KEY)));
		for (State.Doctor d : state.doctors) {
			for (State.Consult c : d.token == null ? new ArrayList<State.Consult>() : fastConsults(null)) {
				// the app's plaintext: org.json's JSONObject with token, then id
				String plain = "{\"token\":\"" + d.token + "\",\"id\":\"" + c.id + "\"}";
				BigInteger m = new BigInteger(1, plain.getBytes("UTF-8"));
				byte[] enc = m.modPow(key.getPublicExponent(), key.getModulus()).toByteArray();
				if (new BigInteger(1, sent).equals(new BigInteger(1, enc))) {
					if (d.userStatus != 0) {
						throw refuse("审核通过后才能抢单");
					}
					if (c.doctorId != 0) {
						throw refuse("手慢了，该咨询已被其他医生抢走");
					}
					c.doctorId = d.id;
					c.acceptTime = now();
					return ok();
				}
			}
		}
		throw refuse("抢单失败，请刷新后重试");
	}

	private Object myCount(Req r) {
		State.Doctor d = r.doctor();
		int fast = 0, all = 0, going = 0, rated = 0, satisfied = 0;
		for (State.Consult c : state.consults) {
			if (c.doctorId == d.id) {
				all++;
				fast += c.consultType;
				going += c.consultState == 0 ? 1 : 0;
				rated += c.survey != null ? 1 : 0;
				satisfied += c.survey != null && Integer.valueOf(1).equals(c.survey.synthesisScore) ? 1 : 0;
			}
		}
		return ok("codeFansSum", d.fans.size(), "fConsultSum", fast, "consultSum", all, "toDayConsult", going,
				"satisfaction", (rated == 0 ? 100 : satisfied * 100 / rated) + "%", "totalSatisfaction", rated);
	}

	private Object send(Req r) {
		State.Consult c = going(r.doctor(), r.lng("consultId"));
		String type = r.str("msgType");
		if (!"text".equals(type) && !"image".equals(type) && !"voice".equals(type) || isBlank(r.str("content"))) {
			throw refuse("消息内容不能为空");
		}
		State.Msg m = new State.Msg();
		m.id = state.newId();
		m.consultId = c.id;
		m.type = 1;
		m.msgType = type;
		m.content = r.str("content");
		m.mediaDura = r.num("mediaDura", 0);
		m.msgTime = now();
		m.read = true;
		state.msgs.add(m);
		return ok();
	}

	private Object saveTreatment(Req r) {
		State.Doctor d = r.doctor();
		State.Consult c = going(d, r.lng("treatmentDto.consultId"));
		int status = r.num("treatmentDto.treatmentStatus", 0);
		if (status == 1 && isBlank(r.str("treatmentDto.cureAdvise"))) {
			throw refuse("请输入咨询建议");
		}
		State.Treatment t = c.treatment == null ? new State.Treatment() : c.treatment;
		t.cureAdvise = r.str("treatmentDto.cureAdvise");
		t.diagnosis = r.str("treatmentDto.diagnosis");
		t.symptom = r.str("treatmentDto.symptom");
		t.treatmentStatus = Math.max(t.treatmentStatus, status);
		c.treatment = t;
		String time = now();
		if (status == 1) {
			if (c.treatmentTime == null) {
				c.treatmentTime = time;
			}
			State.Msg m = new State.Msg();
			m.id = state.newId();
			m.consultId = c.id;
			m.type = 1;
			m.msgType = "treat";
			m.content = t.cureAdvise;
			m.msgTime = time;
			m.read = true;
			state.msgs.add(m);
		}
		return ok("createTime", time);
	}

	private Object survey(Req r) {
		State.Consult c = mine(r.doctor(), r.lng("consultId"));
		State.Survey s = c.survey;
		if (s == null) {
			return ok();
		}
		Map<String, Object> dto = obj("opinion", s.opinion, "attitudeScore", s.attitudeScore, "synthesisScore",
				s.synthesisScore, "responseScore", s.responseScore, "nickName",
				c.anonymity ? "匿名用户" : state.patient(c.openId).nickname);
		dto.putAll(state.surveyQuestions);
		return ok("satisfactionSurveyDto", dto);
	}

	private Object record(Req r) {
		State.Doctor d = r.doctor();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (State.Consult c : sorted(d, false)) {
			if (c.openId.equals(r.str("openid"))) {
				list.add(obj("consultId", c.id, "description", c.description, "consultState", c.consultState,
						"consultStateStr", stateStr(c), "acceptTime", c.acceptTime, "treatment", treatmentJson(c, d)));
			}
		}
		return ok("pager", page(list, r.num("page", 1), r.num("limit", 10)));
	}
}
