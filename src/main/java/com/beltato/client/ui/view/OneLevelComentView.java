/*
 * Builds one top-level comment row with its replies nested beneath it. The constructor inflates
 * the row layout and fills avatar, nickname, formatted time, text, reply count and praise count
 * from a RepReviewDto. It adds one TwoLevelCommentView per reply and then attaches click handlers.
 * Praise and reply-icon clicks go, together with the comment and its views, to the
 * ItemOnclickListener, while replies receive the ReplyItemOnClickListener. Both listeners arrive
 * through the only constructor.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.RepReviewDto;
import com.beltato.client.model.RepReviewReplyDto;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.system.ItemOnclickListener;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.TimeUtils;

import java.util.List;

public class OneLevelComentView extends LinearLayout {

    private Context mContext;
    private View convertView;

    private ImageView iv_reviewer_header;
    private TextView tv_reviewer_nickname;
    private TextView tv_review_time;
    private TextView tv_review_content;
    private CheckBox cb_comment_icon;
    private CheckBox cb_praise_review;
    private TextView tv_item_praise_and_1;
    private LinearLayout ll_twolevel_comment;

    private RepReviewDto oneLevelComment;

    private ItemOnclickListener mItemOnClickListener;
    private TwoLevelCommentView.ReplyItemOnClickListener mReplyItemOnClickListener;

    /**
     * Both click handlers call itemOnClickListener directly, so it has to be supplied non-null for
     * clicks to work.
     */
    public OneLevelComentView(Context context, RepReviewDto repReviewDto, ItemOnclickListener itemOnClickListener,
            TwoLevelCommentView.ReplyItemOnClickListener replyItemOnClickListener) {
        super(context);
        oneLevelComment = repReviewDto;
        mContext = context;
        mItemOnClickListener = itemOnClickListener;
        mReplyItemOnClickListener = replyItemOnClickListener;
        initView(context);
        initData(repReviewDto);
        initListener();
    }

    private void initView(Context context) {
        // Inflated without a parent, so addView gives the row this LinearLayout's default layout
        // params.
        convertView = LayoutInflater.from(context).inflate(R.layout.article_review_item, null);
        iv_reviewer_header = (ImageView) convertView.findViewById(R.id.iv_reviewer_header);
        tv_reviewer_nickname = (TextView) convertView.findViewById(R.id.tv_reviewer_nickname);
        tv_review_time = (TextView) convertView.findViewById(R.id.tv_review_time);
        tv_review_content = (TextView) convertView.findViewById(R.id.tv_review_content);
        cb_comment_icon = (CheckBox) convertView.findViewById(R.id.cb_comment_icon);
        cb_praise_review = (CheckBox) convertView.findViewById(R.id.cb_praise_review);
        tv_item_praise_and_1 = (TextView) convertView.findViewById(R.id.tv_item_praise_and_1);
        ll_twolevel_comment = (LinearLayout) convertView.findViewById(R.id.ll_twolevel_comment);
        this.addView(convertView);
    }

    private void initData(RepReviewDto repReviewDto) {

        // 设置头像
        ImageLoaderHelper.getInstance(mContext).displayImage(repReviewDto.getRevUserHeadImg(), iv_reviewer_header,
                R.drawable.bank_owener_default_header);

        // 设置昵称
        tv_reviewer_nickname.setText(repReviewDto.getRevUserName());

        // 设置 相对时间
        tv_review_time.setText(TimeUtils.friendly_time(repReviewDto.getRevTime()));

        // 设置评论内容
        tv_review_content.setText(repReviewDto.getRevContent());

        // 设置回复次数
        cb_comment_icon.setText(repReviewDto.getRepReviewReplys() == null ? "0" : String.valueOf(repReviewDto.getRepReviewReplys()
                .size()));

        // 设置点赞次数
        cb_praise_review.setText(String.valueOf(repReviewDto.getPraiseCount()));
        // Bound in a neutral state: enabled, unchecked and in the standard praise color, whatever
        // the layout declares.
        cb_praise_review.setEnabled(true);
        cb_praise_review.setChecked(false);
        cb_praise_review.setTextColor(mContext.getResources().getColor(R.color.review_parse_text_color));

        List<RepReviewReplyDto> twoLevelCommentList = repReviewDto.getRepReviewReplys();
        // Replies are appended in list order. Nothing is added when the list is empty.
        if (!ListUtils.isEmpty(twoLevelCommentList)) {
            int twoLevelCommetnCount = twoLevelCommentList.size();
            for (int i = 0; i < twoLevelCommetnCount; i++) {
                // Each reply view gets the shared container, the parent comment, its own reply and
                // the reply listener.
                TwoLevelCommentView twoLevelCommentView = new TwoLevelCommentView(mContext, ll_twolevel_comment,
                        oneLevelComment, twoLevelCommentList.get(i), mReplyItemOnClickListener);
                ll_twolevel_comment.addView(twoLevelCommentView);
            }
        }
    }

    /**
     * 初始化 点击事件
     */
    private void initListener() {

        // 点击点赞
        cb_praise_review.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the comment, the praise box and tv_item_praise_and_1 with a fixed code of
                // 0; the reply-icon handler below sends 1.
                mItemOnClickListener.onButtonClick(oneLevelComment, cb_praise_review, tv_item_praise_and_1, 0);
            }
        });

        // 设置查看更多回复详情
        cb_comment_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the container holding the nested replies along with the parent comment.
                mItemOnClickListener.onReplyClick(1, oneLevelComment, ll_twolevel_comment);
            }
        });

    }
}
