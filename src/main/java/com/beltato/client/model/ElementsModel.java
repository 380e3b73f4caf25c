/*
 * Mutable bean for one consult or message element, holding several groups of fields. There are
 * consult fields (ids, state, type, fee, trade number, nested case, message, consult and user
 * objects, image list), message fields (content, media and image addresses, type, time, ids) and
 * state kept alongside them, such as a draft, replying and reply-success flags, an audio length
 * and an open count. Each field is read and written through plain getters and setters with no
 * validation or derived values. clone returns a shallow copy that shares nested objects with the
 * original, and toString prints only the consult-related subset.
 */
package com.beltato.client.model;

import com.beltato.client.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ElementsModel implements Cloneable,Serializable
{
	/**
	 * Fixed stream version, so serialized instances stay readable while it is unchanged. Writing
	 * an instance also requires every non-null nested object, and each element of the image list,
	 * to be serializable, or writeObject throws NotSerializableException.
	 */
	private static final long serialVersionUID = 4588736669698591534L;
	/**
	 * Log tag, used only by clone when the copy fails.
	 */
	private static final String TAG = "ElementsModel";
	/**
	 * 默认为 -1
	 */
	private int elementModelViewType = -1;
	
	/** 默认为 -1 **/
	private int type = -1;
	/** 正在回复 **/
	private boolean replying = false;

	/**
	 * Plain flag, false on construction. Nothing in this class links it to isReplySuccess, so the
	 * two can disagree unless callers set both.
	 */
	public boolean isReplying() {
		return replying;
	}

	public void setReplying(boolean replying) {
		this.replying = replying;
	}

	private String acceptTime;
	// 病例
	private ConsultCaseDtoModel consultCaseDto;
	// 咨询
	private ConsultMsgDtoModel consultMsgDto;
	private int consultState;
    private int consultType;
    private int doctorId;
	private Long id;
	/** 医生评价等级 **/
	private int satisfactionStatus;
	public int getSatisfactionStatus() {
		return satisfactionStatus;
	}

	public void setSatisfactionStatus(int satisfactionStatus) {
		this.satisfactionStatus = satisfactionStatus;
	}

	private ArrayList<ImageDtoModel> imageDto;
    private String openid;
    /**
     * 已读状态
     */
    private int readType;
    
    /** 病例的订单号 **/
	private String tradeNo;
    private String uuid;
    // 分享接单的医生信息
    private WuserDtoModel wUserDto;
    /** 草稿 **/
    private String draft;
	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}
    
    /**累计问诊时间**/
    private String treatmentTime;
    
    
    
    public String getTreatmentTime() {
		return treatmentTime;
	}

	public void setTreatmentTime(String treatmentTime) {
		this.treatmentTime = treatmentTime;
	}
	
	    
    
    /** 打开次数 **/
    private Integer openNumber;
    

	/**
	 * Boxed Integer, null until set, so assigning the result to an int on a fresh instance unboxes
	 * null and throws NullPointerException.
	 */
	public Integer getOpenNumber() {
		return openNumber;
	}

	public void setOpenNumber(Integer openNumber) {
		this.openNumber = openNumber;
	}



	/**
	 * mediaDura is declared further down and starts at 0. It is never derived from mediaUrl here.
	 */
	public int getMediaDura() {
		return mediaDura;
	}

	public void setMediaDura(int mediaDura) {
		this.mediaDura = mediaDura;
	}
    
    

	
	
	
	
	
	/**
	 * isReplySuccess starts true, so a new element reads as sent successfully until
	 * setReplySuccess(false) marks a failed send.
	 */
	public boolean isReplySuccess() {
		return isReplySuccess;
	}

	/**
	 * The parameter shadows the field, so the this. prefix is required; without it the parameter
	 * would be assigned to itself and the field would stay unchanged.
	 */
	public void setReplySuccess(boolean isReplySuccess) {
		this.isReplySuccess = isReplySuccess;
	}

	private long msgId;
	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	/**
	 * 默认设置为回复成功   默认返回为true
	 * 如果为false说明该条消息有发送中出现异常
	 *
	 */
	private boolean isReplySuccess = true;

	public String getRealContentUrl() {
		return realContentUrl;
	}

	public void setRealContentUrl(String realContentUrl) {
		this.realContentUrl = realContentUrl;
	}

	/**
	 * 本地声音长度
	 */
	private int mediaDura;
	private String realContentUrl;
	
	
	
	/**
	 * consultFee and consultFeeStr are stored independently: neither setter updates the other, so
	 * changing the fee leaves the display string as it was.
	 */
	private int consultFee;
	private String consultFeeStr;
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

	private long consultId;
	public long getConsultId() {
		return consultId;
	}

	public void setConsultId(long consultId) {
		this.consultId = consultId;
	}

	/** 内容 **/
    private String content;

    private long inmsgid;
    
    /** 聊天语音地址 **/
    private String mediaUrl;
    /**消息时间**/
    private String msgTime;
    /** 消息类型 **/
    private String msgType;
    /** 图片真实地址 **/
    private String realUrl;
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	
	public long getInmsgid() {
		return inmsgid;
	}

	public void setInmsgid(long inmsgid) {
		this.inmsgid = inmsgid;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}

	/**
	 * Returns -1 until setType is called, and likewise getElementModelViewType returns -1 until
	 * set; neither setter checks the range.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getElementModelViewType() {
		return elementModelViewType;
	}

	public void setElementModelViewType(int elementModelViewType) {
		this.elementModelViewType = elementModelViewType;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime( String acceptTime ) {
		this.acceptTime = acceptTime;
	}

	public ConsultCaseDtoModel getConsultCaseDto() {
		return consultCaseDto;
	}

	public void setConsultCaseDto( ConsultCaseDtoModel consultCaseDto ) {
		this.consultCaseDto = consultCaseDto;
	}

	public ConsultMsgDtoModel getConsultMsgDto() {
		return consultMsgDto;
	}

	public void setConsultMsgDto( ConsultMsgDtoModel consultMsgDto ) {
		this.consultMsgDto = consultMsgDto;
	}

	public int getConsultState() {
		return consultState;
	}

	public void setConsultState( int consultState ) {
		this.consultState = consultState;
	}

	public int getConsultType() {
		return consultType;
	}

	public void setConsultType( int consultType ) {
		this.consultType = consultType;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId( int doctorId ) {
		this.doctorId = doctorId;
	}

	/**
	 * Long rather than long, so id is null until set, unlike msgId, consultId and inmsgid, which
	 * start at 0.
	 */
	public Long getId() {
		return id;
	}

	public void setId( Long id ) {
		this.id = id;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through the result show in this
	 * element and in any clone that shares it.
	 */
	public ArrayList<ImageDtoModel> getImageDto() {
		return imageDto;
	}

	public void setImageDto( ArrayList<ImageDtoModel> imageDto ) {
		this.imageDto = imageDto;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid( String openid ) {
		this.openid = openid;
	}

	public int getReadType() {
		return readType;
	}

	public void setReadType( int readType ) {
		this.readType = readType;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo( String tradeNo ) {
		this.tradeNo = tradeNo;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid( String uuid ) {
		this.uuid = uuid;
	}

	public WuserDtoModel getwUserDto() {
		return wUserDto;
	}

	public void setwUserDto( WuserDtoModel wUserDto ) {
		this.wUserDto = wUserDto;
	}

	/**
	 * Shallow copy through Object.clone: primitives and string references are copied, while
	 * consultCaseDto, consultMsgDto, consultDto, wUserDto and the imageDto list stay shared with
	 * the original. The return type is Object, so callers cast.
	 */
	@Override
	public Object clone() {
		ElementsModel elementsModel = null;
		// Because the class implements Cloneable, Object.clone does not throw here. If it did, the
		// exception is logged and null is returned.
		try {
			elementsModel = (ElementsModel)super.clone();
		} catch ( CloneNotSupportedException e ) {
			LogUtils.e(TAG, "copy ElementsModel break out exception!",e);
		}
		return elementsModel;
	}

	/**
	 * Prints only a subset of fields. Message fields such as content, msgId and msgType, and the
	 * send-state flags, are left out; nested objects print through their own toString, or as null.
	 */
	@Override
	public String toString() {
		return "ElementsModel [acceptTime=" + acceptTime + ", consultCaseDto="
				+ consultCaseDto + ", consultMsgDto=" + consultMsgDto
				+ ", consultState=" + consultState + ", consultType="
				+ consultType + ", doctorId=" + doctorId + ", id=" + id
				+ ", imageDto=" + imageDto + ", openid=" + openid
				+ ", readType=" + readType + ", tradeNo=" + tradeNo + ", uuid="
				+ uuid + ", wUserDto=" + wUserDto + ", elementModelViewType="
				+ elementModelViewType + "]";
	}

	private String headImageUrl;
	private String userName;
	private String createTime;
	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl( String headImageUrl ) {
		this.headImageUrl = headImageUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName( String userName ) {
		this.userName = userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime( String createTime ) {
		this.createTime = createTime;
	}
	
	private ConsultDtoModel consultDto;

	public ConsultDtoModel getConsultDto() {
		return consultDto;
	}

	public void setConsultDto(ConsultDtoModel consultDto) {
		this.consultDto = consultDto;
	}
	
	private String focusTime;
	
	/**
	 * Plain ints that start at 0; the setters accept any value and the class gives no meaning to
	 * particular codes.
	 */
	private int favoritesStatus;
	private int shareStatus;
	
	

	public int getShareStatus() {
		return shareStatus;
	}

	public void setShareStatus(int shareStatus) {
		this.shareStatus = shareStatus;
	}

	public String getFocusTime() {
		return focusTime;
	}

	public void setFocusTime(String focusTime) {
		this.focusTime = focusTime;
	}

	public int getFavoritesStatus() {
		return favoritesStatus;
	}

	public void setFavoritesStatus(int favoritesStatus) {
		this.favoritesStatus = favoritesStatus;
	}

	
	
}
