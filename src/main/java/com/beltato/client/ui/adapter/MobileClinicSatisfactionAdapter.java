/*
 * Lists satisfaction-survey replies for a mobile clinic. Each row shows the replier's avatar,
 * nickname, creation time, a star rating derived from a synthesis score, and an optional written
 * opinion. The reply list is swapped through changeData, which also notifies the view. getView
 * reads the list by position and resets every field on each bind, so recycled rows carry nothing
 * over.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.SatisfactionSurveyListDto;
import com.beltato.client.system.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class MobileClinicSatisfactionAdapter extends BaseAdapter {

    /**
     * Never null after construction. setSatisfactionList keeps the caller's list itself and maps
     * null to an empty list.
     */
    private List<SatisfactionSurveyListDto> satisfactionList;

    private LayoutInflater inflater;

    private Context mContext;

    public void setSatisfactionList(List<SatisfactionSurveyListDto> satisfactionList) {
        if (null == satisfactionList) {
            this.satisfactionList = new ArrayList<SatisfactionSurveyListDto>();
        } else {
            this.satisfactionList = satisfactionList;
        }
    }

    /**
     * The context is stored after the list is set; setSatisfactionList does not use it, so this
     * order is harmless.
     */
    public MobileClinicSatisfactionAdapter(List<SatisfactionSurveyListDto> satisfactionList, Context context) {
        inflater = LayoutInflater.from(context);
        setSatisfactionList(satisfactionList);
        this.mContext = context;
    }

    /**
     * Use this instead of setSatisfactionList once the list is on screen, since only this call
     * redraws.
     */
    public void changeData(List<SatisfactionSurveyListDto> satisfactionList) {
        setSatisfactionList(satisfactionList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return satisfactionList.size();
    }

    @Override
    public Object getItem(int position) {
        return satisfactionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not survey ids, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mobileclinic_satisfaction_item, null);
            holder.item_head = (ImageView) convertView.findViewById(R.id.item_head);
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_praise_nickname);
            holder.praiseTime = (TextView) convertView.findViewById(R.id.tv_praise_time);
            holder.rb_praise_level = (RatingBar) convertView.findViewById(R.id.rb_praise_level);
            holder.praise_message = (TextView) convertView.findViewById(R.id.tv_praise_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SatisfactionSurveyListDto satisfaction = satisfactionList.get(position);
        ImageLoaderHelper.getInstance(mContext).displayImage(satisfaction.getHeadimgurl(), holder.item_head, R.drawable.myinfo_head_default);
        holder.nickName.setText(satisfaction.getNicknameStr());
        holder.praiseTime.setText(satisfaction.getCreatTime());
        // The score maps inversely to stars: 1 gives 3 stars, 2 gives 2, 3 gives 1, and any other
        // value, 0 included, gives 0. getSynthesisScore is called up to three times per row.
        if (1 == satisfaction.getSynthesisScore()) {
            holder.rb_praise_level.setRating(3);
        } else if (2 == satisfaction.getSynthesisScore()) {
            holder.rb_praise_level.setRating(2);
        } else if (3 == satisfaction.getSynthesisScore()) {
            holder.rb_praise_level.setRating(1);
        } else {
            holder.rb_praise_level.setRating(0);
        }
        // A null or empty opinion both clears the text and hides the view, so a recycled row
        // neither shows the old opinion nor keeps space for it.
        if (TextUtils.isEmpty(satisfaction.getOpinion())) {
            holder.praise_message.setText("");
            holder.praise_message.setVisibility(View.GONE);
        } else {
            holder.praise_message.setText(satisfaction.getOpinion());
            holder.praise_message.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView item_head;

        TextView nickName;

        TextView praiseTime;

        RatingBar rb_praise_level;

        TextView praise_message;
    }
}
