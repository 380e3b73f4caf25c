/*
 * Feeds a list view with fast-consult orders that a user can grab, one row per
 * FastConsultDtoModel. Callers load rows with addListData, append pages with addMoreListData and
 * drop one with refreshListData, and each of these redraws through notifyDataSetChanged. getView
 * recycles rows through a ViewHolder and styles the grab button, price, time and symptom text from
 * the model. It wires a click only on grabbable rows, which reports BUTTON_GRAB, the model and the
 * row position to the GrabItemOnclickListener given at construction.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.FastConsultDtoModel;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsultGrabBillListAdapter extends BaseAdapter {

	private ArrayList<FastConsultDtoModel> mElementsList;
	private Context mContext;
	private final LayoutInflater mInflater;
	private GrabItemOnclickListener mListener;
	private SteadyGridViewAdapter mGridViewAdapter;
	private boolean isCheckChanged;
	private Resources res;
	/**
	 * Item-type codes passed to onButtonClick; getView only ever sends BUTTON_GRAB.
	 */
	public final static int BUTTON_CONSULT = 0;
	public final static int BUTTON_GRAB = 1;
	public final static int BUTTON_VOL = 2;
	private final static String TAG = ConsultGrabBillListAdapter.class
			.getSimpleName();

	public ConsultGrabBillListAdapter(Context context, GrabItemOnclickListener clickListener) {
		mContext = context;
		res  = mContext.getResources();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListener = clickListener;
		mElementsList = new ArrayList<FastConsultDtoModel>();
		// The list starts empty, so getCount returns 0 before any data arrives.
	}
	/**
	 * Replaces every row with the given list, which must not be null because addAll reads it; the
	 * elements are copied into the adapter's own list, so later changes to the caller's list do
	 * not reach the adapter.
	 */
	public void addListData(ArrayList<FastConsultDtoModel> fastConsultDtoList) {
		mElementsList.clear();
		mElementsList.addAll(fastConsultDtoList);
		notifyDataSetChanged();
	}
	/**
	 * Removes the row at position, where an out-of-range index throws, and returns the adapter's
	 * own backing list rather than a copy, so the caller also sees later changes.
	 */
	public List<FastConsultDtoModel> refreshListData(int position) {
		mElementsList.remove(position);
		notifyDataSetChanged();
		return mElementsList;
	}
	/**
	 * Appends a further page after the current rows; for example, 10 rows plus 5 gives a getCount
	 * of 15.
	 */
	public void addMoreListData(ArrayList<FastConsultDtoModel> fastConsultDtoList) {
		mElementsList.addAll(fastConsultDtoList);
		notifyDataSetChanged();
	}
	/**
	 * Leaves mElementsList empty, so addListData and addMoreListData can reload it.
	 */
	public void clearListData() {
		mElementsList.clear();
		mElementsList = new ArrayList<FastConsultDtoModel>();
	}


	@Override
	public int getCount() {
		return ListUtils.isEmpty(mElementsList) ? 0 : mElementsList
				.size();
	}


	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Wraps the index by the size, so with 3 rows position 4 returns row 1; an empty list
		// returns null instead of throwing.
		if (!ListUtils.isEmpty(mElementsList)) {
			obj = mElementsList.get(position
					% mElementsList.size());
		}
		return obj;
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.listitem_consult_grablist, null);
            mHolder.btn_grab = (TextView) convertView.findViewById(R.id.btn_grab);
            mHolder.tv_departments = (TextView) convertView.findViewById(R.id.tv_departments);
            mHolder.tv_price= (TextView) convertView.findViewById(R.id.tv_price);
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.tv_symptom=(TextView) convertView.findViewById(R.id.tv_symptom);
            mHolder.v_hide=convertView.findViewById(R.id.v_hide);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		final FastConsultDtoModel model = mElementsList.get(position);

		if (model!=null) {
            if (model.getGrabStateStr()!=null) {
                mHolder.btn_grab.setText(model.getGrabStateStr());
            }else{
                mHolder.btn_grab.setText("");
            }
			// States -1 and 1 share the grey style and 0 gets the red one; the button text comes
			// from getGrabStateStr above.
			if (model.getGrabState() == -1) {// 不能抢单
				mHolder.btn_grab.setBackgroundResource(R.drawable.shape_rounded_f3f4f4);
				mHolder.btn_grab.setTextColor(mContext.getResources().getColor(R.color.c_797c7d));
			} else if (model.getGrabState() == 0) {// 可抢单
				mHolder.btn_grab.setBackgroundResource(R.drawable.shape_rounded_red);
				mHolder.btn_grab.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if (model.getGrabState() == 1) {// 已抢单
				mHolder.btn_grab.setBackgroundResource(R.drawable.shape_rounded_f3f4f4);
				mHolder.btn_grab.setTextColor(mContext.getResources().getColor(R.color.c_797c7d));
			}
            if (!StringUtils.isEmpty(model.getMedicalClassStr())) {
                mHolder.tv_departments.setText(model.getMedicalClassStr());
                mHolder.tv_departments.setVisibility(View.VISIBLE);
            }else{
                mHolder.tv_departments.setVisibility(View.GONE);
            }
            // A positive fee shows a red badge with the fee text; zero or less shows the
            // free-diagnosis label in black with a red star.
            if (model.getConsultFee()>0) {
                mHolder.tv_price.setBackgroundResource(R.drawable.shape_rounded_red);
                mHolder.tv_price.setTextColor(res.getColor(R.color.white));
                // Clears the star icon that a recycled free row may have left on this view.
                mHolder.tv_price.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                if (model.getConsultFeeStr()!=null) {
                    mHolder.tv_price.setText(model.getConsultFeeStr());
                }else{
                    mHolder.tv_price.setText("");
                }
            }else{
                // Drops the red badge that a recycled paid row may have set.
                mHolder.tv_price.setBackgroundResource(0);
                mHolder.tv_price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_star,0,0,0);
                mHolder.tv_price.setText(mContext.getResources().getString(R.string.free_diagnosis));
                mHolder.tv_price.setTextColor(res.getColor(R.color.black));
            }
            if (model.getCreateTime()!=null) {
                mHolder.tv_time.setText(model.getCreateTime());
            }else{
                mHolder.tv_time.setText("");
            }
			// Joins sex, age and description into one line: with sex text "F" and age 30.6, it
			// gives "F " plus comma_age formatted with 31, then two spaces and the description. A
			// missing sex leaves a leading space.
			String info = "";
			if (model.getSexDes()!=null) {
				info=model.getSexDes();
			}
			if (model.getAge()>0){
				info = info+" "+res.getString(R.string.comma_age,(int)Math.round(model.getAge()))+"  ";
			}else{
				info = info+" ";
			}
			if (model.getCaseDescription()!=null) {
				info = info+model.getCaseDescription();
			}
			mHolder.tv_symptom.setText(info);
			// Shows v_hide only under the last row and hides it on recycled rows elsewhere.
			if (position == mElementsList.size() - 1) {
				mHolder.v_hide.setVisibility(View.VISIBLE);
			} else {
				mHolder.v_hide.setVisibility(View.GONE);
			}
			// Only grabbable rows get a listener; other rows are disabled, so a listener left over
			// from a recycled grabbable row does not fire.
			if (model.getGrabState()==0) {
				mHolder.btn_grab.setEnabled(true);
				mHolder.btn_grab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener!=null) {
						// The model and position are captured when the row is bound, so the
						// callback reports the row as it was when drawn.
						mListener.onButtonClick(BUTTON_GRAB, model, position);
						}
					}
				});
			}else{
				mHolder.btn_grab.setEnabled(false);
			}
			
		}
		return convertView;
	}


	private class ViewHolder {
		private TextView btn_grab;
		private TextView tv_departments;
		private TextView tv_price;
		private TextView tv_time;
		private TextView tv_symptom;
		private View v_hide;
	}

	public interface GrabItemOnclickListener {
		/**
		 * 抢单
		 * 
		 * @param itemType
		 * @param model
		 * @param pos
		 */
		public void onButtonClick(int itemType, Object model, int pos);

	}
}
