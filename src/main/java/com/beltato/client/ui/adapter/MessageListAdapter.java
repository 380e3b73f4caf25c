/*
 * Backs a list view with MessageModel rows and shows each row's icon and name. Rows only
 * accumulate: addListData appends and refreshes, and nothing removes them.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.MessageModel;

import java.util.ArrayList;

/**
 * 图标 + 名称的入口列表。
 */
public class MessageListAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<MessageModel> mList = new ArrayList<MessageModel>();

	public MessageListAdapter(Context context) {
		mContext = context;
	}

	public void addListData(ArrayList<MessageModel> list) {
		// Appends instead of replacing, so passing the same list twice shows each row twice; a
		// null list throws NullPointerException.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MessageModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the list view adds the row itself; a recycled view is
			// reused as it is.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_msg_list, parent, false);
		}
		// The icon and name are set on every call, so a recycled row never keeps an older row's
		// values.
		MessageModel model = mList.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(model.getIcon());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getName());
		return convertView;
	}
}
