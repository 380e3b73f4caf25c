/*
 * Backs a list of new members. Each row shows a nickname and an avatar taken from the element's
 * nested user object, plus a focus time set into a string resource. Callers replace the rows with
 * addListData or append a page with addMoreListData. Both copy the given elements into the
 * adapter's own list and ask the list view to redraw. getView then reads that list by position and
 * reuses row views through a holder kept in each view's tag.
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
import com.beltato.client.model.WuserDtoModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.util.ListUtils;

import java.util.ArrayList;

public class MyNewMemberListAdapter extends BaseAdapter {
	
	private final static String TAG = MyNewMemberListAdapter.class.getSimpleName();
	private Context mContext;
	private final LayoutInflater mInflater;
	private ArrayList<ElementsModel> mElementsList;
	private SteadyGridViewAdapter mGridViewAdapter;
	
	public MyNewMemberListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mElementsList = new ArrayList<ElementsModel>();
	}
	
	 /**
	  * Clears before copying, so the list object stays the same one while its contents become
	  * exactly mList. A null mList makes addAll throw.
	  */
	 public void addListData(ArrayList<ElementsModel> mList) {
		 mElementsList.clear();
		 mElementsList.addAll(mList);
		 notifyDataSetChanged();
	 }
	 
	 /**
	  * Appends without clearing, so passing the same page twice shows those elements twice.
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
		// Returns 0 for an empty or null list.
		return ListUtils.isEmpty(mElementsList) ? 0 : mElementsList.size();
	}

	@Override
	public Object getItem(int position) {
		int mSize = 0;
		ElementsModel mElementsModel = null;
		if(!ListUtils.isEmpty(mElementsList)) {
			mSize = mElementsList.size();
			// The modulo wraps positions past the end: with 5 elements, position 7 returns the
			// element at index 2.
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
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_mynewmember, null);
			holder.icon_head = (ImageView) convertView.findViewById(R.id.icon_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.time);
			holder.patient_layout = (LinearLayout) convertView.findViewById(R.id.patient_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Guards the get below. A position past the end leaves the row unfilled.
		if (getCount() > position) {
			ElementsModel elementsModel = mElementsList.get(position);
			if (elementsModel != null) {
				WuserDtoModel wuserModel = elementsModel.getwUserDto();
				
				// Name and avatar come only from the nested user object and are reset when it is
				// null.
				if (wuserModel != null) {
					holder.tv_name.setText(wuserModel.getNicknameStr());
					ImageLoaderHelper.getInstance(mContext).displayImage(wuserModel.getHeadimgurl(), holder.icon_head, R.drawable.bank_owener_default_header);
				} else {
					holder.tv_name.setText("");
					holder.icon_head.setImageResource(R.drawable.bank_owener_default_header);
				}
				
				// The focus time is the format argument of the string resource. An empty or null
				// time is replaced by a fixed fallback string, so the formatted text never has a
				// blank slot.
				holder.tv_time.setText(mContext.getResources().getString(R.string.aboutus_focus_time, 
						TextUtils.isEmpty(elementsModel.getFocusTime()) ? "未知时间" : elementsModel.getFocusTime()));
			}
		}
		return convertView;
	}
	
	/**
	 * Holds a row's child views so they are looked up once per inflated row and reused on every
	 * rebind.
	 */
	private static class ViewHolder {
		private ImageView icon_head;
		private TextView tv_name;
		private TextView tv_time;
		private LinearLayout patient_layout;
	}
}
