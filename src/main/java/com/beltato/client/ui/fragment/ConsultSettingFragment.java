/*
 * Shows and edits consult settings: an on/off consult switch, a cost per consult, a daily consult
 * count, and a seven-day availability string. Cost and count each come from three preset radios or
 * a free-text field. When the view is created, the fragment binds its views and listeners and
 * loads the current settings; the response fills dataModel, which supplies the shown values and
 * the min/max cost and max daily count limits. Listeners keep consultCost, consultNumber, the
 * strDay flags and the EXTRA_CONSULT_TOGGLE int in PersonalConfig up to date, and save reads them
 * back. Back compares them with the loaded data and offers to save.
 */
package com.beltato.client.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.LogoutDataModel;
import com.beltato.client.model.PersonalizedDtoShowDataModel;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.InputTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Is its own click listener for the two toggle images, the seven day cells and the save button;
 * onClick switches on the view id.
 */
public class ConsultSettingFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Used as the request tag, so onDestroy can pass it to HttpTaskManager.stop and getReqestTag
	 * can return it.
	 */
	public static final String TAG = ConsultSettingFragment.class
			.getSimpleName();
	private ImageView consult_toggle;
	private RadioButton rbtn_consult_cost1;
	private RadioButton rbtn_consult_cost2;
	private RadioButton rbtn_consult_cost3;
	private RadioButton rbtn_consult_number1;
	private RadioButton rbtn_consult_number2;
	private RadioButton rbtn_consult_number3;
	private EditText et_consult_cost_other;
	private EditText et_consult_number_other;
	private RadioGroup rg_consult_cost;
	private RadioGroup rg_consult_number;
	private ImageView iv_obligation_diagnose_toggle;

	private Button btn_save;
	private TitleBar mTitleBar;
	/**
	 * Stays null until a load returns a non-null personalized DTO. The text watchers, isModifyText
	 * and save all check it before reading limits or loaded values.
	 */
	private PersonalizedDtoShowDataModel dataModel;
	/**
	 * Holds the chosen count and cost as strings. They are set from the loaded data, from a
	 * checked radio's text, or at save from a non-empty free-text field. Each becomes null when
	 * its free-text field gains focus.
	 */
	private String consultNumber;
	private String consultCost;
	private int launcherFrom;

	private TextView day0, day1, day2, day3, day4, day5, day6;
	/**
	 * One flag per weekday cell, in order day0 to day6, each "1" (checked) or "0".
	 * getConsultSetting joins them, so the defaults give "1111111".
	 */
	private String strDay0 = "1", strDay1 = "1", strDay2 = "1", strDay3 = "1", strDay4 = "1", strDay5 = "1", strDay6 = "1";

	/**
	 * Passes the bundle through as the fragment's arguments.
	 */
	public static ConsultSettingFragment newInstance(Bundle bundle) {
		ConsultSettingFragment fragment = new ConsultSettingFragment();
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
		return inflater.inflate(R.layout.fragment_consultsetting, container,
				false);
	}

	/**
	 * initView must run first because initListener attaches to the views it looks up. initParams
	 * runs last because the load response writes into those views.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
		initParams();

	};

	private void initParams() {
		// Each time the view is created, the settings are loaded from the server again.
		startHttpRequest();
	}

	private void initView(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);

		mTitleBar.setTitleInfoWithRightText(R.string.aboutus_consult_title,
				R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));

		consult_toggle = (ImageView) view.findViewById(R.id.consult_toggle);

		rbtn_consult_cost1 = (RadioButton) view
				.findViewById(R.id.rbtn_consult_cost1);
		rbtn_consult_cost2 = (RadioButton) view
				.findViewById(R.id.rbtn_consult_cost2);
		rbtn_consult_cost3 = (RadioButton) view
				.findViewById(R.id.rbtn_consult_cost3);
		rbtn_consult_number1 = (RadioButton) view
				.findViewById(R.id.rbtn_consult_number1);
		rbtn_consult_number2 = (RadioButton) view
				.findViewById(R.id.rbtn_consult_number2);
		rbtn_consult_number3 = (RadioButton) view
				.findViewById(R.id.rbtn_consult_number3);
		et_consult_cost_other = (EditText) view
				.findViewById(R.id.et_consult_cost_other);
		et_consult_number_other = (EditText) view
				.findViewById(R.id.et_consult_number_other);
		rg_consult_cost = (RadioGroup) view.findViewById(R.id.rg_consult_cost);
		rg_consult_number = (RadioGroup) view
				.findViewById(R.id.rg_consult_number);

		iv_obligation_diagnose_toggle = (ImageView) view
				.findViewById(R.id.iv_obligation_diagnose_toggle);
		btn_save = (Button) view.findViewById(R.id.btn_save);
		
		day0 = (TextView) view.findViewById(R.id.day0);
		day1 = (TextView) view.findViewById(R.id.day1);
		day2 = (TextView) view.findViewById(R.id.day2);
		day3 = (TextView) view.findViewById(R.id.day3);
		day4 = (TextView) view.findViewById(R.id.day4);
		day5 = (TextView) view.findViewById(R.id.day5);
		day6 = (TextView) view.findViewById(R.id.day6);
		// Shows the switch from the persisted int before any server data arrives: 0 shows off and
		// any other value shows on. showConsultSeeting later overwrites it with the server status.
		int openConsult = PersonalConfig.getInt(
				"EXTRA_CONSULT_TOGGLE");
		consult_toggle.setImageResource(openConsult == 0 ? R.drawable.toggle_off
				: R.drawable.toggle_on);
		// In both lists the three radios come first and the free-text field is last. setOption
		// depends on this order: it matches option i to button i and treats the last element as
		// the field.
		consultCostBtns.add(rbtn_consult_cost1);
		consultCostBtns.add(rbtn_consult_cost2);
		consultCostBtns.add(rbtn_consult_cost3);
		consultCostBtns.add(et_consult_cost_other);
		consultNumberBtns.add(rbtn_consult_number1);
		consultNumberBtns.add(rbtn_consult_number2);
		consultNumberBtns.add(rbtn_consult_number3);
		consultNumberBtns.add(et_consult_number_other);
	}

	

	protected void initListener() {
		consult_toggle.setOnClickListener(this);
		iv_obligation_diagnose_toggle.setOnClickListener(this);
		
		day0.setOnClickListener(this);
		day1.setOnClickListener(this);
		day2.setOnClickListener(this);
		day3.setOnClickListener(this);
		day4.setOnClickListener(this);
		day5.setOnClickListener(this);
		day6.setOnClickListener(this);

		rbtn_consult_cost1.setOnCheckedChangeListener(consultCostListener);
		rbtn_consult_cost2.setOnCheckedChangeListener(consultCostListener);
		rbtn_consult_cost3.setOnCheckedChangeListener(consultCostListener);

		rbtn_consult_number1.setOnCheckedChangeListener(consultNumberListener);
		rbtn_consult_number2.setOnCheckedChangeListener(consultNumberListener);
		rbtn_consult_number3.setOnCheckedChangeListener(consultNumberListener);
		btn_save.setOnClickListener(this);

		// Gives feedback while the cost is typed; it only warns and never blocks, so save checks
		// again. Empty text, including the clear done by a cost radio's listener, returns before
		// parsing. A typed 0 turns the obligation image on and any other value turns it off. With
		// min 10 and max 200, typing "5" shows the floor message plus 10, and typing "0" shows the
		// same message.
		et_consult_cost_other.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence input, int arg1, int arg2,
					int arg3) {
				if (StringUtils.isEmpty(input)) {
					return;
				}
				if (dataModel == null) {
					return;
				}
				long consultCost = Long.valueOf(input.toString());
				int minMoney = Integer.valueOf(dataModel.getPersonalizedDto()
						.getMinMoney());
				int maxMoney = Integer.valueOf(dataModel.getPersonalizedDto()
						.getMaxMoney());
				if (consultCost==0) {
					iv_obligation_diagnose_toggle
							.setImageResource(R.drawable.toggle_on);
				}else{
					iv_obligation_diagnose_toggle
					.setImageResource(R.drawable.toggle_off);
				}
				if (consultCost < minMoney) {
					ToastUtils.ToastShort(
							getActivity(),
							getActivity().getString(
									R.string.consult_cost_floor_limit)
									+ minMoney);
				} else if (consultCost > maxMoney) {
					ToastUtils.ToastShort(
							getActivity(),
							getActivity().getString(
									R.string.consult_cost_upper_limit)
									+ maxMoney);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// Acts only on gaining focus. It marks the field selected and clears consultCost, so only
		// typed text can supply the cost. It also unchecks and restyles whichever cost radio was
		// checked. Unchecking passes isChecked false, so consultCostListener ignores it.
		et_consult_cost_other.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					et_consult_cost_other.setSelected(true);
					consultCost = null;
					switch (rg_consult_cost.getCheckedRadioButtonId()) {
					case R.id.rbtn_consult_cost1:
						rbtn_consult_cost1.setBackgroundResource(R.drawable.consult_setting_uncheck);
						rbtn_consult_cost1.setChecked(false);
						break;
					case R.id.rbtn_consult_cost2:
						rbtn_consult_cost2.setBackgroundResource(R.drawable.consult_setting_uncheck);
						rbtn_consult_cost2.setChecked(false);
						break;
					case R.id.rbtn_consult_cost3:
						rbtn_consult_cost3.setBackgroundResource(R.drawable.consult_setting_uncheck);
						rbtn_consult_cost3.setChecked(false);
						break;
					}
				}
			}
		});
		// Warns only when the typed count is above the server's max daily consults; no lower bound
		// is checked here.
		et_consult_number_other.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence input, int arg1, int arg2,
					int arg3) {
				if (StringUtils.isEmpty(input)) {
					return;
				}
				if (dataModel == null) {
					return;
				}
				long consultNumber = Long.valueOf(input.toString());
				if (consultNumber > dataModel.getPersonalizedDto()
						.getMaxDayConsults()) {
					ToastUtils.ToastShort(
							getActivity(),
							getActivity().getString(
									R.string.consult_number_verify)
									+ dataModel.getPersonalizedDto()
											.getMaxDayConsults());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// Mirrors the cost field: gaining focus clears consultNumber and unchecks the checked
		// count radio, so the typed count is what save uses.
		et_consult_number_other
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						if (arg1) {
							et_consult_number_other.setSelected(true);
							consultNumber = null;
							switch (rg_consult_number
									.getCheckedRadioButtonId()) {
							case R.id.rbtn_consult_number1:
								rbtn_consult_number1.setBackgroundResource(R.drawable.consult_setting_uncheck);
								rbtn_consult_number1.setChecked(false);
								break;
							case R.id.rbtn_consult_number2:
								rbtn_consult_number2.setBackgroundResource(R.drawable.consult_setting_uncheck);
								rbtn_consult_number2.setChecked(false);
								break;
							case R.id.rbtn_consult_number3:
								rbtn_consult_number3.setBackgroundResource(R.drawable.consult_setting_uncheck);
								rbtn_consult_number3.setChecked(false);
								break;
							}
						}
					}
				});
	}

	/**
	 * Public entry point that reloads the settings; it is also called from initParams.
	 */
	public void startHttpRequest() {
		getShowConsultSettingRequest();
	}

	/**
	 * Button 1 leaves without saving and finishes the activity. Button 2 starts the save and
	 * dismisses the dialog; the activity then finishes only when the save callback reports
	 * success.
	 */
	public void saveConsultSettingDlg() {
		String content = getString(R.string.dialog_consult_setting_text);
		String title = getString(R.string.dialog_hint_title);
		String btnLeftText = getString(R.string.dialog_no_save);
		String btnRightText = getString(R.string.dialog_save);

		new HintDlg(getActivity(), content, title, btnLeftText, btnRightText,
				new HintDlg.OnDialogclickListener() {

					@Override
					public void onButtonClick(int button, Dialog dialog) {
						switch (button) {
						case 1:// 不保存
							dialog.dismiss();
							getActivity().finish();
							break;
						case 2: // 保存
							getSaveConsultSettingRequest();
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				}, R.layout.print_card_dialog).show();

	}
	
	/**
	 * Builds the seven-character week string, day0 first. For example, unchecking day5 and day6
	 * gives "1111100".
	 */
	public String getConsultSetting(){
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.setLength(0);
		strBuffer.append(strDay0).append(strDay1).append(strDay2).append(strDay3).append(strDay4).append(strDay5).append(strDay6);
		return strBuffer.toString();
	}

	/**
	 * 判断手动输入的费用是否在加载数据费用的上下限之间
	 * 
	 * @param strMax
	 *            加载数据费用的上限
	 * @param strMin
	 *            加载数据费用的下限
	 * @param strInput
	 *            手动输入的费用
	 */
	public boolean checkConsultCost(String strMax, String strMin,
			String strInput) {
		int max = Integer.valueOf(strMax);
		int min = Integer.valueOf(strMin);
		int input = Integer.valueOf(strInput);
		// Both bounds are inclusive. With max "200" and min "10", input "10" and "200" return
		// true, while "9" and "201" return false.
		return input <= max && input >= min;
	}

	/**
	 * Both lists are filled in initView and used by setOption in showConsultSeeting.
	 */
	public List<TextView> consultNumberBtns = new ArrayList<TextView>();
	public List<TextView> consultCostBtns = new ArrayList<TextView>();

	/**
	 * Returns true when cost, consult status, daily count or week string differ from the loaded
	 * data, and false while nothing is loaded. Focusing the free-text cost or count field sets
	 * consultCost or consultNumber to null, so that alone counts as a change here.
	 */
	public boolean isModifyText() {
		if (dataModel != null) {
			String cost = dataModel.getPersonalizedDto().getMoney();
			boolean consultToggle = dataModel.getPersonalizedDto()
					.isConsultStatus();
			int number = dataModel.getPersonalizedDto()
					.getDayConsults();
			String week_Set = dataModel.getPersonalizedDto()
					.getWeeklyconsultTime();
			
			boolean toggle = PersonalConfig.getInt(
					"EXTRA_CONSULT_TOGGLE") == 1;
			String week = getConsultSetting();
			// The cost is compared as a string, so "050" and "50" count as different. The toggle
			// side reads PersonalConfig, which showConsultSeeting seeded from the server, so it
			// differs only after a tap. A null consultNumber short-circuits before Integer.valueOf
			// is reached.
			if (!cost.equals(consultCost)
					|| consultToggle != toggle
					|| consultNumber == null || number != Integer.valueOf(consultNumber)
					|| !week_Set.equals(week)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Title-bar back button. With changes it asks whether to save; otherwise it finishes the
	 * activity and passes the count field and 2 to InputTools.KeyBoard.
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isModifyText()) {
				saveConsultSettingDlg();
			} else {
				getActivity().finish();
				InputTools.KeyBoard(et_consult_number_other,
						2);
			}
		}
	};

	/**
	 * Each character must be a digit for Integer.valueOf. Character i sets day i's flag to that
	 * digit, and only a 1 shows checked. Characters past index 6 are parsed but no case matches
	 * them. A shorter string leaves the later days as they were. For example, "1100000" checks
	 * day0 and day1 and unchecks the rest.
	 */
	public void showWeekSet(String consultSetList){
		for(int i=0;i<consultSetList.length();i++){
			char str = consultSetList.charAt(i);
			int consultSet = Integer.valueOf(String.valueOf(str));
			switch (i) {
			case 0:
				strDay0 = String.valueOf(consultSet);
				if (consultSet==1) {
					day0.setBackgroundResource(R.drawable.weekset_check);
				}else {
					day0.setBackgroundResource(R.drawable.weekset_uncheck);
				}
				break;
			case 1:
				strDay1 = String.valueOf(consultSet);
				if (consultSet==1) {
					day1.setBackgroundResource(R.drawable.weekset_check);
				}else {
					day1.setBackgroundResource(R.drawable.weekset_uncheck);
				}
				break;
			case 2:
				strDay2 = String.valueOf(consultSet);
				if (consultSet==1) {
					day2.setBackgroundResource(R.drawable.weekset_check);
				}else {
					day2.setBackgroundResource(R.drawable.weekset_uncheck);
				}
				break;
			case 3:
				strDay3 = String.valueOf(consultSet);
				if (consultSet==1) {
					day3.setBackgroundResource(R.drawable.weekset_check);
				}else {
					day3.setBackgroundResource(R.drawable.weekset_uncheck);
				}
				break;
			case 4:
				strDay4 = String.valueOf(consultSet);
				if (consultSet==1) {
					day4.setBackgroundResource(R.drawable.weekset_check);
				}else {
					day4.setBackgroundResource(R.drawable.weekset_uncheck);
				}
				break;
			case 5:
				strDay5 = String.valueOf(consultSet);
				if (consultSet==1) {
					day5.setBackgroundResource(R.drawable.weekset_check);
				}else {
					day5.setBackgroundResource(R.drawable.weekset_uncheck);
				}
				break;
			case 6:
				strDay6 = String.valueOf(consultSet);
				if (consultSet==1) {
					day6.setBackgroundResource(R.drawable.weekset_check);
				}else {
					day6.setBackgroundResource(R.drawable.weekset_uncheck);
				}
				break;
			}
		}
	}
	

	/**
	 * Asks HttpTaskManager to stop requests started with this TAG and dismisses the shared
	 * progress dialog.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		HttpTaskManager.stop(TAG);
		Global.dismissProgressDialog();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Flips the persisted 0/1 value and commits it asynchronously. The server only sees it on
		// save, which reads it back from PersonalConfig.
		case R.id.consult_toggle:
			int openchatTog = PersonalConfig
					.getInt("EXTRA_CONSULT_TOGGLE");
			openchatTog = openchatTog == 0 ? 1 : 0;
			consult_toggle
					.setImageResource(openchatTog == 0 ? R.drawable.toggle_off
							: R.drawable.toggle_on);
			PersonalConfig.putInt("EXTRA_CONSULT_TOGGLE",
					openchatTog);
			PersonalConfig.asyncCommit();
			break;
		// The current state follows the cost now shown; it is stored under its own PersonalConfig key. Turning
		// it on writes "0" into the free-text field and focuses it; the focus listener then
		// unchecks the radio, so save takes cost 0 from the field. Turning it off checks the first
		// cost radio, whose listener clears the field and takes that radio's value.
		case R.id.iv_obligation_diagnose_toggle:
			String shownCost = StringUtils.isEmpty(et_consult_cost_other.getText()) ? consultCost
					: et_consult_cost_other.getText().toString();
			// The field text wins over consultCost when it is non-empty. If "0" is shown, toggle
			// starts at 1 and the else branch checks the first radio and stores 0. If "50" or
			// nothing is shown, toggle starts at 0, the field is set to "0", and 1 is stored.
			int toggle = !StringUtils.isEmpty(shownCost) && Long.valueOf(shownCost) == 0 ? 1 : 0;
			if (toggle == 0) { // 关着的
				et_consult_cost_other.setText("0");
				et_consult_cost_other.requestFocus();
				toggle = 1;
			}else {
				rbtn_consult_cost1.setChecked(true);
				toggle = 0;
			}

			iv_obligation_diagnose_toggle.setImageResource(toggle == 0 ? R.drawable.toggle_off
					: R.drawable.toggle_on);

			PersonalConfig.putInt("EXTAR_OBLIGATION_DIAGNOSE_TOGGLE",
					toggle);
			PersonalConfig.asyncCommit();
			break;
		// Each day cell flips its flag between "1" and "0" and swaps its background to match; the
		// flags are sent as the week string on save.
		case R.id.day0:
			LogUtils.d(TAG, "day0.getBackground() === "+day0.getBackground());
				if (strDay0.equals("1")) {
					day0.setBackgroundResource(R.drawable.weekset_uncheck);
					strDay0 = "0";
				} else {
					day0.setBackgroundResource(R.drawable.weekset_check);
					strDay0 = "1";
				}
				break;
		case R.id.day1:
			if (strDay1.equals("1")) {
				day1.setBackgroundResource(R.drawable.weekset_uncheck);
				strDay1 = "0";
			} else {
				day1.setBackgroundResource(R.drawable.weekset_check);
				strDay1 = "1";
			}
			break;
		case R.id.day2:
			LogUtils.d(TAG, "day2.getBackground() === "+day2.getBackground());
			if (strDay2.equals("1")) {
				day2.setBackgroundResource(R.drawable.weekset_uncheck);
				strDay2 = "0";
			} else {
				day2.setBackgroundResource(R.drawable.weekset_check);
				strDay2 = "1";
			}
			break;
		case R.id.day3:
			if (strDay3.equals("1")) {
				day3.setBackgroundResource(R.drawable.weekset_uncheck);
				strDay3 = "0";
			} else {
				day3.setBackgroundResource(R.drawable.weekset_check);
				strDay3 = "1";
			}
			break;
		case R.id.day4:
			if (strDay4.equals("1")) {
				day4.setBackgroundResource(R.drawable.weekset_uncheck);
				strDay4 = "0";
			} else {
				day4.setBackgroundResource(R.drawable.weekset_check);
				strDay4 = "1";
			}
			break;
		case R.id.day5:
			if (strDay5.equals("1")) {
				day5.setBackgroundResource(R.drawable.weekset_uncheck);
				strDay5 = "0";
			} else {
				day5.setBackgroundResource(R.drawable.weekset_check);
				strDay5 = "1";
			}
			break;
		case R.id.day6:
			if (strDay6.equals("1")) {
				day6.setBackgroundResource(R.drawable.weekset_uncheck);
				strDay6 = "0";
			} else {
				day6.setBackgroundResource(R.drawable.weekset_check);
				strDay6 = "1";
			}
			break;
		case R.id.btn_save:
			// Same save path the confirm dialog uses; validation failures only show a toast and
			// leave the screen open.
			getSaveConsultSettingRequest();
			break;
		}
	}

	

	/**
	 * Options are expected to fill only the radio slots, because element i is cast to RadioButton.
	 * Checking a radio fires its list's checked listener, which clears the field and reassigns
	 * consultCost or consultNumber from that radio's text. With options {"10","20","30"}: set "20"
	 * checks the second radio and empties the field, while set "25" puts "25" in the field and
	 * marks it selected.
	 */
	public void setOption(String[] options, String set, List<TextView> buttons) {
		if (options == null || buttons == null) {
			return;
		}
		boolean isMatching = false;
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(set)) {
				buttons.get(i).setText(set);
				((RadioButton) buttons.get(i)).setChecked(true);
				isMatching = true;
			} else {
				buttons.get(i).setText(options[i]);
			}
		}
		if (isMatching) {
			buttons.get(buttons.size() - 1)
					.setText("");
		} else {
			buttons.get(buttons.size() - 1).setText(
					set);
			buttons.get(buttons.size() - 1).setSelected(true);
		}

	}

	/**
	 * Shows a cancelable progress dialog kept in Global.progressDialog, then requests the settings
	 * with the stored token. The response is parsed into PersonalizedDtoShowDataModel before the
	 * receiver runs.
	 */
	private void getShowConsultSettingRequest() {
		
		String token =PersonalConfig.getString("EXTRA_TOKEN");
		Global.progressDialog = ProgressDialog.show(
				getActivity(),
				null,
				getActivity().getString(R.string.load_data),
				true, true);
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getShowConsultSettingRequestParam(TAG, token),
				JsonParserFactory
						.parseBaseModel(PersonalizedDtoShowDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						Global.progressDialog.dismiss();
						// State 1 with a DTO shows the settings, -1 opens the login screen, and
						// any other state toasts the server's error message. A non-200 result
						// carries either null (network error) or a message string.
						if (resultCode == 200) {
							dataModel = (PersonalizedDtoShowDataModel) resultData;
							if (dataModel.getState() == 1) {
								if (dataModel.getPersonalizedDto() != null) {
									showConsultSeeting();
								}
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							}else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),dataModel.getErrorMsg());
							}
							// Resets dataModel to null when no DTO came back, so later checks
							// treat the settings as not loaded.
							if (dataModel.getPersonalizedDto() == null) {
								dataModel = null;
							}
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(getContext().getApplicationContext(),R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(),(String) resultData);
							}
						}

					}
				});

	}

	/**
	 * Writes the server's consult status into PersonalConfig, so isModifyText sees no toggle
	 * change until the user taps it. consultNumber and consultCost are assigned before their
	 * setOption calls. The cost must parse as an integer; 0 turns the obligation image on. The
	 * week string is applied last.
	 */
	public void showConsultSeeting() {
		if (dataModel != null) {
			boolean toggle = dataModel.getPersonalizedDto()
					.isConsultStatus();
			int openConsult = toggle ? 1 : 0;
			consult_toggle
					.setImageResource(openConsult == 0 ? R.drawable.toggle_off
							: R.drawable.toggle_on);
			PersonalConfig.putInt(
					"EXTRA_CONSULT_TOGGLE", openConsult);
			PersonalConfig.asyncCommit();
			consultNumber = String.valueOf(dataModel.getPersonalizedDto()
					.getDayConsults());
			setOption(
					dataModel.getPersonalizedDto()
							.getDayReference(), consultNumber,
					consultNumberBtns);
			consultCost = dataModel.getPersonalizedDto()
					.getMoney();
			if (Integer.valueOf(consultCost)==0) {
				iv_obligation_diagnose_toggle
				.setImageResource(R.drawable.toggle_on);
			}else {
				iv_obligation_diagnose_toggle
				.setImageResource(R.drawable.toggle_off);
			}
			setOption(
					dataModel.getPersonalizedDto().getOptional(),
					consultCost, consultCostBtns);
			showWeekSet(dataModel.getPersonalizedDto().getWeeklyconsultTime());
		}
	}

	/**
	 * Non-empty free-text fields override the radio values. Checks then run in order: cost
	 * present, count present, data loaded, count not above the max, and cost within the inclusive
	 * min/max. With min "0" and max "200", cost "0" passes, while "250" shows the upper-limit
	 * message plus 200 and returns.
	 */
	private void getSaveConsultSettingRequest() {

		if (!StringUtils.isEmpty(et_consult_cost_other.getText()))
			consultCost = et_consult_cost_other.getText().toString();

		if (!StringUtils.isEmpty(et_consult_number_other.getText()))
			consultNumber = et_consult_number_other.getText().toString();

		if (StringUtils.isEmpty(consultCost)) {
			ToastUtils.ToastShort(getActivity(), "请输入费用");
			return;
		}
		if (StringUtils.isEmpty(consultNumber)) {
			ToastUtils.ToastShort(getActivity(), "请输入咨询数");
			return;
		}
		if (dataModel == null) {
			ToastUtils.ToastShort(getActivity(), R.string.network_error);
			return;
		}
		long number = Long.valueOf(consultNumber);
		if (number > dataModel.getPersonalizedDto()
				.getMaxDayConsults()) {
			ToastUtils.ToastShort(getActivity(),getActivity().getString(R.string.consult_number_verify)+dataModel.getPersonalizedDto()
					.getMaxDayConsults());
			return;
		}
		int minMoney = Integer.valueOf(dataModel
				.getPersonalizedDto().getMinMoney());
		int maxMoney = Integer.valueOf(dataModel
				.getPersonalizedDto().getMaxMoney());
		long cost = Long.valueOf(consultCost);
		if (cost < minMoney) {
			ToastUtils.ToastShort(getActivity(),getActivity().getString(R.string.consult_cost_floor_limit)+minMoney);
			return;
		} else if (cost > maxMoney) {
			ToastUtils.ToastShort(getActivity(),getActivity().getString(R.string.consult_cost_upper_limit)+maxMoney);
			return;
		}
		Global.progressDialog = ProgressDialog.show(
				getActivity(),
				null,
				getActivity().getString(R.string.consult_setting),
				true, true);
		// The consult switch is sent from PersonalConfig, not from the loaded data, so a tap made
		// on this screen is included.
		int toggle = PersonalConfig.getInt(
				"EXTRA_CONSULT_TOGGLE");
		String week = getConsultSetting();
		String token =PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager
				.startStringRequest(
						DataRequestUtils
								.getSaveConsultSettingRequestParam(TAG, token, consultCost,
										consultNumber, toggle,week),
						JsonParserFactory
								.parseBaseModel(LogoutDataModel.class),
						new IResultReceiver() {
							@Override
							public void onReceiveResult(
									int resultCode,
									Object resultData) {
								Global.progressDialog
								.dismiss();
								// This local dataModel is the save response and hides the
								// loaded-settings field. On state 1 it sets
								// AboutmeFragment.getDoctorInfo to true, shows a toast, finishes
								// the activity and passes the count field and 2 to
								// InputTools.KeyBoard. State -1 opens login; other states toast
								// the server's message.
								if (resultCode == 200) {
									LogoutDataModel dataModel = (LogoutDataModel) resultData;
									if (dataModel != null
											&& dataModel.getState() == 1) {
										AboutmeFragment.getDoctorInfo = true;
										ToastUtils.ToastShort(getActivity(),"保存成功");
										getActivity()
												.finish();
										InputTools.KeyBoard(et_consult_number_other,2);
									} else if (dataModel.getState() == -1) {
										LoginActivity.startActivity(getActivity());
									}else {
										ToastUtils.ToastShort(getContext().getApplicationContext(),dataModel.getErrorMsg());
									}
								} else {
									if (resultData == null) {
										ToastUtils.ToastShort(getContext().getApplicationContext(),R.string.network_error);
									} else {
										ToastUtils.ToastShort(getContext().getApplicationContext(),(String) resultData);
									}
								}
							}
						});
	}

	@Override
	public String getReqestTag() {

		return TAG;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Stores the caller-supplied type in launcherFrom.
	 */
	public void setLauncherFrom(int type) {
		launcherFrom = type;
	}

	/**
	 * Reacts only to a radio becoming checked. It clears and deselects the cost field, takes the
	 * radio's text as consultCost, highlights only that radio and moves focus to the group.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			et_consult_cost_other.setSelected(false);
			et_consult_cost_other.setText("");
			switch (buttonView.getId()) {
			case R.id.rbtn_consult_cost1:
				consultCost = rbtn_consult_cost1.getText().toString();
				rbtn_consult_cost1.setBackgroundResource(R.drawable.consult_setting_check);
				rbtn_consult_cost2.setBackgroundResource(R.drawable.consult_setting_uncheck);
				rbtn_consult_cost3.setBackgroundResource(R.drawable.consult_setting_uncheck);
				rg_consult_cost.requestFocus();
				rg_consult_cost.requestFocusFromTouch();
				break;
			case R.id.rbtn_consult_cost2:
				consultCost = rbtn_consult_cost2.getText().toString();
				rbtn_consult_cost1.setBackgroundResource(R.drawable.consult_setting_uncheck);
				rbtn_consult_cost2.setBackgroundResource(R.drawable.consult_setting_check);
				rbtn_consult_cost3.setBackgroundResource(R.drawable.consult_setting_uncheck);
				rg_consult_cost.requestFocus();
				rg_consult_cost.requestFocusFromTouch();
				break;
			case R.id.rbtn_consult_cost3:
				consultCost = rbtn_consult_cost3.getText().toString();
				rbtn_consult_cost1.setBackgroundResource(R.drawable.consult_setting_uncheck);
				rbtn_consult_cost2.setBackgroundResource(R.drawable.consult_setting_uncheck);
				rbtn_consult_cost3.setBackgroundResource(R.drawable.consult_setting_check);
				rg_consult_cost.requestFocus();
				rg_consult_cost.requestFocusFromTouch();
				break;
			}
		}
	}

	/**
	 * Registered on the three cost radios. Clearing the field fires its watcher with empty text,
	 * which returns early. Moving focus to the group takes it off the field, so a later tap there
	 * fires its focus listener again. Picking a preset also turns the obligation image off;
	 * PersonalConfig is not written here.
	 */
	private CompoundButton.OnCheckedChangeListener consultCostListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				et_consult_cost_other.setSelected(false);
				et_consult_cost_other.setText("");
				rg_consult_cost.requestFocus();
				rg_consult_cost.requestFocusFromTouch();
				iv_obligation_diagnose_toggle.setImageResource(R.drawable.toggle_off);
				switch (buttonView.getId()) {
				case R.id.rbtn_consult_cost1:
					consultCost = rbtn_consult_cost1.getText().toString();
					rbtn_consult_cost1.setBackgroundResource(R.drawable.consult_setting_check);
					rbtn_consult_cost2.setBackgroundResource(R.drawable.consult_setting_uncheck);
					rbtn_consult_cost3.setBackgroundResource(R.drawable.consult_setting_uncheck);
					break;
				case R.id.rbtn_consult_cost2:
					consultCost = rbtn_consult_cost2.getText().toString();
					rbtn_consult_cost1.setBackgroundResource(R.drawable.consult_setting_uncheck);
					rbtn_consult_cost2.setBackgroundResource(R.drawable.consult_setting_check);
					rbtn_consult_cost3.setBackgroundResource(R.drawable.consult_setting_uncheck);
					break;
				case R.id.rbtn_consult_cost3:
					consultCost = rbtn_consult_cost3.getText().toString();
					rbtn_consult_cost1.setBackgroundResource(R.drawable.consult_setting_uncheck);
					rbtn_consult_cost2.setBackgroundResource(R.drawable.consult_setting_uncheck);
					rbtn_consult_cost3.setBackgroundResource(R.drawable.consult_setting_check);
					break;
				}

			}
		}
	};

	/**
	 * Registered on the three count radios and does the same as the cost listener for
	 * consultNumber, with no toggle image involved.
	 */
	private CompoundButton.OnCheckedChangeListener consultNumberListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				et_consult_number_other.setSelected(false);
				et_consult_number_other.setText("");
				rg_consult_number.requestFocus();
				rg_consult_number.requestFocusFromTouch();
				switch (buttonView.getId()) {
				case R.id.rbtn_consult_number1:
					consultNumber = rbtn_consult_number1.getText().toString();
					rbtn_consult_number1.setBackgroundResource(R.drawable.consult_setting_check);
					rbtn_consult_number2.setBackgroundResource(R.drawable.consult_setting_uncheck);
					rbtn_consult_number3.setBackgroundResource(R.drawable.consult_setting_uncheck);
					break;
				case R.id.rbtn_consult_number2:
					consultNumber = rbtn_consult_number2.getText().toString();
					rbtn_consult_number1.setBackgroundResource(R.drawable.consult_setting_uncheck);
					rbtn_consult_number2.setBackgroundResource(R.drawable.consult_setting_check);
					rbtn_consult_number3.setBackgroundResource(R.drawable.consult_setting_uncheck);
					break;
				case R.id.rbtn_consult_number3:
					consultNumber = rbtn_consult_number3.getText().toString();
					rbtn_consult_number1.setBackgroundResource(R.drawable.consult_setting_uncheck);
					rbtn_consult_number2.setBackgroundResource(R.drawable.consult_setting_uncheck);
					rbtn_consult_number3.setBackgroundResource(R.drawable.consult_setting_check);
					break;

				}
			}
		}
	};
}
