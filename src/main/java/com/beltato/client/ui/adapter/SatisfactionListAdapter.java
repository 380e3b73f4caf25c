/*
 * Shows satisfaction survey entries. Each row has the respondent's avatar and nickname, a level
 * label with an icon, a creation time and an optional message. The list comes in through the
 * constructor or changeData, and both route through setSatisfactionList. That method swaps a null
 * list for an empty one, so getCount and getItem always have a list to read. getView binds rows by
 * position and reuses row views through a holder kept in the view's tag.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.SatisfactionSurveyListDto;
import com.beltato.client.system.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明  满意度列表adapter
 */
public class SatisfactionListAdapter extends BaseAdapter {
	private List<SatisfactionSurveyListDto> satisfactionList;
	private LayoutInflater inflater;
	private Context mContext;
	
	/**
	 * Stores the caller's list itself, not a copy, so later changes the caller makes show on the
	 * next redraw. No redraw is requested here; changeData adds that step.
	 */
	public void setSatisfactionList(List<SatisfactionSurveyListDto> satisfactionList) {
		if(satisfactionList == null) {
			this.satisfactionList = new ArrayList<SatisfactionSurveyListDto>();
		}else {
			this.satisfactionList = satisfactionList;
		}
	}

	public SatisfactionListAdapter(Context context, List<SatisfactionSurveyListDto> mSatisfactionList){
		inflater = LayoutInflater.from(context);
		mContext = context;
		setSatisfactionList(mSatisfactionList);
	}
	public void changeData(List<SatisfactionSurveyListDto> satisfactionList) {
		setSatisfactionList(satisfactionList);
		notifyDataSetChanged();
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
		// The position doubles as the id, so an id matches an entry only while the list order
		// stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.satisfaction_list_item, null);
			holder = new ViewHolder();
			holder.iv_fans_head = (ImageView) convertView.findViewById(R.id.iv_fans_head);
			holder.tv_fans_nickname = (TextView) convertView.findViewById(R.id.tv_fans_nickname);
			holder.tv_satisfaction_level = (TextView) convertView.findViewById(R.id.tv_satisfaction_level);
			holder.tv_satisfaction_time = (TextView) convertView.findViewById(R.id.tv_satisfaction_time);
			holder.tv_leave_message = (TextView) convertView.findViewById(R.id.tv_leave_message);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// No null check follows, so every entry in the list must be non-null or the getters below
		// throw.
		SatisfactionSurveyListDto mSatisfaction = satisfactionList.get(position);
		// The shared image loader gets the avatar URL with the default header drawable.
		ImageLoaderHelper.getInstance(mContext).displayImage(
				mSatisfaction.getHeadimgurl(), holder.iv_fans_head, R.drawable.bank_owener_default_header);
		
		//昵称
		holder.tv_fans_nickname.setText(mSatisfaction.getNicknameStr());
		
		//满意级别
        if(1==mSatisfaction.getSynthesisScore()){
        	// Score 1 maps to high, 2 to middle and 3 to low. Any other score clears the
        	// level text and the icon.
        	holder.tv_satisfaction_level.setText(mContext.getString(R.string.satisfaction_level_high));
        	Drawable drawable = mContext.getResources().getDrawable(R.drawable.satisfaction_level_high);
    		// Bounds are set from the drawable's minimum size because setCompoundDrawables uses
    		// the bounds as given. Without them the icon would have empty bounds and nothing would
    		// be drawn.
    		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.tv_satisfaction_level.setCompoundDrawables(drawable, null, null, null);
        }else if (2==mSatisfaction.getSynthesisScore()){
        	holder.tv_satisfaction_level.setText(mContext.getString(R.string.satisfaction_level_middle));
        	Drawable drawable = mContext.getResources().getDrawable(R.drawable.satisfaction_level_middle);
    		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.tv_satisfaction_level.setCompoundDrawables(drawable, null, null, null);
        }else if (3==mSatisfaction.getSynthesisScore()){
        	holder.tv_satisfaction_level.setText(mContext.getString(R.string.satisfaction_level_low));
        	Drawable drawable = mContext.getResources().getDrawable(R.drawable.satisfaction_level_low);
    		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.tv_satisfaction_level.setCompoundDrawables(drawable, null, null, null);
        }else {
        	// Text and icon are both reset so a recycled row does not keep the level of the entry
        	// it showed before.
        	holder.tv_satisfaction_level.setText("");
        	holder.tv_satisfaction_level.setCompoundDrawables(null, null, null, null);
        }
        
        //时间
        holder.tv_satisfaction_time.setText(mSatisfaction.getCreatTime());
        
        //留言
        if(TextUtils.isEmpty(mSatisfaction.getOpinion())){
        	// Hiding the view with GONE removes its space from the row. The VISIBLE call in the
        	// other branch restores it when a recycled row gets an entry with a message.
        	holder.tv_leave_message.setText("");
        	holder.tv_leave_message.setVisibility(View.GONE);
        }else {
        	holder.tv_leave_message.setVisibility(View.VISIBLE);
        	holder.tv_leave_message.setText(mSatisfaction.getOpinion());
        }
	
		return convertView;
	}
	
	/**
	 * Holds the five child views of a row so they are looked up once per inflation.
	 */
	class ViewHolder {
		ImageView iv_fans_head;//头像	
		TextView tv_fans_nickname;//昵称
		TextView tv_satisfaction_level;//满意级别
		TextView tv_satisfaction_time;//时间
		TextView tv_leave_message;//留言
	}

}
