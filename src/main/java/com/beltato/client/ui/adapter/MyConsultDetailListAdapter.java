/*
 * Lists a consultation as mixed rows. Entries whose view type is LAYOUT_DETAIL render as a header
 * card with the asker's profile, patient details, time, a type label and an image grid. All other
 * entries render as message rows from either the patient or the doctor, carrying text or a voice
 * clip. addListData supplies the entries together with the doctor's and patient's names and head
 * images, which message rows use instead of per-entry data. Voice clicks are forwarded to the
 * DetailItemOnclickListener given at construction.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ConsultDtoModel;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.widget.SteadyGridView;
import com.beltato.client.util.FaceConversionUtil;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.ViewUtils;

import java.util.ArrayList;

public class MyConsultDetailListAdapter extends BaseAdapter {

	/**
	 * LAYOUT_LIST and LAYOUT_DETAIL are the two values getItemViewType returns, and LAYOUT_DETAIL
	 * is also compared with each entry's own view type.
	 */
	public static final int LAYOUT_LIST = 0;
	public static final int LAYOUT_DETAIL = 1;
	/**
	 * Tag passed to the listener when a message row's voice area is clicked.
	 */
	public static final int BUTTON_VOL = 4;
	private Context mContext;
	private DetailItemOnclickListener mListener;
	/**
	 * Reported to the list view as the number of row types; getItemViewType only returns 0 or 1,
	 * both below this count as the list view requires.
	 */
	private static final int TYPE_MAX_COUNT = 3;
	private static final String TAG = MyConsultDetailListAdapter.class.getSimpleName();
	private final LayoutInflater mInflater;
	private ArrayList<ElementsModel> mElementsList;
	private SteadyGridViewAdapter mGridViewAdapter;
	
	private String docName;
	private String docHeadImg;
	private String patientName;
	private String patientHeadImg;
	
	public MyConsultDetailListAdapter(Context context, DetailItemOnclickListener listener) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListener = listener;
		mElementsList = new ArrayList<ElementsModel>();
	}

	/**
	 * Besides replacing the entries, this stores the names and head-image URLs that message rows
	 * show, so those rows only have them once this has run.
	 */
	public void addListData(ArrayList<ElementsModel> elements, String docname, String headimg, String patientname, String patientheadimg) {
		docName = docname;
		docHeadImg = headimg;
		patientName = patientname;
		patientHeadImg = patientheadimg;
		mElementsList.clear();
		mElementsList.addAll(elements);
		this.notifyDataSetChanged();
	}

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
		// Wraps the position by the list size, so with 5 entries position 7 returns index 2.
		return !ListUtils.isEmpty(mElementsList) ? mElementsList.get(position% mElementsList.size()) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// An empty list yields 0 (LAYOUT_LIST); otherwise an entry whose view type equals
		// LAYOUT_DETAIL yields 1 and any other value yields 0.
		return ListUtils.isEmpty(mElementsList) ? 0 : (LAYOUT_DETAIL == mElementsList.get(position)
				.getElementModelViewType() ? LAYOUT_DETAIL : LAYOUT_LIST);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The type decides which layout is inflated, and the list view only hands back a
		// convertView of the same type, so the cached holder matches its layout.
		int type = getItemViewType(position);
		ViewHolder holder;
		if (null == convertView) {
			if (LAYOUT_DETAIL==type) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listitem_consult_single, null);
				holder.icon_userheadurl = (ImageView) convertView.findViewById(R.id.icon_userheadurl);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				holder.consult_time = (TextView) convertView.findViewById(R.id.consult_time);
				holder.consult_type = (TextView) convertView.findViewById(R.id.consult_type);
				holder.user_detail = (TextView) convertView.findViewById(R.id.user_detail);
				holder.description = (TextView) convertView.findViewById(R.id.description);
				holder.gridview = (SteadyGridView) convertView.findViewById(R.id.gridview);
				// Each detail row gets its own grid adapter, and this field is overwritten on
				// every inflation, so binding below reads the adapter back from holder.gridview
				// rather than from the field.
				mGridViewAdapter = new SteadyGridViewAdapter(mContext);
				holder.gridview.setAdapter(mGridViewAdapter);
				convertView.setTag(holder);
			} else {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listitem_consultdetail_list, null);
				holder.icon_userheadurl = (ImageView) convertView.findViewById(R.id.icon_userheadurl);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				holder.user_detail = (TextView) convertView.findViewById(R.id.user_detail);
				holder.description = (TextView) convertView.findViewById(R.id.description);
				holder.consult_vol = (ImageView) convertView.findViewById(R.id.consult_vol);
				holder.volLayout = (LinearLayout) convertView.findViewById(R.id.vol_layout);
				holder.vol_animview = (ImageView) convertView.findViewById(R.id.vol_animview);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (this.getCount() > position) {
			final ElementsModel element = mElementsList.get(position);
			// A final copy of the holder so the click listener created below can capture it.
			final ViewHolder tempholder = holder;
			if (element != null) {
				if (LAYOUT_DETAIL==type) {
					final ConsultDtoModel consult = element.getConsultDto();
					if (consult!= null) {
						if (consult.getwUserDto() != null) {
							ImageLoaderHelper.getInstance(mContext).displayImage(consult.getwUserDto().getHeadimgurl(),
									holder.icon_userheadurl, R.drawable.bank_owener_default_header);
							// An empty nickname is cleared explicitly, so a recycled row does not
							// keep the previous name.
							if (!TextUtils.isEmpty(consult.getwUserDto().getNicknameStr())) {
								holder.nickname.setText(consult.getwUserDto().getNicknameStr());
							} else {
								holder.nickname.setText("");
							}
						}
						
						if (consult.getConsultCaseDto() != null) {
							// Name, sex description and age are joined with single spaces before
							// going into consult_patientname. For example, name X, sex F and age
							// 30 give "X F 30", while an empty age gives "X F " instead of
							// printing null.
							String age = TextUtils.isEmpty(consult.getConsultCaseDto().getAge()) ? "" : consult.getConsultCaseDto().getAge();
							holder.user_detail.setText(mContext.getResources().getString(R.string.consult_patientname,
									consult.getConsultCaseDto().getName() + " " + consult.getConsultCaseDto().getSexDes() + " " + age));
						}
						
						holder.consult_time.setText(TextUtils.isEmpty(consult.getAcceptTime())?"":consult.getAcceptTime());
						// Type 0 hides the label with INVISIBLE, which keeps its space; any other
						// value shows a fixed label.
						if (consult.getConsultType() == 0) {
							ViewUtils.setVisibility(holder.consult_type, View.INVISIBLE);
						} else {
							holder.consult_type.setText("抢单");
							ViewUtils.setVisibility(holder.consult_type, View.VISIBLE);
						}
						
						if (consult.getConsultCaseDto() != null) {
							holder.description.setText(consult.getConsultCaseDto().getDescription());
						}
						
						// The row's own grid adapter is refilled with this consultation's images;
						// when there are none, the grid is removed with GONE.
						if (!ListUtils.isEmpty(consult.getImageDto())) {
							((SteadyGridViewAdapter) holder.gridview.getAdapter()).addListData(consult.getImageDto());
							ViewUtils.setVisibility(holder.gridview, View.VISIBLE);
						} else {
							ViewUtils.setVisibility(holder.gridview, View.GONE);
						}
					}
				} else {
					
					// Type 0 marks a patient message, shown with the patient name and head image
					// from addListData and a default header drawable. Any other type uses the
					// doctor's name and head image, loaded without a default drawable.
					if (element.getType()==0) {
						holder.nickname.setText(TextUtils.isEmpty(patientName)?"" : patientName);
						ImageLoaderHelper.getInstance(mContext).displayImage(patientHeadImg,
								holder.icon_userheadurl, R.drawable.bank_owener_default_header);
					} else {
						holder.nickname.setText(TextUtils.isEmpty(docName)?"" : docName);
						ImageLoaderHelper.getInstance(mContext).displayImage(docHeadImg,
								holder.icon_userheadurl);
					}
					
					// A voice URL takes precedence over text content. Each branch sets the
					// visibility of both the voice area and the description, because a recycled
					// row may still show the other one.
					if (!TextUtils.isEmpty(element.getRealUrl())) {
						ViewUtils.setVisibility(holder.volLayout, View.VISIBLE);
						ViewUtils.setVisibility(holder.description, View.GONE);
						holder.volLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mListener!= null) {
									// Passes the URL together with this row's consult_vol and
									// vol_animview views, read through the captured holder.
									mListener.onButtonClick(BUTTON_VOL, element.getRealUrl(), tempholder.consult_vol, tempholder.vol_animview);
								}
							}
						});
					} else if (!TextUtils.isEmpty(element.getContent())){
						// Text content goes through FaceConversionUtil.getExpressionString, and
						// the resulting SpannableString becomes the description.
						SpannableString spannableString = FaceConversionUtil.getInstace(mContext)
								.getExpressionString(mContext, element.getContent());
						holder.description.setText(spannableString);
						ViewUtils.setVisibility(holder.volLayout, View.GONE);
						ViewUtils.setVisibility(holder.description, View.VISIBLE);
					} else {
						ViewUtils.setVisibility(holder.volLayout, View.GONE);
						ViewUtils.setVisibility(holder.description, View.GONE);
					}
					// msgTime is never bound from the list layout
					if (holder.msgTime != null) {
						holder.msgTime.setText(element.getMsgTime());
					}
				}
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView icon_userheadurl;
		private TextView nickname;
		private TextView consult_time;
		private TextView consult_type;
		private TextView user_detail;
		private TextView description;
		private TextView msgTime;
		private SteadyGridView gridview;
		private ImageView consult_vol;
		private LinearLayout volLayout;
		private ImageView vol_animview;
	}
	
	/**
	 * Receives row clicks: tag names the action (BUTTON_VOL here), url is the clip, and the two
	 * views are the row's consult_vol and vol_animview.
	 */
	public interface DetailItemOnclickListener {
		public void onButtonClick(int tag, String url, View view, View image);
	}
}
