/*
 * Builds one row of a reply list under a top-level comment. The five-argument constructor inflates
 * the reply_review_item layout into this LinearLayout, fills the avatar, coloured reply text and
 * time from a RepReviewReplyDto, and wires the reply icon. Tapping that icon hands the parent
 * comment, this reply and the list container back to a ReplyItemOnClickListener, so the caller
 * decides how to answer. The constructor's step order matters, because data binding and the
 * listener both use the child views found during inflation.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.RepReviewDto;
import com.beltato.client.model.RepReviewReplyDto;
import com.beltato.client.system.ImageLoaderHelper;

/**
 * 二级评论自定义View  该组件实现二级评论列表的显示
 *
 */
public class TwoLevelCommentView extends LinearLayout{

		private Context mContext;
		private View convertView;

		//头像
		private ImageView iv_reply_review_head; 
		//评论人信息
		private TextView tv_reply_review_info;  
		//评论时间
		private TextView tv_reply_review_time; 
		//回复图标
		private ImageView iv_reply_review_reply;
		
		/**
		 * Container that holds the reply rows; this class does not touch it and only passes it
		 * back to the listener on tap.
		 */
		private LinearLayout ll_twoLevel_CommentList;
		/**
		 *  一级评论详细信息bean
		 */
		private RepReviewDto oneLevelComment;
		/**
		 *  二级评论详细信息bean
		 */
		private RepReviewReplyDto twoLevelComment;
	    private ReplyItemOnClickListener mReplyItemOnClickListener;

	/**
	 * Leaves every field null and inflates nothing; only the five-argument constructor produces a
	 * usable row.
	 */
	public TwoLevelCommentView(Context context) {
		super(context);
	}
	
	public TwoLevelCommentView(Context context,LinearLayout ll_twoLevel_CommentList,
							   RepReviewDto repReviewDto,RepReviewReplyDto repReviewReplyDto,
							   ReplyItemOnClickListener mReplyItemOnClickListener) {
		super(context);
		this.mContext = context;
		this.ll_twoLevel_CommentList = ll_twoLevel_CommentList;
		this.oneLevelComment = repReviewDto;
		this.twoLevelComment = repReviewReplyDto;
		this.mReplyItemOnClickListener = mReplyItemOnClickListener;
		initView(context);
		initData(repReviewReplyDto);
		initListener();
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initView(Context context) {
		// Inflated with no parent, so the layout root's own layout_* attributes are not applied;
		// the row is then attached as this view's only child.
		convertView = LayoutInflater.from(context).inflate(R.layout.reply_review_item, null);
		iv_reply_review_head = (ImageView)convertView.findViewById(R.id.iv_reply_review_head);
		tv_reply_review_info = (TextView)convertView.findViewById(R.id.tv_reply_review_info);
		tv_reply_review_time = (TextView)convertView.findViewById(R.id.tv_reply_review_time);
		iv_reply_review_reply = (ImageView)convertView.findViewById(R.id.iv_reply_review_reply);
		addView(convertView);
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData(RepReviewReplyDto repReviewReply) {
		ImageLoaderHelper.getInstance(mContext).displayImage(repReviewReply.getRevUserHeadImg(), iv_reply_review_head,
				R.drawable.bank_owener_default_header);
		String repUserName = repReviewReply.getRevUserName();
		// When there is a replied-to user, the text becomes the author name, then 回复 plus that
		// user's name; otherwise the prefix is empty and only the author precedes the colon.
		String replyPrefix = repReviewReply.getReplyerDto() == null ? "" : "回复"
				+ repReviewReply.getReplyerDto().getRevUserName();

		String reply_review_info_str = repUserName + replyPrefix + ":"
				+ repReviewReply.getRevContent();

		SpannableString spanReplyReviewInfoStr = new SpannableString(
				reply_review_info_str); // 构造一个SpannableString对象
		spanReplyReviewInfoStr.setSpan(
				new ForegroundColorSpan(Color.parseColor("#1d78df")), 0,
				repUserName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// Colours only the replied-to name by skipping the two-character 回复. For author "Li" and
		// prefix "回复Wang", the text is "Li回复Wang:..." and the spans cover 0–2 and 4–8.
		if (replyPrefix.length() > 0)
			spanReplyReviewInfoStr.setSpan(new ForegroundColorSpan(
					Color.parseColor("#1d78df")), repUserName.length() + 2,
					repUserName.length() + 2 + replyPrefix.length() - 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_reply_review_info.setText(spanReplyReviewInfoStr);
		tv_reply_review_time.setText(repReviewReply.getRevTime());
	}

	
	private void initListener(){
		
		//为回复二级评论图标设置监听事件
		iv_reply_review_reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(mReplyItemOnClickListener);
				mReplyItemOnClickListener.onButtonClick(oneLevelComment,twoLevelComment,ll_twoLevel_CommentList);
			}
		});
	}
	
	/** 
     * 自定义监听器 
     */
    public interface ReplyItemOnClickListener {
        /**
         * 回复监听
         * @param oneLevelComment 一级评论
         * @param twoLevelComment 二级评论
         * @param ll_twoLevel_CommentList 二级评论显示列表
         */
        void onButtonClick(RepReviewDto oneLevelComment, RepReviewReplyDto twoLevelComment, View ll_twoLevel_CommentList);
    }

}
