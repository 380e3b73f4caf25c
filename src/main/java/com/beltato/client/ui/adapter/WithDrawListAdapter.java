/*
 * Shows DoctorWithdrawDto withdrawal records as rows with a status label, creation date and
 * amount. The status code chooses the label and the amount's text colour through
 * setStateTextAndScoreColor. The list is the caller's own, a null list is replaced by an empty
 * one, and changeData swaps the list and redraws.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.DoctorWithdrawDto;

import java.util.ArrayList;

public class WithDrawListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * The caller's list, or a fresh empty list when null was passed; not copied.
     */
    private ArrayList<DoctorWithdrawDto> withDrawList;

    private Context context;

    public WithDrawListAdapter(Context context, ArrayList<DoctorWithdrawDto> exchangeContentList) {
        this.inflater = LayoutInflater.from(context);
        setExchangeContentList(exchangeContentList);
        this.context = context;
    }

    /**
     * Replaces the list without redrawing; changeData adds the notifyDataSetChanged call.
     */
    public void setExchangeContentList(ArrayList<DoctorWithdrawDto> withDrawList) {
        if (withDrawList == null) {
            this.withDrawList = new ArrayList<DoctorWithdrawDto>();
            return;
        }
        this.withDrawList = withDrawList;
    }

    /**
     * 切换数据
     */
    public void changeData(ArrayList<DoctorWithdrawDto> exchangeContextList) {
        setExchangeContentList(exchangeContextList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return withDrawList.size();
    }

    @Override
    public Object getItem(int i) {
        return withDrawList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.withdraw_list_item, null);
            holder.withdraw_list_item_state = (TextView) view.findViewById(R.id.withdraw_item_state);
            holder.withdraw_list_item_time = (TextView) view.findViewById(R.id.withdraw_item_time);
            holder.withdraw_list_score = (TextView) view.findViewById(R.id.withdraw_item_money);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DoctorWithdrawDto doctorWithdrawDto = withDrawList.get(i);
        // Codes 0, 1 and 2 share the in-progress label, 3 shows paid in the top-tips red colour,
        // and 4 shows failed. Any other code sets nothing, so a recycled row keeps the previous
        // row's label and colour.
        int withDrawStatus = doctorWithdrawDto.getStatus();

        //待处理或者是处理中的时候 直接显示 处理中就可以
        if (0 == withDrawStatus || 1 == withDrawStatus) {
            setStateTextAndScoreColor(holder.withdraw_list_item_state, holder.withdraw_list_score,
                    R.string.withdraw_status_ing, context.getResources().getColor(R.color.right_values_text_color));
        }else if (2 == withDrawStatus) {//处理中
            setStateTextAndScoreColor(holder.withdraw_list_item_state, holder.withdraw_list_score,
                    R.string.withdraw_status_ing, context.getResources().getColor(R.color.right_values_text_color));
        } else if (3 == withDrawStatus) {//已支付
            setStateTextAndScoreColor(holder.withdraw_list_item_state, holder.withdraw_list_score,
                    R.string.withdraw_status_paid, context.getResources().getColor(R.color.top_tips_color_e73d43));
        } else if (4 == withDrawStatus) {//无法支付
            setStateTextAndScoreColor(holder.withdraw_list_item_state, holder.withdraw_list_score,
                    R.string.withdraw_status_fail, context.getResources().getColor(R.color.right_values_text_color));
        }

        // Date and amount are set for every row, whatever its status.
        holder.withdraw_list_item_time.setText(doctorWithdrawDto.getCreatDate());
        holder.withdraw_list_score.setText(doctorWithdrawDto.getWithdMoney());

        return view;
    }

    /**
     * 设置状态文字和金额文字颜色
     * @param stateTextview 文字
     * @param scoreTextView 金额
     * @param stringRes string
     * @param colorRes 颜色
     */
    private void  setStateTextAndScoreColor(TextView stateTextview, TextView scoreTextView, int stringRes, int colorRes) {
        // colorRes receives a colour value already resolved by getResources().getColor, not a
        // resource id, so it goes straight to setTextColor.
        stateTextview.setText(stringRes);
        scoreTextView.setTextColor(colorRes);
    }

    class ViewHolder {
        TextView withdraw_list_item_time;
        //已支付、无法支付、处理中（未处理、处理中都是这个文字）
        TextView withdraw_list_item_state;
        TextView withdraw_list_score;
    }
}
