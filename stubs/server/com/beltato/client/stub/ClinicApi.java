/*
 * Serves a doctor's consult settings, clinic times and bulletin from the shared state, one route
 * per action, checking input before any field changes: fee and daily count against the limits held
 * in state, a seven-character 0/1 week mask, a fourteen-character 0/1 clinic mask, at most two
 * clinic entries for a new one, and a bulletin of at most 200 characters, with a refusal thrown on
 * the first failed check.
 */
package com.beltato.client.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: the doctor's consult settings (fee, open or not,
 * consults a day, days of the week), clinic (outpatient) times and the dynamic notice (bulletin).
 */
public class ClinicApi extends Area {

	@Override
	protected void register() {
		route("manage/doctorPersonalized!show.action", r -> {
			State.Doctor d = r.doctor();
			Map<String, Object> dto = obj("money", d.money, "consultStatus", d.consultStatus, "dayConsults",
					d.dayConsults, "weeklyconsultTime", d.weeklyconsultTime);
			dto.putAll(state.consultSettingLimits);
			return ok("personalizedDto", dto);
		});
		route("manage/doctorPersonalized!save.action", this::saveSetting);
		route("manage/outpatientTimeSetting!show.action", r -> {
			State.Doctor d = r.doctor();
			List<Object> list = new ArrayList<Object>();
			for (State.ClinicTime t : d.clinicTimes) {
				list.add(clinicJson(d, t));
			}
			return ok("outpatSettings", list);
		});
		route("manage/outpatientTimeSetting!save.action", this::saveClinicTime);
		route("manage/outpatientTimeSetting!delete.action", r -> {
			State.Doctor d = r.doctor();
			if (!d.clinicTimes.removeIf(t -> t.id == r.lng("id"))) {
				throw refuse("门诊时间不存在");
			}
			return ok();
		});
		route("manage/doctorPersonalized!showBulletin.action",
				r -> ok("bulletin", r.doctor().bulletin, "reference", state.bulletinReference));
		route("manage/doctorPersonalized!saveBulletin.action", r -> {
			State.Doctor d = r.doctor();
			String b = r.str("bulletin");
			if (b != null && b.length() > 200) {
				throw refuse("公告不能超过200字");
			}
			d.bulletin = b;
			return ok();
		});
	}

	private Object saveSetting(Req r) {
		State.Doctor d = r.doctor();
		Map<String, Object> lim = state.consultSettingLimits;
		int money, count;
		try {
			money = Integer.parseInt(r.str("personalizedDto.money").trim());
			count = Integer.parseInt(r.str("personalizedDto.dayConsults").trim());
		} catch (RuntimeException e) {
			throw refuse("请输入正确的费用和咨询数");
		}
		if (money < Integer.parseInt((String) lim.get("minMoney")) || money > Integer.parseInt((String) lim.get("maxMoney"))) {
			throw refuse("咨询费用超出范围");
		}
		if (count < 0 || count > ((Number) lim.get("maxDayConsults")).intValue()) {
			throw refuse("每日咨询数超出范围");
		}
		String week = r.str("personalizedDto.weeklyconsultTime");
		if (week == null || !week.matches("[01]{7}")) {
			throw refuse("请设置咨询时间");
		}
		d.money = String.valueOf(money);
		d.dayConsults = count;
		d.consultStatus = "true".equals(r.str("personalizedDto.consultStatus"));
		d.weeklyconsultTime = week;
		return ok();
	}

	private Object saveClinicTime(Req r) {
		State.Doctor d = r.doctor();
		String address = r.str("outpatSetting.outpatientAddress"), time = r.str("outpatSetting.outpatientTime");
		if (isBlank(address)) {
			throw refuse("请输入门诊地址");
		}
		if (time == null || !time.matches("[01]{14}")) {
			throw refuse("请选择门诊时间");
		}
		State.ClinicTime t = null;
		for (State.ClinicTime x : d.clinicTimes) {
			if (r.has("outpatSetting.id") && x.id == r.lng("outpatSetting.id")) {
				t = x;
			}
		}
		if (t == null) {
			if (r.has("outpatSetting.id")) {
				throw refuse("门诊时间不存在");
			}
			if (d.clinicTimes.size() >= 2) {
				throw refuse("最多设置两个门诊地址");
			}
			t = new State.ClinicTime();
			t.id = state.newId();
			d.clinicTimes.add(t);
		}
		t.outpatientAddress = address;
		t.outpatientTime = time;
		return ok("outpatSetting", clinicJson(d, t));
	}

	private static Map<String, Object> clinicJson(State.Doctor d, State.ClinicTime t) {
		return obj("id", t.id, "doctorId", d.id, "outpatientAddress", t.outpatientAddress, "outpatientTime",
				t.outpatientTime);
	}
}
