/*
 * A borderless dialog for entering a new group name: onCreate sets the layout, then initViews,
 * initDatas and initListeners run in that order, because the width step needs the window and the
 * listener step needs the save view found first. The dialog is sized to 95 percent of the screen
 * width. Tapping save hands the name field and the dialog itself to the caller's
 * OnSaveButtonClickListener. The dialog neither reads the text nor closes itself, so the callback
 * decides both.
 */
package com.beltato.client.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.helper.ViewInitial;

/**
 * 添加分组
 * 
 */
public class AddFansGroupDialog extends Dialog implements ViewInitial{
	private Context context;
	private Window window;
	private TextView savegroup;
	private EditText et_groupName;
	/**
	 * Caller callback, invoked on every save tap, so it must not be null.
	 */
	private OnSaveButtonClickListener listener;

	/**
	 * New Dialog
	 * @param context
	 */
	public AddFansGroupDialog(Context context, OnSaveButtonClickListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as the platform refuses feature requests once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_new_group_dialog);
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
		savegroup = (TextView) findViewById(R.id.tv_save_new_group);
		et_groupName = (EditText) findViewById(R.id.et_group_name);
		
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initDatas() {
		window = this.getWindow();
		//获取屏幕的分辨率..然后根据屏幕的分辨率计算对话框的宽度
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// For example, a 1080-pixel-wide display gives a 1026-pixel dialog.
		p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
		window.setAttributes(p);
	}

	@Override
	public void initListeners() {
		savegroup.setOnClickListener(new DialogClickListener());
	}
	
	/**
	 * 组件点击事件监听 
	 *
	 */
	private class DialogClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			listener.onButtonClick(et_groupName, AddFansGroupDialog.this);
		}
		
	}
	
	/**
	 * 保存按钮点击回调
	 *
	 */
	public interface OnSaveButtonClickListener{
		/**
		 * 按钮点击事件
		 * @param groupName 分组名输入框
		 * @param dialog 当前的dialog
		 */
		public void onButtonClick(EditText groupName, Dialog dialog);
	}

}
