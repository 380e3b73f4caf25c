/*
 * A two-button prompt built on BaseDlg's width rules. Its layout resource is chosen by the caller
 * and must hold the left button, right button, text and title ids. onCreate sets that layout and
 * then runs initViews, initDatas and initListeners in order. Title, content and button texts
 * override the layout's defaults only when non-empty. A tap reports 1 for the left button or 2 for
 * the right one, together with the dialog, to the caller's listener, which must close it.
 */
package com.beltato.client.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.helper.ViewInitial;
import com.beltato.client.util.StringUtils;

/**
 * 双按钮提示Dialog
 * 
 */
public class HintDlg extends BaseDlg implements ViewInitial{
	private TextView tvContent;
	private TextView tvTitle;
	private Button btnLeft;
	private Button btnRight;
	private OnDialogclickListener listener;
	private int resID;
	private String title;
	private String content;
	private String btnLeftText;
	private String btnRightText;

	/**
	 * This form keeps the layout's own button labels, since both label fields stay null.
	 */
	public HintDlg(Context context, String content, String title, OnDialogclickListener listener, int resID) {
		super(context);
		this.content = content;
		this.title = title;
		this.listener = listener;
		this.resID = resID;
	}

	public HintDlg(Context context, String content, String title, String btnLeftText, String btnRightText, OnDialogclickListener onDialogclickListener, int resID){
		super(context);
		this.content = content;
		this.title = title;
		this.btnLeftText = btnLeftText;
		this.btnRightText = btnRightText;
		this.listener = onDialogclickListener;
		this.resID = resID;
	}

	/**
	 *
	 * @param context
	 * @param content
	 * @param title
	 * @param btnLeftText
	 * @param btnRightText
	 * @param listener
	 * @param resID
	 * @param cancelable 点击对话框外部是否可以退出
	 */
	public HintDlg(Context context, String content, String title, String btnLeftText, String btnRightText,
				   OnDialogclickListener listener, int resID,boolean cancelable) {
		this(context,content,title,btnLeftText,btnRightText,listener,resID);
		// Runs after the delegated constructor and affects only outside touches; the back key
		// still cancels.
		setCanceledOnTouchOutside(cancelable);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resID);
		initViews();
		initDatas();
		initListeners();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initViews() {
		btnLeft = (Button) findViewById(R.id.btn_left_dialog);
		btnRight = (Button) findViewById(R.id.btn_right_dialog);
		tvContent = (TextView) findViewById(R.id.tv_text);
		tvTitle = (TextView) findViewById(R.id.message_title);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initDatas() {
		// A null or empty string leaves the layout's own text in place.
		if (!StringUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		if (!StringUtils.isEmpty(content)) {
			tvContent.setText(content);
		}
		if (!StringUtils.isEmpty(btnRightText)) {
			btnRight.setText(btnRightText);
		}
		if (!StringUtils.isEmpty(btnLeftText)) {
			btnLeft.setText(btnLeftText);
		}
	}

	@Override
	public void initListeners() {
		// A layout without one of the buttons simply gets no listener for it instead of failing.
		if (null != btnLeft) {
			btnLeft.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onButtonClick(1, HintDlg.this);
				}
			});
		}
		if (null != btnRight) {
			btnRight.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onButtonClick(2, HintDlg.this);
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
