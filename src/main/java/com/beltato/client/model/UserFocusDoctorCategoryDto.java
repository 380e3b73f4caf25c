/*
 * One fan group: its id, name, type, fan count, whether it may be deleted, and the fans in it. The
 * name and deletability have setters, so a screen can update them without rebuilding the group.
 */
package com.beltato.client.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 粉丝分组
 */
public class UserFocusDoctorCategoryDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String categoryName;
	private int type;
	/**
	 * This count is a separate field and isn't derived from userList, so the two can differ.
	 */
	private int fansNubm;
	private boolean deleteable;
	private ArrayList<UserFocusDoctorDto> userList;

	public long getId() {
		return id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getType() {
		return type;
	}

	public int getFansNubm() {
		return fansNubm;
	}

	public boolean isDeleteable() {
		return deleteable;
	}

	public void setDeleteable(boolean deleteable) {
		this.deleteable = deleteable;
	}

	public ArrayList<UserFocusDoctorDto> getUserList() {
		return userList;
	}
}
