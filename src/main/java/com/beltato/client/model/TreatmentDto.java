/*
 * Serializable record of one treatment for a consult. It holds the doctor's name and id,
 * diagnosis, symptom and cure-advice text, an openid, a status code and the consult id. There are
 * only getters and setters, with no validation, so the strings may be null and the numeric fields
 * default to zero.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class TreatmentDto implements Serializable {

	/**
	 * Fixed serial version, so serialized instances stay readable across compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1929431833242053192L;

	private String doctorName;
	private String diagnosis;
	private String symptom;
	private String cureAdvise;
	private String openid;
	/**
	 * Held as a long here, while StatusUpdateDtoModel holds its doctor id as an int.
	 */
	private long doctorId;
	private int treatmentStatus;
	private long consultId;

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getCureAdvise() {
		return cureAdvise;
	}

	public void setCureAdvise(String cureAdvise) {
		this.cureAdvise = cureAdvise;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public long getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(long doctorId) {
		this.doctorId = doctorId;
	}

	public int getTreatmentStatus() {
		return treatmentStatus;
	}

	public void setTreatmentStatus(int treatmentStatus) {
		this.treatmentStatus = treatmentStatus;
	}

	public long getConsultId() {
		return consultId;
	}

	public void setConsultId(long consultId) {
		this.consultId = consultId;
	}

}
