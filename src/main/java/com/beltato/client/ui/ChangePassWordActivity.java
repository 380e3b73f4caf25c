/*
 * Lets a logged-in user change the password. The confirm button checks the three fields locally,
 * then changePassWord sends MD5 hashes of the old and new passwords with the stored token and acts
 * on the server's state codes. Checks stop at the first failure and show one toast. The tip icons
 * beside the new and confirm fields are shown when their check fails and hidden again once it
 * passes. A counter of wrong-old-password replies decides when to offer the forgot-password
 * screen, and the shared Global.progressDialog covers the request.
 */
package com.beltato.client.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.UpdatePassWordModel;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.EncodeUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class ChangePassWordActivity extends BaseActivity {

	private static final String TAG = ChangePassWordActivity.class.getSimpleName();
	private TitleBar mTitleBar;
	private EditText et_old_password;		//旧密码
	private EditText et_new_password;		//新密码
	private EditText et_confirm_new_password;   //二次验证新密码
	private TextView confirm_change_password;	 //确认修改密码
	private String oldPassWord;			//旧密码
	private String newPassWord;			//新密码
	private String confirmNewPassWord;  //再次输入新密码
	
	private ImageView iv_old_password_tip; //密码错误
	private ImageView iv_new_password_tip; //修改密码时，密码不合法 
	private ImageView iv_confirm_new_password_tip; //修改密码时，两次验证密码不一致
	/**
	 * Starts at 1 and moves between 1 and 2. A wrong-old-password reply at 1 raises it to 2, and
	 * one at 2 shows the forgot-password dialog and drops it back to 1. So the dialog appears on
	 * every second such reply: the second, the fourth, and so on.
	 */
	private int wrongOldPassWordTime = 1; //输入旧密码错误的次数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.change_password, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
		
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_confirm_new_password = (EditText) findViewById(R.id.et_confirm_new_password);
		
		iv_old_password_tip = (ImageView) findViewById(R.id.iv_old_password_tip);
		iv_new_password_tip = (ImageView) findViewById(R.id.iv_new_password_tip);
		iv_confirm_new_password_tip = (ImageView) findViewById(R.id.iv_confirm_new_password_tip);
		
		confirm_change_password = (TextView) findViewById(R.id.confirm_change_password);
	}

	@Override
	protected void initListener() {
		confirm_change_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every field is trimmed, so a value of only spaces counts as empty, and leading
				// or trailing spaces never become part of the password.
				String currentOldPassWord = et_old_password.getText().toString().trim();
				if (StringUtils.isEmpty(currentOldPassWord)) {
					ToastUtils.ToastShort(ChangePassWordActivity.this, "请填写旧密码");
				} else {
					String currentNewPassWord = et_new_password.getText().toString().trim();
					if (StringUtils.isEmpty(currentNewPassWord)) {
						ToastUtils.ToastShort(ChangePassWordActivity.this, "请填写新密码");
					} else {
						String currentConfirmNewPassWord = et_confirm_new_password.getText().toString().trim();
						if (StringUtils.isEmpty(currentConfirmNewPassWord)) {
							ToastUtils.ToastShort(ChangePassWordActivity.this, "请再次填写新密码");
						} else {
							// Accepts six or more characters drawn from ASCII letters, digits,
							// underscore and the two full-width punctuation marks listed.
							// matches() must cover the whole string, so "abc_12" passes, while
							// "abc-12" (hyphen) and "abc12" (five characters) fail.
							String reg = "[0-9a-zA-Z_。，]{6,}";
							Pattern pat =  Pattern.compile(reg);
							Matcher mat = pat.matcher(currentNewPassWord);
							 if(!mat.matches()){
								 ToastUtils.ToastShort(ChangePassWordActivity.this, "密码需要大于6位且不包含特殊字符");
								 iv_new_password_tip.setVisibility(View.VISIBLE);
							 } else {
								 iv_new_password_tip.setVisibility(View.GONE);//避免多次验证密码，已经输入正确密码，但是仍出提示错误图标的异常
								 // Only the new password is checked against the confirmation
								 // field. The confirmation itself is never sent to the server.
								 if (!currentNewPassWord.equals(currentConfirmNewPassWord)) {
									 ToastUtils.ToastShort(ChangePassWordActivity.this, "两次输入的密码不一致");
									 iv_confirm_new_password_tip.setVisibility(View.VISIBLE);
								 } else {
									 iv_confirm_new_password_tip.setVisibility(View.GONE);	//避免多次验证密码，已经输入正确密码，但是仍出提示错误图标的异常
									 //修改密码
									 changePassWord(EncodeUtils.encodeMD5(currentOldPassWord), EncodeUtils.encodeMD5(currentNewPassWord));
								 }
							 }
						}
					}
				}
			}
		});
	}
	
	/** **********修改密码 ***********/
	private void changePassWord(String oldPassWord, String newPassWord) {
		// The token comes from PersonalConfig under EXTRA_TOKEN. Both password arguments are
		// already MD5 hashes made by the click handler, not the typed text.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		Global.progressDialog = ProgressDialog.show(this, null, null, true, true);
		HttpTaskManager.startStringRequest(DataRequestUtils.changePassWord(TAG, token, oldPassWord, newPassWord), JsonParserFactory.parseBaseModel(UpdatePassWordModel.class), new IResultReceiver() {
			@Override
			public void onReceiveResult(int resultCode, Object resultData) {
				// Dismissed before any branch, so the dialog closes alike on success, on a
				// rejected password and on a network failure.
				Global.progressDialog.dismiss();
				if (resultCode == 200) {
					UpdatePassWordModel updatePassWordModel = (UpdatePassWordModel)resultData;
					if (updatePassWordModel != null && updatePassWordModel.getState() == 1) {
						ToastUtils.ToastShort(ChangePassWordActivity.this, "修改密码成功");
						finish();
					} else if (updatePassWordModel != null && updatePassWordModel.getState() == 0 && updatePassWordModel.getStatus() == 1) {
						ToastUtils.ToastShort(ChangePassWordActivity.this, "原密码验证错误，请重新输入");
						iv_old_password_tip.setVisibility(View.VISIBLE);
						if (wrongOldPassWordTime < 2) {
							wrongOldPassWordTime ++;
						} else {
							String title = getString(R.string.dialog_hint_title);
							String message = getString(R.string.forget_password_dialog_content);
							String ok_text = getContext().getString(R.string.look_for_immediately);
							String cancle_text = getContext().getString(R.string.try_again);
							HintDlg.OnDialogclickListener o = new HintDlg.OnDialogclickListener() {
								@Override
								public void onButtonClick(int position, Dialog dialog) {
									// Position 1 only closes the dialog so the user can try again.
									// Position 2 opens ForgetPwdActivity and finishes this screen
									// before dismissing the dialog.
									switch (position) {
									case 1:
										dialog.dismiss();
										break;
									case 2:
										ForgetPwdActivity.startActivity(ChangePassWordActivity.this);
										finish();
										dialog.dismiss();
										break;
									}
								}
							};
							new HintDlg(ChangePassWordActivity.this, message, title, cancle_text, ok_text, o, R.layout.print_card_dialog).show();
							// Dropping back to 1 means the next wrong reply only counts up again,
							// so the dialog never shows on two replies in a row.
							wrongOldPassWordTime --;
						}
					} else if (updatePassWordModel != null && updatePassWordModel.getState() == -1) {
						// State -1 opens LoginActivity without finishing this screen, so this
						// screen stays underneath the login screen.
						LoginActivity.startActivity(ChangePassWordActivity.this);
					} else {
						ToastUtils.ToastShort(ChangePassWordActivity.this, updatePassWordModel.getErrorMsg());
					}
				} else {
					// Any result code other than 200 is reported as a network error, shown through
					// the application context.
					ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
				}
			}
		});
	}
	
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
