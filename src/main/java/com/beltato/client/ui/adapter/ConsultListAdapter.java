package com.beltato.client.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.db.bean.CustomContent;
import com.beltato.client.db.bean.Draft;
import com.beltato.client.helper.Global;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.fragment.ConsultListFragment;
import com.beltato.client.util.DateUtil;
import com.beltato.client.util.FaceConversionUtil;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Consult list adapter. Rows get saved draft text merged from the database, an auto-close
 * countdown when a treatment time is set, unread counts from Global.countMap, and a one-time guide
 * measured from the row height.
 */
public class ConsultListAdapter extends BaseAdapter {

	private ArrayList<ElementsModel> mElements;
	private Context mContext;
	private final LayoutInflater mInflater;
	private ItemOnclickListener mListener;
	public FaceConversionUtil faceConversion;
	private DatabaseService service;
	private ConsultListFragment mConsultListFrg;
	/**
	 * Set from the measured row height in getView, after layout.
	 */
	private int firstItemHight;
    public int getFirstItemHight() {
        return firstItemHight;
    }

    public void setFirstItemHight(int firstItemHight) {
        this.firstItemHight = firstItemHight;
    }

    private final static String TAG = ConsultListAdapter.class
			.getSimpleName();

	public ConsultListAdapter(Context context,
							  ItemOnclickListener clickListener,ConsultListFragment consultListFrg) {
		mConsultListFrg = consultListFrg;
		service = new DatabaseService(context);
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListener = clickListener;
		mElements = new ArrayList<ElementsModel>();
		faceConversion = FaceConversionUtil.getInstace(context);
	}

	public void addListData(ArrayList<ElementsModel> eleList) {
		mElements.clear();
		mElements.addAll(matchingDraft(eleList));
		notifyDataSetChanged();
	}

	/**
	 * Moves the first row whose id equals the consult id of customContent to the front. Ids are
	 * compared as long values. The caller's list is changed in place, and
	 * customContent.getConsultId() must be non-null.
	 */
	public void addListData(ArrayList<ElementsModel> eleList,
			CustomContent customContent) {
		mElements.clear();
		ElementsModel mItem;
		for (int i = 0; i < eleList.size(); i++) {
			mItem = eleList.get(i);
			if (mItem.getId().longValue() == customContent.getConsultId()
					.longValue()) {
				eleList.remove(i);
				eleList.add(0, mItem);
				break;
			}
		}
		mElements.addAll(matchingDraft(eleList));
		notifyDataSetChanged();
	}

	public void addMoreListData(ArrayList<ElementsModel> eleList) {
		mElements.addAll(matchingDraft(eleList));
		notifyDataSetChanged();
	}

	/**
	 * Queries drafts once per call and copies each matching draft text onto its model. If several
	 * drafts match one id, the last one wins. Returns the same list with its models changed.
	 */
	public List<ElementsModel> matchingDraft(List<ElementsModel> eleList) {
		List<Draft> draftList = service.queryDraft();
		ElementsModel mItem;
		Draft mDraItem;
		for (int i = 0; i < eleList.size(); i++) {
			mItem = eleList.get(i);
			for (int j = 0; j < draftList.size(); j++) {
				mDraItem = draftList.get(j);
				if (mItem.getId().longValue() == Long.valueOf(
						mDraItem.getConsult_id()).longValue()) {
					mItem.setDraft(mDraItem.getDraft_text());
				}
			}
		}
		return eleList;
	}

	/**
	 * Index of the first row with this id, or -1 if there is none.
	 */
	public int findPositionModelByElements(long ConsultId) {
		ElementsModel mModel;
		int position = -1;
		for (int i = 0; i < mElements.size(); i++) {
			mModel = mElements.get(i);
			if (ConsultId == mModel.getId().longValue()) {
				return i;
			}
		}
		return position;
	}

	/**
	 * Leaves mElements null. notifyEmptyData clears it but keeps the list.
	 */
	public void clearListData() {
		mElements.clear();
		mElements = null;
	}

	public List<ElementsModel> removeListData(int pos) {
		mElements.remove(pos);
		notifyDataSetChanged();
		return mElements;
	}
	
	public void notifyEmptyData(){
		mElements.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ListUtils.isEmpty(mElements) ? 0 : mElements
				.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (!ListUtils.isEmpty(mElements)) {
			// Wraps out-of-range positions: with 3 rows, position 4 gives row 1.
			obj = mElements.get(position
					% mElements.size());
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is not reused. Every call inflates a fresh row with its own holder and
		// listeners.
		ViewHolder mHolder = new ViewHolder();

		convertView = mInflater.inflate(R.layout.listitem_consultlist, null);
		mHolder.icon_UserHeadUrl = (ImageView) convertView
				.findViewById(R.id.icon_userheadurl);
		mHolder.nicknameStr = (TextView) convertView
				.findViewById(R.id.nickname);
		mHolder.consult_time = (TextView) convertView
				.findViewById(R.id.tv_consult_time);
		/**
		 * 0元
		 */
		mHolder.consult_money_zero = (TextView) convertView
				.findViewById(R.id.consult_money_zero);
		/**
		 * 非零元
		 */
		mHolder.consult_money_not_zero = (TextView) convertView
				.findViewById(R.id.consult_money_not_zero);
		mHolder.consult_msg = (TextView) convertView
				.findViewById(R.id.consult_msg);
		/**
		 * 语音的播放，开始结束的控制器
		 */
		mHolder.iv_consult_vol = (ImageView) convertView
				.findViewById(R.id.iv_consult_vol);
		/**
		 * 进行动画的播放
		 */
		mHolder.iv_vol_animview = (ImageView) convertView
				.findViewById(R.id.iv_vol_animview);
		/**
		 * 语音的布局面板
		 */
		mHolder.volLayout = (LinearLayout) convertView
				.findViewById(R.id.vol_layout);
		/**
		 * 显示红点数字
		 */
		mHolder.tv_red_dot = (TextView) convertView
				.findViewById(R.id.tv_red_dot);
		mHolder.tv_count_down = (TextView) convertView
				.findViewById(R.id.tv_count_down);
		/**
		 * 语音的播放时长
		 */
		mHolder.tv_duration = (TextView) convertView
				.findViewById(R.id.tv_duration);

		convertView.setTag(mHolder);

		int size = mElements.size();
		final ViewHolder tempholder = mHolder;
		// For any position below getCount, position % size equals position.
		final ElementsModel model = mElements.get(position % size);

		if (model != null) {
			// End time is treatment time plus openNumber hours. With openNumber 24 and 23 hours
			// already passed, differTime is about one hour, ticking every 1000 ms.
			if (!StringUtils.isEmpty(model.getTreatmentTime()) && model.getOpenNumber()!=null) {
				mHolder.tv_count_down.setVisibility(View.VISIBLE);
				mHolder.consult_time.setVisibility(View.GONE);
				String endTimeStr =DateUtil.addDate(model.getTreatmentTime(), Calendar.HOUR_OF_DAY, model.getOpenNumber());
				String nowTimeStr = DateUtil.getDate("yyyy-MM-dd HH:mm:ss");
				long differTime = DateUtil.dateDiff(nowTimeStr, endTimeStr);
				TimeCount timeCount = new TimeCount(differTime, 1000,
					mHolder.tv_count_down);
				timeCount.start();
			} else {
				mHolder.tv_count_down.setVisibility(View.GONE);
				mHolder.consult_time.setVisibility(View.VISIBLE);
			}
			if (model.getwUserDto() != null) {
				ImageLoaderHelper.getInstance(mContext).displayImage(
						model.getwUserDto().getHeadimgurl(),
						mHolder.icon_UserHeadUrl,
						R.drawable.bank_owener_default_header);
				if (!StringUtils.isEmpty(model.getwUserDto().getNicknameStr())) {
					mHolder.nicknameStr.setText(model.getwUserDto()
							.getNicknameStr());
				} else {
					// Placeholder when the nickname is empty. With no wUserDto, the avatar and
					// name are not set.
					mHolder.nicknameStr.setText("暂无数据");
				}
			}
			// Both fee views get the fee string; only the visibility differs.
			if (model.getConsultFee() > 0) {
				mHolder.consult_money_not_zero.setVisibility(View.VISIBLE);
				mHolder.consult_money_zero.setVisibility(View.GONE);
				mHolder.consult_money_not_zero.setText(model.getConsultFeeStr());
			} else {
				mHolder.consult_money_not_zero.setVisibility(View.GONE);
				mHolder.consult_money_zero.setVisibility(View.VISIBLE);
				mHolder.consult_money_zero.setText(model.getConsultFeeStr());
			}
			// Order of precedence: draft, then voice (non-empty realUrl), then text content, then
			// case description with accept time.
			if (StringUtils.isNotEmpty(model.getDraft())) {
				String draftMsg = mContext.getString(R.string.str_draft,
						model.getDraft());
				SpannableString sdraftMsg = faceConversion
						.getExpressionString(mContext, faceConversion
								.WeChatConvertQDOC(draftMsg));
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						Color.rgb(255, 0, 0));
				// Colours characters 0–3 red. The formatted draft must be at least 4 characters
				// long, or setSpan throws.
				sdraftMsg.setSpan(foregroundColorSpan, 0, 4,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				mHolder.consult_msg.setText(sdraftMsg);
				ViewUtils.setVisibility(mHolder.consult_msg, View.VISIBLE);
				ViewUtils.setVisibility(mHolder.volLayout, View.GONE);
			} else {
				if (model.getConsultMsgDto() != null&&!StringUtils.isEmpty(model.getConsultMsgDto().getRealUrl())) {
					ViewUtils.setVisibility(mHolder.volLayout, View.VISIBLE);
					ViewUtils.setVisibility(mHolder.consult_msg, View.GONE);
					// The duration gets a trailing double quote, e.g. 12 shows as 12".
					mHolder.tv_duration.setText(model.getConsultMsgDto()
							.getMediaDura() + "\"");
					mHolder.iv_consult_vol
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mListener != null) {
										// 4: 播放语音
										mListener.onButtonClick(
												4, model,
												tempholder.iv_consult_vol,
												tempholder.iv_vol_animview);
									}
								}
							});
					mHolder.consult_time.setText(model.getConsultMsgDto()
							.getMsgTime());
				} else {
					if (model.getConsultMsgDto() != null&& !StringUtils.isEmpty(model.getConsultMsgDto().getContent())) {
						SpannableString ss = FaceConversionUtil.getInstace(
								mContext).getExpressionString(
								mContext,
								model.getConsultMsgDto().getContent());
						mHolder.consult_msg.setText(ss);
						ViewUtils.setVisibility(mHolder.consult_msg,
								View.VISIBLE);
						ViewUtils.setVisibility(mHolder.volLayout, View.GONE);
						mHolder.consult_time.setText(model.getConsultMsgDto()
								.getMsgTime());
					} else {
						if (model.getConsultCaseDto() != null) {
							SpannableString uMsg = FaceConversionUtil.getInstace(
									mContext).getExpressionString(
									mContext,
									model.getConsultCaseDto().getDescription());
							mHolder.consult_msg.setText(uMsg);
						} else {
							mHolder.consult_msg.setText("");
						}
						mHolder.consult_time.setText(model.getAcceptTime());
						ViewUtils.setVisibility(mHolder.consult_msg,
								View.VISIBLE);
						ViewUtils.setVisibility(mHolder.volLayout, View.GONE);
					}
				}
			}
			if (model.getConsultMsgDto() != null
					&& model.getConsultMsgDto().getConsultId() != null) {
				// Unread badge from Global.countMap, keyed by consult id. A count of 12 shows as
				// "9+".
				if (Global.countMap.containsKey(model.getConsultMsgDto()
						.getConsultId())) {
					mHolder.tv_red_dot.setVisibility(View.VISIBLE);
					int count = Global.countMap.get(model.getConsultMsgDto()
							.getConsultId());
					String strCount = String.valueOf(count);
					if (count > 9) {
						strCount = "9+";
					}
					mHolder.tv_red_dot.setText(strCount);
				} else {
					mHolder.tv_red_dot.setVisibility(View.GONE);
				}
			} else {
				mHolder.tv_red_dot.setVisibility(View.GONE);
			}

			// These three listeners call mListener without a null check, so the adapter needs a
			// non-null listener.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v ) {
					// 8: 列表item点击
					mListener.onButtonClick(8, model,
							null, null,position);
				}
			});
			// Avatar and nickname both report type 5.
			mHolder.icon_UserHeadUrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v ) {
					// 5: 患者信息点击
					mListener.onButtonClick(5, model,
							null, null);
				}
			});
			mHolder.nicknameStr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v ) {
					mListener.onButtonClick(5, model,
							null, null);
				}
			});
		}
		final View tempConverView = convertView;
		// Until Global.consultGuide is set, every getView posts this. The posted runnable runs
		// after layout, when getHeight returns the measured height instead of 0.
		if (!Global.consultGuide) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					firstItemHight = tempConverView.getHeight();
					mConsultListFrg.showConsultGuide(firstItemHight);
				}
			});
		}
		return convertView;
	}

	/**
	 * 倒计时显示自动关闭的剩余时间
	 * 
	 */
	class TimeCount extends CountDownTimer {
		private TextView tv_count_down;

		public TimeCount(long millisInFuture, long countDownInterval,
				TextView tv_count_down) {
			super(millisInFuture, countDownInterval);
			this.tv_count_down = tv_count_down;
		}

		/**
		 * Called every countDownInterval ms with the remaining time, formatted into
		 * str_auto_close.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			tv_count_down.setText(mContext.getResources().getString(
					R.string.str_auto_close,
					DateUtil.formatTime(millisUntilFinished)));

		}

		@Override
		public void onFinish() {
			tv_count_down.setVisibility(View.GONE);
		}
	}

	private class ViewHolder {
		private ImageView icon_UserHeadUrl;
		private TextView nicknameStr;
		private TextView consult_time;
		private TextView consult_money_zero;
		private TextView consult_money_not_zero;
		private TextView consult_msg;
		private ImageView iv_consult_vol;
		private LinearLayout volLayout;
		private TextView tv_red_dot;
		private TextView tv_count_down;
		private TextView tv_duration;
		private ImageView iv_vol_animview;
	}

	/**
	 * Callbacks for list rows. The overload with pos is used for the whole-row click (type 8).
	 */
	public interface ItemOnclickListener {
		/**
		 * 图片点击事件,播放语音,点击,
		 * 
		 * @param itemType
		 * @param model
		 * @param view
		 * @param animview
		 */
		public void onButtonClick(int itemType, Object model, View view,
				View animview);

		/**
		 * 列表item的点击事件
		 * @param itemType
		 * @param model
		 * @param view
		 * @param animview
		 * @param pos
		 */
		public void onButtonClick(int itemType, Object model, View view,
								  View animview,int pos);

	}
}
