/*
 * A one-button prompt on BaseDlg whose layout resource comes from the caller and must contain the
 * center button, text and title ids. onCreate removes the title bar, sets that layout with a
 * transparent window background, then runs initViews, initDatas and initListeners in order.
 * Non-empty title, content and button text replace the layout defaults. A tap on the button
 * reports 3, with the dialog, to the caller's listener, which is responsible for closing it.
 */
package com.beltato.client.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.helper.ViewInitial;
import com.beltato.client.util.StringUtils;

/**
 * 单按钮提示Dialog
 * 
 */
public class SingleHintDlg extends BaseDlg implements ViewInitial{
	private TextView tvContent;
	private TextView tvTitle;
	private Button btnCenter;
	private OnDialogclickListener listener;
	private int resID;
	private String title;
	private String content;
	private String btnCenterText;

	/**
	 * This form keeps the layout's own button label, since the label field stays null.
	 */
	public SingleHintDlg(Context context, String content, String title, OnDialogclickListener listener, int resID) {
		super(context);
		this.content = content;
		this.title = title;
		this.listener = listener;
		this.resID = resID;
	}

	public SingleHintDlg(Context context, String content, String title, String btnCenterText, OnDialogclickListener listener, int resID){
		super(context);
		this.content = content;
		this.title = title;
		this.btnCenterText = btnCenterText;
		this.listener = listener;
		this.resID = resID;
	}

	/**
	 *
	 * @param context
	 * @param content
	 * @param title
	 * @param btnCenterText
	 * @param listener
	 * @param resID
	 * @param cancelable 点击对话框外部是否可以退出
	 */
	public SingleHintDlg(Context context, String content, String title, String btnCenterText,
				   OnDialogclickListener listener, int resID , boolean cancelable) {
		this(context,content,title,btnCenterText,listener,resID);
		// Applied after the delegated constructor and only for outside touches; the back key still
		// cancels.
		setCanceledOnTouchOutside(cancelable);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, since feature requests are refused once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(resID);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		initViews();
		initDatas();
		initListeners();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initViews() {
		btnCenter = (Button) findViewById(R.id.btn_center_dialog);
		tvContent = (TextView) findViewById(R.id.tv_text);
		tvTitle = (TextView) findViewById(R.id.message_title);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initDatas() {
		if (!StringUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		if (!StringUtils.isEmpty(content)) {
			tvContent.setText(content);
		}
		if (!StringUtils.isEmpty(btnCenterText)) {
			btnCenter.setText(btnCenterText);
		}
	}

	@Override
	public void initListeners() {
		// A layout without the center button gets no listener rather than failing.
		if (null != btnCenter) {
			btnCenter.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onButtonClick(3, SingleHintDlg.this);
				}
			});
		}

	}

	

	
	/**
	 * 根据点击的按钮return对应的值
	 *
	 */
	public interface OnDialogclickListener{
		/**
		 * 按钮点击事件
		 * @param which 点击的哪个按钮
		 * @param dialog 当前的dialog
		 */
		public void onButtonClick(int which, Dialog dialog);
	}

}
