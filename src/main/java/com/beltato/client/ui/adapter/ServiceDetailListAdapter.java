/*
 * Adapts a list of SystemMessageDto messages into chat-style rows for a ListView, with a default
 * text message built in the constructor kept at index 0 ahead of the loaded messages. setListData
 * and addMoreListData reverse each incoming list before use. addMoreListData puts an older page in
 * front of the rows already shown and moves the default message back to the top, while addData
 * appends one message at the bottom. Each of these setters also moves the selection of the
 * ListView passed to the constructor. getView picks a right- or left-aligned layout by source
 * type, shows a time label worked out against the previous row, and renders text, article or image
 * content, reporting taps and long presses through DetailItemOnclickListener with type codes 8, 16
 * and 23.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ImageDtoModel;
import com.beltato.client.model.SystemMessageDto;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.ImageDetailActivity;
import com.beltato.client.ui.view.CopyPopWindow;
import com.beltato.client.util.FaceConversionUtil;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.TimeUtils;
import com.beltato.client.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceDetailListAdapter extends BaseAdapter {
    private static final String TAG = ServiceDetailListAdapter.class.getSimpleName();
    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Rows in display order. Once setListData or addMoreListData has run, index 0 holds dto;
     * setListData adopts the caller's list itself, so later adds change that list too.
     */
    private List<SystemMessageDto> mElementsList;

    /**
     * Matches the two source types getView lays out: 0 uses the left layout and 1 the right one.
     * getItemViewType returns the source type directly, so it has to stay within 0..1.
     */
    private static final int TYPE_MAX_COUNT = 2;
    private DetailItemOnclickListener mListener;

    /**
     * Row callback: type 8 is a tap on the row or its text (no data), 16 a long press on text or
     * article content (data is the message, view is its text view), and 23 a tap on the underlined
     * span of a text message whose action is 6 and consultOption is 3.
     */
    public interface DetailItemOnclickListener {
        /**
         * @param type 点击的哪个按钮的类型值
         * @param data 获取点击后拿到的自定义数据
         */
        void onButtonClick(int type, Object data, View view, View clickView);
    }

    private String preTime;
    private boolean loadOrder = true;
    private boolean loadFlag = true;
    /**
     * The default message shown at the top; the same instance is removed and reinserted on every
     * page load rather than rebuilt.
     */
    private SystemMessageDto dto;
    /**
     * Dismissed whenever a row is bound, so a popup opened from a long press closes as soon as the
     * list rebinds rows.
     */
    private CopyPopWindow mPopWindow;
    /**
     * Used by the setters to move the selection after the data changes.
     */
    private ListView mListView;

    public ServiceDetailListAdapter(Context context, DetailItemOnclickListener listener, ListView listView
            , CopyPopWindow pwindow) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = listener;
        this.mElementsList = new ArrayList<SystemMessageDto>();
        dto = new SystemMessageDto();
        dto.setContent(mContext.getResources().getString(R.string.xiaoke_default_msg));
        dto.setMsgType("text");
        dto.setType(0);
        mListView = listView;
        mPopWindow = pwindow;
    }

    /**
     * Reverses the given list in place, adopts it and inserts dto at index 0, then selects the
     * last row. For example, input [c, b, a] becomes [dto, a, b, c]. The caller's list has to
     * accept add(0, ...).
     */
    public void setListData(final List<SystemMessageDto> elementsList) {
        Collections.reverse(elementsList);
        mElementsList = elementsList;
        mElementsList.add(0, dto);
        notifyDataSetChanged();
        mListView.setSelection(mListView.getCount() - 1);
        loadFlag = true;
    }


    /**
     * Drops the current dto from the front, reverses the older page, puts dto at the page's front
     * and inserts the page ahead of the existing rows. For example, rows [dto, d, e] with page [c,
     * b] give page [dto, b, c] and rows [dto, b, c, d, e].
     */
    public void addMoreListData(final List<SystemMessageDto> elementsList) {
        loadFlag = true;
        Collections.reverse(elementsList);
        mElementsList.remove(0);
        elementsList.add(0, dto);
        mElementsList.addAll(0, elementsList);
        notifyDataSetChanged();
        // Posted so the selection is applied after the ListView has laid out the new rows. The
        // page size includes dto, so the index lands on the first previously shown message: 3 (row
        // d) in the example above, keeping the reader in place.
        mListView.post(new Runnable() {
            @Override
            public void run() {

                mListView.setSelection(elementsList.size());
            }
        });
    }

    /**
     * Appends one message at the bottom and moves the selection to the last row.
     */
    public void addData(SystemMessageDto model) {
        mElementsList.add(model);
        notifyDataSetChanged();
        mListView.setSelection(mListView.getCount() - 1);
    }

    /**
     * Leaves the backing list null; addData and addMoreListData call methods on it, so setListData
     * must run before they are used again.
     */
    public void clearListData() {
        this.mElementsList.clear();
        this.mElementsList = null;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mElementsList) ? 0 : mElementsList.size();
    }

    /**
     * Wraps the position modulo the size, so any non-negative position maps to an element:
     * position 7 on 5 rows returns index 2.
     */
    @Override
    public Object getItem(int position) {
        if (!ListUtils.isEmpty(mElementsList)) {
            int size = mElementsList.size();
            return mElementsList.get(position % size);
        } else {
            return null;
        }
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
        return !ListUtils.isEmpty(mElementsList) ? mElementsList.get(position).getSourceType() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read before the count and null checks below, and used to choose the layout.
        final SystemMessageDto model = mElementsList.get(position);

        ViewHolder holder;
        // A recycled view comes from the same view type because getItemViewType returns the source
        // type, so the cached holder fields match the layout.
        if (convertView == null) {
            holder = new ViewHolder();
            if (model.getSourceType() == 1) {
                convertView = mInflater.inflate(R.layout.listitem_servicedetail_right_list, null);
            } else if (model.getSourceType() == 0) {
                convertView = mInflater.inflate(R.layout.listitem_servicedetail_left_list, null);
            }
            holder.icon_userheadurl_list = (ImageView) convertView.findViewById(R.id.icon_userheadurl_list);
            holder.description_list = (TextView) convertView.findViewById(R.id.description_list);
            holder.image_des = (ImageView) convertView.findViewById(R.id.image_des);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.rly_consultdetail_list = (RelativeLayout) convertView.findViewById(R.id.consultdetail_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (getCount() > position) {
            // Closes any open popup, since its anchor view may now show a different message.
            if (mPopWindow.isShowing()) mPopWindow.dismiss();
            final ViewHolder tempholder = holder;
            if (model != null) {
                // Both the row container and the text view share the listener below, which reports
                // type 8.
                holder.rly_consultdetail_list.setOnClickListener(listener);
                holder.description_list.setOnClickListener(listener);
                // Only right-side rows load a head image, into docHeadImg first; left rows keep
                // the icon their layout provides.
                if (model.getSourceType() == 1) {
                    docHeadImg = model.getHeadImage();
                    ImageLoaderHelper.getInstance(mContext).displayImage(docHeadImg, holder.icon_userheadurl_list, R.drawable.bank_owener_default_header);

                }

                // Local, shadowing the field of the same name. For position 0 it stays null, so
                // the label is computed from this row's date alone.
                String preTime = null;

                if (position > 0) {
                    preTime = this.mElementsList.get(position - 1).getCreateDate();
                }

                String time = TimeUtils.friendly_time(preTime, model.getCreateDate(), "yyyy-MM-dd HH:mm:ss");
                // An empty result from TimeUtils.friendly_time hides the label; otherwise it is
                // shown with that text.
                if (!StringUtils.isEmpty(time)) {
                    holder.tv_time.setVisibility(View.VISIBLE);
                    holder.tv_time.setText(time);
                } else {
                    holder.tv_time.setVisibility(View.GONE);
                }


                // Image messages hide the text and show the image. A tap opens ImageDetailActivity
                // on a one-element list at index 0, using the message URL as the real URL.
                if ("image".equals(model.getMsgType())) {
                    ViewUtils.setVisibility(holder.description_list, View.GONE);
                    ViewUtils.setVisibility(holder.image_des, View.VISIBLE);
                    ImageLoaderHelper.getInstance(mContext).displayImage(model.getUrl(), holder.image_des);
                    holder.image_des.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageDtoModel dataModel = new ImageDtoModel();
                            dataModel.setRealUrl(model.getUrl());
                            ArrayList<ImageDtoModel> list = new ArrayList<ImageDtoModel>();
                            list.add(dataModel);
                            ImageDetailActivity.startActivity(mContext, 0
                                    , list);
                        }
                    });
                } else if ("article".equals(model.getMsgType())) {
                    // Article messages become a link string built from content and URL; if it
                    // comes back empty, both the text and the image are hidden.
                    SpannableStringBuilder spannableString = StringUtils.getLinkString(mContext, model.getContent(), model.getUrl());
                    if (!StringUtils.isEmpty(spannableString)) {
                        holder.description_list.setText(spannableString);
                        // LinkMovementMethod lets the spans inside the text receive taps.
                        holder.description_list.setMovementMethod(LinkMovementMethod.getInstance());
                        // Returning true consumes the long press, so the click listener does not
                        // also fire when the finger lifts.
                        holder.description_list.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View arg0) {
                                mListener.onButtonClick(16, model, tempholder.description_list, null);
                                return true;
                            }
                        });
                        ViewUtils.setVisibility(holder.description_list, View.VISIBLE);
                        ViewUtils.setVisibility(holder.image_des, View.GONE);
                    } else {
                        ViewUtils.setVisibility(holder.description_list, View.GONE);
                        ViewUtils.setVisibility(holder.image_des, View.GONE);
                    }

                } else if ("text".equals(model.getMsgType())) {
                    // Text messages go through FaceConversionUtil, which returns the expression
                    // string for the content.
                    SpannableString spannableString = FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, model.getContent());
                    if (!StringUtils.isEmpty(spannableString)) {
                        // action and consultOption are parsed with Integer.valueOf, so they must
                        // hold numeric strings when this branch runs; consultOption is read only
                        // when action is 6.
                        if (!StringUtils.isEmpty(model.getAction()) && Integer.valueOf(model.getAction()) == 6) {
                            if (Integer.valueOf(model.getConsultOption()) == 3) {
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);
                                ClickableSpan recordBoxSpan = new ClickableSpan() {

                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(true);
                                    }

                                    public void onClick(View widget) {
                                        mListener.onButtonClick(23, model, null, null);
                                    }
                                };
                                // The span runs from 0 to the raw content length, so the whole
                                // message reads as one underlined link reporting type 23.
                                spannableStringBuilder.setSpan(recordBoxSpan, 0, model.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.description_list.setText(spannableStringBuilder);
                            } else {
                                holder.description_list.setText(spannableString);
                            }
                        } else {
                            holder.description_list.setText(spannableString);
                        }

                        // Needed for the ClickableSpan above to react to taps.
                        holder.description_list.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.description_list.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View arg0) {
                                mListener.onButtonClick(16, model, tempholder.description_list, null);
                                return true;
                            }
                        });
                        ViewUtils.setVisibility(holder.description_list, View.VISIBLE);
                        ViewUtils.setVisibility(holder.image_des, View.GONE);
                    } else {
                        ViewUtils.setVisibility(holder.description_list, View.GONE);
                        ViewUtils.setVisibility(holder.image_des, View.GONE);
                    }
                } else {
                    // Any other message type shows neither text nor image.
                    ViewUtils.setVisibility(holder.description_list, View.GONE);
                    ViewUtils.setVisibility(holder.image_des, View.GONE);

                }
            }

        }
        return convertView;
    }

    /**
     * Head image URL of the most recently bound right-side row.
     */
    public String docHeadImg;

    class ViewHolder {
        public ImageView icon_userheadurl_list;
        public TextView description_list;
        public ImageView image_des;
        public TextView tv_time;
        public RelativeLayout rly_consultdetail_list;
    }

    /**
     * Shared by every row: the container and text ids both report type 8 with no data, and other
     * ids are ignored.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.consultdetail_list:
                case R.id.description_list:
                    mListener.onButtonClick(8, null, null, null);
                    break;
                default:
                    break;
            }
        }
    };

}
