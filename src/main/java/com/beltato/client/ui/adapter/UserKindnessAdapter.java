/*
 * Shows UserKindnessDto records as rows with a flag icon chosen by type, a sentence naming the
 * sender and the amount with both highlighted in colour, a time and a message. The list given to
 * the constructor or changeData is kept as-is, not copied. A null list is replaced by an empty
 * one, so getCount and getItem do not meet null.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.UserKindnessDto;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户最近收到的关怀
 */
public class UserKindnessAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * The caller's list itself, or a fresh empty list when null was passed.
     */
    private List<UserKindnessDto> userKindnessList;

    private Context context;

    public UserKindnessAdapter(Context context, List<UserKindnessDto> userKindnessList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setUserKindnessList(userKindnessList);
    }
    /**
     * Swaps the list without redrawing; changeData adds the notifyDataSetChanged call.
     */
    public void setUserKindnessList(List<UserKindnessDto> userKindnessList) {
        if (userKindnessList==null) {
            this.userKindnessList=new ArrayList<UserKindnessDto>();
            return;
        }
        this.userKindnessList = userKindnessList;
    }

    /**
     * 切换数据
     * @param userKindnessList
     */
    public void changeData(List<UserKindnessDto> userKindnessList){
        setUserKindnessList(userKindnessList);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return userKindnessList.size();
    }

    @Override
    public Object getItem(int i) {
        return userKindnessList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.user_kindness_list_item, null);
            holder.iv_flag_icon= (ImageView) view.findViewById(R.id.iv_flag_icon);
            holder.tv_kindness_time= (TextView) view.findViewById(R.id.tv_kindness_time);
            holder.tv_kindness_username= (TextView) view.findViewById(R.id.tv_kindness_username);
            holder.tv_kindness_message= (TextView) view.findViewById(R.id.tv_kindness_message);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        UserKindnessDto userKindnessDto=userKindnessList.get(i);

        // Types 0, 1 and 2 pick the small, middle and big flag. Any other type leaves whatever
        // image the recycled view last showed.
        if(userKindnessDto.getType()==0) {
            holder.iv_flag_icon.setImageResource(R.drawable.flag_small);
        } else if(1==userKindnessDto.getType()) {
            holder.iv_flag_icon.setImageResource(R.drawable.flag_middle);
        } else if(2==userKindnessDto.getType()) {
            holder.iv_flag_icon.setImageResource(R.drawable.flag_big);
        }
        // The three fixed pieces of text around the nickname and the amount.
        String frontStr = context.getString(R.string.send_flag_front_text);
        String middleStr = context.getString(R.string.send_flage);
        String afterStr=context.getString(R.string.send_flag_after_text);

        String userNickName=userKindnessDto.getNickName();
        // The amount is divided by 100 and shown with two decimals, e.g. 1234 becomes "12.34" and
        // 5 becomes "0.05".
        double money=userKindnessDto.getMoney() / 100d;
        DecimalFormat df=new DecimalFormat("0.00");
        String kindnessMoney=df.format(money);
        // Sentence order is front text, nickname, middle text, amount, after text; the span
        // offsets below depend on this order.
        String nickNameAndFlagText=frontStr+userNickName+middleStr+kindnessMoney+afterStr;
        SpannableString spanText=new SpannableString((nickNameAndFlagText));
        // The nickname is blue and the amount red. With a 2-character front, nickname "Ann", a
        // 2-character middle and "12.34", blue covers 2..5 and red covers 7..12. The nickname must
        // not be null, since its length is taken.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#17a2fa")),frontStr.length(),frontStr.length()+userNickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),frontStr.length()+userNickName.length()+middleStr.length(),frontStr.length()+userNickName.length()+middleStr.length()+kindnessMoney.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_kindness_username.setText(spanText);

        // Creation time and message are shown as returned by the dto.
        holder.tv_kindness_time.setText(userKindnessDto.getCreateTime());
        holder.tv_kindness_message.setText(userKindnessDto.getContent());

        return view;
    }

    class ViewHolder{
        ImageView iv_flag_icon;
        TextView tv_kindness_username;
        TextView tv_kindness_time;
        TextView tv_kindness_message;
    }
}
