/*
 * Renders one clinic location per row as a weekly grid: a header row of weekday names, then
 * morning and afternoon rows whose cells are marked from the model's am and pm strings. Each
 * character of those strings stands for one day. A 1 shows that cell in the dark colour with its
 * tick image; any other digit shows it in the light colour with the tick hidden. addListData
 * replaces the held list and refreshes the view.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ClinicTimeDtoModel;
import com.beltato.client.util.StringUtils;

import java.util.ArrayList;

public class ClinicTimeAdapter extends BaseAdapter {
	public static final String OPEN = "1";
	public static final String CLOSE = "0";
	private LayoutInflater inflater;
	private Context mContext;
	
	/**
	 * Starts empty so getCount works when the constructor receives null; a non-null list passed in
	 * is kept by reference.
	 */
	ArrayList<ClinicTimeDtoModel> msgList = new ArrayList<ClinicTimeDtoModel>();
	public ClinicTimeAdapter(Context context, ArrayList<ClinicTimeDtoModel> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(this.mContext);
		if (null != list) {
			msgList = list;
		}
	}
	public void addListData(ArrayList<ClinicTimeDtoModel> list) {
		// Clears first, so a null or empty argument leaves the adapter with no rows.
		msgList.clear();
		if (null != list && list.size()>0) {
			msgList.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * convertView is never reused: every call inflates a fresh row, so no state from an earlier
	 * row carries over.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// 获取ListView对应的Item的View对象
		View view = inflater.inflate(R.layout.listitem_clinic_time, null);
		
			LinearLayout lly_row0 = (LinearLayout) view.findViewById(R.id.lly_row0);
			LinearLayout lly_row1 = (LinearLayout) view.findViewById(R.id.lly_row1);
			LinearLayout lly_row2 = (LinearLayout) view.findViewById(R.id.lly_row2);
			TextView tv_clinic_time_name = (TextView) view.findViewById(R.id.tv_clinic_time_name);
			
			ClinicTimeDtoModel model = msgList.get(position);
			String [] week = mContext.getResources().getStringArray(R.array.week);
			tv_clinic_time_name.setText(model.getOutpatientAddress());
			// Weekday names fill the header row's children in order, so lly_row0 needs at least as
			// many children as the week array has entries.
			for (int i = 0; i < week.length; i++) {
				TextView tv_text = (TextView) lly_row0.getChildAt(i);
				tv_text.setText(week[i]);
			}
			if (!StringUtils.isEmpty(model.getAm())) {
				// Character i drives child i * 2 of the row, so only even-indexed children act as
				// cells; for am = "1010", children 0 and 4 are marked and children 2 and 6 are
				// greyed.
				for (int i = 0; i < model.getAm().length(); i++) {
					TextView tv_text = (TextView) ((RelativeLayout)lly_row1.getChildAt(i * 2)).findViewById(R.id.tv_text);
					ImageView iv_selected = (ImageView) ((RelativeLayout)lly_row1.getChildAt(i * 2)).findViewById(R.id.iv_selected);
					tv_text.setText(mContext.getString(R.string.str_am));
					char ch = model.getAm().charAt(i);
					// Integer.valueOf throws NumberFormatException if the character is not a
					// digit.
					if (Integer.valueOf(String.valueOf(ch)) == 1) {
						tv_text.setTextColor(mContext.getResources().getColor(R.color.c_3d3d3d));
						iv_selected.setVisibility(View.VISIBLE);
					} else {
						tv_text.setTextColor(mContext.getResources().getColor(R.color.c_dadada));
						iv_selected.setVisibility(View.GONE);
					}
				}
			}
			// Uses the same mapping as the morning row, applied to lly_row2 with the afternoon
			// label.
			if (!StringUtils.isEmpty(model.getPm())) {
				for (int i = 0; i < model.getPm().length(); i++) {
					TextView tv_text = (TextView) ((RelativeLayout)lly_row2.getChildAt(i * 2)).findViewById(R.id.tv_text);
					ImageView iv_selected = (ImageView) ((RelativeLayout)lly_row2.getChildAt(i * 2)).findViewById(R.id.iv_selected);
					tv_text.setText(mContext.getString(R.string.str_pm));
					char ch = model.getPm().charAt(i);
					if (Integer.valueOf(String.valueOf(ch)) == 1) {
						tv_text.setTextColor(mContext.getResources().getColor(R.color.c_3d3d3d));
						iv_selected.setVisibility(View.VISIBLE);
					}
					else {
						tv_text.setTextColor(mContext.getResources().getColor(R.color.c_dadada));
						iv_selected.setVisibility(View.GONE);
					}
				}
			}
			
		return view;
	}
}
