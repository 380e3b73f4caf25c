/*
 * Lists fan search results. Each row shows the fan's avatar, a nickname passed through a highlight
 * helper, and a consult count. The constructor and changeData both route through setMyFansList,
 * which replaces null with an empty list so getCount and getItem always have a list. changeData
 * then requests a redraw. getView binds each row by position and reuses inflated views through a
 * holder stored in the tag.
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
import com.beltato.client.model.MyFansListDto;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.util.StringUtils;

import java.util.ArrayList;

public class SearchFansResultAdapter extends BaseAdapter{
 private ArrayList<MyFansListDto> myFansList;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Keeps the given list by reference, so changes the caller later makes to it appear here after
	 * the next redraw.
	 */
	public void setMyFansList(ArrayList<MyFansListDto> myFansList) {
		if(myFansList == null) {
			this.myFansList = new ArrayList<MyFansListDto>();
		}else {
			this.myFansList = myFansList;
		}
	}

	public SearchFansResultAdapter(Context context, ArrayList<MyFansListDto> myFansList){
		this.context = context;
		inflater = LayoutInflater.from(context);
		setMyFansList(myFansList);
	}
	public void changeData(ArrayList<MyFansListDto> myFansList){
		setMyFansList(myFansList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myFansList.size();
	}

	@Override
	public Object getItem(int position) {
		return myFansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, which matches an entry only while the order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for a newly inflated row. A recycled row returns its
		// holder from the tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fans_list_search_result_item, null);
			holder.iv_fans_header_img = (ImageView) convertView.findViewById(R.id.iv_fans_header_img);
			holder.tv_fans_name = (TextView) convertView.findViewById(R.id.tv_fans_name);
			holder.tv_consult_count = (TextView) convertView.findViewById(R.id.tv_consult_count);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyFansListDto fansDetail = myFansList.get(position);
		if (fansDetail != null) {
			// The nickname is shown as whatever StringUtils.getHighLightSpinner returns for it,
			// with the context passed along.
			holder.tv_fans_name.setText(StringUtils.getHighLightSpinner(context,fansDetail.getNicknameStr()));
			// String.valueOf turns the count into text. Passing an int straight to setText would
			// pick the resource-id overload instead.
			holder.tv_consult_count.setText(String.valueOf(fansDetail.getConsultNub()));
			ImageLoaderHelper.getInstance(context).displayImage(fansDetail.getHeadimgurl(), holder.iv_fans_header_img, R.drawable.bank_owener_default_header);
		}
		return convertView;
	}
	
	/**
	 * Caches the avatar, name and count views for reuse across rebinds.
	 */
	class ViewHolder {
		ImageView iv_fans_header_img;//粉丝头像
		TextView tv_fans_name;//粉丝名字
		TextView tv_consult_count;//咨询次数
	}

}
