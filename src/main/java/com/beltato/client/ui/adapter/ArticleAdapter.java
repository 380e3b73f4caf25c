/*
 * Binds a list of article DTOs to rows of the article_item layout, each showing a header image,
 * title, read count, review count and a share button. setArticleList turns null into an empty
 * list, so getCount and getItem always have a list to read, and changeData swaps the list and asks
 * the list view to redraw. Each share button reports its article and position to the
 * ItemOnclickListener given at construction.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ArticleListDto;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.system.ItemOnclickListener;

import java.util.ArrayList;

public class ArticleAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ArticleListDto> articleList;
	private ItemOnclickListener mListener;

	/**
	 * Keeps the caller's list by reference, so later changes to it show up after the next
	 * notifyDataSetChanged.
	 */
	public void setArticleList(ArrayList<ArticleListDto> articleList) {
		if (articleList == null) {
			this.articleList = new ArrayList<>();
		} else {
			this.articleList = articleList;
		}
	}

	public ArticleAdapter(Context context, ArrayList<ArticleListDto> articleList, ItemOnclickListener itemBtClickListener) {
		this.context = context;
		this.mListener = itemBtClickListener;
		inflater = LayoutInflater.from(this.context);
		setArticleList(articleList);
	}

	public void changeData(ArrayList<ArticleListDto> articleList) {
		setArticleList(articleList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return articleList.size();
	}

	@Override
	public Object getItem(int position) {
		return articleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id changes when rows are added or removed before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; otherwise the holder saved with
		// setTag is read back and the findViewById lookups are skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.article_item, null);
			holder.iv_article_icon = (ImageView) convertView.findViewById(R.id.iv_article_icon);
			holder.tv_article_title = (TextView) convertView.findViewById(R.id.tv_article_title);
			holder.tv_article_amount_of_read = (TextView) convertView.findViewById(R.id.tv_article_amount_of_ready);
			holder.tv_article_comment = (TextView) convertView.findViewById(R.id.tv_article_comment);
			holder.bt_article_share = (Button) convertView.findViewById(R.id.bt_article_share);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ArticleListDto articleListDto = articleList.get(position);
		ImageLoaderHelper.getInstance(context).displayImage(articleListDto.getArtHeadImgUrl(), holder.iv_article_icon, R.drawable.icon_default);
		holder.tv_article_title.setText(articleListDto.getArtTitle());
		// Status 2 gets the active share background and any other status the disabled one; the
		// click listener below is attached in both cases.
		if (articleListDto.getArtStatus() == 2) {
			holder.bt_article_share.setBackgroundResource(R.drawable.article_share_bt_bg);
		} else {
			holder.bt_article_share.setBackgroundResource(R.drawable.article_share_bt_unable_bg);
		}
		holder.bt_article_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onButtonClick(articleListDto, null,null, position);
			}
		});
		// Counts go through String.valueOf because TextView.setText(int) would treat the number as
		// a string resource id.
		holder.tv_article_amount_of_read.setText(String.valueOf(articleListDto.getReadCount()));
		holder.tv_article_comment.setText(String.valueOf(articleListDto.getReviewCount()));
		return convertView;
	}
	class ViewHolder {
		ImageView iv_article_icon;
		TextView tv_article_title;
		Button bt_article_share;
		TextView tv_article_amount_of_read;
		TextView tv_article_comment;
	}

}
