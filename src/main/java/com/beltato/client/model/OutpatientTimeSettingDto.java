/*
 * One clinic-hours entry for a doctor: its own id, the doctor's id, an address and a time text,
 * each set and read independently through plain accessors.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class OutpatientTimeSettingDto implements Serializable
{
	private static final long serialVersionUID = 3407390868526087030L;
	
	/**
	 * Reads 0 until setId runs, so an entry that was never given an id carries 0.
	 */
	private long id;

	private long doctorId;

	private String outpatientAddress;

	/**
	 * A free-form string; no format is checked here.
	 */
	private String outpatientTime;

	public long getDoctorId()
	{
		return doctorId;
	}

	public void setDoctorId(long doctorId)
	{
		this.doctorId = doctorId;
	}

	public String getOutpatientAddress()
	{
		return outpatientAddress;
	}

	public void setOutpatientAddress(String outpatientAddress)
	{
		this.outpatientAddress = outpatientAddress;
	}

	public String getOutpatientTime()
	{
		return outpatientTime;
	}

	public void setOutpatientTime(String outpatientTime)
	{
		this.outpatientTime = outpatientTime;
	}
	
	/**
	 * 设置名医坐诊id
	 * 
	 * @param id
	 */
	public void setId(long id)
	{
		this.id = id;
	}
	
	/**
	 * 获取名医坐诊id
	 */
	public long getId()
	{
		return id;
	}
}
