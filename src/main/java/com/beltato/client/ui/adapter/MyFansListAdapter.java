/*
 * Shows MyFansListDto entries as rows with a head image, a highlighted nickname, a focus-source
 * label and a consult count. Data comes in through the constructor or changeData, and both go
 * through setMyFansList, so the adapter always holds a non-null list.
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

public class MyFansListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyFansListDto> myFansList;
	private LayoutInflater inflater;
	
	/**
	 * A null argument becomes an empty list so getCount and getItem still work. Otherwise the
	 * caller's list itself is kept, not copied, and only changeData calls notifyDataSetChanged.
	 */
	public void setMyFansList(ArrayList<MyFansListDto> myFansList) {
		if (myFansList==null) {
			this.myFansList = new ArrayList<MyFansListDto>();
		} else {
			this.myFansList = myFansList;
		}
	}
	
	public MyFansListAdapter(Context context, ArrayList<MyFansListDto> myFansList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setMyFansList(myFansList);
	}
	
	public void changeData(ArrayList<MyFansListDto> myFansList) {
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
		// Uses the position as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_fans_list_item, null);
			holder.fans_header_img = (ImageView) convertView.findViewById(R.id.fans_header_img);
			holder.fans_name = (TextView) convertView.findViewById(R.id.fans_name);
			holder.focus_soure = (TextView) convertView.findViewById(R.id.fans_focus_soure);
			holder.consult_count = (TextView) convertView.findViewById(R.id.consultation_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyFansListDto fansDetail = myFansList.get(position);
		if (fansDetail!=null) {
			holder.fans_name.setText(StringUtils.getHighLightSpinner(context, fansDetail.getNicknameStr()));
			// Channel 0 appends the qrcode string to the focus_soure prefix and channel 1 appends
			// wechat_public; any other value leaves whatever text the recycled row already had.
			if (fansDetail.getFocusChannel()==0) {
				holder.focus_soure.setText(context.getString(R.string.focus_soure)+context.getString(R.string.qrcode));
			} else if (1==fansDetail.getFocusChannel()) {
				holder.focus_soure.setText(context.getString(R.string.focus_soure)+context.getString(R.string.wechat_public));
			}
			// A count above 0 shows the consult_count label followed by the number, so 3 gives the
			// label plus "3". Zero or less hides the label with INVISIBLE, which keeps its space.
			if (fansDetail.getConsultNub()>0) {
				holder.consult_count.setVisibility(View.VISIBLE);
				holder.consult_count.setText(context.getText(R.string.consult_count)+String.valueOf(fansDetail.getConsultNub()));
			} else {
				holder.consult_count.setVisibility(View.INVISIBLE);
			}
			
			ImageLoaderHelper.getInstance(context).displayImage(fansDetail.getHeadimgurl(),holder.fans_header_img,
					R.drawable.bank_owener_default_header);
		}
		return convertView;
	}
	
	public class ViewHolder {
		ImageView fans_header_img;
		TextView fans_name;
		TextView focus_soure;
		TextView consult_count;
	}
}
