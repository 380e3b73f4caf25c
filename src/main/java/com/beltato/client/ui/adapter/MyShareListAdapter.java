/*
 * Backs a list of share records. Each row shows the element's user name, avatar and accept time.
 * addListData replaces the adapter's own list and addMoreListData appends to it, and each then
 * triggers a redraw. getView binds rows by position and reuses row views through a holder stored
 * in the view's tag. Name and avatar are read straight from the element, with no nested user
 * object.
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

public class MyShareListAdapter extends BaseAdapter {
	
	private final static String TAG = MyShareListAdapter.class.getSimpleName();
	private Context mContext;
	private final LayoutInflater mInflater;
	private ArrayList<ElementsModel> mElementsList;
	private SteadyGridViewAdapter mGridViewAdapter;
	
	public MyShareListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mElementsList = new ArrayList<ElementsModel>();
	}
	
	 /**
	  * Keeps the same list object and swaps its contents for mList. A null argument makes addAll
	  * throw.
	  */
	 public void addListData(ArrayList<ElementsModel> mList) {
		 mElementsList.clear();
		 mElementsList.addAll(mList);
		 notifyDataSetChanged();
	 }
	 
	 /**
	  * Appends after the existing rows, so repeated calls with the same page duplicate those rows.
	  */
	 public void addMoreListData(ArrayList<ElementsModel> mList) {
		 mElementsList.addAll(mList);
		 notifyDataSetChanged();
	 }
	 
	 public void clearListData() {
		 mElementsList.clear();
		 mElementsList = new ArrayList<ElementsModel>();
	 }

	@Override
	public int getCount() {
		// Returns 0 for an empty list.
		return ListUtils.isEmpty(mElementsList) ? 0 : mElementsList.size();
	}

	@Override
	public Object getItem(int position) {
		int mSize = 0;
		ElementsModel mElementsModel = null;
		if(!ListUtils.isEmpty(mElementsList)) {
			mSize = mElementsList.size();
			// Positions wrap by modulo: with 3 elements, position 4 returns index 1.
			mElementsModel = mElementsList.get(position % mSize);
		}
		return mElementsModel;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched for its child views. A recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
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
		
		// Bounds check before get.
		if (getCount() > position) {
			ElementsModel elementsModel = mElementsList.get(position);
			if (elementsModel != null) {
				holder.tv_name.setText(elementsModel.getUserName());
				ImageLoaderHelper.getInstance(mContext).displayImage(elementsModel.getHeadImageUrl(), holder.icon_head, R.drawable.bank_owener_default_header);
				// The accept time fills the string resource's format argument. TextUtils.isEmpty
				// catches both null and "", and either is replaced by a fixed fallback string.
				holder.tv_time.setText(mContext.getResources().getString(R.string.aboutus_share_time, 
						TextUtils.isEmpty(elementsModel.getAcceptTime()) ? "未知时间" : elementsModel.getAcceptTime()));
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views in the view's tag so rebinding skips the lookups.
	 */
	private static class ViewHolder {
		private ImageView icon_head;
		private TextView tv_name;
		private TextView tv_time;
		private LinearLayout patient_layout;
	}
}
