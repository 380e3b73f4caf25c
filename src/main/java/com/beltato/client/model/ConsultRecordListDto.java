/*
 * Serializable row of a consultation record list: subject, state as both an int and text, accept
 * time, id and a treatment plan.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class ConsultRecordListDto implements Serializable {

	private static final long serialVersionUID = 4255282652650313039L;

	private String description; // 问诊单主题

	/**
	 * consultState and consultStateStr are set independently; nothing keeps the text in step with
	 * the code.
	 */
	private int consultState; // 问诊单状态 5已关闭 4检查治疗 3等待治疗 2 等待解忧 1已生效 0未生效
	
	private String acceptTime; // 接诊时间，

	private String consultStateStr; // 诊单状态描述 ,5已关闭 4检查治疗 3等待治疗 2 等待解忧 1已生效 0未生效

	/**
	 * Defaults to 0 when never set.
	 */
	private long consultId; // 问诊单id

	/**
	 * Null until set; no treatment plan is created by default.
	 */
	private TreatmentDto treatment; // 治疗方案

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getConsultState() {
		return consultState;
	}

	public void setConsultState(int consultState) {
		this.consultState = consultState;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public String getConsultStateStr() {
		return consultStateStr;
	}

	public void setConsultStateStr(String consultStateStr) {
		this.consultStateStr = consultStateStr;
	}

	public long getConsultId() {
		return consultId;
	}

	public void setConsultId(long consultId) {
		this.consultId = consultId;
	}

	public TreatmentDto getTreatment() {
		return treatment;
	}

	public void setTreatment(TreatmentDto treatment) {
		this.treatment = treatment;
	}

}
