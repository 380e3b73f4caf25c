/*
 * Builds request descriptors for the client's HTTP API. Each public static builder resolves one
 * server path into a full URL through combineRequestUrl, then wraps it in a RequestParams created
 * with the same constructor argument 1. It stores the caller's tag with setTag, adds form fields
 * with addEntityStringParam, and returns the object for the caller to dispatch. Numbers, longs and
 * booleans become text first, most builders send a token field, and some also apply CACHE_TIMEOUT
 * through setCacheTimeoutMs. A few builders change inputs on the way: passwords go through
 * EncodeUtils.encodeMD5, login carries a key hashed from name, device token and SEC_KEY, and one
 * grab request sends its fields only as Rsa.encrypt output.
 */
package com.beltato.client.http.url;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.android.volley.center.RequestParams;
import com.beltato.client.safety.rsa.Rsa;
import com.beltato.client.util.EncodeUtils;
import com.beltato.client.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members: server path constants and the builders that turn them into
 * RequestParams. The class keeps no mutable fields, so builders can be called in any order and
 * from any caller without setup.
 */
public class DataRequestUtils {

	private static final String TAG = "DataRequestUtils";

	/* 登录签名所用的密钥 */
	private static final String SEC_KEY = "123456";

	/**
	 * 登录
	 */
	public static final String LOGIN_DOMAIN_TEST = "/qdocserver/sys/main!loginDoctor.action";

	/**
	 * Path for getVertifyCodeStandardRequestParam, which sends account and the numeric codeType as
	 * text and no token field.
	 */
	public static final String VERTIFYCODE_STANDARD_DOMAIN = "/qdocserver/manage/sms!sendSMSCode.action";

	/**
	 * /发送密码验证码
	 */
	public static final String RESET_VERTIFYCODE_DOMAIN = "/qdocserver/manage/sms!sendPassword.action";

	/**
	 * /重设密码
	 */
	public static final String RESET_PWD_DOMAIN = "/qdocserver/manage/sms!updatePassword.action";

	/**
	 * /登出
	 */
	public static final String LOGOUT_DOMAIN = "/qdocserver/sys/main!logout.action";

	/**
	 * Path for getCheckVerifyCodeRequestParam, which sends the entered code together with account,
	 * device token, device type and code type.
	 */
	public static final String CHECK_VERIFY_CODE = "/qdocserver/manage/sms!validateSMSCode.action";

	/**
	 * 上传
	 */
	public static final String UPLOAD_DOMAIN = "/qdocserver/manage/upload.action";

	/**
	 * 问诊单
	 */
	public static final String CONSULT_DOMAIN = "/qdocserver/manage/consult!listConsults.action";

	/**
	 * 问诊单详情
	 */
	public static final String CONSULT_FIND_DETAIL_DOMAIN = "/qdocserver/manage/consult!findConsult.action";

	/**
	 * 收藏
	 */
	public static final String CONSULT_DETAIL_CONFIRM_COLLECT = "/qdocserver/manage/consultFavs!save.action";

	/**
	 * 消息
	 */
	public static final String CONSULT_DETAIL_LIST_DOMAIN = "/qdocserver/manage/consultMsg!listConsultMsgs.action";

	/**
	 * 修改过后的消息
	 */
	public static final String CONSULT_DETAIL_NEW_LIST_DOMAIN = "/qdocserver/manage/consultMsg!listNewConsultMsgs.action";

	/**
	 * 取消收藏
	 */
	public static final String CONSULT_DETAIL_CANCEL_COLLECT = "/qdocserver/manage/consultFavorites!delete.action";

	/**
	 * 病况详情
	 */
	public static final String CONSULT_DETAIL_SHOW_TREATMENT = "/qdocserver/manage/treatment!show.action";

	/**
	 * 保存病况详情
	 */

	public static final String CONSULT_DETAIL_SAVE_TREATMENT = "/qdocserver/manage/treatment!save.action";

	/**
	 * 获取共享的问诊
	 */
	public static final String GET_CONSULT_SHARE = "/qdocserver/manage/consultShare!consultShareList.action";

	/**
	 * 共享列表
	 */
	public static final String DISCOVERY_DETAIL = "/qdocserver/manage/consultShare!list.action";

	/**
	 * 关注科室
	 */
	public static final String FOCUSDOCTOR_DOMAIN = "/qdocserver/manage/focusDoctor!listAll.action";

	/**
	 * 共享
	 */
	public static final String SHARE_DOMAIN = "/qdocserver/manage/consultShare!saveConsultShare.action";

	/**
	 * 取消共享
	 */
	public static final String CANCEL_SHARE_DOMAIN = "/qdocserver/manage/consultShare!deleteConsultShare.action";

	/**
	 * 抢单
	 */
	public static final String GRAB_CONSULT = "/qdocserver/manage/consult!grabConsult.action";

	/**
	 * 抢单 (加密后的)
	 */
	public static final String GRAB_NEW_CONSULT = "/qdocserver/manage/consult!newGrabConsult.action";

	/**
	 * 注册设备信息
	 */
	public static final String REGIST_DEVICE_TOKEN = "/qdocserver/manage/loginToken!registerDevice.action";

	/**
	 * 医生注册
	 */
	public static final String DOCTOR_REGISTER = "/qdocserver/manage/registerDoctor!save.action";

	/**
	 * 我的科室
	 */
	public static final String MYHOME_DOMAIN = "/qdocserver/manage/doctor!myHome.action";

	/**
	 * 更新状态
	 */
	public static final String STATUS_UPDATE = "/qdocserver/manage/statusUpdate!findById.action";

	/**
	 * 打印名片
	 */
	public static final String PRINT_CARD = "/qdocserver/manage/doctor!imprintCard.action";

	/**
	 * 收货
	 */
	public static final String RECEIVE_CARDS = "/qdocserver/manage/doctor!confirmTheGoods.action";

	/**
	 * 显示问诊设置
	 */
	public static final String SHOW_CONSULT_SETTING = "/qdocserver/manage/doctorPersonalized!show.action";

	/**
	 * 保存问诊设置
	 */
	public static final String SAVE_CONSULT_SETTING = "/qdocserver/manage/doctorPersonalized!save.action";

	/**
	 * 关于我们
	 */
	public static final String ABOUT_US = "/qdocserver/manage/aboutUs!findResult.action";

	/**
	 * 消息json数据
	 */
	public static final String MSG_LIST = "/qdocserver/manage/consultMsg!newListConsultMsgs.action";

	/**
	 * 保存消息
	 */
	public static final String SAVE_MESSAGE = "/qdocserver/manage/consultMsg!saveWOutmessage.action";

	/**
	 * 快速问诊列表
	 */
	public static final String FAST_CONSULT = "/qdocserver/manage/consult!listFastConsults.action";

	/**
	 * 我的会诊
	 */
	public static final String MSG_MYCONSULT = "/qdocserver/manage/consult!newListConsults.action";

	/**
	 * 医生注册
	 */
	public static final String REGISTER_DOCTOR = "/qdocserver/manage/registerDoctor!saveNew.action";

	/**
	 * 查找用户信息
	 */
	public static final String FIND_USER_INFO = "/qdocserver/manage/consult!findUserInfo.action";

	/**
	 * 查找用户咨询记录
	 */

	public static final String FANS_CONSULT_RECORD_LIST = "/qdocserver/manage/consult!consultRecordList.action";

	/**
	 * 保险状态
	 */
	public static final String CHECK_STATUS = "/qdocserver/manage/insurance!checkStatus.action";

	/**
	 * 保险信息
	 */
	public static final String SHOW_INSURANCE = "/qdocserver/manage/insurance!show.action";

	/**
	 * 保险申请
	 */
	public static final String SAVE_APPLY = "/qdocserver/manage/insurance!saveApply.action";

	/**
	 * 服务条款
	 */
	public static final String SERVICE_TERM = "/qdocserver/sys/main!serviceTerm.action";

	/**
	 * 我的鲜花
	 */
	public static final String FLOWER_LIST = "/qdocserver/manage/present!newListFlowers.action";

	/**
	 * 感谢
	 */
	public static final String THANK_LETTER = "/qdocserver/manage/thankLetter!newListThankLetters.action";

	/**
	 * 软件升级
	 */
	public static final String SOFTWARE_UPGRADE = "/qdocserver/manage/data!appUpdate.action";

	/**
	 * 医生信息
	 */
	public static final String DOCTOR_INFO = "/qdocserver/manage/doctor!show.action";

	/**
	 * 我的名片
	 */
	public static final String MYCARD_DOMAIN = "/qdocserver/manage/doctor!findCard.action";

	/**
	 * 网络图书馆
	 */
	public static final String ARTICLE_FIND_NEWS = "/qdocserver/manage/newsCategoryArticle!findNews.action";

	/**
	 * 我的文章
	 */
	public static final String MY_ARTICLE = "/qdocserver/manage/newsCategoryArticle!findMyArtkcles.action";

	/**
	 * 网络文章 点赞
	 */
	public static final String SAVE_PRAISE = "/qdocserver/manage/repArticle!savePraise.action";

	/**
	 * 取消收藏文章
	 */
	public static final String CANCLE_COLLECT_ARTICLE = "/qdocserver/manage/newsDoctorFavorites!delete.action";

	/**
	 * 收藏文章
	 */
	public static final String COLLECT_ARTICLE = "/qdocserver/manage/newsDoctorFavorites!save.action";

	/**
	 * 我收藏的文章
	 */
	public static final String MY_FAVORITES_ARTICLE = "/qdocserver/manage/newsDoctorFavorites!list.action";

	/**
	 * 文章评论列表
	 */
	public static final String ARTICLE_REVIEW_LIST_SHOW = "/qdocserver/manage/repArticle!listReviews.action";

	/**
	 * Review-list path that getArticleReviewList uses; that builder sends the article id as id,
	 * plus page and limit.
	 */
	public static final String ARTICLE_REVIEW_LIST_SHOW_NEW = "/qdocserver/manage/repArticle!listNewReviews.action";

	/**
	 * 发送评论
	 */
	public static final String SEND_REVIEW = "/qdocserver/manage/repArticle!saveReviews.action";

	/**
	 * Path for sendReviewNew, which adds praType and an optional replyId. The plain SEND_REVIEW
	 * path is what sendReview uses, with only id and content.
	 */
	public static final String NEW_SEND_REVIEW = "/qdocserver/manage/repArticle!saveNewReviews.action";

	/**
	 * 关注用户列表
	 */

	public static final String MY_FANS_LIST = "/qdocserver/manage/focusDoctor!myFansList.action";

	/**
	 * 文章详情
	 */

	public static final String ARTICLE_DETAIL_SHOW = "/qdocserver/manage/repArticle!show.action";

	/**
	 * 文章分享
	 */

	public static final String ARTICLE_SHARE_USER = "/qdocserver/manage/repArticle!articleShareUser.action";

	/**
	 * 保存银行信息
	 */

	public static final String SAVE_BANKINFO = "/qdocserver/manage/doctorBankInfo!save.action";

	/**
	 * 显示银行信息
	 */

	public static final String SHOW_BANKINFO = "/qdocserver/manage/doctorBankInfo!show.action";

	/**
	 * 我的权益
	 */

	public static final String MYBENEFIT_INFO = "/qdocserver/manage/doctorGain!show.action";

	/**
	 * 申请提现
	 */

	public static final String GET_MONEY = "/qdocserver/manage/doctorGain!withdrawal.action";

	/**
	 * 我的提现记录
	 */

	public static final String GET_MYWITHDRAWRECORD = "/qdocserver/manage/doctorGain!listWithdrawalWater.action";

	/**
	 * 查看提现信息
	 */

	public static final String GET_SHOWWITHDRAWAL = "/qdocserver/manage/doctorGain!showWithdrawal.action";

	/**
	 * 用户权益领取接口
	 */

	public static final String GAIN_GIFT_BAG_STATUS = "/qdocserver/manage/gaingiftbag!gainGiftBagStatus.action";

	/**
	 * 保存用户领取接口
	 */

	public static final String GAIN_GIFT_BAG_SAVE_APPLY = "/qdocserver/manage/gaingiftbag!saveApply.action";

	/**
	 * 显示礼包接口
	 */

	public static final String GAIN_GIFT_BAG_SHOW = "/qdocserver/manage/gaingiftbag!show.action";

	/**
	 * openLog
	 */

	public static final String OPEN_APP_LOG = "/qdocserver/sys/main!openAppLog.action";

	/**
	 * 查询医生分组
	 */

	public static final String GET_FANS_LIST = "/qdocserver/manage/userFocusDoctorCategory!listPage.action";

	/**
	 * Path for findDoctorFansCategory, which sends only the token, with no page or limit fields.
	 */
	public static final String GET_FANS_LIST_ONEPAGE = "/qdocserver/manage/userFocusDoctorCategory!list.action";

	/**
	 * Path for getShowShareRequestParam, a token-only request.
	 */
	public static final String SHOW_SHARE = "/qdocserver/manage/doctorShare!show.action";

	/**
	 * Path for getShareCardInfoParam, also a token-only request.
	 */
	public static final String SHARE_CARD = "/qdocserver/manage/doctorShare!shareCard.action";

	/**
	 * Path for addOrUpdateFansGroup. That builder adds an id field here only when its id argument
	 * is non-zero, and a description only when it is non-empty.
	 */
	public static final String ADD_OR_UPDATE_FANS_GROUP = "/qdocserver/manage/userFocusDoctorCategory!save.action";

	/**
	 * Path for deleteFansGroup, which identifies the group by its id alone.
	 */
	public static final String DELETE_FANS_GROUP = "/qdocserver/manage/userFocusDoctorCategory!delete.action";

	/**
	 * Path for moveFansToGroup, which pairs a fan's openId with the target group id.
	 */
	public static final String MOVE_FANS_TO_GROUP = "/qdocserver/manage/userFocusDoctorCategory!moveFans.action";

	/**
	 * Path for getCategoryFansList, paged with page and limit and narrowed by a group id.
	 */
	public static final String CATEGORY_FANS_LIST = "/qdocserver/manage/userFocusDoctorCategory!listFans.action";

	/**
	 * Path for updateFansRemark, which is keyed by openId and carries a numeric type and a
	 * description.
	 */
	public static final String UPDATE_FANS_REMARK = "/qdocserver/manage/userFocusDoctorCategory!remarkName.action";

	/**
	 * Path for changePassWord, which sends the current and the new password side by side.
	 */
	public static final String CHANGE_PASSWORD = "/qdocserver/sys/main!updatePassword.action";

	/**
	 * Path for receiveKindlyFeelings, a paged list request that sends limit before page.
	 */
	public static final String RECEIVE_KINDLY_FEELINGS = "/qdocserver/manage/userKindness!list.action";

	/**
	 * Path for deleteConsultShare. Unlike CANCEL_SHARE_DOMAIN it ends with a question mark, which
	 * combineRequestUrl keeps as is, and its builder sends id and type instead of
	 * consultShare.consultId.
	 */
	public static final String DELETE_CONSULT_SHARE = "/qdocserver/manage/consultShare!deleteConsultShare.action?";

	/**
	 * Path for saveConsultShare, the counterpart of DELETE_CONSULT_SHARE. It has the same trailing
	 * question mark and the same id and type fields.
	 */
	public static final String SAVE_CONSULT_SHARE = "/qdocserver/manage/consultShare!saveConsultShare.action?";

	/**
	 * Path for getSatisfactionList, a paged request.
	 */
	public static final String SATISFACTION_LIST = "/qdocserver/manage/consult!listSatisfactionSurveys.action";

	/**
	 * Path for getDynamicNotice, which reads the bulletin with only a token.
	 */
	public static final String SHOW_DYNAMIC_NOTICE = "/qdocserver/manage/doctorPersonalized!showBulletin.action";

	/**
	 * Path for saveOrUpdateNotice, which sends the bulletin text as given.
	 */
	public static final String SAVE_OR_UPDATE_NOTICE = "/qdocserver/manage/doctorPersonalized!saveBulletin.action";

	/**
	 * Paged article-list path. Its builder sends token, page and limit only.
	 */
	public static final String GET_MY_WECHAT_ARTICLE = "/qdocserver/manage/newsCategoryArticle!findMyClinicArtkcles.action";

	/**
	 * Path for getSystemMsgs: msgId is optional and count is always sent.
	 */
	public static final String GET_SYSTEM_MSGS = "/qdocserver/manage/systemMessage!getSystemMsgs.action";

	/**
	 * Path for getInviteEvaluate, keyed by a consult id.
	 */
	public static final String INVITE_USER_RATING = "/qdocserver/manage/consult!inviteUserRating.action";

	/**
	 * Path for getSaveLeaveMessage, which sends an id and free text content.
	 */
	public static final String SAVE_LEAVE_MESSAGE = "/qdocserver/manage/consult!saveLeaveMessage.action";

	/**
	 * Path for getShowLeaveMessage, keyed by the same kind of id that getSaveLeaveMessage sends.
	 */
	public static final String SHOW_LEAVE_NESSAGE = "/qdocserver/manage/consult!showLeaveMessage.action";

	/**
	 * Path for applyCardForFree. Its position and phone fields are optional, while cardType is
	 * always sent.
	 */
	public static final String APPLY_CARD_FOR_FREE = "/qdocserver/manage/doctor!imprintCardNew.action";

	/**
	 * Path for showCertificationInfo, a token-only request.
	 */
	public static final String CERTIFICATION_SHOW = "/qdocserver/manage/doctor!findCertification.action";

	/**
	 * Path for deleteClinicTime, which removes one setting by its long id.
	 */
	public static final String CLINIC_TIME_DELETE = "/qdocserver/manage/outpatientTimeSetting!delete.action";

	/**
	 * Path for saveClinicTime. Its id field is included only when non-empty, which is how a save
	 * with an id is told apart from one without.
	 */
	public static final String CLINIC_TIME_SAVE = "/qdocserver/manage/outpatientTimeSetting!save.action";

	/**
	 * Path for getClinicTime, a token-only request that applies the cache timeout.
	 */
	public static final String CLINIC_TIME_SHOW = "/qdocserver/manage/outpatientTimeSetting!show.action";

	/**
	 * Path for getCollectListRequestParam, a paged request that applies the cache timeout.
	 */
	public static final String COLLECT_LIST = "/qdocserver/manage/consultFavorites!listConsultFavorites.action";

	/**
	 * Path for checkCreditCard. It sends the account under bankInfoDto.accountNo, the same key
	 * that getSaveBankInfoRequestParam uses.
	 */
	public static final String CREDITCARD_CHECK = "/qdocserver/manage/doctorBankInfo!valiBankAccount.action";

	/**
	 * Path for saveDoctorArticle, which carries a title, content, up to three image fields and two
	 * sharing flags.
	 */
	public static final String DOCTOR_SAVE_ARTICLE = "/qdocserver/manage/repArticle!saveArticle.action";

	/**
	 * Path for getFansActiveDetailsRequestParam, which sends the token and deviceType as text.
	 */
	public static final String FANS_ACTIVE_DETAILS = "/qdocserver/manage/activitiesConfig!fansActiveDetails.action";

	/**
	 * Path for getFansActiveStatusRequestParam, a token-only request.
	 */
	public static final String FANS_ACTIVE_STATUS = "/qdocserver/manage/activitiesConfig!fansActiveStatus.action";

	/**
	 * Path for getFindActivitiesStatus, which sends a picType string as given.
	 */
	public static final String FIND_ACTIVITY_STATUS = "/qdocserver/manage/advance!findActivitiesStatus.action";

	/**
	 * Path for findConsultMsg, which fetches one message by a boxed Long id.
	 */
	public static final String FIND_CONSULT_MSG = "/qdocserver/manage/consultMsg!findConsultMsg.action";

	/**
	 * Path for findNewSatisfactionSurvey, whose consultId argument is a long.
	 * FIND_SATISFACTION_SURVEY below takes it as a String instead.
	 */
	public static final String FIND_NEW_SATISFACTION_SURVEY = "/qdocserver/manage/consult!findNewSatisfactionSurvey.action";

	/**
	 * Path for getPrintCardStatusRequestParam, keyed by an int cardType.
	 */
	public static final String FIND_PRINT_CARD_STATUS = "/qdocserver/manage/doctor!findImprintCardStatus.action";

	/**
	 * Path for findSatisfactionSurvey, whose consultId arrives as a String.
	 */
	public static final String FIND_SATISFACTION_SURVEY = "/qdocserver/manage/consult!findSatisfactionSurvey.action";

	/**
	 * Path for findSystemMsg, which fetches one system message by a boxed Long id.
	 */
	public static final String FIND_SYSTEM_MSG = "/qdocserver/manage/systemMessage!findSystemMsg.action";

	/**
	 * Path for getConsultMsgs, which sends msgId, consultId and count together.
	 */
	public static final String GET_CONSULT_MSGS = "/qdocserver/manage/consultMsg!getConsultMsgs.action";

	/**
	 * Path for getListMyConsultsParam, which has optional searchType and searchKey plus paging.
	 */
	public static final String LIST_MY_CONSULTS = "/qdocserver/manage/consult!listMyConsults.action";

	/**
	 * Path for listNewFastConsults. Unlike getFastConsultListRequestParam on FAST_CONSULT, its
	 * builder sets no cache timeout.
	 */
	public static final String LIST_NEW_FAST_CONSULTS = "/qdocserver/manage/consult!listNewFastConsults.action";

	/**
	 * Path for listProblems, a paged request.
	 */
	public static final String LIST_PROBLEMS = "/qdocserver/manage/commonProblem!listProblems.action";

	/**
	 * Path for getMyCountParam, a token-only request.
	 */
	public static final String MY_COUNT = "/qdocserver/manage/doctor!myCount.action";

	/**
	 * Path for getRevocationConsultRequestParam, whose id is passed as a String.
	 */
	public static final String REVOCATION_CONSULT = "/qdocserver/manage/consult!revocationConsult.action";

	/**
	 * Path for saveBackground, which sends one backgroundImage string.
	 */
	public static final String SAVE_BACKGROUND = "/qdocserver/manage/doctorPersonalized!saveBackground.action";

	/**
	 * Path for saveSystemMessage, which sends msgType and content as given.
	 */
	public static final String SAVE_SYSTEM_MESSAGE = "/qdocserver/manage/systemMessage!saveSystemMessage.action";

	/**
	 * Path for getShareListRequestParam, a paged request that applies the cache timeout.
	 */
	public static final String SHARE_LIST = "/qdocserver/manage/consultShare!listMy.action";

	/**
	 * Path for showProblem, whose id is passed as a String.
	 */
	public static final String SHOW_PROBLEM = "/qdocserver/manage/commonProblem!showProblem.action";

	/**
	 * Path for submitCertification, which sends three image strings.
	 */
	public static final String SUMBIT_CERTIFICATION = "/qdocserver/manage/doctor!saveCertificate.action";

	/**
	 * Path for getTestEncryption, which sends test, type and status strings.
	 */
	public static final String TEST_ENCRYPTION = "/qdocserver/manage/test!testEncryption.action";

	/**
	 * Path for updateResumeAndProfession, whose two text fields are each optional.
	 */
	public static final String UPDATE_MYINFO = "/qdocserver/manage/doctor!updateInfo.action";

	/**
	 * Path for getUpdateMyInfoequestParam, a generic update that sends a type/value pair.
	 */
	public static final String UPDATE_SINGLE_MYINFO = "/qdocserver/manage/doctor!updateOne.action";

	/**
	 * 拼接完整的请求地址
	 * 
	 * @param domain
	 * @return
	 */
	public static String combineRequestUrl(String domain) {
		// The host comes first and the domain is appended with no separator, which is why every
		// path constant begins with a slash. A host value H with LOGOUT_DOMAIN gives H followed
		// directly by /qdocserver/sys/main!logout.action.
		StringBuilder requestUrl = new StringBuilder();
		// The host is read from DataHostUtils on every call rather than stored here. Whatever it
		// returns at build time is what each new request uses.
		requestUrl.append(DataHostUtils.getQdocApiHost()).append(domain);
		return requestUrl.toString();
	}

	/* 缓存失效的时间:ms */
	private static final int CACHE_TIMEOUT = 100;

	/**
	 * VERTIFYCODE_STANDARD_DOMAIN
	 * 
	 * @return
	 */
	public static RequestParams getVertifyCodeStandardRequestParam(String tag,
			String account, int codeType) {

		// Sends only account and codeType, both as text. It adds no token field and sets no cache
		// timeout.
		String url = combineRequestUrl(VERTIFYCODE_STANDARD_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("account", account);
		requestParams.addEntityStringParam("codeType",
				String.valueOf(codeType));
		return requestParams;
	}

	/**
	 * /发送密码验证码
	 * 
	 * @return
	 */

	public static RequestParams getResetVertifyCodeRequestParam(String tag,
			String account) {

		// Only the account is sent. The code and the new password go in a separate request built
		// by getResetPwdCodeRequestParam.
		String url = combineRequestUrl(RESET_VERTIFYCODE_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("account", account);

		return requestParams;
	}

	/**
	 * /重设密码
	 * 
	 * @return
	 */

	public static RequestParams getResetPwdCodeRequestParam(String tag,
			String account, String password, String code) {

		// Sends account, hashed password and code to RESET_PWD_DOMAIN without a token field.
		String url = combineRequestUrl(RESET_PWD_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("account", account);
		// The new password is sent only as its EncodeUtils.encodeMD5 form, the same transform
		// getLoginRequestParam applies to a non-blank password. A password set here is therefore
		// transformed the same way when it is later typed at login.
		requestParams.addEntityStringParam("password",
				EncodeUtils.encodeMD5(password));
		// The verification code is passed through unchanged, with no empty check.
		requestParams.addEntityStringParam("code", code);

		return requestParams;
	}

	/**
	 * @return
	 */
	public static RequestParams getCheckVerifyCodeRequestParam(String tag,
			String account, String deviceToken, int deviceType, int codeType,
			String code) {

		// Sends the code together with account, device token and two numeric fields, deviceType
		// and codeType, converted with String.valueOf. Here deviceToken goes to
		// addEntityStringParam directly, whereas the login builder wraps it in String.valueOf
		// first.
		String url = combineRequestUrl(CHECK_VERIFY_CODE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("account", account);
		requestParams.addEntityStringParam("deviceToken", deviceToken);
		requestParams.addEntityStringParam("deviceType",
				String.valueOf(deviceType));
		requestParams.addEntityStringParam("codeType",
				String.valueOf(codeType));
		requestParams.addEntityStringParam("code", code);
		return requestParams;
	}

	/**
	 * Builds the login request. The password is hashed unless blank, a key field is derived from
	 * loginName, deviceToken and SEC_KEY, and three descriptive device fields are added only when
	 * non-empty. It is one of the builders that sets CACHE_TIMEOUT.
	 */
	@SuppressLint("ParserError")
	public static RequestParams getLoginRequestParam(String tag,
			String loginName, String password, int deviceType,
			String deviceToken, int loginMode, String appVersion,
			String osVersion, String phoneModel) {
		// The key hashes loginName, deviceToken and SEC_KEY joined in that order with no
		// separators, so changing the order or adding a separator changes the key. For example,
		// loginName "a" with deviceToken "t" hashes "at" followed by SEC_KEY. A null argument
		// enters the concatenation as the text "null".
		String key = EncodeUtils.encodeMD5(loginName + deviceToken + SEC_KEY);
		String url = combineRequestUrl(LOGIN_DOMAIN_TEST);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("loginName", loginName);
		// A blank password, as judged by StringUtils.isBlank, is sent as an empty string, so the
		// password field is always present. Any other value is replaced by its
		// EncodeUtils.encodeMD5 hash.
		requestParams.addEntityStringParam("password", StringUtils.isBlank(
				password) ? ""
				: EncodeUtils.encodeMD5(password));

		requestParams.addEntityStringParam("key", key);
		requestParams.addEntityStringParam("deviceType",
				String.valueOf(deviceType));
		// String.valueOf turns a null deviceToken into the text "null", so this field is added on
		// every login even when no device token is known.
		requestParams.addEntityStringParam("deviceToken",
				String.valueOf(deviceToken));
		requestParams.addEntityStringParam("loginMode",
				String.valueOf(loginMode));

		// appVersion, osVersion and phoneModel are each skipped when TextUtils.isEmpty is true,
		// meaning null or zero length. The request therefore carries only the ones the caller has,
		// whereas openAppLog adds all three unconditionally.
		if (!TextUtils.isEmpty(appVersion)) {
			requestParams.addEntityStringParam("appVersion", appVersion);
		}
		if (!TextUtils.isEmpty(osVersion)) {
			requestParams.addEntityStringParam("osVersion", osVersion);
		}
		if (!TextUtils.isEmpty(phoneModel)) {
			requestParams.addEntityStringParam("phoneModel", phoneModel);
		}
		// Applies the shared CACHE_TIMEOUT, 100 in milliseconds per its comment, after every field
		// has been added.
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 问诊单
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @return
	 */
	public static RequestParams getConsultListRequestParam(String tag,
			String token, int page, int limit) {

		// Paged request whose page and limit are sent as decimal text. For example, page 2 with
		// limit 20 becomes "2" and "20", and no range check is made, so 0 or negative values are
		// sent as they are.
		String url = combineRequestUrl(CONSULT_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);

		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 消息列表
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @param page
	 * @param limit
	 * @return
	 */

	public static RequestParams getConsultDetailRequestParam(String tag,
			String token, long consultId, int page, int limit) {

		// Uses CONSULT_DETAIL_NEW_LIST_DOMAIN rather than CONSULT_DETAIL_LIST_DOMAIN and sets no
		// cache timeout. Because consultId is a long, ids beyond the int range are still sent
		// exactly.
		String url = combineRequestUrl(CONSULT_DETAIL_NEW_LIST_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("consultId", String.valueOf(consultId));
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		return requestParams;
	}

	/**
	 * 问诊单详情
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @return
	 */

	public static RequestParams getFindConsultDetailRequestParam(String tag,
			String token, long consultId) {

		// Here the consult is identified by a plain id field. The favourite and treatment builders
		// below nest the same number under a DTO prefix instead.
		String url = combineRequestUrl(CONSULT_FIND_DETAIL_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(consultId));
		return requestParams;
	}

	/**
	 * 收藏
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @return
	 */

	public static RequestParams getConfirmCollectRequestParam(String tag,
			String token, long consultId) {

		// The dotted name consultFavoritesDto.consultId is sent as a single form key.
		// getCancelCollectRequestParam sends the identical key to the delete path, so the two
		// requests differ only in URL.
		String url = combineRequestUrl(CONSULT_DETAIL_CONFIRM_COLLECT);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("consultFavoritesDto.consultId",
				String.valueOf(consultId));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 取消收藏
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @return
	 */
	public static RequestParams getCancelCollectRequestParam(String tag,
			String token, long consultId) {

		// Same token, key and cache timeout as getConfirmCollectRequestParam, sent to
		// CONSULT_DETAIL_CANCEL_COLLECT.
		String url = combineRequestUrl(CONSULT_DETAIL_CANCEL_COLLECT);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("consultFavoritesDto.consultId",
				String.valueOf(consultId));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 获取病况
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @return
	 */

	public static RequestParams getTreatmentRequestParam(String tag,
			String token, long consultId) {

		// Reads the treatment record for one consult, keyed by treatmentDto.consultId.
		// saveTreatmentRequestParam writes under the same key prefix.
		String url = combineRequestUrl(CONSULT_DETAIL_SHOW_TREATMENT);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("treatmentDto.consultId",
				String.valueOf(consultId));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/***
	 * 保存病况
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @param status
	 * @param advice
	 * @param symptom
	 * @param diagnosis
	 * @return
	 */

	public static RequestParams saveTreatmentRequestParam(String tag,
			String token, long consultId, int status, String advice,
			String symptom, String diagnosis) {

		// All fields share the treatmentDto prefix. status is sent as its decimal text, and
		// advice, symptom and diagnosis are passed as received with no empty check.
		String url = combineRequestUrl(CONSULT_DETAIL_SAVE_TREATMENT);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("treatmentDto.consultId",
				String.valueOf(consultId));
		requestParams.addEntityStringParam("treatmentDto.treatmentStatus",
				String.valueOf(status));
		// The advice argument is sent under the key cureAdvise, so the Java parameter name and the
		// form key differ.
		requestParams.addEntityStringParam("treatmentDto.cureAdvise", advice);
		requestParams.addEntityStringParam("treatmentDto.symptom", symptom);
		requestParams
				.addEntityStringParam("treatmentDto.diagnosis", diagnosis);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 获取我的会诊
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @return
	 */

	public static RequestParams getMsgMyConsultRequestParam(String tag,
			String token, int page, int limit) {

		// Paged request to MSG_MYCONSULT that carries the token, page and limit and applies the
		// cache timeout.
		String url = combineRequestUrl(MSG_MYCONSULT);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 消息列表
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @param consultId
	 * @return
	 */

	public static RequestParams getMsgListRequestParam(String tag,
			String token, int page, int limit, int consultId) {

		// consultId here is an int, unlike the long taken by the other consult builders. A caller
		// holding a long id has to narrow it before calling.
		String url = combineRequestUrl(MSG_LIST);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.addEntityStringParam("consultId",
				String.valueOf(consultId));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 快速问诊列表
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @return
	 */

	public static RequestParams getFastConsultListRequestParam(String tag,
			String token, int page, int limit) {

		// Paged quick-consult list that applies the cache timeout. listNewFastConsults sends the
		// same three fields to LIST_NEW_FAST_CONSULTS without one.
		String url = combineRequestUrl(FAST_CONSULT);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}


	/**
	 * 获取会诊分类（关注的科室）
	 * 
	 * @param tag
	 * @param token
	 * @param type
	 * @param page
	 * @param limit
	 * @return
	 */
	public static RequestParams getFocusDoctorListRequestParam(String tag,
			String token, int type, int page, int limit) {

		// Adds a numeric type ahead of paging. All three integers are sent as decimal text, so
		// type 0 is sent as "0" rather than left out.
		String url = combineRequestUrl(FOCUSDOCTOR_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("type", String.valueOf(type));
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 共享列表
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @return
	 */
	public static RequestParams getDiscoveryDetailRequestParam(String tag,
			String token, int page, int limit) {

		// Paged request to DISCOVERY_DETAIL with the same token, page, limit and cache-timeout
		// pattern as the other list builders.
		String url = combineRequestUrl(DISCOVERY_DETAIL);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 获取医生信息
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */

	public static RequestParams getDocInfoRequestParam(String tag, String token) {

		// Token-only request to DOCTOR_INFO that applies the cache timeout.
		String url = combineRequestUrl(DOCTOR_INFO);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 上传文件
	 * 
	 * @return
	 */
	public static String getUploadUrl() {

		// Returns only the URL string, not a RequestParams. No tag, token or fields are attached,
		// so whoever uploads has to build the request body itself.
		String url = combineRequestUrl(UPLOAD_DOMAIN);

		return url;
	}

	/**
	 * 保存信息（发送消息）
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @param content
	 * @param msgType
	 * @param mediaDura
	 * @return
	 */

	public static RequestParams getSaveRequestParam(String tag, String token,
			long consultId, String content, String msgType, int mediaDura) {

		// token, consultId, content and msgType are always added; only the duration depends on the
		// message type.
		String url = combineRequestUrl(SAVE_MESSAGE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("consultId", String.valueOf(consultId));
		requestParams.addEntityStringParam("content", content);
		requestParams.addEntityStringParam("msgType", msgType);
		// mediaDura is added only when msgType equals "voice" exactly, case-sensitive. For any
		// other type, or a null msgType, the duration argument is ignored.
		if ("voice".equals(msgType)) {
			requestParams.addEntityStringParam("mediaDura",
					String.valueOf(mediaDura));
		}
		return requestParams;
	}

	/**
	 * Shares one consult by sending its id as consultShare.consultId to SHARE_DOMAIN.
	 * getCancelShareRequestParam sends the same key to CANCEL_SHARE_DOMAIN, while saveConsultShare
	 * offers a variant with id and type fields.
	 */
	public static RequestParams getShareRequestParam(String tag, String token,
			long consultId) {

		String url = combineRequestUrl(SHARE_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("consultShare.consultId",
				String.valueOf(consultId));
		return requestParams;
	}

	/**
	 * 取消共享
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @return
	 */

	public static RequestParams getCancelShareRequestParam(String tag,
			String token, long consultId) {

		// Mirrors getShareRequestParam field for field; only the path differs, and neither sets a
		// cache timeout.
		String url = combineRequestUrl(CANCEL_SHARE_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("consultShare.consultId",
				String.valueOf(consultId));
		return requestParams;
	}

	/**
	 * 抢单
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @return
	 */
	public static RequestParams getGrabBillRequestParam(String tag,
			String token, long consultId) {

		// Plain grab request in which token and id travel as ordinary form fields.
		// getNewGrabBillRequestParam builds the encrypted form sent to GRAB_NEW_CONSULT.
		String url = combineRequestUrl(GRAB_CONSULT);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(consultId));
		return requestParams;
	}

	/**
	 * 抢单 (参数经 RSA 加密)
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @return
	 */
	public static RequestParams getNewGrabBillRequestParam(String tag,
			String token, long consultId) {
		// Sends the token and consult id only inside one encrypted field, rsacontent. No plain
		// token field is added to this request.
		String url = combineRequestUrl(GRAB_NEW_CONSULT);
		RequestParams requestParams = new RequestParams(url,
				1);

		// The two values are gathered as JSON so they can be encrypted as one string. id is stored
		// as a string, so consultId 42 appears as "42" in quotes rather than as a JSON number.
		JSONObject rsacontent = new JSONObject();
		try {
			// org.json's put removes the key when the value is null, so a null token leaves the
			// JSON holding only the id.
			rsacontent.put("token", token);
			rsacontent.put("id", String.valueOf(consultId));
		} catch (JSONException e) {
			// A JSONException only has its stack trace printed. Building then continues with
			// whatever was stored before the failure.
			e.printStackTrace();
		}
		requestParams.setTag(tag);
		// Encrypts the JSON text with Rsa.encrypt, using the key string passed as the second
		// argument. Any change to that string changes the ciphertext this request carries.
		String ciphertext = Rsa
				.encrypt(
						rsacontent.toString(),
						"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMANMvqg4sSguKS31sQC26Elw1JtLLNqSDF75hUjhoE5iCymRgdkQsEGIQk7l2zix7JMfLv5VML6yPkGl6WfCfY0kZ9MJcIm0yDvj8DteBHN1LxWBmTTS57LnCaMYoxiwO/La7ChPtvvXDr6D7h4PizpaDEZGirxokGa23U2dyRwIDAQAB");
		// The tag was set earlier, so this single field is all the body holds. It is whatever
		// Rsa.encrypt returned, added without a null check.
		requestParams.addEntityStringParam("rsacontent", ciphertext);
		return requestParams;
	}

	/**
	 * 登出
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getLogoutRequestParam(String tag, String token) {

		// Token-only request to LOGOUT_DOMAIN with no cache timeout.
		String url = combineRequestUrl(LOGOUT_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		return requestParams;
	}

	/**
	 * 感谢信
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @return
	 */

	public static RequestParams getThankListRequestParam(String tag,
			String token, int page, int limit) {

		// Paged request to THANK_LETTER that, unlike many list builders here, sets no cache
		// timeout.
		String url = combineRequestUrl(THANK_LETTER);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		return requestParams;
	}

	/**
	 * 鲜花列表
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @return
	 */

	public static RequestParams getFlowerListRequestParam(String tag,
			String token, int page, int limit) {

		// Paged request to FLOWER_LIST with the same shape as getThankListRequestParam and no
		// cache timeout.
		String url = combineRequestUrl(FLOWER_LIST);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		return requestParams;
	}

	/**
	 * 注册设备
	 * 
	 * @param tag
	 * @param token
	 * @param deviceToken
	 * @param deviceType
	 * @return
	 */

	public static RequestParams getRegisterDeviceRequestParam(String tag,
			String token, String deviceToken, int deviceType) {

		// Sends the device token as given and the numeric deviceType as text, alongside the token.
		String url = combineRequestUrl(REGIST_DEVICE_TOKEN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("deviceToken", deviceToken);

		requestParams.addEntityStringParam("deviceType",
				String.valueOf(deviceType));
		return requestParams;
	}

	/**
	 * 更新状态
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */

	public static RequestParams getStatusUpdateRequestParam(String tag,
			String token) {
		// Token-only request to STATUS_UPDATE.
		String url = combineRequestUrl(STATUS_UPDATE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		return requestParams;
	}

	/**
	 * 科室
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */

	public static RequestParams getMyHomeRequestParam(String tag, String token) {
		// Token-only request to MYHOME_DOMAIN that applies the cache timeout.
		String url = combineRequestUrl(MYHOME_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 更新
	 * 
	 * @param tag
	 * @param deviceType
	 * @param dataVersion
	 * @param parameters
	 * @return
	 */
	public static RequestParams getUpgradeRequestParam(String tag,
			int deviceType, String dataVersion, int parameters) {
		// Sends no token. The check is keyed by device type and the current data version, both
		// nested under dataVersionDto, plus a top-level numeric parameters field.
		String url = combineRequestUrl(SOFTWARE_UPGRADE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("dataVersionDto.deviceType",
				String.valueOf(deviceType));
		requestParams.addEntityStringParam("dataVersionDto.dataVersion",
				dataVersion);
		requestParams.addEntityStringParam("parameters",
				String.valueOf(parameters));
		return requestParams;
	}

	/**
	 * 我的共享列表
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @return
	 */

	public static RequestParams getShareListRequestParam(String tag,
			String token, int page, int limit) {
		// Paged request to SHARE_LIST that applies the cache timeout.
		String url = combineRequestUrl(SHARE_LIST);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 收藏列表
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @return
	 */

	public static RequestParams getCollectListRequestParam(String tag,
			String token, int page, int limit) {
		// Paged request to COLLECT_LIST that applies the cache timeout.
		String url = combineRequestUrl(COLLECT_LIST);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 我的名片
	 * 
	 * @param tag
	 * @param token
	 * 
	 * @return
	 */
	public static RequestParams getMyCradRequestParam(String tag, String token) {
		// Token-only request to MYCARD_DOMAIN that applies the cache timeout.
		String url = combineRequestUrl(MYCARD_DOMAIN);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 打印我的名片
	 * 
	 * @param tag
	 * @param token
	 * @param type
	 * 
	 * @return
	 */
	public static RequestParams getPrintMyCradRequestParam(String tag,
			String token, int type) {
		// Adds the numeric card type as text to the token and applies the cache timeout.
		String url = combineRequestUrl(PRINT_CARD);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("type", String.valueOf(type));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 保存问诊设置
	 * 
	 * @param tag
	 * @param token
	 * @param fee
	 * @param size
	 * @param status
	 * @param time
	 * @return
	 */
	public static RequestParams getSaveConsultSettingRequestParam(String tag,
			String token, String fee, String size, int status, String time) {
		// fee and size arrive as strings and are sent unchanged under personalizedDto.money and
		// personalizedDto.dayConsults, with no number parsing here.
		String url = combineRequestUrl(SAVE_CONSULT_SETTING);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("personalizedDto.money", fee);
		requestParams.addEntityStringParam("personalizedDto.dayConsults", size);
		// Only status 1 maps to "true"; 0, 2 or any other value is sent as "false".
		requestParams.addEntityStringParam("personalizedDto.consultStatus",
				status == 1 ? "true" : "false");
		// The weekly time description is passed through as received.
		requestParams.addEntityStringParam("personalizedDto.weeklyconsultTime",
				time);
		return requestParams;
	}

	/**
	 * 显示问诊设置
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getShowConsultSettingRequestParam(String tag,
			String token) {
		// Token-only request to SHOW_CONSULT_SETTING that applies the cache timeout.
		String url = combineRequestUrl(SHOW_CONSULT_SETTING);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 显示银行信息
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getShowBankInfoequestParam(String tag,
			String token) {
		// Token-only request to SHOW_BANKINFO that applies the cache timeout.
		String url = combineRequestUrl(SHOW_BANKINFO);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 保存银行信息
	 * 
	 * @param tag
	 * @param token
	 * @param accountNo
	 * @param bankname
	 * @return
	 */
	public static RequestParams getSaveBankInfoRequestParam(String tag,
			String token, String accountNo, String bankname) {
		// Account number and bank name are sent unchanged under bankInfoDto, and the cache timeout
		// is applied.
		String url = combineRequestUrl(SAVE_BANKINFO);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("bankInfoDto.accountNo", accountNo);
		requestParams.addEntityStringParam("bankInfoDto.bankName", bankname);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * Updates the introduction and professional text through UPDATE_MYINFO. Each field is added
	 * only when it is not null, so null leaves it out while an empty string is still sent, unlike
	 * the TextUtils.isEmpty checks used in other builders.
	 */
	public static RequestParams updateResumeAndProfession(String tag,
			String token, String introduction, String professional) {
		String url = combineRequestUrl(UPDATE_MYINFO);
		RequestParams requestParams = new RequestParams(url,
				1);

		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		if (introduction != null) {
			requestParams.addEntityStringParam("doctorDto.introduction",
					introduction);
		}

		if (professional != null) {
			requestParams.addEntityStringParam("doctorDto.professional",
					professional);
		}
		return requestParams;
	}

	/**
	 * 更新我的信息
	 * 
	 * @param tag
	 * @param token
	 * @param type
	 * @param value
	 * @return
	 */
	public static RequestParams getUpdateMyInfoequestParam(String tag,
			String token, String type, String value) {
		// Generic single-field update: type names the field to change and value carries its new
		// content, both sent as given.
		String url = combineRequestUrl(UPDATE_SINGLE_MYINFO);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("type", type);
		requestParams.addEntityStringParam("value", value);
		return requestParams;
	}

	/**
	 * 我的权益信息
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getShowBenefitInfoRequestParam(String tag,
			String token) {
		// Token-only request to MYBENEFIT_INFO that applies the cache timeout.
		String url = combineRequestUrl(MYBENEFIT_INFO);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * Sends the token and deviceType as text to GET_SHOWWITHDRAWAL.
	 */
	public static RequestParams getDoctorWithdrawInfoParam(String tag,
			String token, int deviceType) {
		String url = combineRequestUrl(GET_SHOWWITHDRAWAL);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("deviceType",
				String.valueOf(deviceType));
		return requestParams;
	}

	/**
	 * Paged request to GET_MYWITHDRAWRECORD without a cache timeout.
	 */
	public static RequestParams getMyWithdrawRecordParam(String tag,
			String token, int page, int limit) {
		String url = combineRequestUrl(GET_MYWITHDRAWRECORD);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		return requestParams;
	}

	/**
	 * The amount is formatted with String.valueOf(double), so 100 becomes "100.0" and 0.1 becomes
	 * "0.1". Values of ten million or more use exponent form, such as "1.0E7".
	 */
	public static RequestParams getGetMoneyRequestParam(String tag,
			String token, double money) {
		String url = combineRequestUrl(GET_MONEY);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("money", String.valueOf(money));
		return requestParams;
	}

	/* 医生注册 */
	public static RequestParams getDoctorRegisterequestParam(String tag,
			String doctorName, String telphone, String hospitalName,
			String departName, String password, String deviceToken,
			String deviceType, int title, String inviter) {

		// The password is hashed with EncodeUtils.encodeMD5 before the request is created, the
		// same transform the login builder applies. deviceType arrives here already as a String,
		// unlike the int taken by the other builders.
		String url = combineRequestUrl(REGISTER_DOCTOR);
		String strPassword = EncodeUtils.encodeMD5(password);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);

		requestParams.addEntityStringParam("doctorName", doctorName);
		requestParams.addEntityStringParam("telphone", telphone);
		requestParams.addEntityStringParam("password", strPassword);
		requestParams.addEntityStringParam("deviceToken", deviceToken);
		requestParams.addEntityStringParam("deviceType", deviceType);
		// title is an int and is sent as its decimal text; the other text fields are passed
		// unchanged.
		requestParams.addEntityStringParam("title", String.valueOf(title));
		requestParams.addEntityStringParam("hospitalName", hospitalName);
		requestParams.addEntityStringParam("departName", departName);
		// inviter is always added, with no empty check, whether or not the caller has one.
		requestParams.addEntityStringParam("inviter", inviter);
		return requestParams;
	}

	/**
	 * 查询微信用户信息
	 * 
	 * @param tag
	 * @param token
	 * @param openid
	 * @return
	 */
	public static RequestParams getFindUserInfoRequestParam(String tag,
			String token, String openid) {
		// Sends the token and an openid string as given to FIND_USER_INFO.
		String url = combineRequestUrl(FIND_USER_INFO);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("openid", openid);
		return requestParams;
	}

	/**
	 * CHECK_STATUS
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getCheckStatusRequestParam(String tag,
			String token) {
		// Token-only request to CHECK_STATUS.
		String url = combineRequestUrl(CHECK_STATUS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		return requestParams;
	}

	/**
	 * SHOW_INSURANCE
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getShowInsuranceRequestParam(String tag,
			String token) {
		// Token-only request to SHOW_INSURANCE that applies the cache timeout.
		String url = combineRequestUrl(SHOW_INSURANCE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * SAVE_APPLY
	 * 
	 * @param tag
	 * @param token
	 * @param insuredName
	 * @param insuredCardNo
	 * @param insuredTel
	 * @return
	 */
	public static RequestParams getSaveApplyRequestParam(String tag,
			String token, String insuredName, String insuredCardNo,
			String insuredTel) {
		// The three insured fields are sent exactly as received, without any check.
		String url = combineRequestUrl(SAVE_APPLY);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("insuredName", insuredName);
		requestParams.addEntityStringParam("insuredCardNo", insuredCardNo);
		requestParams.addEntityStringParam("insuredTel", insuredTel);
		return requestParams;
	}

	/**
	 * 获取服务条款
	 * 
	 * @param tag
	 * @param token
	 * @param type
	 * @return
	 */
	@SuppressLint("ParserError")
	public static RequestParams serviceTerm(String tag, String token,
			String type) {
		// Sends the token and a type string to SERVICE_TERM, with no cache timeout.
		String url = combineRequestUrl(SERVICE_TERM);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("type", type);
		return requestParams;
	}

	/**
	 * GAIN_GIFT_BAG_STATUS
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getGainGiftBagStatusRequestParam(String tag,
			String token) {
		// Token-only request to GAIN_GIFT_BAG_STATUS that applies the cache timeout.
		String url = combineRequestUrl(GAIN_GIFT_BAG_STATUS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * GAIN_GIFT_BAG_SAVE_APPLY
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getGainGiftBagSaveApplyRequestParam(
			String tag, String token, String giftBagId, String phoneNumber,
			String contactPerson, String address) {
		// Sends the gift bag id and three contact fields as given. None of them is checked for
		// being empty.
		String url = combineRequestUrl(GAIN_GIFT_BAG_SAVE_APPLY);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("giftBagId", giftBagId);
		requestParams.addEntityStringParam("phoneNumber", phoneNumber);
		requestParams.addEntityStringParam("contactPerson", contactPerson);
		requestParams.addEntityStringParam("address", address);
		return requestParams;
	}

	/**
	 * GAIN_GIFT_BAG_SHOW
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getGainGiftBagShowRequestParam(String tag,
			String token) {
		// Token-only request to GAIN_GIFT_BAG_SHOW that applies the cache timeout.
		String url = combineRequestUrl(GAIN_GIFT_BAG_SHOW);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * FANS_ACTIVE_DETAILS
	 * 
	 * @param tag
	 * @param token
	 * @param deviceType
	 * @return
	 */
	public static RequestParams getFansActiveDetailsRequestParam(String tag,
			String token, int deviceType) {
		// Sends the token and deviceType as text to FANS_ACTIVE_DETAILS and applies the cache
		// timeout.
		String url = combineRequestUrl(FANS_ACTIVE_DETAILS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("deviceType",
				String.valueOf(deviceType));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * FANS_ACTIVE_STATUS
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getFansActiveStatusRequestParam(String tag,
			String token) {
		// Token-only request to FANS_ACTIVE_STATUS.
		String url = combineRequestUrl(FANS_ACTIVE_STATUS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		return requestParams;
	}

	/**
	 * 查询统计数量
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getMyCountParam(String tag, String token) {
		// Token-only request to MY_COUNT.
		String url = combineRequestUrl(MY_COUNT);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		return requestParams;
	}

	/**
	 * 撤销会诊
	 * 
	 * @param tag
	 * @param token
	 * @param id
	 * @return
	 */
	public static RequestParams getRevocationConsultRequestParam(String tag,
			String token, String id) {
		// Here the consult id is a String and is passed through unchanged.
		String url = combineRequestUrl(REVOCATION_CONSULT);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", id);
		return requestParams;
	}

	/**
	 * FIND_PRINT_CARD_STATUS
	 * 
	 * @param tag
	 * @param token
	 * @param cardType
	 * @return
	 */
	public static RequestParams getPrintCardStatusRequestParam(String tag,
			String token, int cardType) {
		// Sends the numeric cardType as text; receiveCard uses the same field name on a different
		// path.
		String url = combineRequestUrl(FIND_PRINT_CARD_STATUS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("cardType", String.valueOf(cardType));
		return requestParams;
	}

	/**
	 * 显示我的共享信息
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getShowShareRequestParam(String tag,
			String token) {
		// Token-only request to SHOW_SHARE.
		String url = combineRequestUrl(SHOW_SHARE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		return requestParams;
	}

	/**
	 * SHARE_CARD
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */

	public static RequestParams getShareCardInfoParam(String tag, String token) {
		// Token-only request to SHARE_CARD.
		String url = combineRequestUrl(SHARE_CARD);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		return requestParams;
	}

	/**
	 * 我粉丝列表
	 * 
	 * @param tag
	 * @param token
	 * @param fansType
	 * @param searchWord
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public static RequestParams getMyFansListParam(String tag, String token,
			String fansType, String searchWord, int page, int pageSize) {
		// Builds a paged fan list with an optional filter flag and an optional search term; the
		// pageSize argument is sent under the key limit.
		String url = combineRequestUrl(MY_FANS_LIST);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		// fansType "qrcode" adds qrcode=true and "reVisit" adds reVisit=true, compared
		// case-sensitively. Any other value, empty string or null adds neither flag.
		if (!TextUtils.isEmpty(fansType) && "qrcode".equals(fansType)) {
			requestParams.addEntityStringParam("qrcode", "true");
		} else if (!TextUtils.isEmpty(fansType) && "reVisit".equals(fansType)) {
			requestParams.addEntityStringParam("reVisit", "true");
		}
		// The search word is sent as searchKey only when it is non-empty.
		if (!TextUtils.isEmpty(searchWord)) {
			requestParams.addEntityStringParam("searchKey", searchWord);
		}
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(pageSize));
		return requestParams;
	}

	/**
	 * Paged by page alone, with no limit field. The arguments put page before token, unlike most
	 * builders here, and the openId argument is sent under the lower-case key openid.
	 */
	public static RequestParams getFansConsultRecordByOpenId(String tag,
			int page, String token, String openId) {
		String url = combineRequestUrl(FANS_CONSULT_RECORD_LIST);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("openid", openId);
		return requestParams;
	}

	/**
	 * LIST_MY_CONSULTS
	 * 
	 * @param tag
	 * @param token
	 * @param searchType
	 * @param searchKey
	 * @param page
	 * @param limit
	 * @return
	 */
	public static RequestParams getListMyConsultsParam(String tag,
			String token, String searchType, String searchKey, int page,
			int limit) {
		// searchType and searchKey are each added only when non-empty, so a plain list call passes
		// null or "" for both. Page and limit are always sent, and the cache timeout is applied.
		String url = combineRequestUrl(LIST_MY_CONSULTS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		if (!TextUtils.isEmpty(searchType)) {
			requestParams.addEntityStringParam("searchType", searchType);
		}
		if (!TextUtils.isEmpty(searchKey)) {
			requestParams.addEntityStringParam("searchKey", searchKey);
		}
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 查询关于我们
	 * 
	 * @param tag
	 * @return
	 */
	public static RequestParams getAboutUsInfo(String tag) {
		// Sends no token and no fields at all, only the tag and the cache timeout.
		String url = combineRequestUrl(ABOUT_US);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * TEST_ENCRYPTION
	 * 
	 * @param tag
	 * @param token
	 * @param test
	 * @param type
	 * @param status
	 * @return
	 */
	public static RequestParams getTestEncryption(String tag, String token,
			String test, String type, String status) {
		// Sends the token plus three strings as given and applies the cache timeout.
		String url = combineRequestUrl(TEST_ENCRYPTION);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("test", test);
		requestParams.addEntityStringParam("type", type);
		requestParams.addEntityStringParam("status", status);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * FIND_ACTIVITY_STATUS
	 * 
	 * @param tag
	 * @param token
	 * @param picType
	 * @return
	 */
	public static RequestParams getFindActivitiesStatus(String tag,
			String token, String picType) {
		// Sends the token and picType as given and applies the cache timeout.
		String url = combineRequestUrl(FIND_ACTIVITY_STATUS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("picType", picType);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * CLINIC_TIME_SHOW
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams getClinicTime(String tag, String token) {
		// Token-only request to CLINIC_TIME_SHOW that applies the cache timeout.
		String url = combineRequestUrl(CLINIC_TIME_SHOW);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * CLINIC_TIME_SAVE
	 * 
	 * @param tag
	 * @param token
	 * @param id
	 * @param address
	 * @param setting
	 * @return
	 */
	public static RequestParams saveClinicTime(String tag, String token,
			String id, String address, String setting) {
		// Saves one clinic-time entry under the outpatSetting prefix and applies the cache
		// timeout.
		String url = combineRequestUrl(CLINIC_TIME_SAVE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		// The id is sent only when non-empty, so a call without an id produces a request with just
		// address and time.
		if (!TextUtils.isEmpty(id)) {
			requestParams.addEntityStringParam("outpatSetting.id", id);
		}
		requestParams.addEntityStringParam("outpatSetting.outpatientAddress",
				address);
		requestParams.addEntityStringParam("outpatSetting.outpatientTime",
				setting);
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * FIND_CONSULT_MSG
	 * 
	 * @param tag
	 * @param token
	 * @param id
	 * @return
	 */
	public static RequestParams findConsultMsg(String tag, String token, Long id) {
		// id is a boxed Long, so String.valueOf gives its decimal text, or the text "null" if the
		// caller passes null.
		String url = combineRequestUrl(FIND_CONSULT_MSG);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(id));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * GET_CONSULT_MSGS
	 * 
	 * @param tag
	 * @param token
	 * @param msgId
	 * @param consultId
	 * @param count
	 * @return
	 */
	public static RequestParams getConsultMsgs(String tag, String token,
			long msgId, long consultId, int count) {
		// msgId, consultId and count are all sent as decimal text, and the cache timeout is
		// applied.
		String url = combineRequestUrl(GET_CONSULT_MSGS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("msgId", String.valueOf(msgId));
		requestParams.addEntityStringParam("consultId", String.valueOf(consultId));
		requestParams.addEntityStringParam("count", String.valueOf(count));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * CLINIC_TIME_DELETE
	 * 
	 * @param tag
	 * @param token
	 * @param id
	 * @return
	 */

	public static RequestParams deleteClinicTime(String tag, String token,
			long id) {
		// Sends the token and the long id as text to CLINIC_TIME_DELETE and applies the cache
		// timeout.
		String url = combineRequestUrl(CLINIC_TIME_DELETE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(id));
		requestParams.setCacheTimeoutMs(CACHE_TIMEOUT);
		return requestParams;
	}

	/**
	 * 发送APP LOG
	 * 
	 * @return
	 */
	public static RequestParams openAppLog(String tag, String token,
			String loginName, String appVersion, String deviceToken,
			int deviceType, String osVersion, String phoneModel) {
		// Unlike getLoginRequestParam, every field is added unconditionally, including appVersion,
		// osVersion and phoneModel when they are empty.
		String url = combineRequestUrl(OPEN_APP_LOG);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("loginName", loginName);
		requestParams.addEntityStringParam("appVersion", appVersion);
		requestParams.addEntityStringParam("deviceToken", deviceToken);
		requestParams.addEntityStringParam("deviceType",
				String.valueOf(deviceType));
		requestParams.addEntityStringParam("osVersion", osVersion);
		requestParams.addEntityStringParam("phoneModel", phoneModel);
		return requestParams;
	}

	/**
	 * CREDITCARD_CHECK
	 * 
	 * @param tag
	 * @param token
	 * @param account
	 * @return
	 */
	public static RequestParams checkCreditCard(String tag, String token,
			String account) {
		// Sends the account under bankInfoDto.accountNo, the same key getSaveBankInfoRequestParam
		// uses, but without a bank name or cache timeout.
		String url = combineRequestUrl(CREDITCARD_CHECK);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("bankInfoDto.accountNo", account);
		return requestParams;
	}

	/**
	 * CERTIFICATION_SHOW
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */

	public static RequestParams showCertificationInfo(String tag, String token) {
		// Token-only request to CERTIFICATION_SHOW.
		String url = combineRequestUrl(CERTIFICATION_SHOW);

		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		return requestParams;
	}

	/**
	 * SUMBIT_CERTIFICATION
	 * 
	 * @param tag
	 * @param token
	 * @param certificateImage
	 * @param certificateFrontImage
	 * @param certificateReverseImage
	 * @return
	 */

	public static RequestParams submitCertification(String tag, String token,
			String certificateImage, String certificateFrontImage,
			String certificateReverseImage) {
		// The three image strings are added as received, each under its own key.
		String url = combineRequestUrl(SUMBIT_CERTIFICATION);

		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("certificateImage", certificateImage);
		requestParams.addEntityStringParam("certificateFrontImage",
				certificateFrontImage);
		requestParams.addEntityStringParam("certificateReverseImage",
				certificateReverseImage);
		return requestParams;
	}

	/**
	 * 获取医生的系统消息(单条)
	 * 
	 * @param tag
	 * @param token
	 * @param id
	 * @return
	 */
	public static RequestParams findSystemMsg(String tag, String token, Long id) {
		// String.valueOf on the boxed Long id gives its decimal text, or "null" for a null
		// argument.
		String url = combineRequestUrl(FIND_SYSTEM_MSG);

		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(id));
		return requestParams;
	}

	/**
	 * GET_SYSTEM_MSGS
	 * 
	 * @param tag
	 * @param token
	 * @param msgId
	 * @param count
	 * @return
	 */
	public static RequestParams getSystemMsgs(String tag, String token,
			Long msgId, Integer count) {
		// Fetches system messages with an optional msgId and a count.
		String url = combineRequestUrl(GET_SYSTEM_MSGS);

		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		// msgId is optional: a null Long leaves the field out entirely rather than sending text.
		if (msgId != null) {
			requestParams.addEntityStringParam("msgId", String.valueOf(msgId));
		}

		// count is always added; as a boxed Integer it is turned into decimal text by
		// String.valueOf.
		requestParams.addEntityStringParam("count", String.valueOf(count));
		return requestParams;
	}

	/**
	 * SAVE_SYSTEM_MESSAGE
	 * 
	 * @param tag
	 * @param token
	 * @param msgType
	 * @param content
	 * @return
	 */
	public static RequestParams saveSystemMessage(String tag, String token,
			String msgType, String content) {
		// Sends msgType and content as given to SAVE_SYSTEM_MESSAGE.
		String url = combineRequestUrl(SAVE_SYSTEM_MESSAGE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("msgType", msgType);
		requestParams.addEntityStringParam("content", content);

		return requestParams;
	}

	/**
	 * 获取图书馆资讯
	 * 
	 * @param tag
	 * @param token
	 * @param newsType
	 * @param page
	 * @param pageSize
	 * @return
	 */

	public static RequestParams getNewsArticleList(String tag, String token,
			int newsType, int page, int pageSize) {
		// The newsType argument is sent under the key type, and pageSize under limit.
		String url = combineRequestUrl(ARTICLE_FIND_NEWS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("type", String.valueOf(newsType));
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(pageSize));
		return requestParams;
	}

	/**
	 * 加密过的new feed
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @return
	 */
	public static RequestParams listNewFastConsults(String tag, String token,
			int page, int limit) {

		// Sends token, page and limit to LIST_NEW_FAST_CONSULTS and sets no cache timeout.
		String url = combineRequestUrl(LIST_NEW_FAST_CONSULTS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);

		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));

		return requestParams;
	}

	/**
	 * MY_ARTICLE / MY_FAVORITES_ARTICLE
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @param article_type
	 * @return
	 */
	public static RequestParams getDoctorArticleByType(String tag,
			String token, int page, int limit, int article_type) {
		// The path and one extra field both depend on article_type.
		String url;
		// Only article_type 0 selects MY_ARTICLE; 1, 2 or any other value selects
		// MY_FAVORITES_ARTICLE.
		if (article_type == 0) {
			url = combineRequestUrl(MY_ARTICLE);
		} else {
			url = combineRequestUrl(MY_FAVORITES_ARTICLE);
		}
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		// The extra type=1 field is sent only on the MY_ARTICLE branch, so favourites requests
		// carry just token, page and limit.
		if (article_type == 0) {
			requestParams.addEntityStringParam("type", "1");
		}
		return requestParams;
	}

	/**
	 * ARTICLE_SHARE_USER
	 * 
	 * @param tag
	 * @param token
	 * @param articleId
	 * @return
	 */
	public static RequestParams shareArticleToUser(String tag, String token,
			long articleId) {
		// Sends the article id as id to ARTICLE_SHARE_USER.
		String url = combineRequestUrl(ARTICLE_SHARE_USER);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(articleId));
		return requestParams;
	}

	/**
	 * ARTICLE_DETAIL_SHOW
	 * 
	 * @param tag
	 * @param token
	 * @param articleId
	 * @return
	 */

	public static RequestParams getArticleDetailShow(String tag, String token,
			long articleId) {
		// Sends the article id as id to ARTICLE_DETAIL_SHOW, without a cache timeout.
		String url = combineRequestUrl(ARTICLE_DETAIL_SHOW);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(articleId));
		return requestParams;
	}

	/**
	 * ARTICLE_REVIEW_LIST_SHOW_NEW
	 * 
	 * @param tag
	 * @param token
	 * @param articleId
	 * @param page
	 * @param limit
	 * @return
	 */

	public static RequestParams getArticleReviewList(String tag, String token,
			long articleId, int page, int limit) {
		// Sends the article id under the generic key id, plus page and limit, to
		// ARTICLE_REVIEW_LIST_SHOW_NEW.
		String url = combineRequestUrl(ARTICLE_REVIEW_LIST_SHOW_NEW);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(articleId));
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		return requestParams;
	}

	/**
	 * SEND_REVIEW
	 * 
	 * @param tag
	 * @param token
	 * @param articleId
	 * @param reviewContent
	 * @return
	 */
	public static RequestParams sendReview(String tag, String token,
			long articleId, String reviewContent) {
		// Sends the article id and review text as id and content to SEND_REVIEW; sendReviewNew is
		// the variant with praType and replyId.
		String url = combineRequestUrl(SEND_REVIEW);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(articleId));
		requestParams.addEntityStringParam("content", reviewContent);
		return requestParams;
	}

	/**
	 * COLLECT_ARTICLE
	 * 
	 * @param tag
	 * @param token
	 * @param articleId
	 * @param hasCollect
	 * @return
	 */

	public static RequestParams handleCollectArticleEvent(String tag,
			String token, long articleId, boolean hasCollect) {
		// The boolean picks the path while the fields stay identical.
		String url;
		// hasCollect true selects the delete path CANCLE_COLLECT_ARTICLE; false selects
		// COLLECT_ARTICLE. Both send the same token and articleId fields.
		if (hasCollect) {
			url = combineRequestUrl(CANCLE_COLLECT_ARTICLE);
		} else {
			url = combineRequestUrl(COLLECT_ARTICLE);
		}
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		// This builder uses the key articleId, while the other article builders send the same kind
		// of number as id.
		requestParams
				.addEntityStringParam("articleId", String.valueOf(articleId));
		return requestParams;
	}

	/**
	 * SAVE_PRAISE
	 * 
	 * @param tag
	 * @param token
	 * @param id
	 * @param praModel
	 * @param praType
	 * @return
	 */
	public static RequestParams savePraise(String tag, String token, long id,
			int praModel, int praType) {
		// The praModel argument is sent under the key praMode, so the parameter name and the form
		// key differ by one letter.
		String url = combineRequestUrl(SAVE_PRAISE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(id));
		requestParams.addEntityStringParam("praMode", String.valueOf(praModel));
		requestParams.addEntityStringParam("praType", String.valueOf(praType));
		return requestParams;
	}

	/**
	 * FIND_SATISFACTION_SURVEY
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @return
	 */
	public static RequestParams findSatisfactionSurvey(String tag,
			String token, String consultId) {
		// consultId is already a String, so String.valueOf returns it unchanged, or "null" if it
		// is null.
		String url = combineRequestUrl(FIND_SATISFACTION_SURVEY);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("consultId",
				String.valueOf(consultId));
		return requestParams;
	}

	/**
	 * FIND_NEW_SATISFACTION_SURVEY
	 * 
	 * @param tag
	 * @param token
	 * @param consultId
	 * @return
	 */

	public static RequestParams findNewSatisfactionSurvey(String tag,
			String token, long consultId) {
		// Here consultId is a long and is sent as its decimal text.
		String url = combineRequestUrl(FIND_NEW_SATISFACTION_SURVEY);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("consultId",
				String.valueOf(consultId));
		return requestParams;
	}

	/**
	 * DOCTOR_SAVE_ARTICLE
	 * 
	 * @param tag
	 * @param token
	 * @param title
	 * @param content
	 * @param url_array
	 * @return
	 */

	public static RequestParams saveDoctorArticle(String tag, String token,
			String title, String content, ArrayList<String> url_array,
			boolean shareDoctor, boolean shareFans) {
		// Sends title, content, up to three image URLs and two 0/1 sharing flags.
		String url = combineRequestUrl(DOCTOR_SAVE_ARTICLE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("artTitle", title);
		requestParams.addEntityStringParam("artContent", content);
		// url_array.size() is read directly, so the list must not be null. An empty list sends no
		// image fields.
		int length = url_array.size();
		for (int i = 0; i < length; ++i) {
			// Index 0, 1 and 2 map to imgUrlOne, imgUrlTwo and imgUrlThree. A list of two sends
			// only the first two, and entries from index 3 onward are not sent.
			if (i == 0) {
				requestParams.addEntityStringParam("imgUrlOne",
						url_array.get(i));
			}
			if (i == 1) {
				requestParams.addEntityStringParam("imgUrlTwo",
						url_array.get(i));
			}
			if (i == 2) {
				requestParams.addEntityStringParam("imgUrlThree",
						url_array.get(i));
			}
		}
		// Each boolean becomes "1" for true or "0" for false, so both flags are always present in
		// the request.
		if (shareDoctor) {
			requestParams.addEntityStringParam("shareDoctor", "1");
		} else {
			requestParams.addEntityStringParam("shareDoctor", "0");
		}
		if (shareFans) {
			requestParams.addEntityStringParam("shareFans", "1");
		} else {
			requestParams.addEntityStringParam("shareFans", "0");
		}

		return requestParams;
	}

	/**
	 * SAVE_BACKGROUND
	 * 
	 * @param tag
	 * @param token
	 * @param backgroundImage
	 * @return
	 */

	public static RequestParams saveBackground(String tag, String token,
			String backgroundImage) {
		// Sends one backgroundImage string as given.
		String url = combineRequestUrl(SAVE_BACKGROUND);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams
				.addEntityStringParam("backgroundImage", backgroundImage);

		return requestParams;
	}

	/**
	 * RECEIVE_CARDS
	 * 
	 * @param tag
	 * @param token
	 * @param cardType
	 * @return
	 */
	public static RequestParams receiveCard(String tag, String token,
			int cardType) {
		// Sends the numeric cardType as text, alongside the token.
		String url = combineRequestUrl(RECEIVE_CARDS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("cardType", String.valueOf(cardType));

		return requestParams;
	}

	/**
	 * APPLY_CARD_FOR_FREE
	 * 
	 * @param tag
	 * @param token
	 * @param positionName
	 * @param phoneNo
	 * @param cardType
	 * @return
	 */
	public static RequestParams applyCardForFree(String tag, String token,
			String positionName, String phoneNo, int cardType) {
		// Always sends cardType; the position and phone fields are optional.
		String url = combineRequestUrl(APPLY_CARD_FOR_FREE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		// positionName is added only when non-empty.
		if (!TextUtils.isEmpty(positionName)) {
			requestParams.addEntityStringParam("positionName", positionName);
		}
		// The phone number is added under the key telphone, and only when non-empty.
		if (!TextUtils.isEmpty(phoneNo)) {
			requestParams.addEntityStringParam("telphone", phoneNo);
		}

		requestParams.addEntityStringParam("cardType", String.valueOf(cardType));

		return requestParams;
	}

	/**
	 * 网络回复评论
	 * 
	 * @param tag
	 * @param token
	 * @param id
	 * @param content
	 * @param praType
	 * @param replyId
	 * @return
	 */
	public static RequestParams sendReviewNew(String tag, String token,
			long id, String content, int praType, long replyId) {
		// Always sends id, content and praType; replyId is optional.
		String url = combineRequestUrl(NEW_SEND_REVIEW);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(id));
		requestParams.addEntityStringParam("content", content);
		requestParams.addEntityStringParam("praType", String.valueOf(praType));
		// replyId 0 means no reply target and leaves the field out. Any other value, including
		// negatives, is sent.
		if (replyId != 0) {
			requestParams.addEntityStringParam("replyId", String.valueOf(replyId));
		}
		return requestParams;
	}

	/**
	 * 问题详情
	 * 
	 * @param tag
	 * @param token
	 * @param id
	 * @return
	 */
	public static RequestParams showProblem(String tag, String token, String id) {
		// Sends a String id as given to SHOW_PROBLEM.
		String url = combineRequestUrl(SHOW_PROBLEM);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", id);
		return requestParams;
	}

	/**
	 * 问题列表
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @return
	 */
	public static RequestParams listProblems(String tag, String token,
			int page, int limit) {
		// Paged request to LIST_PROBLEMS without a cache timeout.
		String url = combineRequestUrl(LIST_PROBLEMS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		return requestParams;
	}

	/**
	 * GET_FANS_LIST_ONEPAGE
	 * 
	 * @param tag
	 * @param token
	 * @return
	 */
	public static RequestParams findDoctorFansCategory(String tag, String token) {
		// Token-only request to GET_FANS_LIST_ONEPAGE.
		String url = combineRequestUrl(GET_FANS_LIST_ONEPAGE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		return requestParams;
	}

	/**
	 * CATEGORY_FANS_LIST
	 * 
	 * @param tag
	 * @param token
	 * @param page
	 * @param limit
	 * @param id
	 * @return
	 */
	public static RequestParams getCategoryFansList(String tag, String token,
			int page, int limit, long id) {
		// The group id is added after paging as id, in decimal text.
		String url = combineRequestUrl(CATEGORY_FANS_LIST);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.addEntityStringParam("id", String.valueOf(id));
		return requestParams;
	}

	/**
	 * UPDATE_FANS_REMARK
	 * 
	 * @param tag
	 * @param token
	 * @param open_id
	 * @param type
	 * @param description
	 * @return
	 */
	public static RequestParams updateFansRemark(String tag, String token,
			String open_id, int type, String description) {
		// The open_id argument is sent as openId, and type as decimal text.
		String url = combineRequestUrl(UPDATE_FANS_REMARK);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("openId", open_id);
		requestParams.addEntityStringParam("type", String.valueOf(type));
		requestParams.addEntityStringParam("description", description);
		return requestParams;
	}

	/**
	 * categoryName is always sent, while id and description are optional.
	 */
	public static RequestParams addOrUpdateFansGroup(String tag, String token,
			String categoryName, long id, String description) {
		String url = combineRequestUrl(ADD_OR_UPDATE_FANS_GROUP);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("categoryName", categoryName);
		// An id of 0 sends no id field, so the request carries only the name and, when given, the
		// description.
		if (id != 0) {
			requestParams.addEntityStringParam("id", String.valueOf(id));
		}
		// The description is added only when non-empty.
		if (!TextUtils.isEmpty(description)) {
			requestParams.addEntityStringParam("description", description);
		}

		return requestParams;
	}

	/**
	 * Sends the group id as decimal text to DELETE_FANS_GROUP.
	 */
	public static RequestParams deleteFansGroup(String tag, String token,
			long id) {
		String url = combineRequestUrl(DELETE_FANS_GROUP);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(id));
		return requestParams;
	}

	/**
	 * Sends the fan's openId and the target group id to MOVE_FANS_TO_GROUP.
	 */
	public static RequestParams moveFansToGroup(String tag, String token,
			String open_id, long id) {
		String url = combineRequestUrl(MOVE_FANS_TO_GROUP);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("openId", open_id);
		requestParams.addEntityStringParam("id", String.valueOf(id));
		return requestParams;
	}

	/**
	 * Both passwords are added exactly as received, with no EncodeUtils step in this builder.
	 */
	public static RequestParams changePassWord(String tag, String token,
			String password, String newPassWord) {
		String url = combineRequestUrl(CHANGE_PASSWORD);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("password", password);
		requestParams.addEntityStringParam("newPassword", newPassWord);
		return requestParams;
	}

	/**
	 * The arguments take limit before page, the reverse of most paged builders, so callers must
	 * keep this order.
	 */
	public static RequestParams receiveKindlyFeelings(String tag, String token,
			int limit, int page) {
		String url = combineRequestUrl(RECEIVE_KINDLY_FEELINGS);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.addEntityStringParam("page", String.valueOf(page));
		return requestParams;
	}

	/**
	 * Sends the consult id as id together with a numeric type, instead of the
	 * consultShare.consultId key used by getShareRequestParam.
	 */
	public static RequestParams saveConsultShare(String tag, String token,
			long consult_id, int type) {
		String url = combineRequestUrl(SAVE_CONSULT_SHARE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(consult_id));
		requestParams.addEntityStringParam("type", String.valueOf(type));
		return requestParams;
	}

	/**
	 * Sends the same id and type fields as saveConsultShare, to DELETE_CONSULT_SHARE.
	 */
	public static RequestParams deleteConsultShare(String tag, String token,
			long consult_id, int type) {
		String url = combineRequestUrl(DELETE_CONSULT_SHARE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(consult_id));
		requestParams.addEntityStringParam("type", String.valueOf(type));
		return requestParams;
	}

	/**
	 * Takes page before limit as arguments, but adds limit to the request before page.
	 */
	public static RequestParams getSatisfactionList(String tag, String token,
			int page, int limit) {
		String url = combineRequestUrl(SATISFACTION_LIST);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		requestParams.addEntityStringParam("page", String.valueOf(page));
		return requestParams;
	}

	/**
	 * Token-only request to SHOW_DYNAMIC_NOTICE.
	 */
	public static RequestParams getDynamicNotice(String tag, String token) {
		String url = combineRequestUrl(SHOW_DYNAMIC_NOTICE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		return requestParams;
	}

	/**
	 * Sends the bulletin text as given, with no empty check.
	 */
	public static RequestParams saveOrUpdateNotice(String tag, String token,
			String bulletin) {
		String url = combineRequestUrl(SAVE_OR_UPDATE_NOTICE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("bulletin", bulletin);
		return requestParams;
	}

	/**
	 * Paged article list with token, page and limit and no cache timeout.
	 */
	public static RequestParams getMyWeChatArticleList(String tag,
			String token, int page, int limit) {
		String url = combineRequestUrl(GET_MY_WECHAT_ARTICLE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		return requestParams;
	}

	/**
	 * Paged request to GET_CONSULT_SHARE without a cache timeout.
	 */
	public static RequestParams getConsultShareList(String tag, String token,
			int page, int limit) {
		String url = combineRequestUrl(GET_CONSULT_SHARE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("page", String.valueOf(page));
		requestParams.addEntityStringParam("limit", String.valueOf(limit));
		return requestParams;
	}

	/**
	 * Sends the consult id as id to INVITE_USER_RATING.
	 */
	public static RequestParams getInviteEvaluate(String tag, String token,
			long id) {
		String url = combineRequestUrl(INVITE_USER_RATING);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(id));
		return requestParams;
	}

	/**
	 * Sends the id together with free text content to SAVE_LEAVE_MESSAGE.
	 */
	public static RequestParams getSaveLeaveMessage(String tag, String token,
			long id, String content) {
		String url = combineRequestUrl(SAVE_LEAVE_MESSAGE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(id));
		requestParams.addEntityStringParam("content", content);
		return requestParams;
	}

	/**
	 * Reads back a leave message using the same id key that getSaveLeaveMessage sends.
	 */
	public static RequestParams getShowLeaveMessage(String tag, String token,
			long id) {
		String url = combineRequestUrl(SHOW_LEAVE_NESSAGE);
		RequestParams requestParams = new RequestParams(url,
				1);
		requestParams.setTag(tag);
		requestParams.addEntityStringParam("token", token);
		requestParams.addEntityStringParam("id", String.valueOf(id));
		return requestParams;
	}

}
