/*
 * Builds the discovery activity list and handles insurance and gift applications, keeping each
 * doctor's results in a MoreState profile. Statuses are worked out on every call rather than
 * stored. Insurance status comes from comparing today's day string with the saved policy's start
 * and end. Gift status comes from whether an application exists, or else from whether the fan
 * count reaches needNumber. Loading the list records how many seed activities the doctor has seen.
 */
package com.beltato.client.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: the discovery page. The activity list (insurance,
 * gift bag and fans incentive with their states, then the other activities of seed-more.json),
 * the doctor's free accident insurance (status -1 not audited, 0 may apply, 1 applied and not yet
 * in force, 2 insured, 3 expired; it starts the day after the application and lasts "years"), the
 * gift bag (-1 too few fans, 1 may apply, 0 applied) and the fans incentive (new fans while it runs
 * and the reward for them). Each activity names its banner and status badge for the picType asked
 * (FileApi serves them); the status poll tells of activities added since the doctor last loaded
 * the list.
 */
public class DiscoveryApi extends Area {

	@Override
	protected void register() {
		route("manage/advance!findActivitiesStatus.action", r -> {
			State.Doctor d = r.doctor();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			int ins = insuranceStatus(d), gift = giftStatus(d);
			list.add(obj("activityName", "insurance", "title", "医生专属意外险", "state", String.valueOf(ins), "status", ins,
					"activityType", 0));
			list.add(obj("activityName", "gifbag", "title", "医生礼包", "state", String.valueOf(gift), "status", gift,
					"activityType", 0));
			int fans = fansRunning() ? 0 : -1;
			list.add(obj("activityName", "activityfans", "title", "粉丝激励", "state", String.valueOf(fans), "status", fans,
					"activityType", 0));
			for (Map<String, Object> a : more().activities) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(a);
				String url = (String) m.get("activityUrl");
				m.put("activityUrl", url != null && url.startsWith("/") ? r.baseUrl() + url : url);
				list.add(m);
			}
			for (Map<String, Object> m : list) {
				String files = r.baseUrl() + "/qdocserver/files/", type = "_" + r.str("picType") + ".png";
				m.put("activityPicUrl", files + "activity_" + m.get("activityName") + type);
				m.put("statusPicUrl", files + "status_" + m.get("activityName") + "_" + m.get("status") + type);
			}
			more().profile(d.id).discoverySeen = more().activities.size();
			return ok("activitiesDtos", list);
		});
		route("manage/insurance!checkStatus.action", r -> {
			State.Doctor d = r.doctor();
			MoreState.Insurance i = more().profile(d.id).insured;
			return ok("status", insuranceStatus(d), "insuredEnd", i == null ? null : i.end + " 23:59:59");
		});
		route("manage/insurance!show.action", r -> {
			State.Doctor d = r.doctor();
			MoreState.Insurance i = more().profile(d.id).insured;
			return ok("simpleInsuranceDto", obj("insuredName", i == null ? d.name : i.name, "ainsuredNo",
					i == null ? null : i.policyNo, "insuredTel", i == null ? d.phone : i.tel, "packageTel",
					more().insurance.get("packageTel"), "insuredStart", i == null ? null : i.start, "insuredEnd",
					i == null ? null : i.end, "status", insuranceStatus(d)));
		});
		route("manage/insurance!saveApply.action", this::insure);
		route("manage/gaingiftbag!gainGiftBagStatus.action", r -> {
			State.Doctor d = r.doctor();
			Map<String, Object> apply = more().profile(d.id).giftApply;
			Map<String, Object> bag = more().giftBag;
			return ok("gainStatus", giftStatus(d), "needNumber", bag.get("needNumber"), "contactPerson",
					apply == null ? d.name : apply.get("contactPerson"), "phoneNumber",
					apply == null ? d.phone : apply.get("phoneNumber"), "giftBagDto",
					obj("id", bag.get("id"), "gainNum", bag.get("gainNum"), "description", bag.get("description")));
		});
		route("manage/gaingiftbag!saveApply.action", this::applyGift);
		route("manage/gaingiftbag!show.action", r -> {
			Map<String, Object> apply = more().profile(r.doctor().id).giftApply;
			if (apply == null) {
				throw refuse("您还没有领取礼包");
			}
			return ok("gainGiftBagInfoDto", apply);
		});
		route("manage/activitiesConfig!fansActiveDetails.action", r -> {
			State.Doctor d = r.doctor();
			Map<String, Object> act = more().fansActivity;
			String start = (String) act.get("start"), end = (String) act.get("end"), today = MoreState.day(0);
			long current = 0, sum = 0, reward = ((Number) act.get("rewardYuan")).longValue();
			for (State.Fan f : d.fans) {
				String day = f.focusTime == null ? "" : f.focusTime.substring(0, 10);
				current += day.equals(today) ? 1 : 0;
				sum += day.compareTo(start) >= 0 && day.compareTo(end) <= 0 ? 1 : 0;
			}
			int card = more().card(d, 1).status;
			return ok("fansCurrent", current, "currentIncome", current * reward, "fansSum", sum, "sumIncome", sum * reward,
					"cardImprint", card >= 0 && card <= 3 ? 1 : 0, "attatchDtos", act.get("attatchDtos"));
		});
	}

	private MoreState more() {
		return MoreState.of(state);
	}

	private boolean fansRunning() {
		String today = MoreState.day(0);
		return today.compareTo((String) more().fansActivity.get("start")) >= 0
				&& today.compareTo((String) more().fansActivity.get("end")) <= 0;
	}

	private int insuranceStatus(State.Doctor d) {
		MoreState.Insurance i = more().profile(d.id).insured;
		String today = MoreState.day(0);
		if (i == null) {
			return d.userStatus == 0 ? 0 : -1;
		}
		return today.compareTo(i.start) < 0 ? 1 : today.compareTo(i.end) <= 0 ? 2 : 3;
	}

	private int giftStatus(State.Doctor d) {
		if (more().profile(d.id).giftApply != null) {
			return 0;
		}
		return d.fans.size() >= ((Number) more().giftBag.get("needNumber")).intValue() ? 1 : -1;
	}

	private Object insure(Req r) {
		State.Doctor d = r.doctor();
		int status = insuranceStatus(d);
		if (status == -1) {
			throw refuse("审核通过后才能领取保险");
		}
		if (status == 1 || status == 2) {
			throw refuse("您已领取过保险");
		}
		String card = r.str("insuredCardNo");
		if (isBlank(r.str("insuredName"))) {
			throw refuse("请输入被保险人姓名");
		}
		if (card == null || !card.trim().matches("\\d{17}[\\dXx]")) {
			throw refuse("身份证号码不正确");
		}
		MoreState.Insurance i = new MoreState.Insurance();
		i.name = r.str("insuredName").trim();
		i.cardNo = card.trim().toUpperCase();
		i.tel = isBlank(r.str("insuredTel")) ? d.phone : r.str("insuredTel");
		i.policyNo = "YW" + MoreState.day(0).replace("-", "") + state.newId();
		i.start = MoreState.day(1);
		i.end = MoreState.day(((Number) more().insurance.get("years")).intValue() * 365);
		more().profile(d.id).insured = i;
		return ok();
	}

	private Object applyGift(Req r) {
		State.Doctor d = r.doctor();
		int status = giftStatus(d);
		if (status == 0) {
			throw refuse("您已领取过礼包");
		}
		if (status == -1) {
			throw refuse("粉丝数不足，暂不能领取");
		}
		if (!String.valueOf(more().giftBag.get("id")).equals(r.str("giftBagId"))) {
			throw refuse("礼包不存在");
		}
		if (isBlank(r.str("contactPerson")) || isBlank(r.str("address"))) {
			throw refuse("请填写收货人和地址");
		}
		if (r.str("phoneNumber") == null || !r.str("phoneNumber").matches("1\\d{10}")) {
			throw refuse("手机号码格式不正确");
		}
		Map<String, Object> apply = obj("contactPerson", r.str("contactPerson").trim(), "phoneNumber", r.str("phoneNumber"),
				"address", r.str("address").trim(), "applyTime", now(), "description", more().giftBag.get("description"));
		more().profile(d.id).giftApply = apply;
		return ok("gainGiftBagInfoDto", apply);
	}
}
