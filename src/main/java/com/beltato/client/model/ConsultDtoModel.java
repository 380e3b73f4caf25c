/*
 * Serializable snapshot of one consultation: case and latest-message objects, doctor details, the
 * user's profile, images, several integer status codes, fee fields and time strings. Every member
 * is a plain field with a getter and setter; nothing is derived, validated or kept in sync between
 * fields, so each value is exactly what the last setter received.
 */
package com.beltato.client.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 问诊详情
 *
 */
public class ConsultDtoModel implements Serializable {

	private static final long serialVersionUID = 4360574027193144162L;

	private ConsultCaseDtoModel consultCaseDto; // 问诊单详情

	private ConsultMsgDtoModel consultMsgDto; // 最新沟通记录

	/**
	 * Status codes are raw ints with no range check. An unset field reads 0, which for
	 * consultState is already one of the listed states, so a freshly built object cannot be told
	 * apart from a real state-0 consultation.
	 */
	private int consultState; // 问诊单状态 5已关闭 4检查治疗 3等待治疗 2 等待解忧 1已生效 0未生效

	private int consultType; // 问诊单类型1、图文问诊2、在线问诊(电话)3、申请视频，4、视频问诊

	private int doctorId; // 接诊的医生id

	private String doctorName; // 接诊的医生名字

	/**
	 * Here the default 0 matches neither listed code, so an unset value reads as neither
	 * favourited nor not.
	 */
	private int favoritesStatus; // 1：已收藏 2：未收藏

	private String headImage; // 医生头像Url地址

	private int id; // 问诊单id

	/**
	 * The setter stores the given list and the getter returns that same list, so changes made by
	 * any holder show up in this object.
	 */
	private ArrayList<ImageDtoModel> imageDto; // 图片地址

	/**
	 * Typed as Object, so readers must check the runtime type before casting.
	 */
	private Object openid; // 微信用户的openid

	/**
	 * The default 0 coincides with the listed unread value.
	 */
	private int readType; // 0:新消息未读 1：新消息已读 医生给用户推送消息的读取状态

	private int shareStatus; // 1:已分享 0：未分享

	/**
	 * Also typed as Object; no type is enforced when it is set.
	 */
	private Object tradeNo; // 支付流水（微信支付）

	private String uuid; // 医生的uuid(声网）

	private WuserDtoModel wUserDto; // 用户头像，昵称

	/**
	 * Times are kept as strings; no format is parsed or checked.
	 */
	private String acceptTime; // 接诊时间

	/**
	 * consultFee and consultFeeStr are set separately, and neither is computed from the other.
	 */
	private int consultFee; // 问诊费用消耗 (1：话费 2：咨询券 3：免费优惠券 4：收费优惠券)

	private String consultFeeStr;

	private String treatmentTime;

	/**
	 * openNumber is the only boxed number here and may be null.
	 */
	private Integer openNumber; // 分享量

	private int satisfactionStatus; // 是否评论咨询0:否 1:是

	private int leaveMessageStatus; // 是否留言: 0:未留言、1:已经留言

	private String satisfactionTime; // 给出评价时间

	/**
	 * Another raw int whose default 0 equals a listed button state, so set it explicitly.
	 */
	private int consultStateDetail; // 按钮状态 0:待解忧显示“评论” 1:显示“留言”或“已留言” 2:已过期,关闭

	public int getLeaveMessageStatus() {
		return leaveMessageStatus;
	}

	public void setLeaveMessageStatus(int leaveMessageStatus) {
		this.leaveMessageStatus = leaveMessageStatus;
	}

	public int getSatisfactionStatus() {
		return satisfactionStatus;
	}

	public void setSatisfactionStatus(int satisfactionStatus) {
		this.satisfactionStatus = satisfactionStatus;
	}

	public String getSatisfactionTime() {
		return satisfactionTime;
	}

	public void setSatisfactionTime(String satisfactionTime) {
		this.satisfactionTime = satisfactionTime;
	}

	public int getConsultStateDetail() {
		return consultStateDetail;
	}

	public void setConsultStateDetail(int consultStateDetail) {
		this.consultStateDetail = consultStateDetail;
	}

	public String getTreatmentTime() {
		return treatmentTime;
	}

	public void setTreatmentTime(String treatmentTime) {
		this.treatmentTime = treatmentTime;
	}

	/**
	 * Unboxing a null result, as in int n = getOpenNumber(), throws NullPointerException.
	 */
	public Integer getOpenNumber() {
		return openNumber;
	}

	public void setOpenNumber(Integer openNumber) {
		this.openNumber = openNumber;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public ConsultCaseDtoModel getConsultCaseDto() {
		return consultCaseDto;
	}

	public void setConsultCaseDto(ConsultCaseDtoModel consultCaseDto) {
		this.consultCaseDto = consultCaseDto;
	}

	public ConsultMsgDtoModel getConsultMsgDto() {
		return consultMsgDto;
	}

	public void setConsultMsgDto(ConsultMsgDtoModel consultMsgDto) {
		this.consultMsgDto = consultMsgDto;
	}

	public int getConsultState() {
		return consultState;
	}

	public void setConsultState(int consultState) {
		this.consultState = consultState;
	}

	public int getConsultType() {
		return consultType;
	}

	public void setConsultType(int consultType) {
		this.consultType = consultType;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public int getFavoritesStatus() {
		return favoritesStatus;
	}

	public void setFavoritesStatus(int favoritesStatus) {
		this.favoritesStatus = favoritesStatus;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<ImageDtoModel> getImageDto() {
		return imageDto;
	}

	public void setImageDto(ArrayList<ImageDtoModel> imageDto) {
		this.imageDto = imageDto;
	}

	public Object getOpenid() {
		return openid;
	}

	public void setOpenid(Object openid) {
		this.openid = openid;
	}

	public int getReadType() {
		return readType;
	}

	public void setReadType(int readType) {
		this.readType = readType;
	}

	public int getShareStatus() {
		return shareStatus;
	}

	public void setShareStatus(int shareStatus) {
		this.shareStatus = shareStatus;
	}

	public Object getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(Object tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * The accessors keep the lowercase w from the field name, giving getwUserDto rather than
	 * getWUserDto.
	 */
	public WuserDtoModel getwUserDto() {
		return wUserDto;
	}

	public void setwUserDto(WuserDtoModel wUserDto) {
		this.wUserDto = wUserDto;
	}

	public int getConsultFee() {
		return consultFee;
	}

	public void setConsultFee(int consultFee) {
		this.consultFee = consultFee;
	}

	public String getConsultFeeStr() {
		return consultFeeStr;
	}

	public void setConsultFeeStr(String consultFeeStr) {
		this.consultFeeStr = consultFeeStr;
	}

}
