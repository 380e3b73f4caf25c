/*
 * Collects the app's shared constants as static fields of one class, with no methods or instance
 * state. String fields serve as intent action names, message and upload type tags, and intent
 * extra keys. Int and Integer fields are status or option codes grouped by feature, such as
 * consult states, button actions, certification and fan groups. Codes are unique only within their
 * own group, because the same number often recurs elsewhere. The one non-final field,
 * clickItemPosition, is mutable state shared by every class that reads it.
 */
package com.beltato.client.system;

/**
 * Only static members are declared, so callers read the fields through the class name and no
 * instance is needed.
 */
public class AppConstants {

	//用于医生端
	public static final String SHOW_TAB_REDDOT_INTENT_ACTION = "SHOW_TAB_REDDOT_INTENT_ACTION";			//新消息红点通知
	public static final String SHOW_CONSULT_REDOT_INTENT_ACTION = "SHOW_CONSULT_REDOT_INTENT_ACTION";	//现场会诊红点显示
	public static final String HIDE_CONSULT_REDOT_INTENT_ACTION = "HIDE_CONSULT_REDOT_INTENT_ACTION";	//现场会诊红点隐藏
	/**
	 * The string value differs from the field name: it has no "S" after LISTVIEW. Senders and
	 * receivers must both use this field rather than a retyped name, because matching goes by the
	 * string value.
	 */
	public static final String UPDATE_LISTVIEWS_INTENT_ACTION = "UPDATE_LISTVIEW_INTENT_ACTION";		//列表更新
	public static final String UPDATE_USER_STATUS_INTENT_ACTION = "UPDATE_USER_STATUS_INTENT_ACTION";	//更改个人状态
	/**
	 * This holds the same string as UPDATE_USER_STATUS_INTENT_ACTION. An intent sent with either
	 * action therefore reaches listeners for both, and the action alone cannot tell them apart.
	 */
	public static final String CANCEL_CONSULT_INTENT_ACTION = "UPDATE_USER_STATUS_INTENT_ACTION";	    //取消抢单更改状态
	public static final String MYINFO_UPDATE_INTENT_ACTION = "MYINFO_UPDATE_INTENT_ACTION";			//头像、昵称更新
	public static final String UPDATE_MESSAGE_AMOUNT_INTENT_ACTION = "UPDATE_MESSAGE_AMOUNT_INTENT_ACTION";			//i我红点更新
	public static final String TEXT_CREATE_INTENT_ACTION = "TEXT_CREATE_INTENT_ACTION";			     //文字回复，删除等的更新
	public static final String PUSH_CONSULT_MESSAGE_ACTION = "PUSH_CONSULT_MESSAGE_ACTION";			//推送现场会诊信息
	public static final String UPDATE_FAVORITES_INTENT_ACTION = "UPDATE_FAVORITES_INTENT_ACTION";			//更新收藏
	/**
	 * The value reads "SHARD" where the field name reads "SHARE"; only the value counts when
	 * actions are matched.
	 */
	public static final String SHARE_STATUS_INTENT_ACTION = "SHARD_STATUS_INTENT_ACTION";			//会诊单分享状态
	public static final String CHANGE_CARD_RECEIVER_ACTION = "change_card_receiver_action";
	public static final String CHOOSE_IMAGE_INTENT_ACTION = "CHOOSE_IMAGE_INTENT_ACTION";			//选择图片
	/**
	 * The value starts with "VOL_" instead of "VOICE_", so code must refer to this field rather
	 * than build the string from the name.
	 */
	public static final String VOICE_CREATE_INTENT_ACTION = "VOL_CREATE_INTENT_ACTION";			//语音消息更新
	public static final String CONSULT_UPDATE_INTENT_ACTION = "CONSULT_UPDATE_INTENT_ACTION";			//我的会诊更新
	public static final String UPDATE_INSURE_STATUS_INTENT_ACTION = "UPDATE_INSURE_STATUS_INTENT_ACTION";	//现场会诊保险状态改变后更新现场会诊列表
	public static final String UPDATE_SERVICE_INFO_INTENT_ACTION = "UPDATE_SERVICE_INFO_INTENT_ACTION"; //修改服务信息
	public static final String CONSULT_RING_ACTION = "consult_ring_action";
	/**
	 * MSG_VOICE, VOICE and UPLOAD_VOICE all equal "voice", and the image and text pairs below also
	 * match. Comparing a string to one of them therefore cannot show whether it came from the
	 * message-type role or the file-name role.
	 */
	public static final String MSG_VOICE = "voice";	       			//语音消息类型
	public static final String VOICE = "voice";	       				//录音文件名称
	public static final String MSG_IMAGE = "image";         		//图片消息类型
	public static final String IMAGE = "image";							//图片名称
	public static final String MSG_TEXT = "text";					//文字消息类型	
	public static final String TEXT = "text";

	public static final String HEADIMAGE_UPDATE_INTENT_ACTION = "HEADIMAGE_UPDATE_INTENT_ACTION";			//头像、背景更新
	public static final String PUSH_FLAG_KINDNESS_ACTION = "push_flag_kindness_action";
	public static final String SHOW_ACTIVITY_REDOT_INTENT_ACTION = "show_activity_redot_intent_action";				//活动红点
	/**
	 * The value ("grad") does not match the GRAB in the field name.
	 */
	public static final String HIDE_GRAB_BILL_REDOT_INTENT_ACTION = "hide_grad_redot_intent_action";				//派单隐藏红点
	/**
	 * This is an int code, unlike the string actions around it, so it suits a request code or a
	 * switch but not an intent action.
	 */
	public static final int UPDATE_REMARKNAME = 0;               //更新备注名
	public static final String REFRESH_HISTORY_CONSULT_LIST_ACTION = "REFRESH_HISTORY_CONSULT_LIST_ACTION";       //刷新历史列表
	public static final String REFRESH_CONSULT_LIST_ACTION= "REFRESH_CONSULT_LIST_ACTION";      //刷新会诊列表
	public static final String REFRESH_MY_ARTICLE_ACTION = "refresh_my_article_action";      //个人中心界面刷新正在审核文章的数量    
	public static final String REFRESH_CARD_APPLY_STATUS = "refresh_card_apply_status";      //更新会诊卡申请状态
	public static final String ACTION_REFRESH_REMARK_NAME= "action_refresh_remark_name";      //更新备注信息
	public static final String ACTION_QUICK_PHRASES= "action_quick_phrases";      //快捷短语
	public static final String REFRESH_FAST_CONSULT_LIST = "REFRESH_FAST_CONSULT_LIST";  //快速会诊页面刷新
	
	public static final String SHARE_MOBILE_CLINIC_STATUS_ACTION="share_mobile_clinic_status_action";     //接收h5分享手机诊室的返回值
	public static final String TEST_SHARE_ARTICLE_BASEURL = "http://wx.share.example";         //测试版
	public static final String FORMAL_SHARE_ARTICLE_BASEURL = "http://weixin.share.example";   //正式版
	
	
	/**
	 * The value is spelled differently from the field name, so receivers must use this field to
	 * match it.
	 */
	public final static String UPDATE_CONTACT_SERVER_RAD_DOT = "upadte_contact_server_red_dot";   //更新联系客服红点
	public final static String REFRESH_FANS_INFO_DETAIL = "refresh_fans_info_detail";    // 更新粉丝基本信息
	public final static String INTRODUCTION = "introduction";                 //接收和发送图片消息的时候标注类型
	public final static String GIFBAG = "gifbag";
	public final static String PROFESSIONAL = "professional";
	public final static String GAIN = "gain";                      //领取执业险返回状态
	public final static String NEW_YEAR = "newyear";             //新年活动
	public final static String COMPLETE = "complete";
	public final static String UPDATE_SERVICE_INTENT_ACTION = "UPDATE_SERVICE_INTENT_ACTION";
	public final static String COUNSELING = "counseling";                  //咨询
    public final static String CANCELED = "canceled";                  //已取消
    public final static String MY_ARTICLE_KEY = "my_article_key";                  //我的文章界面发表的key
    /**
     * MY_ARTICLE_VALUE (0) and MY_COLLECTION_VALUE (1) are values for the MY_ARTICLE_KEY extra, so
     * a screen reading that key can tell the two callers apart.
     */
    public static final int MY_ARTICLE_VALUE = 0;                   //我的文章界面发表的值
    public static final int MY_COLLECTION_VALUE = 1;                //我的收藏界面发表值
   
	//服务电话号码
    public final static String SERVICE_PHONE = "4000000000";

	//新版本
	public static final int NEW_VERSION = 0;
	public static final int VERSION_SCOPE = 1;

	//咨询单全部分类
    public final static String ALL_ORDER = null;

	public static final String FANS_TYPE_REVISIT = "reVisit";   //回访类型粉丝
	
	//被选中的item位置
	public static int clickItemPosition = -1;

	//设备号
	public static final String DEVICE_NUMBER = "0123456789abcde";

	//显示推送列表还是消息列表
	public final static String INFOMATION_FRAGMENT_KEY = "infomation_fragment_key";

	//宣教和公众号
	public static final int INFOMATION_POPULAR_RECOMMEND_VALUE = 0;
	public static final int INFOMATION_QDOC_SUBSCRIPTION_VALUE = 1;
	public static final String UPLOAD_BACKGROUND = "background";                                //上传背景

	
	public static final String BACKGROUND_DEFAULT_IMAGE = "background_default_image.jpg";       //默认背景图片
    public static final String  UPLOAD_IMAGE_INTENT_ACTION = "upload_image_intent_action";      //上传图片
    public static final String  UPLOAD_ARTICLE_IMAGE_ACTION = "upload_article_image_action";    //上传文章图片
    
    // 用于处理系统消息的常量
	public static final String UPLOAD_CERTIFICATE = "certificate";                              //上传认证
	public static final String UPLOAD_SYSTEM_MESSAGE = "systemMessage";
	public static final String UPLOAD_HEAD_IMAGE = "headimage";                                 //上传头像
	public static final String UPLOAD_CONSULT_IAMGE = "consultImage";                           //收藏历史聊天记录的图片
	public static final String UPLOAD_VOICE = "voice";                                          //上传语音
	
    /**
     * The values are not in screen order: left is 1, right is 2 and center is 3. Code switching on
     * them must use the names, not assume increasing positions.
     */
    public static final int LEFT_BUTTON = 1;
    public static final int CENTER_BUTTON = 3;
    public static final int RIGHT_BUTTON = 2;
    /**
     * CAN_GET 1, NO_GET 0, GET_FAIL -1 and NO_STATE -2 form one status set. Only CAN_GET is
     * positive, so a value > 0 check selects exactly that state.
     */
    public static final int CAN_GET = 1;
    public static final int GET_FAIL = -1;
    public static final int NO_GET = 0;
    public static final int NO_STATE = -2;
    
    //设备类型
  	public static final int DEVICE_TYPE = 1;
  	
  	/**
  	 * The sizes increase with the value, so FLAG_SMALL < FLAG_MIDDLE < FLAG_BIG holds for ordered
  	 * comparisons.
  	 */
  	public static final int FLAG_SMALL = 0;
  	public static final int FLAG_MIDDLE = 1;
  	public static final int FLAG_BIG = 2;
  	/**
  	 * MAY_SHARE 0, ALREADY_SHARE 1 and NOT_SHARE -1 are distinct, so one int field can hold the
  	 * share state.
  	 */
  	public static final  int MAY_SHARE = 0;
  	public static final  int ALREADY_SHARE = 1;
  	public static final  int NOT_SHARE = -1;
  	public static final int SHARE_MOBILE_CLINIC = 0;
  	public static final int FLAG_KINDNESS = 11;
  	
  	//申请的状态
  	public static final int CARD_APPLY = 0;
  	/**
  	 * CARD_APPLY and CARD_CAN_PRINT are both 0, so a status of 0 matches either name and the two
  	 * cannot be distinguished.
  	 */
  	public static final int CARD_PRINTING = -1;
  	public static final int CARD_CAN_PRINT = 0;
  	
  	//消息类型
  	public static final String MSG_ARTICLE = "article";//文章类型    
  	public static final String MSG_TREAT = "treat";//处理结果
    
  	//现场会诊动作
  	public static final int BUTTON_REPLY = 0;	 //回复
    public static final int BUTTON_ADVICE= 1;	 //问诊建议
    public static final int  BUTTON_SHARE= 2;	 //一键分享
    public static final int  BUTTON_CANCEL_ORDER= 3;	 //取消接单 
    public static final int  BUTTON_VOL= 4;	 //听音频
    public static final int  BUTTON_USER_INFO= 5;	 //查看个人信息
    /**
     * BUTTON_CUSTOM 9 and BUTTON_RETRY 18 sit outside the 0..5 run of the other button codes.
     */
    public static final int  BUTTON_CUSTOM= 9;
    public static final int BUTTON_RETRY = 18;//重试
    
    //点击动作
    public static final int TEXT_COPY = 16;//复制
    /**
     * TEXT_COPY 16 and TEXT_CLICK 17 do not overlap any BUTTON_ code, so one switch on the action
     * int can handle both sets.
     */
    public static final int TEXT_CLICK = 17;//点击
  	
    //消息漫游(已调整为 消息漫游)
	public static final int XG_PUSH_MESSAGE = 1;//消息推送
	public static final int MESSAGE = 2; // i-我
	/**
	 * CONSULT and XG_PUSH_MESSAGE are both 1. A single switch cannot list both as case labels,
	 * because Java rejects duplicate case constants.
	 */
	public static final int CONSULT = 1; //现场会诊
	public static final int DISCOVER = 4;  //发现
	public static final int MY = 5; //我的
	public static final int SERVIER_MSG = 10; //客服
	
	//现场会诊处置方式
	public static final int REVIEW_ONE = 1; //会诊
    public static final int REVIEW_TWO = 2; //转诊
    /**
     * REVIEW_REPLY has the same value 1 as REVIEW_ONE, so a handling mode of 1 matches both.
     */
    public static final int REVIEW_REPLY = 1; //处置方式为回复
	
    //现场会诊单状态
	public static final int CONSULT_ING =0; //进行中
	public static final int CONSULT_FINISH =1; //完成
	public static final int CONSULT_CANCLE =2; //取消
	public static final int CONSULT_PAST_DUE= 3; //已过期
	public static final int CONSULT_REVOCATION = 4;// 撤回
	public static final int CONSULT_REVOKE = 5;// 撤销
	public static final int CONSULT_NOT_PAY = -1;
	public static final int CONSULT_PAY_FAIL = -2;
	public static final int YET_END = -3; //已结束
	
	/**
	 * Sharing is 20 and cancelling is 19; neither collides with the BUTTON_ or TEXT_ action codes.
	 */
	public static final int CONSULT_SHARE = 20; //分享会诊卡
	public static final int CONSULT_CANCEL_SHARE = 19; //取消分享会诊卡
	public static final int CONSULT_BILL = 6;
	public static final int CONSULT_CONTENT = 7; 
	
    public static final int SEND_FINISH = 0;
    
    //要咨询的内容
    public static final int IS_SEND_AGAIN =1;//再次发送信息
    public static final int IS_NOT_SEND_AGAIN =0;//不用再次发送信息
    
    //消息中点击跳转id
    public static final int FROM_CONSULT_LIST = 0;
    public static final int FROM_DETAIL = 1;
    public static final int FROM_REPLY = 2;
    public static final int FROM_FINISH_CONSULT = 3;//完成会诊单跳转到会诊卡界面
    public static final int FROM_EVALUATE = 4;//满意度评价
    
    //检查满意度的状态
    public static final int CHECK_EVALUATE= 23;//满意度状态
    
    //满意度是否邀请评价
    public static final int INVITE_NO = 0;//未邀请
    public static final int INVITE_ALREADY = 1;//已邀请
    public static final int  EVALUATE_ALREADY = 2;//已评价
    /**
     * INVITE_EVALUATE (22) is an action code, not a fourth invite state next to 0..2.
     */
    public static final int  INVITE_EVALUATE = 22;//评价邀请
    
    //是否留言：
    public static final int  LEAVE_MESSAGE_NO = 0;//未留言
    public static final int  LEAVE_MESSAGE_ALREADY = 1;//已留言
    
    //满意度评价
    public static final int  COMMENT_SATISFACTION = 1;//满意
    public static final int  COMMENT_ORDINARY = 2;//一般
    public static final int  COMMENT_YAWP = 3;//吐槽
    
    //满意度等级
    public static final int SATISFACTION_LEVEL_HIGH = 1;
    public static final int SATISFACTION_LEVEL_MIDDLE = 2;
    public static final int SATISFACTION_LEVEL_LOW = 3;
    
    public static final int ALL_PERMISSIONS = 0;
    public static final int LIMITED_PERMISSIONS = 1;
    /**
     * WRONG_OLD_PASSWORD equals LIMITED_PERMISSIONS (1), so the two must be read from different
     * results.
     */
    public static final int WRONG_OLD_PASSWORD = 1;

   	//咨询详情光动作类型
   	public static final int CONSULT_GUIDE_SHOW = 1;//显示
   	public static final int CONSULT_GUIDE_HIDE = 2;//隐藏
    
   	//抢单列表
   	public final static int FREE_CLINIC_NO = 1;
   	public final static int FREE_CLINIC_YES = 0;
   	public static final int GRAB_ORDER = 3;
    
    //性别
    public static final int SEX_UNKNOW = 0;
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;
    
    /**
     * These strings match SEX_MALE and SEX_FEMALE as text: Integer.parseInt(MALE) == SEX_MALE.
     */
    public static final String MALE = "1";
    public static final String WOMAN = "2";
    
    //验证码短信发送号码
    public static final String VERIFYCODE_SEND_PHONENO = "1060000000000";
    
    //现场会诊单抢单状态
    public static final int CONSULT_SINGLE_CANCELED = -1;//已取消
    public static final int CONSULT_SINGLE_CAN_ROB = 0;//可抢单
    public static final int  CONSULT_SINGLE_GRABBED =1;//已接单
    

    //咨询操作
    public static final int CONSULTOPTION_CANCEL_CONSULT = 1;//取消咨询
    public static final int CONSULTOPTION_FINISH_CONSULT = 2;//完成咨询
    public static final int CONSULTOPTION_EVALUATE_CONSULT = 3;//满意度勾选
    public static final int CONSULTOPTION_ORDER_CONSULT = 0;//转诊中
    

	//认证状态
	public final static Integer AUTHENTICATING = 1;
	public final static Integer AUTH_FAILURE = -1;
	public final static Integer ANTH_PASS = 2;
	public final static Integer NO_AUTH = 0;
	public final static int NO_QUALIFICATION = -2;
	/**
	 * NO_ENABLED (-1) has the same value as AUTH_FAILURE, and NO_QUALIFICATION (-2) extends the
	 * range below it.
	 */
	public final static int NO_ENABLED = -1;
	
	//消息类型
	public final static int MSG_TYPE_USER = 0;
	public final static int MSG_TYPE_DOCTOR = 1;
	
	//切换界面
	public final static int LAYOUT_DETAIL =6;
	public final static int LAYOUT_LIST  = 7;
	public final static int LAYOUT_ITEM = 8;
	
	//医生状态
	public static final int LOGIN_NO_ENTRY =1; //未填写认证资料
	public static final int LOGIN_NO_ACTIVE =3; //未充值激活
	public static final int LOGIN_NO_AUDIT = 2;// 身份认证未审核
	public static final int LOGIN_DEFAULT = 0;//登录默认
	public static final int LOGIN_CHANGE_DEVICE = 4;//更换设备
	public static final int DOCTOR_NO_AUDIT = -2;
	
	//验证状态
	public static final int VERIFY_NO_ENTRY = 1;
	/**
	 * VERIFY_NO_ACTIVE is 2 while LOGIN_NO_ACTIVE is 3, so the two sets are not interchangeable.
	 */
	public static final int VERIFY_NO_ACTIVE = 2;
	
	//跟换设备验证状态
	public static final int MODEL_DEFAULT = 0;//模式默认值
	public static final int MODEL_NO_ACTIVE = 1;//未激活激活
	public static final int MODEL_CHANGE_DEVICES = 2;//更换设备
	
	//提示
	public static final int FOCUS_CHANNEL_QRCODE =0;
	public final static int FOCUS_CHANNEL_PLATFORM_SEARCH = 1;
	/**
	 * Only the unfocused channel is negative, so channel >= 0 means the fan is following.
	 */
	public final static int FOCUS_CHANNEL_UNFOCUS = -1;
	public static final int UPDATE_DESCRIPTION =1;
	
	//新发展粉丝类型
	public final static String FANS_TYPE_QRCODE ="qrcode";  // 医生JF账号渠道关注
	
	//粉丝分组
	public final static int FANS_CATEGORY_NO_GROUP = 0;	// 未分组
	public final static int FANS_CATEGORY_CLINIC = 1;	// 门诊
	public final static int FANS_CATEGORY_FITER = 4;		//  过滤
	public final static int FANS_CATEGORY_BLACK_LIST = 5;	// 黑名单
	
	//粉丝关注时间
	public final static int FOCUS_RECENT_WEEK = 0;		//最近一周
	public final static int FOCUS_BEFORE_WEEK = 1;		// 一周前
	 
	public final static String INSURANCE = "insurance";
	public static final int INSURE_SERVICE_CLAUSE = 2;
	public static final int INSURE_SERVICE_NOTICE = 3;

	/**
	 * The same values (0, 1, 2, -1) recur in the doctor_certification_ set further down.
	 */
	public static final int CERTIFICATE_STATE_UNCERTIFICATE = 0;//未进行认证
	public static final int CERTIFICATE_STATE_CERTIFICATING = 1;//资料审核进行中
	public static final int CERTIFICATE_STATE_SUCCESS = 2;//认证成功
	public static final int CERTIFICATE_STATE_UNPASS = -1;//没有通过审核

	//文字附件
	public final static int ARTICLE_REPLY = 0;
	
	//认证审核成功通知
	public final static int AUTHENTICATION_SUCCESS = 9;
	//服务类型
	public final static int SERVICE_TYPE_DOCTOR = 1;
	public final static int SERVICE_TYPE_SYSTEM = 0;
	
		//服务通知
		public final static int APP_SERVICE = 1;

		public final static int ANDROID = 1;
		
	// 粉丝取消或关注
		public static final String FANS = "fans";
		public static final String ACTIVITY_FANS = "activityfans";
		public static final int PRATYPE_ARTICLE = 0;				//	文章
		public static final int PRATYPE_REVIEW = 1;					//	点评
		public static final int PRAMODEL_PRAISE = 0;			// 点赞
		public static final int PRAMODEL_TRAMPLE = 1;			//踩	

	//医生服务端认证常量
		public static final int doctor_certification_static_uncertification = 0;
		public static final int doctor_certification_static_fail = -1;
		public static final int doctor_certification_status_ing = 1;
		public static final int doctor_certification_status_success = 2;
		
		//会诊卡来源
		public static final int CONSULT_EXAMINE =21;//核查
		
		//收藏
		public final static int FAVORITES_CANCEL = 0;
		public final static int FAVORITES_ADD = 1;
		
		//分享
		public final static int SHARE_CANCEL = 0;
		public final static int SHARE_ADD = 1;
		
		//文章状态
		public final static int ARTICLE_STATUS_SKETCH = 0;         	//草稿
		public final static int ARTICLE_STATUS_VERIFYING = 1;			// 验证中
		public final static int ARTICLE_STATUS_PASS = 2;				// 通过
		public final static int ARTICLE_STATUS_RETRIEVE = 3;			//撤回
		
		//mycard_type_key
		public final static String MYCARD_TYPE_KEY = "mycard_type_key";
		/**
		 * These are values for the MYCARD_TYPE_KEY extra.
		 */
		public final static int MYCARD_TYPE_VALUE_TENDER = 1;
		public final static int MYCARD_TYPE_VALUE_HOT = 2;
		
		//活动
		public static final int ACTIVITY_APPLY = 1;
		/**
		 * ACTIVITY_CONTENT and ACTIVITY_APPLY are both 1, so they must be read in separate
		 * contexts.
		 */
		public static final int ACTIVITY_CONTENT = 1;
		public static final int ACTIVITY_TITLE = 2;
		public static final int ACTIVITY_RULE = 3;
		public static final int ACTIVITY_ACTION = 4;
		
		//图片来源
		public static final int CAMERA = 1;
		public static final int PHOTO_ALBUM = 2;
		
		//资讯
		public static final int NOT_TODAY_INFOMATION = 0;
		public static final int TODAY_INFOMATION = 1;
		
		public static final int UNDERWAY = 0;
		public static final int NORMAL = 1;
		public static final int PAST_DUE = 2;
		public static final int EXPIREDE = 3;
		public static final int NO_CONDITION = -1;
		/**
		 * TIME_COUNT equals NORMAL (1), while the states UNDERWAY..EXPIREDE run 0..3 and
		 * NO_CONDITION is -1.
		 */
		public static final int TIME_COUNT = 1;


}
