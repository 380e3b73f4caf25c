/*
 * Shows a list of articles with icon, title, read count, comment count and a "new" mark. Two lists
 * drive it: the article list, replaced through changeData, and a list of article ids that
 * suppresses the new mark, set at construction or through setNewArticleIdList. In getView, the
 * mark is visible only for an article whose new status is 1 and whose id is absent from the id
 * list.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ArticleListDto;
import com.beltato.client.system.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class InfomationAdapter extends BaseAdapter {

    /**
     * Never null after construction. setInfomationList keeps the caller's list itself and turns
     * null into an empty list.
     */
    private ArrayList<ArticleListDto> infomationList;

    /**
     * Ids of articles that must not show the new mark even when flagged new. Null becomes an empty
     * list, so getView can call contains without a null check.
     */
    private List<Long> newArticleIdList;

    private LayoutInflater inflater;

    private Context mContext;

    public void setInfomationList(
            ArrayList<ArticleListDto> infomationList) {
        if (null == infomationList) {
            this.infomationList = new ArrayList<ArticleListDto>();
        } else {
            this.infomationList = infomationList;
        }
    }

    /**
     * Does not notify; an adapter already on screen needs a redraw, for instance through
     * changeData, before the marks change.
     */
    public void setNewArticleIdList(List<Long> newArticleIdList) {
        if (null == newArticleIdList) {
            this.newArticleIdList = new ArrayList<Long>();
        } else {
            this.newArticleIdList = newArticleIdList;
        }
    }


    public InfomationAdapter(Context context, ArrayList<ArticleListDto> infomationList, List<Long> newArticleIdList) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        setInfomationList(infomationList);
        setNewArticleIdList(newArticleIdList);
    }

    /**
     * Replaces only the article list and redraws; the id list stays as it was.
     */
    public void changeData(ArrayList<ArticleListDto> infomationList) {
        setInfomationList(infomationList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infomationList.size();
    }

    @Override
    public Object getItem(int position) {
        return infomationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.infomation_item, null);
            holder.iv_infomation_icon = (ImageView) convertView.findViewById(R.id.iv_infomation_icon);
            holder.tv_infomation_title = (TextView) convertView.findViewById(R.id.tv_infomation_title);
            holder.tv_new_info_mark = (TextView) convertView.findViewById(R.id.tv_new_info_mark);
            holder.tv_infomation_amount_of_ready = (TextView) convertView.findViewById(R.id.tv_infomation_amount_of_ready);
            holder.tv_infomation_comment = (TextView) convertView.findViewById(R.id.tv_infomation_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArticleListDto articleDto = infomationList.get(position);
        // Example: an article with new status 1 and id 42 shows the mark unless 42 is in the id
        // list; status 0 hides the mark whatever the list holds. Every branch sets visibility,
        // because recycled rows keep the previous article's state.
        if (1 == articleDto.getNewStatus()) {
            if (!newArticleIdList.contains(articleDto.getArticleId())) {
                holder.tv_new_info_mark.setVisibility(View.VISIBLE);
            } else {
                holder.tv_new_info_mark.setVisibility(View.GONE);
            }
        } else {
            holder.tv_new_info_mark.setVisibility(View.GONE);
        }
        ImageLoaderHelper.getInstance(mContext).displayImage(articleDto.getArtHeadImgUrl(), holder.iv_infomation_icon, R.drawable.icon_default);
        // A null or empty title clears the text, so a recycled row does not keep an old title.
        holder.tv_infomation_title.setText(TextUtils.isEmpty(articleDto.getArtTitle()) ? "" : articleDto.getArtTitle());
        // String.valueOf is needed, because an int passed to setText is read as a string resource
        // id.
        holder.tv_infomation_amount_of_ready.setText(String.valueOf(articleDto.getReadCount()));
        holder.tv_infomation_comment.setText(String.valueOf(articleDto.getReviewCount()));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_infomation_icon;

        TextView tv_infomation_title;

        TextView tv_new_info_mark;

        TextView tv_infomation_amount_of_ready;

        TextView tv_infomation_comment;
    }
}
