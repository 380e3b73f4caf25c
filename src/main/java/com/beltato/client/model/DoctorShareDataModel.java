package com.beltato.client.model;

/**
 * 分享我的主页: the same answer as a card's share (title, conent, headimage, shareurl).
 */
public class DoctorShareDataModel extends ShareCardDataModel {

	private static final long serialVersionUID = 1L;
}
