/*
 * Holds a list of UserFocusDoctorCategoryDto entries; the setter keeps the given list itself, and
 * the getter returns it without copying.
 */
package com.beltato.client.model;

import java.util.List;

public class DoctorFansCategoryModel extends AbstractBaseModel {

	private static final long serialVersionUID = 8017745304561289734L;
	
	private List<UserFocusDoctorCategoryDto> categoryList;

	public List<UserFocusDoctorCategoryDto> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<UserFocusDoctorCategoryDto> categoryList) {
		this.categoryList = categoryList;
	}

}
