/*
 * Builds one row of a shared-consult list from a ConsultShareListDto. The DTO constructor inflates
 * the row layout into this RelativeLayout and fills a question line and an answer line from the
 * DTO. The AttributeSet constructor does neither step, so a view created that way stays empty.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ConsultShareListDto;

public class ConsultShareItem extends RelativeLayout {

    private Context mContext;
    private View convertView;
    private TextView consult_question;
    private TextView consult_answer;
    private ConsultShareListDto consultShareDto;

    public ConsultShareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultShareItem(Context context, ConsultShareListDto consultShareDto) {
        super(context);
        this.consultShareDto = consultShareDto;
        mContext = context;
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Inflated without a parent, so the root's XML layout params are dropped and addView gives
        // it this layout's defaults.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.consult_share_list_item, null);
        consult_question = (TextView) convertView.findViewById(R.id.tv_consult_question);
        consult_answer = (TextView) convertView.findViewById(R.id.tv_consult_answer);
        this.addView(convertView);
    }

    private void initData() {

        // 设置咨询问题区 的显示
        String question = consultShareDto.getDescription() + "(" + consultShareDto.getSex() + "， "
                + consultShareDto.getAge() + mContext.getString(R.string.age) + ")";
        consult_question.setText(question);

        // 设置咨询回答区 的显示
        String diagnosis = TextUtils.isEmpty(consultShareDto.getDiagnosis()) ? "" : (consultShareDto.getDiagnosis() + "， ");
        String CureAdvise = TextUtils.isEmpty(consultShareDto.getCureAdvise()) ? "" : consultShareDto.getCureAdvise();
        consult_answer.setText(diagnosis + CureAdvise);
    }
}
