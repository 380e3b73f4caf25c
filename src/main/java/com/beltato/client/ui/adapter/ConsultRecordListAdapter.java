/*
 * Shows a patient's consult history as list rows, one per ConsultRecordListDto.
 * setConsultRecordList replaces a null list with an empty one, so getCount and getItem always have
 * a list to read; changeData does the same and then redraws. getView recycles rows through a
 * ViewHolder, picks the his or her question label from patient_sex, and styles the status badge
 * from each record's consult state.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ConsultRecordListDto;

import java.util.ArrayList;

public class ConsultRecordListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int patient_sex;
	private ArrayList<ConsultRecordListDto> consultRecordList;

	/**
	 * Keeps the caller's list by reference rather than copying it, so outside changes to that list
	 * appear on the next redraw.
	 */
	public void setConsultRecordList(ArrayList<ConsultRecordListDto> consultRecordList) {
		if (consultRecordList == null) {
			this.consultRecordList = new ArrayList<ConsultRecordListDto>();
		} else {
			this.consultRecordList = consultRecordList;
		}
	}

	public ConsultRecordListAdapter(Context context, ArrayList<ConsultRecordListDto> consultRecordList, int patient_sex) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.patient_sex = patient_sex;
		setConsultRecordList(consultRecordList);
	}

	public void changeData(ArrayList<ConsultRecordListDto> consultRecordList) {
		setConsultRecordList(consultRecordList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return consultRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return consultRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fans_consult_record_list_item, null);
			holder.consult_record_content = (TextView) convertView.findViewById(R.id.consult_record_content);
			holder.consult_time = (TextView) convertView.findViewById(R.id.consult_time);
			holder.consult_status = (TextView) convertView.findViewById(R.id.consult_status);
			holder.consult_recommend_content = (TextView) convertView.findViewById(R.id.consult_recommend_content);
			holder.tv_ta_question = (TextView) convertView.findViewById(R.id.tv_ta_question);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConsultRecordListDto consultRecord = consultRecordList.get(position);
		holder.consult_record_content.setText(consultRecord.getDescription());
		holder.consult_time.setText(consultRecord.getAcceptTime());
		// A record without a treatment shows an empty recommendation instead of throwing.
		holder.consult_recommend_content.setText(consultRecord.getTreatment() == null ? "" : consultRecord
				.getTreatment().getCureAdvise());
		// Resets visibility because a recycled row may have been made invisible by the default
		// branch below.
		holder.consult_status.setVisibility(View.VISIBLE);
		// Sex 2 selects the her-question text; 1 and any other value fall through to the
		// his-question text.
		switch (patient_sex) {
		// 1:男 2:女
		case 2:
			holder.tv_ta_question.setText(R.string.her_question);
			break;
		case 1:
		default:
			holder.tv_ta_question.setText(R.string.his_question);
			break;
		}
		// States 0 and 1 use the red badge and 2 the grey one; any other value hides the badge,
		// but INVISIBLE still keeps its space in the layout.
		switch (consultRecord.getConsultState()) {
		case 0:
			holder.consult_status.setText(R.string.consult_ing);
			holder.consult_status.setTextColor(context.getResources().getColor(R.color.white));
			holder.consult_status.setBackgroundResource(R.drawable.shape_rounded_red);
			break;
		case 1:
			holder.consult_status.setText(R.string.consult_finish);
			holder.consult_status.setTextColor(context.getResources().getColor(R.color.white));
			holder.consult_status.setBackgroundResource(R.drawable.shape_rounded_red);
			break;
		case 2:
			holder.consult_status.setText(R.string.consult_cancle);
			holder.consult_status.setTextColor(context.getResources().getColor(R.color.c_797c7d));
			holder.consult_status.setBackgroundResource(R.drawable.shape_rounded_gray);
			break;
		default:
			holder.consult_status.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView consult_record_content;
		TextView consult_time;
		TextView consult_status;
		TextView consult_recommend_content;
		TextView tv_ta_question;
	}
}
