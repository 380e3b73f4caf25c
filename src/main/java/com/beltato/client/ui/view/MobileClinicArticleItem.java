/*
 * Renders one article row. The DTO constructor inflates the row layout into this LinearLayout,
 * then fills the thumbnail, title, formatted publish time, read count and comment count from an
 * ArticleListDto. The AttributeSet constructor skips both steps and leaves the row empty, so rows
 * that show data come from the DTO constructor.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ArticleListDto;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.util.TimeUtils;

public class MobileClinicArticleItem extends LinearLayout {
    private Context mContext;
    private View convertView;

    private ImageView article_icon;
    private TextView article_title;
    private TextView article_send_time;
    private TextView article_read_count;
    private TextView article_comment_count;

    private ArticleListDto articleDto;

    public MobileClinicArticleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MobileClinicArticleItem(Context context, ArticleListDto articleDto) {
        super(context);
        this.articleDto = articleDto;
        mContext = context;
        initView();
        initData();
    }

    // 初始化视图

    private void initView() {
        // No parent is given, so the layout root's XML params are ignored and addView applies this
        // LinearLayout's defaults.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.mobile_clinic_article_item, null);
        article_icon = (ImageView) convertView.findViewById(R.id.iv_article_icon);
        article_title = (TextView) convertView.findViewById(R.id.tv_article_title);
        article_send_time = (TextView) convertView.findViewById(R.id.tv_time);
        article_read_count = (TextView) convertView.findViewById(R.id.tv_read_count);
        article_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
        addView(convertView);
    }

    // 初始化数据
    private void initData() {

        // 设置图片
        ImageLoaderHelper.getInstance(mContext).displayImage(articleDto.getArtHeadImgUrl(), article_icon,
                R.drawable.icon_default);

        // 设置文章标题
        article_title.setText(articleDto.getArtTitle());

        // 设置发送时间

        article_send_time.setText(TimeUtils.friendly_time(articleDto.getArtPublishTime()));

        // 设置阅读次数
        article_read_count.setText(mContext.getString(R.string.read_count) + articleDto.getReadCount());

        // 设置评论次数
        article_comment_count.setText(mContext.getString(R.string.comments) + articleDto.getReviewCount());
    }
}
