/*
 * Lists common problems by name, one TextView per row of the listitem_common_question layout. The
 * adapter owns its list. addListData replaces the contents, addMoreListData appends,
 * removeListData drops one row and notifyEmptyData empties the list, each followed by a refresh.
 * clearListData empties and drops the list with no refresh. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.CommonProblemDtoModel;
import com.beltato.client.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonQuestionAdapter extends BaseAdapter {
	private ArrayList<CommonProblemDtoModel> mElements;
	private LayoutInflater mInflater;
	private static final String TAG = CommonQuestionAdapter.class.getSimpleName();

	public CommonQuestionAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mElements = new ArrayList<CommonProblemDtoModel>();
	}

	public void addListData(ArrayList<CommonProblemDtoModel> elementsList) {
		mElements.clear();
		// Elements are copied into the adapter's own list; addAll throws if elementsList is null.
		mElements.addAll(elementsList);
		notifyDataSetChanged();
	}
	public void addMoreListData(ArrayList<CommonProblemDtoModel> elementsList) {
		mElements.addAll(elementsList);
		notifyDataSetChanged();
	}
	
	public void clearListData() {
		mElements.clear();
		mElements = null;
	}

	public List<CommonProblemDtoModel> removeListData(int position) {
		mElements.remove(position);
		notifyDataSetChanged();
		// Returns the adapter's own list, so any change the caller makes to it changes the rows
		// shown.
		return mElements;
	}
	public void notifyEmptyData() {
		mElements.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {		
		return ListUtils.isEmpty(mElements) ? 0 : mElements.size();
	}

	@Override
	public Object getItem(int position) {
		Object entity = null;
		if (!ListUtils.isEmpty(mElements)) {
			int s = mElements.size();
			// Position wraps around the list size: with 4 items, position 6 returns item 2.
			int p = position % s;
			entity = mElements.get(p);
		}
		return entity;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 获得ViewHolder对象
			convertView = mInflater.inflate(R.layout.listitem_common_question, null);
			holder.tv_common_problem = (TextView) convertView.findViewById(R.id.tv_common_problem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Indexes the list directly, without the wrap-around that getItem applies.
		CommonProblemDtoModel model = mElements.get(position);
		holder.tv_common_problem.setText(model.getProblemName());
		
		return convertView;
	}

	/***
	 * viewholder优化类
	 */
	private class ViewHolder {
		private TextView tv_common_problem;
	}
}
