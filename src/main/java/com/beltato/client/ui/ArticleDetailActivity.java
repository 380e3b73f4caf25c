/*
 * Shows one article in a WebView with its praise, favourite, share and related-article controls,
 * and under it a paged list of first-level comments that can each hold nested replies. onCreate
 * finds the views, then sets the listeners, then loads data. The article request runs first, and
 * only its success starts the first comment page; later pages come from the pull-up footer. The
 * bottom bar switches between an action footer and a comment editor. The fields praType, replyId,
 * replyReviewId, clickRepReviewReply, currentRepReviewDto and ll_twoLevel_comment carry the reply
 * target from the click that opened the editor to the send callback, and every server call here
 * fills the shared token when empty and opens login when the reply state is -1.
 */
package com.beltato.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.helper.ShareService;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.ListReviewsModel;
import com.beltato.client.model.Pagination;
import com.beltato.client.model.RepArticleDto;
import com.beltato.client.model.RepArticleModel;
import com.beltato.client.model.RepReviewDto;
import com.beltato.client.model.RepReviewReplyDto;
import com.beltato.client.model.RepReviewReturnDtoModel;
import com.beltato.client.system.ItemOnclickListener;
import com.beltato.client.ui.view.ArticlePullToRefreshView;
import com.beltato.client.ui.view.OneLevelComentView;
import com.beltato.client.ui.view.TwoLevelCommentView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.DisplayUtils;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.OnKeyDownUtil;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;

/**
 * 文章详细内容界面
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener,
		ArticlePullToRefreshView.OnFooterRefreshListener {
	/**
	 * Passed to every DataRequestUtils request builder here and used as the log tag.
	 */
	private static final String TAG = ArticleDetailActivity.class.getSimpleName();

	/** 栏目标题 */
	private int column_name;

	/** 列表上拉加载更多组建  */
	private ArticlePullToRefreshView aptrv_article_detail;

	/**
	 * Title bar whose left icon finishes the screen and whose right icon toggles the font size; it
	 * is set up once in initView.
	 */
	private TitleBar mTitleBar;

	/** titlebar右边按钮，点击切换字体大小 */
	private ImageView titlebar_righticon1;

	/** 标题文本 */
	private TextView tv_article_title;

	/** 发表时间 */
	private TextView tv_public_time;

	/** 文章阅读量 */
	private TextView tv_article_detail_read_count;

	/** 相关文章第1条文本 */
	private TextView tv_interrelated_info_1;

	/** 相关文章第2条文本 */
	private TextView tv_interrelated_info_2;

	/** 相关文章第3条文本 */
	private TextView tv_interrelated_info_3;

	/** 相关资讯部分 */
	private LinearLayout ll_interrelated_info;

	/** 发布信息部分布局 */
	private LinearLayout ll_public_info_layout;

	/** 文章底部点赞View */
	private RelativeLayout rl_praise_article;

	/** 点赞图片 */
	private ImageView iv_praise_article;

	/** 点赞数 */
	private TextView tv_praise_count;

	/** 点赞数默认文字颜色 */
	private ColorStateList praiseCountColors;

	/** 点赞动画的+1,默认隐藏 */
	private TextView tv_praise_and_1;

	/** 文章内容web显示 */
	private WebView wv_article_content;

	/** 文章内容部分 */
	private LinearLayout ll_article_content;

	/** 一级评论 */
	private LinearLayout ll_oneLevel_commentlist;

	/** 二级评论 */
	private LinearLayout ll_twoLevel_comment;

	/** 评论列表区域 */
	private LinearLayout ll_review_list;

	/** 去评论 */
	private Button bt_review;

	/** 评论数图片 */
	private ImageButton ib_amount_review;

	/** 分享图片 */
	private ImageButton ib_share_article;

	/** 收藏图片 */
	private ImageButton ib_collect_article;

	/** 点击收藏的时间 */
	private long lastCollectTime;

	/** 是否已经收藏过 */
	private boolean hasCollect = false;

	/** 评论数 */
	private TextView tv_amount_review;

	/** 底部评论编辑框和发送评论部分 */
	private RelativeLayout ll_send_review;

	/** 评论内容EditText */
	private EditText et_review_text;

	/** 发送评论按钮 */
	private Button bt_send_review;

	/** 文章ID */
	private long articleId;

	/** 用户登录token */
	private String token;

	/** 当前显示文章来源 */
	private TextView tv_art_source;

	// 影响滚动到指定高度的preScrollY的变化
	private float preScrollY;

	// 发表评论类型：0为评论文章，1为回复评论
	private int praType;

	/** 当前显示文章的信息 */
	private RepArticleDto repArticleDto;

	/** 当前页数，默认第一页 */
	private int review_page;

	/** 当前页面评论 */
	private ArrayList<RepReviewDto> repReviewList;

	/** 文章评论数 */
	private int reviewCount;

	/** 每页评论条数 */
	private int review_limit = 5;

	/**
	 * Handles taps on a nested reply. It is passed into every OneLevelComentView and
	 * TwoLevelCommentView built here, so answering a reply opens the editor aimed at that reply.
	 */
	private TwoLevelCommentView.ReplyItemOnClickListener mReplyItemOnClickListener;

	/**
	 * Handles first-level comment rows: praising a comment and replying to it. It is created in
	 * initListener, which onCreate runs before initData starts the requests whose callbacks build
	 * the comment views.
	 */
	private ItemOnclickListener mItemOnClickListener;

	/** 当前点击回复的那条二级评论 */
	private RepReviewReplyDto clickRepReviewReply;

	/** 当前点击回复的评论Item对象 */
	private RepReviewDto currentRepReviewDto;

	/** 点击标题栏返回事件 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/** 收藏弹层 */
	private PopupWindow popupWindow;

	/** titlebar右边按钮点击，改变字体大小 */
	View.OnClickListener rightIconCliclkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideEditor(et_review_text);
			// The icon's selected state is the only record of the current size: selected means
			// enlarged, so this branch returns to normal. For example, on a 480 dpi screen the
			// title goes back to text_size_xmicro and on 240 dpi to text_size_small, while the
			// page font goes back to 17.
			if (titlebar_righticon1.isSelected()) {
				tv_article_title.setTextSize(getResources().getDimension(
						DisplayUtils.getDensityDpi(ArticleDetailActivity.this) >= 320 ? R.dimen.text_size_xmicro
								: R.dimen.text_size_small));
				wv_article_content.getSettings().setDefaultFontSize(17);
				titlebar_righticon1.setSelected(false);
			} else {
				// Enlarging: on a 240 dpi screen the title takes text_size_medium and on 480 dpi
				// text_size_small, and the WebView default font rises from the 17 that setWebView
				// starts with to 20.
				tv_article_title.setTextSize(getResources().getDimension(
						(DisplayUtils.getDensityDpi(ArticleDetailActivity.this) < 320) ? R.dimen.text_size_medium
								: R.dimen.text_size_small));
				wv_article_content.getSettings().setDefaultFontSize(20);
				titlebar_righticon1.setSelected(true);
			}
		}
	};
	/**
	 * Id of the nested reply being answered, or 0 when the target is a first-level comment or the
	 * article. It is sent as the third argument of sendReviewNew.
	 */
	private long replyReviewId = 0L;
	/**
	 * Sent as repId to sendReviewNew: the article id for a top-level comment, otherwise the id of
	 * the first-level comment being answered.
	 */
	private long replyId;
	/**
	 * Assigned in initData, after the listeners that use it are registered; those listeners only
	 * run on user input, which arrives after onCreate has finished.
	 */
	private InputMethodManager imm; // 输入框软键盘管理器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		// Order matters: initListener uses views found in initView, and initData starts requests
		// whose callbacks build comment views with the listeners made in initListener.
		initView();
		initListener();
		initData();
	}

	@Override
	protected void initView() {
		// Requires the launching intent to carry extras; if the column_name key is absent, getInt
		// yields 0.
		column_name = getIntent().getExtras().getInt("column_name");
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleInfoWithRightIcon(column_name, R.drawable.icon_back,
				R.drawable.enlarge_font_selector, 0, actionBarLeftBtnListener,
				rightIconCliclkListener, null, getResources().getColor(R.color.titlebar_bg));
		titlebar_righticon1 = (ImageView) findViewById(R.id.titlebar_righticon1);
		tv_article_title = (TextView) findViewById(R.id.tv_article_title);
		ll_public_info_layout = (LinearLayout) findViewById(R.id.ll_public_info_layout);
		tv_art_source = (TextView) findViewById(R.id.tv_art_source);
		tv_public_time = (TextView) findViewById(R.id.tv_public_time);
		tv_article_detail_read_count = (TextView) findViewById(R.id.tv_article_detail_read_count);
		wv_article_content = (WebView) findViewById(R.id.wv_article_content);
		rl_praise_article = (RelativeLayout) findViewById(R.id.rl_praise_article);
		iv_praise_article = (ImageView) findViewById(R.id.iv_praise_article);
		tv_praise_count = (TextView) findViewById(R.id.tv_praise_count);
		// Captured before any praise changes the colour, so startNewArticleDetail can restore the
		// default colours for the next article.
		praiseCountColors = tv_praise_count.getTextColors();
		tv_praise_and_1 = (TextView) findViewById(R.id.tv_praise_and_1);
		aptrv_article_detail = (ArticlePullToRefreshView) findViewById(R.id.aptrv_article_detail);
		// The scroll container for the whole page; its field is declared further down.
		// getArticleContent and scrollToPointHeight both move it.
		sv_article_detail = (ScrollView) findViewById(R.id.sv_article_detail);
		ll_article_content = (LinearLayout) findViewById(R.id.ll_article_content);
		ll_interrelated_info = (LinearLayout) findViewById(R.id.ll_interrelated_info);
		tv_interrelated_info_1 = (TextView) findViewById(R.id.tv_interrelated_info_1);
		tv_interrelated_info_2 = (TextView) findViewById(R.id.tv_interrelated_info_2);
		tv_interrelated_info_3 = (TextView) findViewById(R.id.tv_interrelated_info_3);
		// Runs here so the WebView settings are in place before getArticleContent loads HTML into
		// it.
		setWebView();
		ll_review_list = (LinearLayout) findViewById(R.id.ll_review_list);
		ll_oneLevel_commentlist = (LinearLayout) findViewById(R.id.ll_article_review_list);
		rl_loading_parent = (RelativeLayout) findViewById(R.id.rl_loading_parent);
		pb_loading_review = (ProgressBar) findViewById(R.id.pb_loading_review);
		tv_loading_text = (TextView) findViewById(R.id.tv_loading_text);
		ll_article_detail_footer = (LinearLayout) findViewById(R.id.ll_article_detail_footer);
		bt_review = (Button) findViewById(R.id.bt_review);
		ib_amount_review = (ImageButton) findViewById(R.id.ib_amount_review);
		ib_share_article = (ImageButton) findViewById(R.id.ib_share_article);
		ib_collect_article = (ImageButton) findViewById(R.id.ib_collect_article);
		tv_amount_review = (TextView) findViewById(R.id.tv_amount_review);
		ll_send_review = (RelativeLayout) findViewById(R.id.ll_send_review);
		et_review_text = (EditText) findViewById(R.id.et_review_text);
		bt_send_review = (Button) findViewById(R.id.bt_send_review);
	}

	/**
	 * 设置WebView显示属性
	 */
	private void setWebView() {
		// SINGLE_COLUMN lays the content out as one column the width of the view.
		wv_article_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_article_content.getSettings().setJavaScriptEnabled(true);
		wv_article_content.getSettings().setSupportZoom(true);
		wv_article_content.getSettings().setBuiltInZoomControls(false);
		wv_article_content.getSettings().setDefaultTextEncodingName("utf-8");
		wv_article_content.getSettings().setSupportMultipleWindows(true);
		wv_article_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 17 is the same normal size the font toggle restores.
		wv_article_content.getSettings().setDefaultFontSize(17);
		// LOAD_CACHE_ELSE_NETWORK uses cached resources even when they have expired, and goes to
		// the network only when nothing is cached.
		wv_article_content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	@Override
	protected void initListener() {
		// Each view registered with this goes to onClick, which dispatches by view id.
		bt_review.setOnClickListener(this);
		bt_send_review.setOnClickListener(this);
		ib_amount_review.setOnClickListener(this);
		ib_collect_article.setOnClickListener(this);
		ib_share_article.setOnClickListener(this);
		rl_praise_article.setOnClickListener(this);
		tv_interrelated_info_1.setOnClickListener(this);
		tv_interrelated_info_2.setOnClickListener(this);
		tv_interrelated_info_3.setOnClickListener(this);
		tv_loading_text.setOnClickListener(this);

		// Pulling up the footer calls onFooterRefresh, which loads the next comment page. The
		// lock() and unlock() calls in the request callbacks decide whether this pull is offered.
		aptrv_article_detail.setOnFooterRefreshListener(this);
		// Taps on these four areas only close the comment editor, through the first case in
		// onClick.
		ll_review_list.setOnClickListener(this);
		ll_interrelated_info.setOnClickListener(this);
		tv_article_title.setOnClickListener(this);
		ll_public_info_layout.setOnClickListener(this);
		// 点击文章正文，键盘隐藏不显示底部发表评论框
		aptrv_article_detail.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideEditor(et_review_text);
				// Returning false leaves the touch unconsumed, so scrolling and the pull-up footer
				// still work.
				return false;
			}
		});

		// 输入框焦点事件
		et_review_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus shows the keyboard. Losing focus hides it and also switches the
				// bottom bar back to the action footer through hideEditor.
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					imm.showSoftInput(v, 0);
				} else {
					// 此处为失去焦点时的处理内容
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					hideEditor(v);
				}
			}
		});
		// 输入框按键事件
		et_review_text.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Back is consumed while the editor has focus, so it closes the editor instead of
				// reaching the activity. Both the down and the up event return true.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideEditor(v);
					result = true;
				}
				return result;
			}
		});

		mItemOnClickListener = new ItemOnclickListener() {

			@Override
			public void onButtonClick(Object itemData, View v1, View v2, int type) {
				// itemData must be a RepReviewDto, v1 a CheckBox and v2 a TextView, or these casts
				// throw.
				final RepReviewDto repReviewDto = (RepReviewDto) itemData;
				CheckBox cb_praise_review = (CheckBox) v1;
				final TextView tv_item_praise_and_1 = (TextView) v2;
				// The shown count rises locally before the server answers, so "4" becomes "5". The
				// checkbox text must be a plain integer, or parseInt throws.
				cb_praise_review.setText(String.valueOf(Integer.parseInt(cb_praise_review.getText()
						.toString()) + 1));
				Animation animation = AnimationUtils.loadAnimation(ArticleDetailActivity.this,
						R.anim.nn);
				tv_item_praise_and_1.setVisibility(View.VISIBLE);
				tv_item_praise_and_1.startAnimation(animation);
				// The +1 label is hidden after a fixed 1000 ms, whatever length the animation has.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tv_item_praise_and_1.setVisibility(View.GONE);
					}
				}, 1000);
				// Sends praise for the comment id with praModel 0 and praType 1, the comment case
				// of handlePraise.
				handlePraise(repReviewDto.getId(), 0, 1);
				// A checked box is disabled, so the same comment view cannot send a second praise.
				if (cb_praise_review.isChecked()) {
					cb_praise_review.setEnabled(false);
				}
			}

			@Override
			public void onReplyClick(int type, Object itemData, View v1) {
				// 点击回复事件
				final RepReviewDto repReviewDto = (RepReviewDto) itemData;
				// Kept for the send callback, which attaches the new reply under this comment.
				currentRepReviewDto = repReviewDto;

				// v1 is this comment's reply container. After a successful send, the callback adds
				// the new TwoLevelCommentView to it.
				ll_twoLevel_comment = (LinearLayout) v1;
				// 1 makes the next send a reply rather than a top-level comment.
				praType = 1;
				ll_article_detail_footer.setVisibility(View.GONE);
				ll_send_review.setVisibility(View.VISIBLE);
				et_review_text.requestFocus();
				et_review_text.requestFocusFromTouch();

				// Cleared so the new reply carries no nested target. Only the reply-to-reply
				// listener sets it.
				clickRepReviewReply = null;
				// Only type 1 sets the ids and the hint; other types leave the ids from the
				// previous opening of the editor. For example, replying to comment 42 gives
				// replyId 42 and replyReviewId 0, so the send is (42, 1, 0).
				if (type == 1) {
					replyReviewId = 0;
					replyId = repReviewDto.getId();
					et_review_text.setHint(getString(R.string.reply) + repReviewDto.getRevUserName()
							+ ":");

				}

			}

			@Override
			public void onButtonClick(int pos, Object itemData, View v1, View v2, int type) {

			}

			@Override
			public void onButtonClick(int type, Object itemData, View v1, View v2) {

			}
		};

		// 监听评论输入框填充文字情况
		et_review_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so input such as "   " keeps the send button disabled.
				if (TextUtils.isEmpty(et_review_text.getText().toString().trim())) {
					bt_send_review.setEnabled(false);
				} else {
					bt_send_review.setEnabled(true);
				}

			}
		});

		// Opens the editor to answer an existing nested reply under a first-level comment.
		mReplyItemOnClickListener = new TwoLevelCommentView.ReplyItemOnClickListener() {

			@Override
			public void onButtonClick(RepReviewDto repReviewDto,
					RepReviewReplyDto repReviewReplyDto, View v) {
				currentRepReviewDto = repReviewDto;
				// Kept so the reply built after a successful send can record whom it answers.
				clickRepReviewReply = repReviewReplyDto;
				ll_twoLevel_comment = (LinearLayout) v;
				praType = 1;
				ll_article_detail_footer.setVisibility(View.GONE);
				ll_send_review.setVisibility(View.VISIBLE);
				et_review_text.requestFocus();
				et_review_text.requestFocusFromTouch();

				// For example, answering reply 7 under comment 42 sets replyReviewId 7 and replyId
				// 42, so the send is (42, 1, 7).
				replyReviewId = clickRepReviewReply.getId();
				replyId = repReviewDto.getId();
				et_review_text.setHint(getString(R.string.reply) + clickRepReviewReply.getRevUserName() +
						":");

			}
		};
	}

	private void initData() {
		// As with column_name, an absent article_id extra yields 0.
		articleId = getIntent().getExtras().getLong("article_id");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 初始化评论List，并给评论显示区域添加初始化View
		review_page = 1;
		// Mirrors the comments on screen. The first page replaces its contents and later pages
		// append.
		repReviewList = new ArrayList<RepReviewDto>();
		// Only the article is requested here; the first comment page is requested from this
		// request's callback.
		getArticleContent();
	}

	/**
	 * 获得当前文章内容，评论数等详细信息
	 */
	private void getArticleContent() {
		// The token is read from PersonalConfig only while it is empty and then reused. Each
		// request method repeats this check, so whichever request runs first fills it.
		if (TextUtils.isEmpty(token)) {
			token = PersonalConfig.getString("EXTRA_TOKEN");
		}
		// Held in Global so the callback can dismiss it. The dialog is indeterminate and the user
		// can cancel it.
		Global.progressDialog = ProgressDialog.show(this, null, null, true, true);
		HttpTaskManager.startStringRequest(DataRequestUtils.getArticleDetailShow(TAG, token,
				articleId), JsonParserFactory.parseBaseModel(RepArticleModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// Dismissed before any branching, so it closes on success, on a server
						// error and on a failed call alike.
						Global.progressDialog.dismiss();
						if (resultCode == 200) {
							// Resets to the top, so a related article opened from lower down
							// starts at its title.
							sv_article_detail.scrollTo(0, 0);
							RepArticleModel repArticleModel = (RepArticleModel) resultData;
							// State 1 is success and -1 means the session needs a login. Any other
							// state shows the server's error message.
							if (repArticleModel != null && repArticleModel.getState() == 1) {
								RepArticleDto repArticle = repArticleModel.getArticle();
								// Stored before the null check, so a null article also clears the
								// stored one, and the share button then does nothing.
								repArticleDto = repArticle;
								if (repArticle == null) {

									return;
								}
								tv_article_title.setText(repArticle.getArtTitle());
								// An empty source falls back to a platform string; otherwise a " .
								// " separator is appended, so "Daily" shows as "Daily . ".
								tv_art_source
										.setText(TextUtils.isEmpty(repArticle.getArtSource()) ? getString(R.string.article_resoure_platform) :
												new StringBuilder(repArticle.getArtSource()).append(" . ").toString());
								tv_public_time
										.setText(TextUtils.isEmpty(repArticle.getArtPublishTime()) ? "" :
												repArticle.getArtPublishTime());
								tv_article_detail_read_count.setText(String.valueOf(repArticle
										.getReadCount()));
								wv_article_content.loadDataWithBaseURL(null,
										repArticle.getArtContent(), "text/html", "utf-8", null);
								// 点赞数　点赞，未点赞交互
								tv_praise_count.setText(String.valueOf(repArticle.getPraiseCount()));
								// 是否收藏该文章
								hasCollect = repArticle.isFavorites();
								// The button's selected state mirrors hasCollect, which
								// handleCollectEvent flips after each successful call.
								ib_collect_article.setSelected(hasCollect);

								// 处理评论数變化
								reviewCount = (int) repArticle.getReviewCount();
								// The count is narrowed to int. handleReviewCountText caps the
								// text at 99+ and hides the badge at 0.
								handleReviewCountText(reviewCount);

								// 显示相关文章
								showInterrelatedInfoList(repArticle.getArticles());

								// Comments are fetched only after the article loads, so a failed
								// article request leaves the comment area as it was.
								getArtReviewListInitRequest();
							} else if (repArticleModel != null && repArticleModel.getState() == -1) {
								LoginActivity.startActivity(ArticleDetailActivity.this);
							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										repArticleModel != null ? repArticleModel.getErrorMsg() : (String) resultData);
							}

						} else {
							// For codes other than 200, a null resultData means the call got no
							// answer; otherwise resultData is cast to a message String.
							if (resultData == null) {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										(String) resultData);
							}
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: "
								+ resultData);
					}

				});
	}

	/**
	 * 获得第一页评论信息列表
	 */
	private void getArtReviewListInitRequest() {

		// Cleared before the request, so the old comments vanish even if the request fails.
		ll_oneLevel_commentlist.removeAllViews();

		// Restarting at page 1 also resets the pull-up paging that getReviewListMoreRequest
		// continues from.
		review_page = 1;
		ll_review_list.setVisibility(View.VISIBLE);

		if (TextUtils.isEmpty(token)) {
			token = PersonalConfig.getString("EXTRA_TOKEN");
		}

		HttpTaskManager.startStringRequest(DataRequestUtils.getArticleReviewList(TAG, token,
				articleId, review_page, review_limit),
				JsonParserFactory.parseBaseModel(ListReviewsModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (resultCode == 200) {
							ListReviewsModel listReviewModel = (ListReviewsModel) resultData;

							if (listReviewModel != null && listReviewModel.getState() == 1) {
								Pagination<RepReviewDto> pager = listReviewModel.getPager();
								ArrayList<RepReviewDto> repReviewDtoList = pager.getElements();
								// On a non-empty page both branches render the same views. They
								// differ only in whether the footer pull is unlocked or locked at
								// the end.
								if (!ListUtils.isEmpty(repReviewDtoList)) {
									ll_oneLevel_commentlist.removeAllViews();
									// 不是最后一页，显示上拉刷新加载更多
									if (pager.isHasNext()) {

										ll_oneLevel_commentlist
												.setVisibility(View.VISIBLE);
										tv_loading_text.setVisibility(View.GONE);
										pb_loading_review.setVisibility(View.VISIBLE);
										rl_loading_parent.setVisibility(View.GONE);

										// Replaced rather than extended, so the list matches the
										// views just rebuilt.
										repReviewList.clear();
										repReviewList.addAll(repReviewDtoList);

										int oneLevelCount = repReviewDtoList.size();
										for (int i = 0; i < oneLevelCount; i++) {
											OneLevelComentView oneLevelCommentView = new OneLevelComentView(
													ArticleDetailActivity.this, repReviewDtoList
															.get(i),
													mItemOnClickListener,
													mReplyItemOnClickListener
													);
											ll_oneLevel_commentlist.addView(oneLevelCommentView);
										}

										// More pages exist, so the footer pull is enabled for the
										// next page.
										aptrv_article_detail.unlock();
									} else {
										ll_oneLevel_commentlist
												.setVisibility(View.VISIBLE);
										tv_loading_text.setVisibility(View.GONE);
										pb_loading_review.setVisibility(View.VISIBLE);
										rl_loading_parent.setVisibility(View.GONE);

										repReviewList.clear();
										repReviewList.addAll(repReviewDtoList);

										int oneLevelCommentCount = repReviewDtoList.size();
										for (int i = 0; i < oneLevelCommentCount; i++) {
											OneLevelComentView oneLevelCommentView = new OneLevelComentView(
													ArticleDetailActivity.this, repReviewDtoList
															.get(i),
													mItemOnClickListener,
													mReplyItemOnClickListener
													);
											ll_oneLevel_commentlist.addView(oneLevelCommentView);
										}

										// This is the last page, so the pull is locked and no
										// further page request starts.
										aptrv_article_detail.lock();
									}
								} else {
									// Empty first page: the list is hidden, the loading text shows
									// in its place and the pull is locked.
									rl_loading_parent.setVisibility(View.VISIBLE);
									ll_oneLevel_commentlist.setVisibility(View.GONE);
									tv_loading_text.setVisibility(View.VISIBLE);
									pb_loading_review.setVisibility(View.GONE);
									aptrv_article_detail.lock();
								}
							} else if (listReviewModel != null
									&& listReviewModel.getState() == -1) {

								LoginActivity.startActivity(ArticleDetailActivity.this);

							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										listReviewModel != null ? listReviewModel.getErrorMsg() : (String) resultData);
							}
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										(String) resultData);
							}
							// When the call fails, the whole review area is hidden.
							ll_review_list.setVisibility(View.GONE);
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: "
								+ resultData);
					}
				});
	}

	/**
	 * 上拉加载更多评论
	 */
	private void getReviewListMoreRequest() {
		if (TextUtils.isEmpty(token)) {
			token = PersonalConfig.getString("EXTRA_TOKEN");
		}
		// Raised before the request, so the URL asks for the next page, for example 2 after the
		// first page.
		review_page++;

		HttpTaskManager.startStringRequest(DataRequestUtils.getArticleReviewList(TAG, token,
				articleId, review_page, review_limit),
				JsonParserFactory.parseBaseModel(ListReviewsModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// Called first, so the footer's refresh state ends whatever the outcome.
						aptrv_article_detail.onFooterRefreshComplete();

						if (resultCode == 200) {
							ListReviewsModel listReviewModel = (ListReviewsModel) resultData;

							if (listReviewModel != null && listReviewModel.getState() == 1) {
								Pagination<RepReviewDto> pager = listReviewModel.getPager();
								ArrayList<RepReviewDto> reviewList = pager.getElements();
								if (!ListUtils.isEmpty(reviewList)) {
									// Appended, so repReviewList holds every page loaded so far.
									repReviewList.addAll(reviewList);
									int oneLevelCommentCount = reviewList.size();
									for (int i = 0; i < oneLevelCommentCount; i++) {

										OneLevelComentView oneLevelComentView = new OneLevelComentView(
												ArticleDetailActivity.this, reviewList.get(i),
												mItemOnClickListener, mReplyItemOnClickListener);
										ll_oneLevel_commentlist.addView(oneLevelComentView);
									}

									if (!pager.isHasNext()) {
										aptrv_article_detail.lock();
									}
								} else {
									// An empty page locks the pull, and review_page keeps its
									// raised value.
									aptrv_article_detail.lock();
								}
							} else if (listReviewModel != null
									&& listReviewModel.getState() == -1) {

								LoginActivity.startActivity(ArticleDetailActivity.this);

							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										listReviewModel != null ? listReviewModel.getErrorMsg() : (String) resultData);
								// Rolled back, so the next pull asks for the same page again. For
								// example, a failed page 3 leaves review_page at 2, and the next
								// pull retries 3.
								review_page--;
							}
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										(String) resultData);
							}
							// A failed call rolls back the same way, so the retry uses the same
							// page number.
							review_page--;
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: "
								+ resultData);
					}
				});
	}

	/** 发送新评论 */
	private void sendReviewNew(long repId, final int praType, final long replyId) {
		// The praType parameter shadows the field and is final, so the callback branches on the
		// type at send time even if the editor is reopened meanwhile. onClick passes the fields as
		// (replyId, praType, replyReviewId).
		if (TextUtils.isEmpty(token)) {
			token = PersonalConfig.getString("EXTRA_TOKEN");
		}
		// The TextWatcher keeps the send button disabled for blank input, so the trimmed text here
		// is normally non-empty.
		String review_content = et_review_text.getText().toString().trim();
		HttpTaskManager.startStringRequest(DataRequestUtils.sendReviewNew(TAG, token, repId,
				review_content, praType, replyId),
				JsonParserFactory.parseBaseModel(RepReviewReturnDtoModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (resultCode == 200) {
							RepReviewReturnDtoModel repReviewReturnDtoModel = (RepReviewReturnDtoModel) resultData;
							if (repReviewReturnDtoModel != null
									&& repReviewReturnDtoModel.getState() == 1) {
								ToastUtils.ToastShort(ArticleDetailActivity.this,
										R.string.send_review_success);
								// Clearing the text also disables the send button through the
								// TextWatcher.
								et_review_text.setText("");
								hideEditor(et_review_text);

								// A top-level comment reloads page 1 from the server and then
								// toggles the scroll position. A reply is instead built locally
								// from the returned DTO and added without a reload.
								if (praType == 0) {
									// 一级评论发表成功
									// 更新数据
									getArtReviewListInitRequest();
									scrollToPointHeight();
								} else if (praType == 1) {
									// 二级评论发表成功
									RepReviewReplyDto repReviewReplyDto = new RepReviewReplyDto();
									// Each field falls back to "" or 0 when the server returns no
									// DTO, so the row still has values to show.
									repReviewReplyDto
											.setRevContent(repReviewReturnDtoModel
													.getRepReviewReturnDto() == null ? ""
													: repReviewReturnDtoModel
															.getRepReviewReturnDto()
															.getRevContent());
									repReviewReplyDto
											.setRevUserName(repReviewReturnDtoModel
													.getRepReviewReturnDto() == null ? ""
													: repReviewReturnDtoModel
															.getRepReviewReturnDto()
															.getRevUserName());
									repReviewReplyDto.setRevTime(repReviewReturnDtoModel
											.getRepReviewReturnDto() == null ? ""
											: repReviewReturnDtoModel.getRepReviewReturnDto()
													.getRevTime());
									repReviewReplyDto
											.setRevUserHeadImg(repReviewReturnDtoModel
													.getRepReviewReturnDto() == null ? ""
													: repReviewReturnDtoModel
															.getRepReviewReturnDto()
															.getRevUserHeadImg());
									repReviewReplyDto.setId(repReviewReturnDtoModel
											.getRepReviewReturnDto() == null ? 0
											: repReviewReturnDtoModel.getRepReviewReturnDto()
													.getId());
									// Null when the reply answers a first-level comment directly,
									// since onReplyClick clears clickRepReviewReply.
									repReviewReplyDto.setReplyerDto(clickRepReviewReply);

									// Both branches add the same kind of view to the reply
									// container saved at click time, built with
									// currentRepReviewDto from that same click.
									if (replyReviewId == 0) {
										TwoLevelCommentView twoLevelCommentView = new TwoLevelCommentView(
												ArticleDetailActivity.this, ll_twoLevel_comment,
												currentRepReviewDto,
												repReviewReplyDto,
												mReplyItemOnClickListener);
										ll_twoLevel_comment.addView(twoLevelCommentView);
									} else {
										TwoLevelCommentView twoLevelCommentView = new TwoLevelCommentView(
												ArticleDetailActivity.this, ll_twoLevel_comment,
												currentRepReviewDto,
												repReviewReplyDto,
												mReplyItemOnClickListener);
										ll_twoLevel_comment.addView(twoLevelCommentView);
									}
								}
								// The badge counts the comment just posted, and keeps it.
								handleReviewCountText(++reviewCount);
							} else if (repReviewReturnDtoModel != null
									&& repReviewReturnDtoModel.getState() == -1) {
								LoginActivity.startActivity(ArticleDetailActivity.this);
							} else {
								// Any state other than 1 or -1 shows a generic failure message,
								// not the server's text.
								ToastUtils.ToastShort(ArticleDetailActivity.this,
										R.string.send_review_fail);
							}
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										(String) resultData);
							}
						}
					}
				});
	}

	/**
	 * 显示当前文章相关的资讯信息
	 * 
	 * @param interrelatedInfoList
	 */
	private void showInterrelatedInfoList(ArrayList<RepArticleDto> interrelatedInfoList) {
		// At most the first three entries are shown, one per text view, and text views past the
		// list size are not touched.
		if (ListUtils.isEmpty(interrelatedInfoList)) {
			ll_interrelated_info.setVisibility(View.GONE);
		} else {
			ll_interrelated_info.setVisibility(View.VISIBLE);
			int size = interrelatedInfoList.size();
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					tv_interrelated_info_1.setText(interrelatedInfoList.get(i).getArtTitle());
				}
				if (i == 1) {
					tv_interrelated_info_2.setText(interrelatedInfoList.get(i).getArtTitle());
				}
				if (i == 2) {
					tv_interrelated_info_3.setText(interrelatedInfoList.get(i).getArtTitle());
				}
			}
		}
	}

	/**
	 * The page's scroll container. It is assigned in initView and used by getArticleContent and
	 * scrollToPointHeight.
	 */
	private ScrollView sv_article_detail;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A null context is ignored. Otherwise the intent is built from the article id and column for
	 * this screen to read.
	 */
	public static void startActivity(Context context, long articleId, int column) {
		if (context != null) {
			context.startActivity(IntentTools.startArticleActivity(context, articleId, column));
		}
	}

	/**
	 * Action footer row. hideEditor and the editor-opening handlers switch it with ll_send_review,
	 * so only one of the two shows at a time.
	 */
	private LinearLayout ll_article_detail_footer;

	private ProgressBar pb_loading_review;

	private TextView tv_loading_text;

	/**
	 * Container shown instead of the comment list when the first page is empty, together with
	 * tv_loading_text.
	 */
	private RelativeLayout rl_loading_parent;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// Taps on these areas only close the comment editor.
			case R.id.tv_article_title:
			case R.id.ll_public_info_layout:
			case R.id.ll_interrelated_info:
			case R.id.ll_review_list:
				hideEditor(et_review_text);
				break;
			case R.id.rl_praise_article:
				// 处理点赞
				if (iv_praise_article.isSelected()) {
					ToastUtils.ToastShort(this, R.string.had_praise);

				} else {
					iv_praise_article.setSelected(true);
					tv_praise_count.setTextColor(getResources().getColor(R.color.praise_text_color));

					Animation animation = AnimationUtils.loadAnimation(this, R.anim.nn);
					// The count rises locally before the server answers, so "12" shows as "13".
					// The text must be a plain integer, or Integer.valueOf throws.
					tv_praise_count.setText(String.valueOf(Integer.valueOf(tv_praise_count.getText()
							.toString()) + 1));
					tv_praise_and_1.setVisibility(View.VISIBLE);
					tv_praise_and_1.startAnimation(animation);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							tv_praise_and_1.setVisibility(View.GONE);
						}
					}, 1000);

					// praType 0 is the article case of handlePraise, with the current articleId.
					handlePraise(articleId, 0, 0);
				}
				break;
			case R.id.tv_interrelated_info_1:
				// 显示第1条相关文章
				startNewArticleDetail(0);
				break;

			case R.id.tv_interrelated_info_2:
				// 显示第2条相关文章
				startNewArticleDetail(1);
				break;
			case R.id.tv_interrelated_info_3:
				// 显示第3条相关文章
				startNewArticleDetail(2);
				break;
			case R.id.bt_review:
				// 显示评论输入框
				ll_article_detail_footer.setVisibility(View.GONE);
				ll_send_review.setVisibility(View.VISIBLE);
				et_review_text.requestFocus();
				et_review_text.requestFocusFromTouch();
				// The hint is reset because an earlier reply may have set it to a user name.
				et_review_text.setHint(R.string.review_et_hint);
				praType = 0;
				replyReviewId = 0;
				// For a top-level comment the article itself is the target, so the send is
				// (articleId, 0, 0).
				replyId = articleId;
				break;

			case R.id.ib_amount_review:
				// 滚动到评论区域，再次点击滚动回顶部
				scrollToPointHeight();
				break;

			case R.id.ib_share_article:
				// There is nothing to share until an article has loaded.
				if (repArticleDto == null) {
					break;
				}
				ShareService share = new ShareService(this);
				String shareContent = repArticleDto.getArtDigest();
				String imageURL = repArticleDto.getArtHeadImgUrl();
				String s1;
				// The base link depends on Global.debug. The final link is the base, then the
				// share_article_url string, then the article id.
				if (Global.debug) {
					s1 = "http://wx.articles.example";
				} else {
					s1 = "http://weixin.articles.example";
				}
				share.configUMShare(this,
						shareContent,
						repArticleDto.getArtTitle(),
						imageURL,
						s1 + getString(R.string.share_article_url) + articleId
						);
				share.openShareBoard();
				break;
			case R.id.ib_collect_article:
				// 收藏事件
				handleCollectEvent(hasCollect);

				break;
			case R.id.bt_send_review:
				// 防抖
				if (OnKeyDownUtil.isValidClick()) {
					sendReviewNew(replyId, praType, replyReviewId);
				}

				break;

			default:
				break;
		}
	}

	/**
	 * 给评论或者文章点赞
	 * 
	 * @param id 文章ID或评论ID
	 * @param praModel 点赞模式
	 * @param praType 给文章点赞传递0，给评论点赞传递1
	 */
	private void handlePraise(long id, int praModel, int praType) {
		if (TextUtils.isEmpty(token)) {
			token = PersonalConfig.getString("EXTRA_TOKEN");
		}
		HttpTaskManager.startStringRequest(DataRequestUtils.savePraise(TAG, token, id, praModel,
				praType), JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {

			@Override
			public void onReceiveResult(int resultCode, Object resultData) {
				// Only the login case is handled. Other states and failed calls are ignored, and
				// the locally raised counts stay as they are.
				if (resultCode == 200) {
					BaseModel baseModel = (BaseModel) resultData;
					if (baseModel != null && baseModel.getState() == -1) {
						LoginActivity.startActivity(ArticleDetailActivity.this);
					}
				}

			}
		});
	}

	// 显示第buttonNo条相关文章
	private void startNewArticleDetail(int buttonNo) {
		hideEditor(et_review_text);
		// A related article opens in this same screen rather than a new one, so all per-article
		// state is reset here.
		if (!ListUtils.isEmpty(repArticleDto.getArticles())) {
			// An index past the list does nothing; for example, a two-item list ignores the third
			// view.
			if (buttonNo < repArticleDto.getArticles().size()) {
				articleId = repArticleDto.getArticles().get(buttonNo).getId();
				// Stays false until the new article's content reports its own favourite state.
				hasCollect = false;
				iv_praise_article.setSelected(false);
				tv_praise_count.setTextColor(praiseCountColors);
				getArticleContent();
				// 初始化评论List
				review_page = 1;
				if (repReviewList == null) {
					repReviewList = new ArrayList<RepReviewDto>();
				} else {
					// Empties the list while keeping the same instance.
					repReviewList.removeAll(repReviewList);
				}
			}
		}
	}

	/**
	 * The parameter shadows the field. It is the state at tap time and picks the message, while
	 * the field is flipped on success.
	 */
	private void handleCollectEvent(boolean hasCollect) {
		/**
		 * 防抖事件,1.5秒内只能收藏一次
		 */
		if (System.currentTimeMillis() - lastCollectTime >= 1500) {
			// lastCollectTime starts at 0, so the first tap always passes. It is stamped before
			// the request, so a failed call also blocks taps for 1.5 s. Taps at t and t+1000 ms
			// send one request, and a tap at t+1600 ms sends another.
			lastCollectTime = System.currentTimeMillis();
			if (TextUtils.isEmpty(token)) {
				token = PersonalConfig.getString("EXTRA_TOKEN");
			}
			HttpTaskManager.startStringRequest(DataRequestUtils.handleCollectArticleEvent(TAG,
					token, articleId, hasCollect), JsonParserFactory.parseBaseModel(BaseModel.class),
					new IResultReceiver() {

						@Override
						public void onReceiveResult(int resultCode, Object resultData) {
							if (resultCode == 200) {
								BaseModel baseModel = (BaseModel) resultData;
								// 弹出自动消失Dialog显示收藏成功或者取消收藏
								View contentView = LayoutInflater.from(
										ArticleDetailActivity.this).inflate(R.layout.collect_dialog,
										null);
								TextView collectText = (TextView) contentView
										.findViewById(R.id.tv_collect_state_text);
								// The popup appears only for state 1. State -1 opens login, and
								// any other state is silently dropped.
								if (baseModel != null && baseModel.getState() == 1) {
									// hasCollect=false,表示未收藏，该当前操作为收藏
									if (hasCollect) {
										// 取消收藏成功
										collectText.setText(R.string.cancel_collect);
									} else {
										// 收藏成功
										collectText.setText(R.string.collect_success);
									}
									int widthandHeight = getResources().getDimensionPixelOffset(
											R.dimen.collect_dialog_widthandheight);
									// The popup is a square whose side is
									// collect_dialog_widthandheight, and it is focusable.
									popupWindow = new PopupWindow(contentView, widthandHeight,
											widthandHeight, true);

									popupWindow.showAtLocation(
											(View) findViewById(R.id.rl_article_detail_parent),
											Gravity.CENTER, 0, 0);
									// The background is set after showing. The update() call below
									// applies it and the outside-touch setting to the window
									// already on screen.
									popupWindow.setBackgroundDrawable(new BitmapDrawable());
									// 设置点击窗口外边窗口消失
									popupWindow.setOutsideTouchable(true);
									// 刷新状态
									popupWindow.update();
									// 1.5秒后让dismiss
									Handler mHandler = new Handler();
									mHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											// Runs 1500 ms later and dismisses whichever popup the
											// field holds at that moment.
											popupWindow.dismiss();
										}
									}, 1500);

									// 根据操作，来改变当前hasCollect的值
									ArticleDetailActivity.this.hasCollect = !(ArticleDetailActivity.this.hasCollect);

									// The button mirrors the flipped field, so a later tap sends
									// the new state.
									ib_collect_article.setSelected(ArticleDetailActivity.this.hasCollect);
								} else if (baseModel != null && baseModel.getState() == -1) {
									LoginActivity.startActivity(ArticleDetailActivity.this);
								}
							} else {
								if (resultData == null) {
									ToastUtils.ToastShort(getContext().getApplicationContext(),
											R.string.network_error);
								} else {
									ToastUtils.ToastShort(getContext().getApplicationContext(),
											(String) resultData);
								}
							}

						}
					});
		}
	}

	/**
	 * 在文章顶部与评论区域之间切换滚动位置
	 */
	private void scrollToPointHeight() {
		// The threshold is the article height plus the related-info height. For example, 1200 px
		// and 300 px give 1500: from preScrollY 0 the view jumps to 1500, and the next call finds
		// 1500 not below 1500 and returns to 0. preScrollY records only jumps made here, not
		// manual scrolling.
		float articleContentH = ll_article_content.getHeight();
		float interrelatedInfoH = ll_interrelated_info.getHeight();
		if (preScrollY < articleContentH + interrelatedInfoH) {
			preScrollY = articleContentH + interrelatedInfoH;
			sv_article_detail.scrollTo(0, (int) preScrollY);
		} else {
			preScrollY = 0;
			sv_article_detail.scrollTo(0, (int) preScrollY);
		}
	}

	/**
	 * 处理数字大于99的情况
	 * 
	 * @param reviewCount
	 */
	private void handleReviewCountText(int reviewCount) {
		// For example, 0 hides the badge, 42 shows "42" and 150 shows "99+".
		if (reviewCount > 0) {
			tv_amount_review.setVisibility(View.VISIBLE);
			tv_amount_review.setText((reviewCount > 99) ? "99+" : String.valueOf(reviewCount));
		} else {
			tv_amount_review.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击键盘或者按钮隐藏编辑框
	 */
	private void hideEditor(View v) {
		// Called from many places, including the focus listener, and it always hides the keyboard
		// with the given view's window token, then shows the footer again.
		if (et_review_text.isFocusable()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			ll_send_review.setVisibility(View.GONE);
			ll_article_detail_footer.setVisibility(View.VISIBLE);
			et_review_text.clearFocus();
		}
	}

	@Override
	public void onFooterRefresh(ArticlePullToRefreshView view) {
		// Runs when the user pulls the footer while it is unlocked, and loads the next comment
		// page.
		getReviewListMoreRequest();
	}
}
