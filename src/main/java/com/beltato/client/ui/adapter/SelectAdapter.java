/*
 * Adapts a list of bank models into rows that show each bank's name, with a check icon on every
 * row whose name matches the selected name. setBankList replaces both the list and the selected
 * name and then refreshes the list.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.BankDtoModel;

import java.util.ArrayList;

/**
 * 可选银行列表，已选中的银行后面打勾。
 */
public class SelectAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<BankDtoModel> mList = new ArrayList<BankDtoModel>();
	private String mSelectedName;

	public SelectAdapter(Context context) {
		mContext = context;
	}

	public void setBankList(ArrayList<BankDtoModel> list, String selectedName) {
		// A null list is swapped for an empty one, so getCount and getView never need a null
		// check.
		mList = list != null ? list : new ArrayList<BankDtoModel>();
		mSelectedName = selectedName;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BankDtoModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_select_bank, parent, false);
		}
		String name = mList.get(position).getBankName();
		((TextView) convertView.findViewById(R.id.bank_name)).setText(name);
		// The check shows only for a non-null name equal to mSelectedName. A null selection leaves
		// every row unchecked, and rows sharing the selected name are all checked.
		convertView.findViewById(R.id.iv_selected)
				.setVisibility(name != null && name.equals(mSelectedName) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
