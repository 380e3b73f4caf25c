/*
 * Lists quick phrases by their content text; changeData swaps in a whole new list and refreshes
 * the view.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.db.bean.QuickPhrases;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷短语列表。
 */
public class QuickPhrasesAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Starts as an empty list, so getCount works before any data arrives.
	 */
	private List<QuickPhrases> mList = new ArrayList<QuickPhrases>();

	public QuickPhrasesAdapter(Context context) {
		mContext = context;
	}

	public QuickPhrasesAdapter(Context context, List<QuickPhrases> list) {
		mContext = context;
		// The constructor goes through changeData, so a null list becomes an empty one here too.
		changeData(list);
	}

	public void changeData(List<QuickPhrases> list) {
		// Keeps the caller's list object rather than a copy, so later changes to that list show
		// after the next refresh; null becomes an empty list.
		mList = list != null ? list : new ArrayList<QuickPhrases>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public QuickPhrases getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row layout is inflated only when no recycled view is passed in.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_quick_phreses, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_content)).setText(mList.get(position).getContent());
		return convertView;
	}
}
