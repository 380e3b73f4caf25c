package com.beltato.client.stub;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: its in-memory state, loaded from seed.json on the
 * class path (same field names as here). Tests may read and change it through
 * QdocStubServer.state() (synchronize on it while the server runs).
 */
public class State {

	public List<Doctor> doctors = new ArrayList<Doctor>();
	public List<Patient> patients = new ArrayList<Patient>();
	public List<Consult> consults = new ArrayList<Consult>();
	public List<Msg> msgs = new ArrayList<Msg>();
	public List<SysMsg> sysMsgs = new ArrayList<SysMsg>();
	public List<Problem> problems = new ArrayList<Problem>();
	/** The satisfaction survey's questions and answer texts (shared by every survey). */
	public Map<String, Object> surveyQuestions = new HashMap<String, Object>();
	/** Limits and choices of the consult settings: minMoney, maxMoney, maxDayConsults, dayReference, optional. */
	public Map<String, Object> consultSettingLimits = new HashMap<String, Object>();
	public List<String> bulletinReference = new ArrayList<String>();
	/** The newest app version: dataVersion, deviceUrl, deviceImprint, forcedUpdates. */
	public Map<String, Object> appVersion = new HashMap<String, Object>();
	public long nextId = 1000;

	/** Runtime only: SMS codes by phone, phones whose code was checked, uploaded files by name. */
	public transient Map<String, String> smsCodes = new HashMap<String, String>();
	public transient Map<String, String> verifiedPhones = new HashMap<String, String>();
	public transient Map<String, byte[]> files = new HashMap<String, byte[]>();

	public static class Doctor {
		public long id;
		public String phone, password, token, name, hospitalName, departName, headImage, inviter;
		public int title, userStatus, certStatus;
		public boolean active = true;
		public String certificateImage, certificateFrontImage, certificateReverseImage, certificationRemarks;
		public List<String> devices = new ArrayList<String>();
		public List<Fan> fans = new ArrayList<Fan>();
		/** Consult settings: fee (yuan), open or not, consults a day, 7 day flags "1010101". */
		public String money = "0", weeklyconsultTime = "1111111";
		public boolean consultStatus = true;
		public int dayConsults = 10;
		public String bulletin;
		public List<ClinicTime> clinicTimes = new ArrayList<ClinicTime>();
	}

	public static class Fan {
		public String openId, focusTime;
	}

	/** A patient (WeChat user). */
	public static class Patient {
		public String openId, nickname, headimgurl, name, sex;
		public int age;
	}

	public static class Consult {
		public long id, doctorId;
		public String openId, description, medicalClassStr, createTime, acceptTime, treatmentTime, satisfactionTime;
		/** 0 asked of this doctor, 1 fast consult (grabbed by a doctor). */
		public int consultType;
		/** AppConstants.CONSULT_*: 0 going on, 1 finished, 2 cancelled, 3 past due, 5 revoked by the doctor. */
		public int consultState;
		public int fee, shareStatus, satisfactionStatus;
		/** Sent with the detail from the start; the countdown counts these hours from treatmentTime. */
		public Integer openNumber = 5;
		public boolean anonymity;
		public List<String> images = new ArrayList<String>();
		public Treatment treatment;
		public Survey survey;
		public String leaveMessage;
	}

	public static class Treatment {
		public String cureAdvise, diagnosis, symptom;
		public int treatmentStatus;
	}

	public static class Survey {
		public Integer attitudeScore, synthesisScore, responseScore;
		public String opinion;
	}

	public static class Msg {
		public long id, consultId;
		/** 0 from the patient, 1 from the doctor. */
		public int type;
		public String msgType, content, msgTime;
		public int mediaDura;
		public boolean read;
	}

	/** A customer-service chat message; sourceType 0 from the service, 1 from the doctor. */
	public static class SysMsg {
		public long id, doctorId;
		public int sourceType;
		public String msgType, content, url, createDate, action, consultOption;
		public boolean read;
	}

	public static class Problem {
		public long id;
		public String problemName, answer;
	}

	public static class ClinicTime {
		public long id;
		public String outpatientAddress, outpatientTime;
	}

	static State load() {
		try (Reader r = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(r,
					State.class);
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	public long newId() {
		return ++nextId;
	}

	public Doctor doctor(String phone) {
		for (Doctor d : doctors) {
			if (d.phone.equals(phone)) {
				return d;
			}
		}
		return null;
	}

	public Doctor doctorById(long id) {
		for (Doctor d : doctors) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	public Doctor byToken(String token) {
		for (Doctor d : doctors) {
			if (token != null && token.equals(d.token)) {
				return d;
			}
		}
		return null;
	}

	public Patient patient(String openId) {
		for (Patient p : patients) {
			if (p.openId.equals(openId)) {
				return p;
			}
		}
		return null;
	}

	public Consult consult(long id) {
		for (Consult c : consults) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	public boolean isFan(Doctor d, String openId) {
		for (Fan f : d.fans) {
			if (f.openId.equals(openId)) {
				return true;
			}
		}
		return false;
	}

	/** The consult's messages, newest first. */
	public List<Msg> msgsOf(long consultId) {
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : msgs) {
			if (m.consultId == consultId) {
				list.add(0, m);
			}
		}
		return list;
	}
}
