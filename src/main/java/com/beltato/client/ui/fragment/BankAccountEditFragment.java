/*
 * Lets a user bind a bank card: it shows the account holder's name, lets them pick a bank on a
 * separate screen, and has them type the card number twice. It then checks the card with the
 * server and saves it. On view creation it either uses a BankDtoDataModel handed in through
 * setGlobal_bankDtoModel or fetches one. That model, held in global_bankDtoModel, is shared by the
 * bank picker, the save step and the success screen. A press on the bind button runs local checks,
 * then checkCreditCard, then a confirm dialog, then getSaveBankInfoRequest, with every network
 * reply arriving through an IResultReceiver callback tagged with TAG.
 */
package com.beltato.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BankDtoDataModel;
import com.beltato.client.model.BankDtoModel;
import com.beltato.client.model.BankInfoDtoModel;
import com.beltato.client.model.DocBankDataModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.ValiBankAccountModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.BankAccountEditActivitiy;
import com.beltato.client.ui.BankSelectActivitiy;
import com.beltato.client.ui.BindingCardSuccessActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.view.BankCardNoClearEditText;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;

@SuppressLint("ParserError")
public class BankAccountEditFragment extends BaseFragment implements OnClickListener {

	public static final String TAG = BankAccountEditFragment.class.getSimpleName();
	/**
	 * Request code for the bank-picker activity; onActivityResult acts only on results that carry
	 * this code together with RESULT_OK.
	 */
	public static final int BANKACCOUNTEDIT_REQUESTCODE = 112;

	private TitleBar mTitleBar;

	private TextView tv_account;
	private BankCardNoClearEditText tv_banknum;
	private RelativeLayout rl_bank_list;
	private TextView tv_bank;
	private TextView tv_banding_bank;
	private BankCardNoClearEditText check_ed_banknum;
	/**
	 * Bank data shared across steps: the bank list sent to the picker and the holder info updated
	 * after a save. It stays null until setGlobal_bankDtoModel, a successful fetch or the first
	 * tap on the bank field sets it.
	 */
	private BankDtoDataModel global_bankDtoModel;
	/**
	 * Supplies the head image for the confirm dialog and is passed to the success screen; it is
	 * only assigned through setDoctorModel.
	 */
	private DoctorModel doctorModel;

	/**
	 * The bank data and doctor model are not read from the bundle; callers inject them through the
	 * setters.
	 */
	public static BankAccountEditFragment newInstance(Bundle bundle) {
		BankAccountEditFragment fragment = new BankAccountEditFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bankaccount_edit, container, false);
	}

	/**
	 * Order matters: views must be looked up before initData writes the holder name and before
	 * listeners are attached to them.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
		initListener();
	}

	private void initView(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfoWithRightText(R.string.aboutus_bank, R.drawable.icon_back, 0,
				actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
		tv_account = (TextView) view.findViewById(R.id.ed_account);
		tv_banknum = (BankCardNoClearEditText) view.findViewById(R.id.ed_banknum);
		rl_bank_list = (RelativeLayout)view.findViewById(R.id.rl_bank_list);
		tv_bank = (TextView)view.findViewById(R.id.tv_bank);
		tv_banding_bank = (TextView) view.findViewById(R.id.banding_my_card_tv);
		// The bind button starts disabled with the brown background until both card fields are
		// long enough.
		tv_banding_bank.setClickable(false);
		tv_banding_bank.setBackgroundResource(R.drawable.add_clinic_set_corner_brown);
		check_ed_banknum = (BankCardNoClearEditText) view.findViewById(R.id.check_ed_banknum);
	}

	/**
	 * With no injected model it requests one from the server, which fills the holder name later in
	 * the callback; otherwise it shows the name from the model already present.
	 */
	private void initData() {
		if (global_bankDtoModel == null) {
			getShowBankInfoRequest();
		} else {
			BankInfoDtoModel bankDto = global_bankDtoModel.getBankInfo();
			showBankInfo(bankDto);
		}
	}

	protected void initListener() {
		// Taps anywhere on the row are forwarded to the bank text view, so one handler opens the
		// picker.
		rl_bank_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_bank.performClick();
			}
		});
		tv_bank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no server data it builds a local fallback: the holder name taken from the
				// screen, an empty account number and bank name, and one BankDtoModel for each
				// entry of the bank_name string array.
				if (global_bankDtoModel == null) {
					global_bankDtoModel = new BankDtoDataModel();
					BankInfoDtoModel bankInfoDto = new BankInfoDtoModel();
					bankInfoDto.setName(tv_account.getText().toString().trim());
					bankInfoDto.setAccountNo("");
					bankInfoDto.setBankName("");
					global_bankDtoModel.setBankInfo(bankInfoDto);
					String[] bankNames = getContext().getResources().getStringArray(R.array.bank_name);
					ArrayList<BankDtoModel> bankDtos = new ArrayList<>();
					for (String bankName:bankNames){
						BankDtoModel bankDto = new BankDtoModel();
						bankDto.setBankName(bankName);
						bankDtos.add(bankDto);
					}
					global_bankDtoModel.setBankDto(bankDtos);
				}

				if (global_bankDtoModel == null) {
					ToastUtils.ToastShort(getActivity(), R.string.network_error);
					return;
				} else {
					// The picker receives the caller's TAG, the shared model and the bank name
					// currently shown; its reply comes back in onActivityResult under
					// BANKACCOUNTEDIT_REQUESTCODE.
					Intent intent = new Intent(getActivity(),BankSelectActivitiy.class);
					intent.putExtra("TAG",TAG);
					intent.putExtra("bankaccounteditbankdata",global_bankDtoModel);
					intent.putExtra("have_select_bank",tv_bank.getText().toString());
					startActivityForResult(intent, BANKACCOUNTEDIT_REQUESTCODE);
				}
			}
		});

		// Presses go to the same validation routine that the title bar's right button would use.
		// setClickable(false) follows because setOnClickListener makes a view clickable again.
		tv_banding_bank.setOnClickListener(actionBarRightBtnListener);
		tv_banding_bank.setClickable(false);
		tv_banknum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Spaces are stripped before counting, so "6222 0212 3456 789" counts as 15
				// digits. If the other field also has 15 or more, the button is enabled and turns
				// red. Only the lower bound is checked here; the upper bound of 20 is checked on
				// press.
				int cardNOLength = tv_banknum.getText().toString().trim().replace(" ", "").length();
				int checkCardNOLength = check_ed_banknum.getText().toString().trim().replace(" ", "").length();
				if (cardNOLength>=15&&checkCardNOLength>=15){
					tv_banding_bank.setClickable(true);
					tv_banding_bank.setBackgroundResource(R.drawable.add_clinic_set_corner_red);
				}else{
					tv_banding_bank.setClickable(false);
					tv_banding_bank.setBackgroundResource(R.drawable.add_clinic_set_corner_brown);
				}
			}
		});

		// Same rule as the first watcher, so editing either field re-evaluates the button.
		check_ed_banknum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int cardNOLength = tv_banknum.getText().toString().trim().replace(" ", "").length();
				int checkCardNOLength = check_ed_banknum.getText().toString().trim().replace(" ", "").length();
				if (cardNOLength>=15&&checkCardNOLength>=15){
					tv_banding_bank.setClickable(true);
					tv_banding_bank.setBackgroundResource(R.drawable.add_clinic_set_corner_red);
				}else{
					tv_banding_bank.setClickable(false);
					tv_banding_bank.setBackgroundResource(R.drawable.add_clinic_set_corner_brown);
				}
			}
		});

	}

	//标题栏的左侧按钮点击事件
	OnClickListener actionBarLeftBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the host activity and then hides the keyboard for both number fields; the
			// cast assumes the host is BankAccountEditActivitiy.
			BankAccountEditActivitiy activity = (BankAccountEditActivitiy) getActivity();
			if (activity != null) {
				activity.finish();
				hideInputMethod(tv_banknum, getActivity());
				hideInputMethod(check_ed_banknum, getActivity());
			}
		}
	};
	//标题栏的右侧按钮点击事件
	OnClickListener actionBarRightBtnListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Checks run in order: bank, card number, confirmation. The first empty field shows a
			// long toast and stops the rest.
			if (TextUtils.isEmpty(tv_bank.getText())){
				ToastUtils.ToastLong(getActivity(),"开户银行不能为空");
			}else if (TextUtils.isEmpty(tv_banknum.getText())){
				ToastUtils.ToastLong(getActivity(),"银行卡号不能为空");
			}else if (TextUtils.isEmpty(check_ed_banknum.getText())){
				ToastUtils.ToastLong(getActivity(),"确认卡号不能为空");
			}else{
				// The digit count after removing spaces must be 15 to 20. For example, 19 digits
				// passes, while 14 or 21 shows a short toast and returns.
				int banknum_length = tv_banknum.getText().toString().trim().replaceAll(" ", "").length();
				if(banknum_length < 15 || banknum_length > 20){
					ToastUtils.ToastShort(getActivity(),"请输入正确的银行卡号");
					return;
				}
				// Both numbers are compared with spaces removed, so the same digits grouped
				// differently still match; only a match goes on to the server check.
				if (!tv_banknum.getText().toString().trim().replaceAll(" ", "").equals(check_ed_banknum.getText().toString().trim().replaceAll(" ", ""))){
					ToastUtils.ToastShort(getContext(),R.string.card_number_not_the_same);
				}else {
					checkCreditCard();
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen BankDtoModel comes in the "bankdata" extra and only updates the bank text.
		if (resultCode==Activity.RESULT_OK&& requestCode==BANKACCOUNTEDIT_REQUESTCODE){
			BankDtoModel selectBank = (BankDtoModel) data.getSerializableExtra("bankdata");
			setBankName(selectBank);
		}
	}

	/**
	 * 验证信用卡
	 */
	private void checkCreditCard(){
		// Shows a cancelable progress dialog stored in the shared Global field; the callback
		// dismisses it, and onDestroy clears it as well.
		Global.progressDialog = ProgressDialog.show(getActivity(), null,
				getActivity().getString(R.string.loading), true, true);
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// Sends the card number with spaces removed, along with the stored login token; the reply
		// is parsed into ValiBankAccountModel.
		HttpTaskManager.startStringRequest(
				DataRequestUtils.checkCreditCard(TAG, token,tv_banknum.getText().toString().replaceAll(" ","")),
				JsonParserFactory.parseBaseModel(ValiBankAccountModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						Global.progressDialog.dismiss();
						// On result 200 the state decides: 1 means the check ran, -1 opens login,
						// and any other state shows the server's error text. Within state 1,
						// credit 1 shows the server's credit message without going on, and credit
						// 0 opens the confirm dialog. Other result codes show the returned string,
						// or a network-error toast when it is null.
						if (resultCode == 200) {
							ValiBankAccountModel valiBankAccountModel = (ValiBankAccountModel)resultData;
							if (valiBankAccountModel.getState()==1){
								if (1 == valiBankAccountModel.getCredit()){
									ToastUtils.ToastLong(getContext(),valiBankAccountModel.getCreditMsg());
								}else if (valiBankAccountModel.getCredit()==0){
									showBindingCardInfo();
								}
							}else if(valiBankAccountModel.getState()==-1){
								LoginActivity.startActivity(getContext());
							}else{
								ToastUtils.ToastShort(getContext(), valiBankAccountModel.getErrorMsg());
							}
						} else {
							if (resultData ==null){
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										R.string.network_error);
							}else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),(String)resultData);
							}
						}
					}
				});

	}

	/**
	 * 展示卡号信息
	 */
	private void showBindingCardInfo(){
		// The content view is set after show(), replacing the default alert layout in the dialog's
		// window.
		final AlertDialog checkBankCardDialog = new AlertDialog.Builder(getContext()).create();
		checkBankCardDialog.show();

		Window mWindow = checkBankCardDialog.getWindow();
		mWindow.setContentView(R.layout.bank_account_check_dialog);
		TextView cancle = (TextView)mWindow.findViewById(R.id.next_time);
		TextView bindingNow = (TextView)mWindow.findViewById(R.id.binding_card_now);
		ImageView close_dialog = (ImageView)mWindow.findViewById(R.id.close_dialog);

		ImageView bank_owener_header_image = (ImageView)mWindow.findViewById(R.id.bank_owener_header_image);
		// Reads doctorModel, so setDoctorModel must have been called before this dialog opens.
		ImageLoaderHelper.getInstance(getActivity()).displayImage(doctorModel.getRealHeadImage(),bank_owener_header_image,
				R.drawable.bank_owener_default_header);
		TextView bank_name_tv = (TextView)mWindow.findViewById(R.id.bank_name_tv);
		bank_name_tv.setText(tv_bank.getText().toString());
		TextView bank_owener_name = (TextView)mWindow.findViewById(R.id.bank_owener_name);
		bank_owener_name.setText(tv_account.getText().toString());
		TextView bank_account_no = (TextView)mWindow.findViewById(R.id.bank_account_no);
		// Shows the card number as typed, spaces included, while the save request sends it with
		// the spaces removed.
		bank_account_no.setText(tv_banknum.getText().toString());

		close_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBankCardDialog.cancel();
			}
		});

		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBankCardDialog.cancel();
			}
		});

		bindingNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBankCardDialog.cancel();
				// Cancels the dialog first, then saves with the space-free number and the bank
				// name shown on screen.
				getSaveBankInfoRequest(tv_banknum.getText().toString().replaceAll(" ",""),tv_bank.getText().toString());
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops requests registered under TAG; the fetch and save use getReqestTag, which returns
		// this same TAG.
		HttpTaskManager.stop(TAG);
		Global.dismissProgressDialog();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	private void getSaveBankInfoRequest(String accountNo,String bankname) {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getSaveBankInfoRequestParam(
						getReqestTag(), token,accountNo,bankname),
				JsonParserFactory.parseBaseModel(DocBankDataModel.class),
				new IResultReceiver() {

					@SuppressLint("ParserError")
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// On state 1 it copies the saved number, bank and holder name into a new
						// BankInfoDtoModel and also into the shared model. It then broadcasts the
						// new model with action change_card_receiver_action, opens the success
						// screen with the shared model and doctor, and finishes the activity.
						// State -1 shows the server error; other states show nothing.
						if (resultCode == 200) {
							DocBankDataModel dataModel = (DocBankDataModel) resultData;
							if (dataModel.getState()==1){
								//添加成功
								ToastUtils.ToastShort(getContext().getApplicationContext(),R.string.set_bank_account_sucess);
								BankInfoDtoModel bankInfoDto = new BankInfoDtoModel();
								bankInfoDto.setAccountNo(tv_banknum.getText().toString().replaceAll(" ", ""));
								global_bankDtoModel.getBankInfo().setAccountNo(tv_banknum.getText().toString().replaceAll(" ", ""));
								bankInfoDto.setBankName(tv_bank.getText().toString());
								global_bankDtoModel.getBankInfo().setBankName(tv_bank.getText().toString());
								bankInfoDto.setName(tv_account.getText().toString());
								global_bankDtoModel.getBankInfo().setName(tv_account.getText().toString());
								Intent intent = new Intent("change_card_receiver_action");
								// setPackage limits delivery of the broadcast to receivers inside
								// this app's package.
								intent.setPackage(getContext().getPackageName());
								intent.putExtra("bankinfodatamodel",bankInfoDto);
								getContext().sendBroadcast(intent);
								BindingCardSuccessActivity.startActivity(getContext(),global_bankDtoModel,doctorModel);
								getActivity().finish();
							}else if (dataModel.getState()==-1){
								ToastUtils.ToastShort(getContext().getApplicationContext(),dataModel
										.getErrorMsg());
							}

						} else {
							if (resultData ==null){
								ToastUtils.ToastShort(getContext().getApplicationContext(),
										R.string.network_error);
							}else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),(String)resultData);
							}
						}
						LogUtils.d(TAG, "resultCode::: "+resultCode +"resultData ::: "+resultData);

					}
				});
	}

	@Override
	public String getReqestTag() {
		return TAG;
	}

	/**
	 * Only the holder name is shown; a null or empty name becomes an empty string.
	 */
	public void showBankInfo(BankInfoDtoModel bankDto){
		tv_account.setText(TextUtils.isEmpty(bankDto.getName()) ? "" : bankDto.getName());
	}

	private void getShowBankInfoRequest() {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getShowBankInfoequestParam(
						getReqestTag(), token),
				JsonParserFactory.parseBaseModel(BankDtoDataModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// The model is kept only when the state is 1 and the bank list is present.
						// A missing bank info is replaced with an empty one, so later reads of
						// global_bankDtoModel.getBankInfo() get an object.
						if (resultCode == 200) {
							BankDtoDataModel dataModel = (BankDtoDataModel) resultData;
							if (dataModel.getState()==1){
								if(dataModel != null){
									if(dataModel.getBankDto() != null){
										BankInfoDtoModel bankDto = dataModel.getBankInfo();
										if (bankDto == null) {
											bankDto = new BankInfoDtoModel();
											dataModel.setBankInfo(bankDto);
										}
										global_bankDtoModel = dataModel;
										try {
											// If showing the data fails, the error is logged
											// and the screen stays usable.
											showBankInfo(bankDto);
										}catch (Exception e){
											LogUtils.e(TAG,"exception break out!!!",e);
										}
									}
								}
							}else if (dataModel.getState()==-1){
								// State -1 opens the login screen instead of showing data.
								LoginActivity.startActivity(getActivity());
							}else{
								ToastUtils.ToastShort(BankAccountEditFragment.this.getContext(),dataModel.getErrorMsg());
							}

						} else {
							if (resultData ==null){
								ToastUtils.ToastShort(BankAccountEditFragment.this.getContext().getApplicationContext(),
										R.string.network_error);
							}else {
								ToastUtils.ToastShort(BankAccountEditFragment.this.getContext().getApplicationContext(),(String)resultData);
							}
						}
						LogUtils.d(TAG, "resultCode::: "+resultCode +"resultData ::: "+resultData);

					}
				});
	}

	/**
	 * Sets only the text; the shared model is not changed, so the save step reads the bank name
	 * back from this view.
	 */
	public void setBankName(BankDtoModel model){
		tv_bank.setText(model.getBankName());
	}

	/**
	 * Must be called before the view is created for initData to skip the network fetch.
	 */
	public void setGlobal_bankDtoModel(BankDtoDataModel global_bankDtoModel) {
		this.global_bankDtoModel = global_bankDtoModel;
	}

	public void setDoctorModel(DoctorModel doctorModel) {
		this.doctorModel = doctorModel;
	}

	/**
	 * Hides the keyboard, using the given view's window token, only when the input method manager
	 * reports itself active.
	 */
	private void hideInputMethod(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
