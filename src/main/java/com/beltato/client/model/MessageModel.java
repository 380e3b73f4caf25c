/*
 * Mutable pair of an icon resource id and a name, set through setters; unlike most models here, it
 * isn't Serializable.
 */
package com.beltato.client.model;

/**
 * 列表的一行: 图标与名称 (界面用)
 */
public class MessageModel {

	private int icon;
	private String name;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
