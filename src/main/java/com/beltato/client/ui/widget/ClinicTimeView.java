/*
 * Shows one clinic address with its weekly morning and afternoon schedule as a collapsible row
 * inside ClinicTimeSetActivity, lets the user edit, save or delete it, and keeps the activity's
 * settings list in step with those actions. The constructor parses the setting's 14-digit time
 * string into clinic_time_states, builds a header plus seven day rows of checkboxes from it, and
 * wires the click areas. Saving reads the checkboxes back into the same digit order and sends them
 * with the edited address through HttpTaskManager. The context must be a ClinicTimeSetActivity,
 * whose settings list, parent layout and add layout are read or changed by most actions. index
 * ties this row to its position in that list, and opening one row collapses any other open row in
 * the parent.
 */
package com.beltato.client.ui.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.OutpatientTimeSettingDto;
import com.beltato.client.model.SaveOutpatientTimeSettingModel;
import com.beltato.client.ui.ClinicTimeSetActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.ToastUtils;

import java.util.List;

// 对于门诊时间设置的每一项布局观察者
public class ClinicTimeView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ClinicTimeView.class.getSimpleName();
    /**
     * Digit values written into the time string for a closed and an open half-day slot; initView
     * acts only on these two values when setting checkboxes.
     */
    private static final int CLINIC_TIME_CLOSE = 0;
    private static final int CLINIC_TIME_OPEN = 1;
    private TextView clinic_address_tv;
    private LinearLayout clinic_time_table_open_layout;
    private EditText clinic_time_et;
    private LinearLayout clinic_time_delete_layout;
    private LinearLayout clinic_time_save_layout;
    private LinearLayout clinic_time_close_layout;
    private RelativeLayout clinic_time_operate_layout;
    private RelativeLayout clinic_time_table_open_parent_layout;
    private LinearLayout clinic_time_table;// 每一个门诊时间列表观察者 LinearLayout 布局
    private boolean isNewAdd = false; // 是否为点击添加新建坐诊信息
    private boolean isOpen = false;// 判断是否打开或者收起观察者
    private String clinic_address;// 门诊地址
    /**
     * Index 2i holds the morning state and 2i+1 the afternoon state of day row i, for rows 0 to 6.
     */
    private int[] clinic_time_states;// 门诊时间设置状态数组，保持和 ClinicTimeSetActivity 中的门诊时间状态一致
    private View convertView;
    private Context mContext;
    /**
     * Used to skip this row's own entry in the duplicate address check, and as the list position
     * replaced after a successful update.
     */
    private int index;// 当前已添加或者更新门诊时间布局观察者 所在的全局坐诊时间列表集合中的索引

    /**
     * isOpen starts equal to isNewAdd because a new entry is shown already expanded for editing.
     * initData must run before initView, which reads clinic_address, clinic_time_states and
     * weekNames, and initListener must run after it, since it needs the inflated views.
     */
    public ClinicTimeView(Context context, OutpatientTimeSettingDto outpatientTimeSettingDto, boolean isNewAdd,
            int index) {
        super(context);
        mContext = context;
        this.isNewAdd = isNewAdd;
        this.isOpen = isNewAdd;
        this.index = index;
        initData(outpatientTimeSettingDto);
        initView(context, isNewAdd);
        initListener();
    }

    /*
     * 初始化该门诊时间设置的一个门诊地址，门诊时间等等一系列数据
     * 
     * param outPatientTimeSettingDto 门诊地址时间设置对象，在该布局观察者里面的数据就是它
     */
    private OutpatientTimeSettingDto mOutPatientTimeSettingDto;
    /**
     * Day labels read from R.array.week_name; initView indexes it from 0 to 6, so the array needs
     * at least seven items.
     */
    private String[] weekNames;

    /**
     * getOutpatientTime() must return at least 14 characters, each a decimal digit; a shorter
     * string or a non-digit throws while parsing. The first two digits belong to the last table
     * row and land at indexes 12 and 13, and digits 2 to 13 fill indexes 0 to 11. Example: "01"
     * followed by "100000000000" gives states[12]=0, states[13]=1 and states[0]=1, so the first
     * row's morning and the last row's afternoon are checked.
     */
    private void initData(OutpatientTimeSettingDto outpatientTimeSettingDto) {
        mOutPatientTimeSettingDto = outpatientTimeSettingDto;
        weekNames = mContext.getResources().getStringArray(R.array.week_name);
        clinic_address = outpatientTimeSettingDto.getOutpatientAddress();
        String outPatientTime = outpatientTimeSettingDto.getOutpatientTime();
        clinic_time_states = new int[14];
        clinic_time_states[12] = Integer.valueOf(String.valueOf(outPatientTime.charAt(0)));
        clinic_time_states[13] = Integer.valueOf(String.valueOf(outPatientTime.charAt(1)));
        for (int i = 0; i < 12; i++) {
            clinic_time_states[i] = Integer.valueOf(String.valueOf(outPatientTime.charAt(i + 2)));
        }
    }

    /**
     * 
     * 初始化UI显示
     * param isNewAdd 添加操作还是更新操作
     */
    private void initView(Context context, boolean isNewAdd) {
        View clinic_time_table_header = null;
        // The item layout is inflated without a parent and attached to this view near the end of
        // initView, after its table has been filled.
        convertView = LayoutInflater.from(context).inflate(R.layout.clinic_time_item, null);
        clinic_address_tv = (TextView) convertView.findViewById(R.id.clinic_address_tv);
        clinic_time_et = (EditText) convertView.findViewById(R.id.clinic_time_et);
        clinic_address_tv.setText(clinic_address);
        // The edit field starts with the saved address too, so saving without typing resends the
        // same address.
        clinic_time_et.setText(clinic_address);
        clinic_time_table_open_layout = (LinearLayout) convertView.findViewById(R.id.clinic_time_table_open_layout);
        clinic_time_table = (LinearLayout) convertView.findViewById(R.id.clinic_time_table);
        clinic_time_delete_layout = (LinearLayout) convertView.findViewById(R.id.clinic_time_delete_layout);
        clinic_time_save_layout = (LinearLayout) convertView.findViewById(R.id.clinic_time_save_layout);
        clinic_time_close_layout = (LinearLayout) convertView.findViewById(R.id.clinic_time_close_layout);
        clinic_time_operate_layout = (RelativeLayout) convertView.findViewById(R.id.clinic_time_operate_layout);
        clinic_time_table_open_parent_layout = (RelativeLayout) convertView
                .findViewById(R.id.clinic_time_table_open_parent_layout);
        // The header is added first, so table children 1 to 7 are the day rows;
        // getClinicTimeOpenStates depends on this order.
        clinic_time_table_header = LayoutInflater.from(context).inflate(R.layout.clinic_time_table_header, null);
        clinic_time_table.addView(clinic_time_table_header);
        for (int i = 0; i < 7; i++) {
            ViewHolder holder = new ViewHolder();
            View clinic_time_table_item = LayoutInflater.from(context).inflate(R.layout.clinic_time_table_item, null);
            holder.weekName = (TextView) clinic_time_table_item.findViewById(R.id.clinic_weekname);
            holder.checkBox_am = (CheckBox) clinic_time_table_item.findViewById(R.id.clinic_checkbox_am);
            holder.checkBox_pm = (CheckBox) clinic_time_table_item.findViewById(R.id.clinic_checkbox_pm);
            // Row i reads states 2i and 2i+1; a value other than 0 or 1 leaves the checkbox in its
            // layout default state.
            int weekOneDayAmSeletState = clinic_time_states[i * 2];
            int weekOneDayPmSeletState = clinic_time_states[i * 2 + 1];
            holder.weekName.setText(weekNames[i]);

            if (0 == weekOneDayAmSeletState) {
                holder.checkBox_am.setChecked(false);
            } else if (1 == weekOneDayAmSeletState) {
                holder.checkBox_am.setChecked(true);
            }
            if (0 == weekOneDayPmSeletState) {
                holder.checkBox_pm.setChecked(false);
            } else if (1 == weekOneDayPmSeletState) {
                holder.checkBox_pm.setChecked(true);
            }
            clinic_time_table.addView(clinic_time_table_item);
        }
        this.addView(convertView);

        // 判断是否为添加操作，布局要做调整
        if (isNewAdd) {
            // Only a new entry is switched to the expanded editing layout here; an existing entry
            // keeps the visibilities its layout file defines until openClinicTime runs.
            clinic_address_tv.setVisibility(View.GONE);
            clinic_time_et.setVisibility(View.VISIBLE);
            clinic_time_table_open_parent_layout.setVisibility(View.GONE);
            clinic_time_table.setVisibility(View.VISIBLE);
            clinic_time_operate_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化控件或对象的点击事件监听
     */
    private void initListener() {
        // All four clickable areas share this view's onClick, which dispatches on the view id.
        clinic_time_table_open_layout.setOnClickListener(this);
        clinic_time_delete_layout.setOnClickListener(this);
        clinic_time_save_layout.setOnClickListener(this);
        clinic_time_close_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clinic_time_table_open_layout:
                openClinicTime();
                break;
            case R.id.clinic_time_delete_layout:
                // 删除门诊时间，当网络连通并且 BaseModel.getState() 返回的结果码为 1，才能真正删除该布局对象
                // 打开删除门诊时间确认提示框。
                deleteClinicTimeDialog(mContext.getString(R.string.sure_delete_clinic_time),
                        mContext.getString(R.string.dialog_hint_title), mContext.getString(R.string.str_dialog_cancel),
                        mContext.getString(R.string.str_dialog_ok));
                break;
            case R.id.clinic_time_save_layout:
                // 保存操作
                initOutPatientTimeSetting(isNewAdd);
                break;
            case R.id.clinic_time_close_layout:
                closeClinicTime(false);
                break;
        }
    }

    /**
     * delete
     */
    private void deleteClinicTimeDialog(String msg, String title, String cancle_text, String ok_text) {
        // The network check runs before the dialog opens, so while offline even an unsaved entry
        // only produces a toast.
        if (!NetworkUtils.isOnline(mContext)) {
            ToastUtils.ToastShort(mContext, R.string.network_error);
        } else {
            HintDlg mHintDlg = new HintDlg(mContext, msg, title, cancle_text, ok_text,
                    new HintDlg.OnDialogclickListener() {
                        @Override
                        public void onButtonClick(int type, Dialog dialog) {
                            // Button type 1 only closes the dialog; type 2 runs the delete and
                            // then closes it.
                            switch (type) {
                                case 1:
                                    dialog.dismiss();
                                    break;
                                case 2:
                                    // 先判断该门诊时间设置是否为新建，若是新建状态，则直接删除不必经由网络进行删除
                                    deleteClinicTime(isNewAdd);
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }, R.layout.print_card_dialog, true);

            mHintDlg.show();
        }
    }

    /**
     * 删除门诊时间
     * 
     * param isNewAdd
     */
    private void deleteClinicTime(boolean isNewAdd) {
        // Entries that are new or carry id 0 are removed only locally: the inner view, the list
        // entry and this view are detached and the add layout is shown again, with no request
        // sent.
        if (isNewAdd || 0 == mOutPatientTimeSettingDto.getId()) {
            removeView(this.convertView);
            // remove(Object) returns false when the object is not in the list, for example a new
            // entry that was never saved; the result is only logged.
            boolean success = ((ClinicTimeSetActivity) mContext).getOutPatientTimeSettingList().remove(
                    mOutPatientTimeSettingDto);
            LogUtils.i(TAG, "------------------------->" + success);
            ((ClinicTimeSetActivity) mContext).getAdd_clinic_time_layout().setVisibility(View.VISIBLE);
            ((ClinicTimeSetActivity) mContext).getClinic_time_parent().removeView(this);
        } else {
            String token = PersonalConfig.getString("EXTRA_TOKEN");
            // The dialog is kept in the shared Global.progressDialog field and dismissed at the
            // end of the callback, whatever the result.
            Global.progressDialog = ProgressDialog.show(mContext, null,
                    mContext.getString(R.string.deleting), true, true);
            HttpTaskManager.startStringRequest(
                    DataRequestUtils.deleteClinicTime(TAG, token, mOutPatientTimeSettingDto.getId()),
                    JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {
                        @Override
                        public void onReceiveResult(int resultCode, Object resultData) {
                            // A 200 result is parsed into a BaseModel whose state decides the
                            // outcome: 1 deletes, -1 opens the login screen, and any other value
                            // shows the server's error message.
                            if (200 == resultCode) {
                                BaseModel mAbstractBaseModel = ((BaseModel) resultData);
                                if (1 == mAbstractBaseModel.getState()) {
                                    // 删除成功
                                    PersonalConfig.remove("EXTAR_CLINIC_TIME");
                                    PersonalConfig.putBoolean(
                                            "EXTAR_CALL_CLINIC_TIME", true);
                                    PersonalConfig.asyncCommit();
                                    ClinicTimeView.this.removeView(ClinicTimeView.this.convertView);
                                    boolean removeSucceess = ((ClinicTimeSetActivity) mContext)
                                            .getOutPatientTimeSettingList().remove(mOutPatientTimeSettingDto);
                                    LogUtils.i(TAG, "remove:---------------------------" + removeSucceess);
                                    ((ClinicTimeSetActivity) mContext).getClinic_time_parent().removeView(
                                            ClinicTimeView.this);
                                    ((ClinicTimeSetActivity) mContext).getAdd_clinic_time_layout().setVisibility(
                                            View.VISIBLE);

                                } else if (-1 == mAbstractBaseModel.getState()) {
                                    LoginActivity.startActivity(mContext);
                                } else {
                                    ToastUtils.ToastShort(mContext, mAbstractBaseModel.getErrorMsg());
                                }
                            } else if (resultData == null) {// 空字符串或者错误返回值
                                ToastUtils.ToastShort(mContext, R.string.delete_clinic_fail);
                            } else {
                                // Otherwise resultData is cast to String for the toast, so a
                                // non-200 result with data must carry a text message.
                                ToastUtils.ToastShort(mContext, (String) resultData);
                            }
                            Global.progressDialog.dismiss();
                            LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: "
                                    + resultData);
                        }
                    });
        }
    }

    /**
     * 先判断是否有网络，再调用 saveClinicTime 方法
     * 
     * 保存门诊时间设置
     */
    private void initOutPatientTimeSetting(boolean isNewAdd) {
        // Checks run in order: network first, then a non-empty trimmed address, and only then
        // saveClinicTime, which also refuses a duplicate address.
        if (!NetworkUtils.isOnline(mContext)) {
            ToastUtils.ToastShort(mContext, R.string.network_error);
        } else {
            // 先判断门诊地址是否有效
            String address = clinic_time_et.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                ToastUtils.ToastShort(mContext, R.string.clinic_address_not_null);
            } else {
                saveClinicTime(address, getClinicTimeOpenStates(), isNewAdd);
            }
        }
    }

    /**
     * Builds the 14-character string of '1' and '0' that is sent to the server, in the same order
     * initData parses: table child 7's morning and afternoon first, then children 1 to 6. Example:
     * with only the first day row's morning and the last row's afternoon checked, the result is
     * "01100000000000".
     */
    private String getClinicTimeOpenStates() {
        StringBuffer clinicTimeStaues = new StringBuffer();
        CheckBox am7 = (CheckBox) clinic_time_table.getChildAt(7).findViewById(R.id.clinic_checkbox_am);
        CheckBox pm7 = (CheckBox) clinic_time_table.getChildAt(7).findViewById(R.id.clinic_checkbox_pm);
        // 表格最后一行的状态排在最前面
        if (am7.isChecked()) {
            clinicTimeStaues.append(String.valueOf(CLINIC_TIME_OPEN));
        } else {
            clinicTimeStaues.append(String.valueOf(CLINIC_TIME_CLOSE));
        }
        if (pm7.isChecked()) {
            clinicTimeStaues.append(String.valueOf(CLINIC_TIME_OPEN));
        } else {
            clinicTimeStaues.append(String.valueOf(CLINIC_TIME_CLOSE));
        }
        // Starts at 1 because child 0 is the header row.
        for (int i = 1; i < 7; i++) {
            LogUtils.i(TAG, clinic_time_table.getChildCount() + "---------------------");
            CheckBox am = (CheckBox) clinic_time_table.getChildAt(i).findViewById(R.id.clinic_checkbox_am);
            CheckBox pm = (CheckBox) clinic_time_table.getChildAt(i).findViewById(R.id.clinic_checkbox_pm);
            LogUtils.i(TAG, "---------am------------------" + am.isChecked());
            LogUtils.i(TAG, "---------pm------------------" + pm.isChecked());

            if (am.isChecked()) {
                clinicTimeStaues.append(String.valueOf(CLINIC_TIME_OPEN));
            } else {
                clinicTimeStaues.append(String.valueOf(CLINIC_TIME_CLOSE));
            }
            if (pm.isChecked()) {
                clinicTimeStaues.append(String.valueOf(CLINIC_TIME_OPEN));
            } else {
                clinicTimeStaues.append(String.valueOf(CLINIC_TIME_CLOSE));
            }
        }
        return clinicTimeStaues.toString();
    }

    /**
     * 保存、修改当前门诊时间设置
     * 
     * param address 门诊地址
     * 
     * param clinicTimeSettingStaus 门诊时间设置状态
     * 
     * param isNewAdd 是否为新建门诊时间设置
     */
    private void saveClinicTime(String address, String clinicTimeSettingStaus, boolean isNewAdd) {
        // JudgeNowHadSameClinic compares the edited address without changing
        // mOutPatientTimeSettingDto, so a refused or failed save leaves the list entry as it was.
        if (JudgeNowHadSameClinic()) {
            ToastUtils.ToastShort(mContext, R.string.clinic_time_is_exist);
        } else {
            String token = PersonalConfig.getString("EXTRA_TOKEN");
            Global.progressDialog = ProgressDialog.show(mContext, null,
                    mContext.getString(R.string.saving), true, true);
            // clinicTimeId stays null for a new entry or one without a positive id, so the request
            // carries no id; otherwise the stored id is sent with it.
            String clinicTimeId = null;
            if (!isNewAdd && mOutPatientTimeSettingDto.getId() > 0) {
                clinicTimeId = String.valueOf(mOutPatientTimeSettingDto.getId());
            }
            HttpTaskManager.startStringRequest(
                    DataRequestUtils.saveClinicTime(TAG, token, clinicTimeId, address, clinicTimeSettingStaus),
                    JsonParserFactory.parseBaseModel(SaveOutpatientTimeSettingModel.class), new IResultReceiver() {
                        @Override
                        public void onReceiveResult(int resultCode, Object resultData) {
                            if (200 == resultCode) {
                                SaveOutpatientTimeSettingModel dataModel = ((SaveOutpatientTimeSettingModel) resultData);
                                if (1 == dataModel.getState()) {
                                    ToastUtils.ToastShort(mContext, R.string.save_clinic_time_success);
                                    // 用服务器返回的门诊时间设置替换当前对象
                                    mOutPatientTimeSettingDto = dataModel.getOutpatSetting();
                                    // A new entry is appended to the list; an existing one is
                                    // replaced by removing the object at index and inserting the
                                    // returned object there, so index must be a valid list
                                    // position.
                                    if (ClinicTimeView.this.isNewAdd) {
                                        ((ClinicTimeSetActivity) mContext).getOutPatientTimeSettingList().add(
                                                mOutPatientTimeSettingDto);
                                    } else {
                                        // 删除更新前的门诊时间设置
                                        ((ClinicTimeSetActivity) mContext).getOutPatientTimeSettingList().remove(
                                                index);
                                        // 将更新后的门诊时间设置添加到原来的位置
                                        ((ClinicTimeSetActivity) mContext).getOutPatientTimeSettingList().add(index,
                                                mOutPatientTimeSettingDto);
                                    }
                                    // Clearing isNewAdd makes later saves and deletes treat this
                                    // row as stored and use the id from the returned object.
                                    ClinicTimeView.this.isNewAdd = false;
                                    // EXTAR_CALL_CLINIC_TIME is set to true after each successful
                                    // save, as after a server delete.
                                    PersonalConfig.putBoolean(
                                            "EXTAR_CALL_CLINIC_TIME", true);
                                    PersonalConfig.asyncCommit();
                                } else if (-1 == dataModel.getState()) {
                                    LoginActivity.startActivity(mContext);
                                } else {
                                    ToastUtils.ToastShort(mContext, dataModel.getErrorMsg());
                                }
                            } else if (resultData == null) {// 空字符串或者错误返回值
                                ToastUtils.ToastShort(mContext, R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(mContext, (String) resultData);
                            }
                            LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: "
                                    + resultData);
                            // Dismissed last, after every outcome including failures.
                            Global.progressDialog.dismiss();
                        }
                    });
        }
    }

    // 判断现在是否已经改地址已经存在
    private boolean JudgeNowHadSameClinic() {
        // 读取当前编辑的门诊地址
        String address = clinic_time_et.getText().toString().trim();
        // Compares the trimmed edited address for exact equality with each list entry except the
        // one at index, so the row's own saved address never counts as a duplicate. Example: with
        // index 1 and list addresses A and B, editing to A returns true at position 0, while
        // keeping B returns false.
        List<OutpatientTimeSettingDto> hadOutPatientTimeSettingList = ((ClinicTimeSetActivity) mContext)
                .getOutPatientTimeSettingList();
        int size = hadOutPatientTimeSettingList.size();
        LogUtils.i(TAG, "------current index-----" + index);
        for (int i = 0; i < size; i++) {
            if (i != index && address.equals(
                    hadOutPatientTimeSettingList.get(i).getOutpatientAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the edited address and the current checkbox string into the held setting object and
     * appends that object to the activity's list, with no duplicate check and no request to the
     * server.
     */
    public void saveClinicTimeTemporary() {
        // 将当前编辑内容暂存到门诊时间设置列表中
        mOutPatientTimeSettingDto.setOutpatientAddress(clinic_time_et.getText().toString().trim());
        mOutPatientTimeSettingDto.setOutpatientTime(getClinicTimeOpenStates());
        ((ClinicTimeSetActivity) mContext).getOutPatientTimeSettingList().add(mOutPatientTimeSettingDto);
    }

    /**
     * 收起坐诊信息
     * 
     * param forceCloseAddLayout 强制关闭添加布局
     */
    public void closeClinicTime(boolean forceCloseAddLayout) {
        // Collapses the row and copies the edited text into the address label, so unsaved edits
        // show in the collapsed row. With forceCloseAddLayout true the add layout is hidden, as
        // openClinicTime needs while closing other rows; otherwise the add layout is shown again
        // if it was hidden.
        clinic_time_operate_layout.setVisibility(View.GONE);
        clinic_time_table.setVisibility(View.GONE);
        clinic_time_table_open_parent_layout.setVisibility(View.VISIBLE);
        clinic_time_et.setVisibility(View.GONE);
        clinic_address_tv.setVisibility(View.VISIBLE);
        clinic_address_tv.setText(clinic_time_et.getText().toString());
        if (forceCloseAddLayout) {
            ((ClinicTimeSetActivity) mContext).getAdd_clinic_time_layout().setVisibility(View.GONE);
        } else {
            if (View.GONE == ((ClinicTimeSetActivity) mContext).getAdd_clinic_time_layout().getVisibility()) {
                ((ClinicTimeSetActivity) mContext).getAdd_clinic_time_layout().setVisibility(View.VISIBLE);
            }
        }
        isOpen = false;
    }

    /**
     * 打开坐诊信息，若上次操作有开启坐诊信息的 ClinicTimeView 对象，关闭上次开启的 ClinicTimeView
     * 
     * 对象。
     */
    public void openClinicTime() {
        // 点击绘制打开布局
        clinic_address_tv.setVisibility(View.GONE);
        clinic_time_et.setVisibility(View.VISIBLE);
        clinic_time_table_open_parent_layout.setVisibility(View.GONE);
        clinic_time_table.setVisibility(View.VISIBLE);
        clinic_time_operate_layout.setVisibility(View.VISIBLE);
        // 隐藏添加坐诊信息布局
        if (((ClinicTimeSetActivity) mContext).getAdd_clinic_time_layout().getVisibility() == View.VISIBLE) {
            ((ClinicTimeSetActivity) mContext).getAdd_clinic_time_layout().setVisibility(View.GONE);
        }
        // 当坐诊信息没有关闭时，关闭掉
        LinearLayout parent_layout = ((ClinicTimeSetActivity) mContext).getClinic_time_parent();
        // Every child of the parent is cast to ClinicTimeView, so the parent must hold only such
        // rows. Open rows are closed with forceCloseAddLayout true so the add layout stays hidden;
        // isOpen is set only after the loop, so a row that was collapsed when clicked is skipped
        // by its own loop.
        int childCount = parent_layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent_layout.getChildAt(i);
            if (((ClinicTimeView) childView).isOpen()) {
                ((ClinicTimeView) childView).closeClinicTime(true);
            }
        }
        isOpen = true;// 标记为展开状态
    }

    /**
     * 每个坐诊信息的展开或者收起状态
     * 
     * return true 表示展开，false 表示收起
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public int getIndex() {
        return index;
    }

    /**
     * index must match this row's position in the activity's list, since an update save replaces
     * the entry at that position.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Groups one day row's label and its two checkboxes while initView fills them.
     */
    class ViewHolder {
        TextView weekName; // 星期几
        CheckBox checkBox_am; // 上午
        CheckBox checkBox_pm; // 下午
    }
}
