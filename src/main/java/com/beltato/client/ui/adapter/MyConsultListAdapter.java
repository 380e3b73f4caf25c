/*
 * Binds MyConsultDtoModel entries to consultation rows showing a head image, a highlighted name
 * and description, sex, age, a fan badge, price, state and share controls. Every click is
 * forwarded to the ItemOnclickListener given to the constructor as an integer tag plus the row's
 * model, and share actions also pass the position. After a share change, notifyListData updates
 * that row's share status and redraws, and the share controls and click meaning then follow the
 * new status.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.MyConsultDtoModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.Tools;

import java.util.ArrayList;

public class MyConsultListAdapter extends BaseAdapter {

	private Context mContext;
	private static final String TAG = MyConsultListAdapter.class.getSimpleName();
	private final LayoutInflater mInflater;
	private ArrayList<MyConsultDtoModel> mElementsList;
	/**
	 * Receives every row click; set once in the constructor.
	 */
	private ItemOnclickListener mListener;

	public MyConsultListAdapter(Context context, ItemOnclickListener listener) {
		mContext = context;
		mListener = listener;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mElementsList = new ArrayList<MyConsultDtoModel>();
	}

	public void addListData(ArrayList<MyConsultDtoModel> elements) {
		mElementsList.clear();
		mElementsList.addAll(elements);
		this.notifyDataSetChanged();
	}

	public void addMoreListData(ArrayList<MyConsultDtoModel> elements) {
		mElementsList.addAll(elements);
		this.notifyDataSetChanged();
	}

	public void clearListData() {
		mElementsList.clear();
		mElementsList = null;
	}
	
	/**
	 * Negative positions are ignored. Otherwise the entry's share status is changed in place and
	 * the list redraws so the row's controls follow; for example, status 1 shows the cancel
	 * button.
	 */
	public void notifyListData(int position, int shareStatus) {
		if (position>=0) {
			MyConsultDtoModel item = mElementsList.get(position);
			item.setShareStatus(shareStatus);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return ListUtils.isEmpty(mElementsList) ? 0 : mElementsList.size();
	}

	@Override
	public Object getItem(int position) {
		return !ListUtils.isEmpty(mElementsList) ? mElementsList.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_myconsult, null);
			holder.icon_head = (ImageView) convertView.findViewById(R.id.icon_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_fans = (ImageView) convertView.findViewById(R.id.iv_fans);
			holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_consult_price);
			holder.tv_consult_state = (TextView) convertView.findViewById(R.id.tv_consult_status);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			holder.tv_cancel_share = (TextView) convertView.findViewById(R.id.tv_cancel_share);
			holder.lly_more = (LinearLayout) convertView.findViewById(R.id.lly_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (this.getCount() > position) {
			final MyConsultDtoModel element = mElementsList.get(position);
			if (element != null) {
				ImageLoaderHelper.getInstance(mContext).displayImage(element.getHeadImageUrl(), holder.icon_head, R.drawable.bank_owener_default_header);
				holder.tv_name.setText(StringUtils.getHighLightSpinner(mContext, element.getUserName()));
				holder.tv_sex.setText(element.getSex());
				// Age goes into the consult_age format string; an empty age clears the field so a
				// recycled row does not show a previous value.
				if (!StringUtils.isEmpty(element.getAge())) {
					holder.tv_age.setText(mContext.getResources().getString(R.string.consult_age, element.getAge()));
				} else {
					holder.tv_age.setText("");
				}
				
				if (element.getFans()) {
					holder.iv_fans.setImageResource(R.drawable.icon_fans);
				} else {
					// Resource 0 clears the fan badge for non-fans.
					holder.iv_fans.setImageResource(0);
				}
				// A price of 0 shows the free-diagnosis text with a red star drawable on the left,
				// padded by 2dp converted to pixels. Other prices go into the cny format and have
				// the drawable removed, since a recycled row may still carry it.
				if (Integer.valueOf(element.getConsultMoney())==0) {
					holder.tv_price.setText(mContext.getResources().getString(R.string.free_diagnosis));
					holder.tv_price.setCompoundDrawablePadding(Tools.convertDIP2PX(mContext, 2));
					holder.tv_price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_star, 0, 0, 0);
				} else {
					holder.tv_price.setText(mContext.getResources().getString(R.string.cny, element.getConsultMoney()));
					holder.tv_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				
				holder.tv_consult_state.setText(element.getConsultStateStr());
				holder.tv_description.setText(StringUtils.getHighLightSpinner(mContext, element.getDescription()));
				
				// Share status 0 shows the share action, status 1 shows the examine label plus a
				// cancel button, and any other value hides the whole lly_more area.
				if (element.getShareStatus() == 0) {
					holder.lly_more.setVisibility(View.VISIBLE);
					holder.tv_cancel_share.setVisibility(View.GONE);
					holder.tv_share.setText(mContext.getString(R.string.str_share_mobile_clinic));
				} else if (element.getShareStatus() == 1) {
					holder.lly_more.setVisibility(View.VISIBLE);
					holder.tv_cancel_share.setVisibility(View.VISIBLE);
					holder.tv_share.setText(mContext.getString(R.string.str_examine));
				} else {
					holder.lly_more.setVisibility(View.GONE);
				}
				
				// Taps on the head image or the name send tag 5 through the four-argument
				// overload.
				holder.icon_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onButtonClick(5, element, null, null);
					}
				});
				
				holder.tv_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onButtonClick(5, element, null, null);
					}
				});
				
				// The cancel button sends tag 19 with the row position, which is the index
				// notifyListData accepts.
				holder.tv_cancel_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onButtonClick(19, element, null, null, position);
					}
				});
				
				holder.tv_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Status is read at click time, not bind time, so a change made through
						// notifyListData applies even before the row is rebound. Status 0 sends
						// tag 20, status 1 sends tag 21, and other values send nothing.
						if (element.getShareStatus() == 0) {
							mListener.onButtonClick(20, element, null, null, position);
						} else if (element.getShareStatus() == 1) {
							mListener.onButtonClick(21, element, null, null, position);
						}
					}
				});
				
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView icon_head;
	    private TextView tv_name;
	    private ImageView iv_fans;
	    private TextView tv_sex;
	    private TextView tv_age;
	    private TextView tv_price;
	    private TextView tv_consult_state;
	    private TextView tv_description;
	    private TextView tv_share;
	    private TextView tv_cancel_share;
	    private LinearLayout lly_more;
	}
	
	/**
	 * The five-argument overload carries the row position and is used for tags 19, 20 and 21; the
	 * four-argument one is used for tag 5.
	 */
	public interface ItemOnclickListener {
		public void onButtonClick(int tag, Object obj, View view, View image, int position);
		public void onButtonClick(int tag, Object obj, View view, View image);
	}
	
}
