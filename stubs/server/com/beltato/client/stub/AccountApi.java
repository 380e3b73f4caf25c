package com.beltato.client.stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the stand-in for the app's server: accounts. Login (key = md5(loginName + deviceToken +
 * "123456"), md5 password for loginMode 1 and 2), SMS codes (kept per phone, readable through
 * QdocStubServer.smsCode), registration, password reset and change, logout, device registration,
 * the update check, the status poll and doctor certification.
 * Login rules: a number without an account → loginStatus 1; an account not activated → 3; not yet
 * audited (userStatus 1) → 2; a device token the account has not seen → 4 (an account with no
 * device yet takes the first one). A token is given when the device is known or the password
 * (loginMode 1/2) is right. loginMode 1 right after a checked SMS code sets the password and
 * activates the account.
 */
public class AccountApi extends Area {

	private final Random random = new Random();

	@Override
	protected void register() {
		route("sys/main!loginDoctor.action", this::login);
		route("manage/sms!sendSMSCode.action", r -> sendCode(r, false));
		route("manage/sms!sendPassword.action", r -> sendCode(r, true));
		route("manage/sms!validateSMSCode.action", this::validateCode);
		route("manage/sms!updatePassword.action", this::resetPassword);
		route("manage/registerDoctor!saveNew.action", this::registerDoctor);
		route("sys/main!serviceTerm.action",
				r -> ok("termUrl", r.baseUrl() + "/qdocserver/page/term.html?type=" + r.str("type")));
		route("sys/main!updatePassword.action", this::changePassword);
		route("sys/main!logout.action", r -> {
			r.doctor().token = null;
			return ok();
		});
		route("manage/loginToken!registerDevice.action", r -> {
			State.Doctor d = r.doctor();
			if (!isBlank(r.str("deviceToken")) && !d.devices.contains(r.str("deviceToken"))) {
				d.devices.add(r.str("deviceToken"));
			}
			return ok();
		});
		route("manage/data!appUpdate.action", this::appUpdate);
		route("manage/statusUpdate!findById.action", this::status);
		route("manage/doctor!findCertification.action", r -> {
			State.Doctor d = r.doctor();
			return ok("doctorCertificationStatus", d.certStatus, "certificateImage", d.certificateImage,
					"certificateFrontImage", d.certificateFrontImage, "certificateReverseImage",
					d.certificateReverseImage, "certificationRemarks", d.certificationRemarks);
		});
		route("manage/doctor!saveCertificate.action", this::saveCertificate);
	}

	static String md5(String s) throws Exception {
		byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, h));
	}

	private Object login(Req r) throws Exception {
		String phone = r.str("loginName"), device = r.str("deviceToken"), pwd = r.str("password");
		int mode = r.num("loginMode", 0);
		if (phone == null || !md5(phone + device + "123456").equalsIgnoreCase(r.str("key"))) {
			throw refuse("登录校验失败");
		}
		State.Doctor d = state.doctor(phone);
		if (d == null) {
			if (mode != 0) {
				throw refuse("该账号不存在");
			}
			return ok("loginStatus", 1, "token", "", "userStatus", 1, "doctorCertificationStatus", 0);
		}
		boolean trusted = false;
		if (mode == 1 && device != null && device.equals(state.verifiedPhones.get(phone))) {
			// password set after a checked SMS code: this activates the account
			state.verifiedPhones.remove(phone);
			d.password = pwd;
			d.active = true;
			trusted = true;
		} else if (mode != 0) {
			if (d.password == null || !d.password.equalsIgnoreCase(pwd)) {
				throw refuse("密码错误");
			}
			trusted = true;
		} else if (d.devices.isEmpty() && d.active) {
			trusted = true;
		}
		if (trusted && !d.devices.contains(device)) {
			d.devices.add(device);
		}
		boolean known = d.devices.contains(device);
		int loginStatus = !d.active ? 3 : d.userStatus == 1 ? 2 : known ? 0 : 4;
		if (known && d.active) {
			d.token = UUID.randomUUID().toString().replace("-", "");
		}
		return ok("token", known && d.active ? d.token : "", "loginStatus", loginStatus, "userStatus", d.userStatus,
				"doctorCertificationStatus", d.certStatus);
	}

	private Object sendCode(Req r, boolean reset) {
		String phone = r.str("account");
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw refuse("手机号码格式不正确");
		}
		if (reset && state.doctor(phone) == null) {
			return obj("state", 0, "account", 0, "errorMsg", "该手机号未注册");
		}
		state.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
		return reset ? ok("account", Long.parseLong(phone)) : ok();
	}

	private void checkCode(String phone, String code) {
		if (phone == null || code == null || !code.trim().equals(state.smsCodes.get(phone))) {
			throw refuse("验证码错误");
		}
		state.smsCodes.remove(phone);
	}

	private Object validateCode(Req r) {
		checkCode(r.str("account"), r.str("code"));
		state.verifiedPhones.put(r.str("account"), String.valueOf(r.str("deviceToken")));
		return ok();
	}

	private Object resetPassword(Req r) {
		State.Doctor d = state.doctor(String.valueOf(r.str("account")));
		if (d == null) {
			throw refuse("该手机号未注册");
		}
		checkCode(d.phone, r.str("code"));
		d.password = r.str("password");
		return ok();
	}

	private Object registerDoctor(Req r) {
		String phone = r.str("telphone");
		if (state.doctor(String.valueOf(phone)) != null) {
			throw refuse("该手机号已注册");
		}
		if (!state.verifiedPhones.containsKey(phone)) {
			throw refuse("请先验证手机号码");
		}
		if (isBlank(r.str("doctorName")) || isBlank(r.str("hospitalName")) || isBlank(r.str("departName"))) {
			throw refuse("请填写完整的注册信息");
		}
		state.verifiedPhones.remove(phone);
		State.Doctor d = new State.Doctor();
		d.id = state.newId();
		d.phone = phone;
		d.password = r.str("password");
		d.name = r.str("doctorName");
		d.hospitalName = r.str("hospitalName");
		d.departName = r.str("departName");
		d.title = r.num("title", 0);
		d.inviter = r.str("inviter");
		d.userStatus = 1;
		if (!isBlank(r.str("deviceToken"))) {
			d.devices.add(r.str("deviceToken"));
		}
		state.doctors.add(d);
		return ok();
	}

	private Object changePassword(Req r) {
		State.Doctor d = r.doctor();
		if (d.password == null || !d.password.equalsIgnoreCase(r.str("password"))) {
			return obj("state", 0, "status", 1, "errorMsg", "原密码错误");
		}
		if (isBlank(r.str("newPassword"))) {
			throw refuse("请输入新密码");
		}
		d.password = r.str("newPassword");
		return ok("status", 0);
	}

	private Object appUpdate(Req r) {
		String latest = String.valueOf(state.appVersion.get("dataVersion"));
		boolean needUp = compareVersions(latest, r.str("dataVersionDto.dataVersion")) > 0;
		return ok("needUp", needUp, "dataVersionDto",
				obj("dataVersion", latest, "deviceType", r.num("dataVersionDto.deviceType", 1), "deviceUrl",
						r.baseUrl() + state.appVersion.get("deviceUrl"), "deviceImprint",
						state.appVersion.get("deviceImprint"), "forcedUpdates", state.appVersion.get("forcedUpdates")));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) {
				return p - q;
			}
		}
		return 0;
	}

	private Object status(Req r) {
		State.Doctor d = r.doctor();
		List<Long> going = new ArrayList<Long>();
		int unread = 0, grab = 0, service = 0;
		for (State.Consult c : state.consults) {
			if (c.doctorId == d.id && c.consultState == 0) {
				going.add(c.id);
				for (State.Msg m : state.msgsOf(c.id)) {
					unread += m.type == 0 && !m.read ? 1 : 0;
				}
			}
			grab += c.consultType == 1 && c.doctorId == 0 && c.consultState == 0 ? 1 : 0;
		}
		for (State.SysMsg m : state.sysMsgs) {
			service += m.doctorId == d.id && m.sourceType == 0 && !m.read ? 1 : 0;
		}
		return ok("statusUpdateDto", obj("userStatus", d.userStatus, "certificationStatus", d.certStatus, "doctorId",
				d.id, "doctorStatus", d.consultStatus ? 1 : 0, "consultStatus", unread, "msgStatus", service,
				"grabOrderStatus", grab, "findStatus", newActivities(d) ? 1 : 0, "updateTime", now(), "consultList", going));
	}

	/** The discovery list holds an activity added after the doctor last loaded it. */
	private boolean newActivities(State.Doctor d) {
		MoreState more = MoreState.of(state);
		int seen = more.profile(d.id).discoverySeen;
		return seen >= 0 && more.activities.size() > seen;
	}

	private Object saveCertificate(Req r) {
		State.Doctor d = r.doctor();
		if (isBlank(r.str("certificateImage")) || isBlank(r.str("certificateFrontImage"))
				|| isBlank(r.str("certificateReverseImage"))) {
			throw refuse("请上传完整的认证资料");
		}
		if (d.certStatus == 2) {
			throw refuse("已认证");
		}
		d.certificateImage = r.str("certificateImage");
		d.certificateFrontImage = r.str("certificateFrontImage");
		d.certificateReverseImage = r.str("certificateReverseImage");
		d.certificationRemarks = null;
		d.certStatus = 1;
		return ok();
	}
}
