/*
 * Feeds ElementsModel entries to a list view, one row per entry showing a user name, a head image
 * and a formatted accept time. Callers replace the data with addListData or append pages with
 * addMoreListData, and both refresh the view. getView then reuses each recycled row's ViewHolder
 * to rebind it.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.util.ListUtils;

import java.util.ArrayList;

public class MyCollectListAdapter extends BaseAdapter {

	private static final String TAG = MyCollectListAdapter.class.getSimpleName();
	
	private Context mContext;
    private final LayoutInflater mInflater;
	private ArrayList<ElementsModel> mElementsList;
	private SteadyGridViewAdapter mGridViewAdapter;

	public MyCollectListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mElementsList = new ArrayList<ElementsModel>();
	}

	/**
	 * Clears first, so the adapter holds exactly the passed entries; addAll copies them into the
	 * adapter's own ArrayList, so later changes to the caller's list are not seen.
	 */
	public void addListData(ArrayList<ElementsModel> elements) {
		mElementsList.clear();
		mElementsList.addAll(elements);
		this.notifyDataSetChanged();
	}

	/**
	 * Appends without clearing, for adding further entries after addListData.
	 */
	public void addMoreListData(ArrayList<ElementsModel> elements) {
		mElementsList.addAll(elements);
		this.notifyDataSetChanged();
	}

	public void clearListData() {
		mElementsList.clear();
		mElementsList = null;
	}

	@Override
	public int getCount() {
		return ListUtils.isEmpty(mElementsList) ? 0 : mElementsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position by the list size, so with 5 entries position 7 returns the entry at
		// index 2.
		return !ListUtils.isEmpty(mElementsList) ? mElementsList.get(position% mElementsList.size()) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A null convertView means no row is available to recycle, so the layout is inflated and
		// its views looked up once, then kept in the tag for reuse.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_myshare, null);
			holder.icon_head = (ImageView) convertView.findViewById(R.id.icon_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.time);
			holder.patient_layout = (LinearLayout) convertView.findViewById(R.id.patient_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows at or past the count are returned without binding.
		if (this.getCount() > position) {
			final ElementsModel element = mElementsList.get(position);
			if (element != null) {
				holder.tv_name.setText(element.getUserName());
				ImageLoaderHelper.getInstance(mContext).displayImage(element.getHeadImageUrl(), holder.icon_head, R.drawable.bank_owener_default_header);
				// The accept time is inserted into the aboutus_collect_time format string, and a
				// fixed fallback literal is used when it is empty.
				holder.tv_time.setText(mContext.getResources().getString(R.string.aboutus_collect_time,
						TextUtils.isEmpty(element.getAcceptTime())?"未知时间":element.getAcceptTime()));
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView icon_head;
	    private TextView tv_name;
	    private TextView tv_time;
	    private LinearLayout patient_layout;
	}
}
