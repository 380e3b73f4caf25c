package com.beltato.client.model;

import java.io.Serializable;

/**
 * 发现页的活动 (insurance, gifbag, activityfans or a web page). Not a response: state is the
 * activity's own state as text, read as a number by some callers.
 */
public class AdvanceActivitiesDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String state;
	private String activityName;
	private int activityType;
	private int status;
	private String title;
	private String activityUrl;
	private String activityPicUrl;
	private String statusPicUrl;

	public String getState() {
		return state;
	}

	public String getActivityName() {
		return activityName;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getActivityPicUrl() {
		return activityPicUrl;
	}

	public String getStatusPicUrl() {
		return statusPicUrl;
	}
}
