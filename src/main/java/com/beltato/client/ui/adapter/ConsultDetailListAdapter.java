/*
 * Backs a ListView that shows one consult's chat as a single list of ElementsModel rows drawn in
 * four layouts: user messages, doctor messages, a consult summary card and a closing evaluate row.
 * Pages of messages arrive through setListData and addMoreListData, and handleList tags and
 * reverses each page before it is shown. The adapter builds the summary card and evaluate rows
 * itself. getView inflates a layout by view type and fills a shared ViewHolder, and per-type bind
 * methods then reset visibility and listeners because rows are recycled. Taps go back through
 * DetailItemOnclickListener as int codes, and send results come in through refreshSuccess and
 * refreshFail by position.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ConsultDtoModel;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.model.ImageDtoModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.ImageDetailActivity;
import com.beltato.client.ui.view.CircularImage;
import com.beltato.client.ui.view.ConsultDetailPopWindow;
import com.beltato.client.ui.widget.SteadyGridView;
import com.beltato.client.util.FaceConversionUtil;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.TimeUtils;
import com.beltato.client.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ConsultDetailListAdapter extends BaseAdapter {
    private static final String TAG = ConsultDetailListAdapter.class.getSimpleName();

    /**
     * View-type ids stored on each ElementsModel. They run 0 to 3, which matches getViewTypeCount
     * returning 4, so ListView only hands getView a recycled row of the same type.
     */
    public interface IMViewType {
        int IM_USER_MSG = 0;
        int IM_DOCTOR_MSG = 1;
        int IM_CONSULT_SINGLE = 2;
        int IM_EVALUATE = 3;
    }

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Rows in display order, top to bottom. setListData replaces this list, and addMoreListData,
     * addData and the synthetic-row builders add to it.
     */
    private ArrayList<ElementsModel> mElementsList;

    private DetailItemOnclickListener mListener;

    private ConsultDtoModel mConsultDto;

    /**
     * One spinning animation shared by the progress icon of every message row. It is started on a
     * row while the row is sending or retrying and cleared when that row is bound as idle.
     */
    private Animation anima;

    /**
     * Held so the adapter can scroll itself after each data change.
     */
    private ListView mListView;

    /**
     * Row popup. It is dismissed on every getView call, so any rebind, including those caused by
     * notifyDataSetChanged, closes it.
     */
    private ConsultDetailPopWindow mPopupWindow;

    /**
     * Copied into the evaluate row only when getEvaluateModel runs, so a later change needs either
     * new data or refreshAlreadyIntive on that row.
     */
    private int satisfactionStatus;

    private int consultStateDetail;

    /**
     * Message time of the first treatment advice. A "treat" row with exactly this time gets the
     * first-send hint with openNumber, and any other treat row gets the update hint.
     */
    private String treatmentTime;

    private Integer openNumber;

    private String satisfactionTime;

    public void setConsultStateDetail(int consultStateDetail) {
        this.consultStateDetail = consultStateDetail;
    }

    public void setSatisfactionStatus(int satisfactionStatus) {
        this.satisfactionStatus = satisfactionStatus;
    }

    public void setSatisfactionTime(String satisfactionTime) {
        this.satisfactionTime = satisfactionTime;
    }

    public void setOpenNumber(Integer openNumber) {
        this.openNumber = openNumber;
    }

    public void setTreatmentTime(String treatmentTime) {
        this.treatmentTime = treatmentTime;
    }

    public ConsultDetailListAdapter(Context context, DetailItemOnclickListener listener,
                                    ListView listView, ConsultDetailPopWindow popupWindow) {
        this.mContext = context;
        // The inflater and the animation are created once here and reused for every row.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListener = listener;
        mElementsList = new ArrayList<ElementsModel>();
        this.mListView = listView;
        mPopupWindow = popupWindow;

        anima = AnimationUtils.loadAnimation(mContext,
                R.anim.record_progress);
        // A linear interpolator keeps the progress spin at constant speed with no ease-in or
        // ease-out on each cycle.
        anima.setInterpolator(new LinearInterpolator());
    }

    /**
     * Replaces all rows with one page. A null page or a null consult leaves the adapter unchanged,
     * and the adapter keeps the consult for avatar, nickname and state lookups during binding.
     */
    public void setListData(ArrayList<ElementsModel> elementsList, ConsultDtoModel consultDto) {
        if (consultDto == null || elementsList == null) {
            return;
        }
        this.mConsultDto = consultDto;

        this.mElementsList = handleList(elementsList);
        // A finished consult's chat ends with one evaluate row. consultStateDetail has to be set
        // before the data arrives, or no evaluate row is added.
        if (consultStateDetail != 0) {
            mElementsList.add(getEvaluateModel());
        }
        notifyDataSetChanged();

        // Jumps to the last row, which is the evaluate row when one was added.
        mListView.setSelection(mListView.getCount() - 1);
    }

    /**
     * The summary card is appended before setListData reverses the page, so it ends up at position
     * 0. For example, [m3, m2, m1, card] is shown as card, m1, m2, m3. A null page still yields a
     * list holding just the card.
     */
    public void setListDataAddConsultSingle(ArrayList<ElementsModel> elementsList, ConsultDtoModel consultDto) {
        if (elementsList == null) {
            elementsList = new ArrayList<ElementsModel>();
        }

        elementsList.add(getConsultSingleModel(consultDto));
        setListData(elementsList, consultDto);
    }

    /**
     * Adds an older page above the current rows. handleList reverses the passed list in place and
     * returns that same object, so elementsList.size() in the posted runnable is the number of
     * rows prepended.
     */
    public void addMoreListData(final ArrayList<ElementsModel> elementsList) {
        if (elementsList == null) {
            return;
        }

        // Older pages go in front of the current rows.
        this.mElementsList.addAll(0, handleList(elementsList));
        notifyDataSetChanged();

        // Posted so the selection runs after the list has taken the new rows. With 10 rows shown
        // and a page of 5, position 5 is selected, which is the row that was at position 0 before,
        // so the view stays where the user was.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(elementsList.size());
            }
        });
    }

    /**
     * Same trick as setListDataAddConsultSingle: the card is appended, the page is reversed, and
     * the page is prepended, so the card becomes position 0 of the whole list.
     */
    public void addMoreListDataAddConsultSingle(ArrayList<ElementsModel> elementsList, ConsultDtoModel consultDto) {
        if (elementsList == null) {
            elementsList = new ArrayList<ElementsModel>();
        }

        elementsList.add(getConsultSingleModel(consultDto));
        addMoreListData(elementsList);
    }

    /**
     * Synthetic row with no message content. getView routes it to the summary layout, and
     * setConsultSingle reads only its ConsultDtoModel.
     */
    public ElementsModel getConsultSingleModel(ConsultDtoModel consultDto) {
        //构建咨询单条目，在列表里面人工添加item
        ElementsModel firstElement = new ElementsModel();
        firstElement.setConsultDto(consultDto);
        firstElement.setElementModelViewType(IMViewType.IM_CONSULT_SINGLE);

        return firstElement;

    }

    /**
     * Appends one row at the bottom, such as a message being sent, and scrolls to the end after
     * layout.
     */
    public void addData(ElementsModel model) {
        this.mElementsList.add(model);
        notifyDataSetChanged();

        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(mListView.getCount());
            }
        });
    }

    /**
     * 图文咨询中项目成功
     */
    public void refreshSuccess(int position) {
        if (position < 0) {
            return;
        }

        ElementsModel elementModel = mElementsList.get(position);
        elementModel.setReplySuccess(true);
        elementModel.setReplying(false);
        notifyDataSetChanged();
    }

    /**
     * 图文咨询中项目发送失败
     */
    public void refreshFail(int position) {
        if (position < 0) {
            return;
        }

        ElementsModel listposition = mElementsList.get(position);
        listposition.setReplying(false);
        listposition.setReplySuccess(false);
        notifyDataSetChanged();
        mListView.setSelection(mListView.getCount() - 1);
    }

    /**
     * Moves an evaluate row from state 0 to state 1, so setEvaluateMsg shows the already-invited
     * text and hides the operation button. It reads the row through getItem rather than directly
     * from the list.
     */
    public void refreshAlreadyIntive(int position) {
        if (position < 0) {
            return;
        }

        ElementsModel listposition = (ElementsModel) getItem(position);
        listposition.setSatisfactionStatus(1);
        notifyDataSetChanged();
        mListView.setSelection(mListView.getCount() - 1);
    }

    /**
     * Message type 0 becomes a user row and type 1 a doctor row, and rows of any other type keep
     * the view type they already had. The list is reversed in place and the same object is
     * returned, so callers and the adapter share it.
     */
    public ArrayList<ElementsModel> handleList(ArrayList<ElementsModel> list) {
        int type = -1;
        for (ElementsModel elementsModel : list) {
            type = elementsModel.getType();
            //根据消息类型设置item的显示类型
            if (type == 0) {
                elementsModel.setElementModelViewType(IMViewType.IM_USER_MSG);
            } else if (type == 1) {
                elementsModel.setElementModelViewType(IMViewType.IM_DOCTOR_MSG);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * Built with the current satisfactionStatus. setListData adds it last, after the reversal, so
     * it stays the bottom row.
     */
    public ElementsModel getEvaluateModel() {
        ElementsModel lastItemModel = new ElementsModel();
        lastItemModel.setSatisfactionStatus(satisfactionStatus);
        lastItemModel.setElementModelViewType(IMViewType.IM_EVALUATE);
        return lastItemModel;
    }

    /**
     * After this call the list field is null, and setListData or a fresh list must come before any
     * method that adds to or reads from it.
     */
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
        if (!ListUtils.isEmpty(mElementsList)) {
            int size = mElementsList.size();
            // Wraps the position by the list size, so for 4 rows getItem(5) returns the row at
            // index 1.
            return mElementsList.get(position % size);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type stored on the row itself, which handleList or one of the synthetic-row
        // builders set.
        return !ListUtils.isEmpty(mElementsList) ? mElementsList.get(position)
                .getElementModelViewType() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The model is read directly by position, so the position must be below getCount.
        final ElementsModel model = mElementsList.get(position);
        final int type = getItemViewType(position);
        ViewHolder holder = null;

        // A new row gets one of four layouts, and its init method fills only the holder fields
        // that layout contains. A recycled row reuses its tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case IMViewType.IM_USER_MSG: {
                    convertView = mInflater.inflate(
                            R.layout.listitem_consultdetail_left_list, null);
                    initConsultMsgView(convertView, holder);
                }
                break;
                case IMViewType.IM_DOCTOR_MSG: {
                    convertView = mInflater.inflate(
                            R.layout.listitem_consultdetail_right_list, null);
                    initConsultMsgView(convertView, holder);
                }
                break;
                case IMViewType.IM_CONSULT_SINGLE: {
                    convertView = mInflater.inflate(
                            R.layout.listitem_consult_single, null);
                    initConsultSingleView(convertView, holder);
                }
                break;
                case IMViewType.IM_EVALUATE: {
                    convertView = mInflater.inflate(
                            R.layout.listitem_evaluate, null);
                    initEvaluateView(convertView, holder);
                }
                break;
                default: {

                }
                break;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Final copy so the listeners created in the bind methods can capture the holder.
        final ViewHolder tempholder = holder;

        if (model != null) {
            switch (type) {
                case IMViewType.IM_USER_MSG:
                case IMViewType.IM_DOCTOR_MSG:
                    setConsultMsg(tempholder, model, position);

                    break;
                case IMViewType.IM_CONSULT_SINGLE:
                    setConsultSingle(tempholder, model.getConsultDto());

                    break;
                case IMViewType.IM_EVALUATE:
                    setEvaluateMsg(tempholder, model, position);

                    break;
                default:

                    break;
            }
        }

        return convertView;
    }

    /**
     * One holder class for all four layouts. Fields that belong to the other layouts stay null, so
     * each bind method may touch only the fields its own init method set. tv_time is filled by
     * both the message and the evaluate layouts.
     */
    class ViewHolder {
        private ImageView icon_userheadurl_list;
        private TextView description_list;
        private TextView tv_duration;
        private ImageView consult_vol_list;
        private LinearLayout volLayout_list;
        private ImageView vol_animview_list;
        private ImageView image_des;
        private TextView tv_time;
        private ImageView iv_refresh_progress;
        private ImageView tv_warning;
        private TextView tv_hint;
        private TextView tv_consult_text;
        private SteadyGridView sgv_consult_image;
        private CircularImage ci_user_head;
        private TextView tv_evaluate_operation;
        private TextView tv_evaluate_text;
    }

    /**
     * Used for both user and doctor rows; the left and right layouts share the same view ids.
     */
    public void initConsultMsgView(View convertView, ViewHolder holder) {
        holder.icon_userheadurl_list = (ImageView) convertView
                .findViewById(R.id.icon_userheadurl_list);
        holder.description_list = (TextView) convertView
                .findViewById(R.id.description_list);
        holder.consult_vol_list = (ImageView) convertView
                .findViewById(R.id.consult_vol_list);
        holder.volLayout_list = (LinearLayout) convertView
                .findViewById(R.id.vol_layout_list);
        holder.vol_animview_list = (ImageView) convertView
                .findViewById(R.id.vol_animview_list);
        holder.image_des = (ImageView) convertView.findViewById(R.id.image_des);
        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
        holder.iv_refresh_progress = (ImageView) convertView.findViewById(R.id.iv_refresh_progress);
        holder.tv_warning = (ImageView) convertView.findViewById(R.id.tv_warning);
        holder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
    }

    public void initConsultSingleView(View convertView, ViewHolder holder) {
        holder.tv_consult_text = (TextView) convertView
                .findViewById(R.id.tv_consult_text);
        holder.sgv_consult_image = (SteadyGridView) convertView
                .findViewById(R.id.sgv_consult_image);
        holder.ci_user_head = (CircularImage) convertView
                .findViewById(R.id.ci_user_head);
    }

    public void initEvaluateView(View convertView, ViewHolder holder) {
        holder.tv_evaluate_text = (TextView) convertView
                .findViewById(R.id.tv_evaluate_text);
        holder.tv_evaluate_operation = (TextView) convertView
                .findViewById(R.id.tv_evaluate_operation);
        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
    }

    /**
     * Shows the user avatar, which reports code 5 with the consult when tapped. It also shows the
     * case description followed by "(sex,age)", for example "Cough(Male,30)", and an image grid.
     * The grid gets a new adapter on each bind and is hidden when the consult has no images.
     */
    public void setConsultSingle(ViewHolder holder, final ConsultDtoModel consultDto) {
        if (consultDto != null) {
            if (consultDto.getwUserDto() != null) {

                ImageLoaderHelper.getInstance(mContext).displayImage(
                        consultDto.getwUserDto().getHeadimgurl(),
                        holder.ci_user_head,
                        R.drawable.bank_owener_default_header);

                holder.ci_user_head.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onButtonClick(5, null, null, null, consultDto);
                    }
                });
            }
            if (consultDto.getConsultCaseDto() != null) {
                String personal_info = "(" + consultDto.getConsultCaseDto().getSexDes() + "," + consultDto.getConsultCaseDto().getAge() + ")";
                holder.tv_consult_text.setText(consultDto.getConsultCaseDto().getDescription() + personal_info);
            }
            if (!ListUtils.isEmpty(consultDto.getImageDto())) {

                SteadyGridViewAdapter mGridViewAdapter = new SteadyGridViewAdapter(mContext);
                holder.sgv_consult_image.setAdapter(mGridViewAdapter);
                mGridViewAdapter.addListData(consultDto.getImageDto());
                ViewUtils.setVisibility(holder.sgv_consult_image, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(holder.sgv_consult_image, View.GONE);
            }
        }
    }

    /**
     * Each bind sets the retry listener, spinner, warning, time header, avatar and then the
     * content for the message type. Every piece is set on each call because the holder may carry
     * state from another row.
     */
    public void setConsultMsg(final ViewHolder holder, final ElementsModel model, int position) {
        // Retry: the tap hides the warning, starts the spinner at once and reports code 18 with
        // the row position. refreshSuccess or refreshFail later sets the row's final state.
        holder.tv_warning.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    holder.tv_warning.setVisibility(View.GONE);
                    holder.iv_refresh_progress.setVisibility(View.VISIBLE);
                    holder.iv_refresh_progress.startAnimation(anima);
                    mListener.onButtonClick(18, model, null, null, position);
                }
            }
        });
        if (model.isReplying()) {
            holder.iv_refresh_progress.setVisibility(View.VISIBLE);
            holder.iv_refresh_progress.startAnimation(anima);
        } else {
            holder.iv_refresh_progress.setVisibility(View.GONE);
            holder.iv_refresh_progress.clearAnimation();
        }
        if (model.isReplySuccess()) {
            holder.tv_warning.setVisibility(View.GONE);
        } else {
            holder.tv_warning.setVisibility(View.VISIBLE);
        }

        // The previous row's time goes to friendly_time together with this row's time. When it
        // returns an empty string the time header is hidden, so the header depends on the row
        // above.
        String preTime = null;
        if (position > 0) {
            preTime = mElementsList.get(position - 1).getMsgTime();
        }

        String time = TimeUtils.friendly_time(preTime, model.getMsgTime(), "yyyy-MM-dd HH:mm");

        if (!StringUtils.isEmpty(time)) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(time);
        } else {
            holder.tv_time.setVisibility(View.GONE);
        }

        // Type 0 rows show the consult user's avatar, which reports code 5 with the consult when
        // tapped. Other rows show the consult's head image. The doctor branch sets no click
        // listener, so a recycled row can keep a listener set here earlier.
        if (model.getType() == 0) {
            String userImageUrl = mConsultDto.getwUserDto().getHeadimgurl();
            ImageLoaderHelper.getInstance(mContext).displayImage(userImageUrl,
                    holder.icon_userheadurl_list,
                    R.drawable.bank_owener_default_header);

            holder.icon_userheadurl_list.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onButtonClick(5, null, null, null, mConsultDto);
                }
            });
        } else {
            String docHeadImg = mConsultDto.getHeadImage();
            ImageLoaderHelper.getInstance(mContext).displayImage(
                    docHeadImg, holder.icon_userheadurl_list,
                    R.drawable.bank_owener_default_header);
        }
        if ("image".equals(model.getMsgType())) {
            ViewUtils.setVisibility(holder.volLayout_list, View.GONE);
            ViewUtils.setVisibility(holder.description_list, View.GONE);
            ViewUtils.setVisibility(holder.tv_hint, View.GONE);
            ViewUtils.setVisibility(holder.image_des, View.VISIBLE);
            ImageLoaderHelper.getInstance(mContext).displayImage(
                    model.getRealUrl(), holder.image_des);

            // The row shows getRealUrl as its thumbnail, while the viewer opens a one-item list
            // built from getRealContentUrl, starting at index 0.
            holder.image_des.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageDtoModel dataModel = new ImageDtoModel();
                    dataModel.setRealUrl(model.getRealContentUrl());
                    ArrayList<ImageDtoModel> list = new ArrayList<ImageDtoModel>();
                    list.add(dataModel);

                    ImageDetailActivity.startActivity(mContext, 0, list);
                }
            });
        } else if ("voice".equals(model.getMsgType())) {
            ViewUtils.setVisibility(holder.volLayout_list, View.VISIBLE);
            ViewUtils.setVisibility(holder.description_list, View.GONE);
            ViewUtils.setVisibility(holder.tv_hint, View.GONE);
            ViewUtils.setVisibility(holder.image_des, View.GONE);
            // The duration is followed by a double-quote mark, so 12 shows as 12".
            holder.tv_duration.setText(model.getMediaDura() + "\"");

            // Code 4 passes the two voice views so the listener can animate the playing row.
            holder.volLayout_list.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick(4, model,
                                holder.consult_vol_list,
                                holder.vol_animview_list);
                    }
                }
            });

        } else if ("text".equals(model.getMsgType())) {

            setTextOrTreatmentMsg(holder, model);

        } else if ("treat".equals(model.getMsgType())) {

            // The hint line above treatment advice tells the first send apart from later updates
            // by matching its message time to treatmentTime.
            holder.tv_hint.setVisibility(View.VISIBLE);
            if (treatmentTime != null && treatmentTime.equals(model.getMsgTime())) {
                String hint = mContext.getResources().getString(R.string.str_first_send_consult_advice, openNumber);
                holder.tv_hint.setText(hint);
            } else {
                holder.tv_hint.setText(mContext.getResources().getString(R.string.str_update_consult_advice));
            }

            setTextOrTreatmentMsg(holder, model);

        } else {
            ViewUtils.setVisibility(holder.volLayout_list, View.GONE);
            ViewUtils.setVisibility(holder.description_list, View.GONE);
            ViewUtils.setVisibility(holder.image_des, View.GONE);
        }
    }

    /**
     * Content first goes through FaceConversionUtil, which returns a SpannableString. If that
     * string is empty, every content view is hidden.
     */
    public void setTextOrTreatmentMsg(final ViewHolder holder, final ElementsModel model) {
        SpannableString spannableString = FaceConversionUtil.getInstace(mContext)
                .getExpressionString(mContext, model.getContent());

        if (!StringUtils.isEmpty(spannableString.toString())) {

            String consultAdvice = mContext.getResources().getString(R.string.consult_advice);
            if ("text".equals(model.getMsgType())) {
                holder.description_list.setText(spannableString);
            } else if ("treat".equals(model.getMsgType())) {
                // Treatment advice is prefixed with the consult_advice string, a full-width colon
                // and a newline.
                holder.description_list.setText(consultAdvice + "：\n" + spannableString);
            }

            // Long press, reported as code 16, is offered only on plain text while the consult's
            // own state detail is 0. In every other case the listener is removed, so a recycled
            // row does not keep it.
            if ("text".equals(model.getMsgType())
                    && (mConsultDto.getConsultStateDetail() == 0)) {
                holder.description_list
                        .setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View arg0) {
                                mListener.onButtonClick(16, model,
                                        holder.description_list, null);
                                // Returning true consumes the long press, so the click listener
                                // below does not fire when the finger lifts. A long press
                                // therefore sends only code 16.
                                return true;
                            }
                        });
            } else {
                holder.description_list.setOnLongClickListener(null);
            }

            // A short tap reports code 17 for both text and treat rows.
            holder.description_list.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onButtonClick(17, model, holder.description_list,
                            null);
                }
            });

            ViewUtils.setVisibility(holder.volLayout_list, View.GONE);
            ViewUtils.setVisibility(holder.description_list, View.VISIBLE);
            ViewUtils.setVisibility(holder.image_des, View.GONE);

            // tv_hint stays visible only for treatment rows; setConsultMsg has already set its
            // text.
            if ("treat".equals(model.getMsgType())) {
                ViewUtils.setVisibility(holder.tv_hint, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(holder.tv_hint, View.GONE);
            }
        } else {
            ViewUtils.setVisibility(holder.volLayout_list, View.GONE);
            ViewUtils.setVisibility(holder.description_list, View.GONE);
            ViewUtils.setVisibility(holder.tv_hint, View.GONE);
            ViewUtils.setVisibility(holder.image_des, View.GONE);
        }
    }

    /**
     * Uses the same time-header rule as message rows, comparing this row's time with the row
     * above.
     */
    public void setEvaluateMsg(final ViewHolder holder, final ElementsModel model, int position) {
        String preTime = null;
        if (position > 0) {
            preTime = mElementsList.get(position - 1).getMsgTime();
        }

        String time = TimeUtils.friendly_time(preTime, model.getMsgTime(), "yyyy-MM-dd HH:mm");

        if (!StringUtils.isEmpty(time)) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(time);
        } else {
            holder.tv_time.setVisibility(View.GONE);
        }

        // Status 0 means not yet evaluated and offers an invite. Status 1 means an invite was sent
        // and hides the operation button. Status 2 means evaluated and shows the user's nickname
        // with a button to view the comment.
        if (model.getSatisfactionStatus() == 0) {

            holder.tv_evaluate_text.setVisibility(View.VISIBLE);
            holder.tv_evaluate_operation.setVisibility(View.VISIBLE);

            holder.tv_evaluate_text.setText(mContext.getString(
                    R.string.str_no_evaluate));
            holder.tv_evaluate_operation.setText(mContext.getString(R.string.str_invite_evaluate));

        } else if (model.getSatisfactionStatus() == 1) {
            holder.tv_evaluate_text.setVisibility(View.VISIBLE);
            holder.tv_evaluate_text.setText(mContext.getString(R.string.str_arlready_invite_evaluate));
            holder.tv_evaluate_operation.setVisibility(View.GONE);
        } else if (model.getSatisfactionStatus() == 2) {
            holder.tv_evaluate_text.setVisibility(View.VISIBLE);
            holder.tv_evaluate_operation.setVisibility(View.VISIBLE);

            String nickName = mConsultDto.getwUserDto().getNicknameStr();
            holder.tv_evaluate_text.setText(nickName + mContext.getString(R.string.str_already_evaluate));
            holder.tv_evaluate_operation.setText(mContext.getString(R.string.check_comment));
        }

        // Status 0 reports code 22 with the row position, which the listener can pass back to
        // refreshAlreadyIntive. Status 2 reports code 23. Status 1 does nothing, and its button is
        // hidden anyway.
        holder.tv_evaluate_operation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getSatisfactionStatus() == 0) {
                    mListener.onButtonClick(22, model, null, null, position);
                } else if (model.getSatisfactionStatus() == 2) {
                    mListener.onButtonClick(23, model, null, null);
                }
            }
        });

    }

    /**
     * Three overloads share the int code. In this adapter, codes 4, 16, 17 and 23 use the
     * four-argument form, 18 and 22 add the row position, and 5 adds the consult. Java chooses the
     * overload from the static type of the fifth argument, so even a call with null views reaches
     * the right one.
     */
    public interface DetailItemOnclickListener {
        void onButtonClick(int type, Object data, View view,
                           View animationView);

        void onButtonClick(int type, Object data, View view,
                           View animationView, int position);

        void onButtonClick(int type, Object data, View view,
                           View animationView, ConsultDtoModel consultDto);
    }
}
