/*
 * Lets the user view and manage a list of fan groups fetched from the server, and move one fan,
 * identified by the open id extra, into a chosen group. The category id extra picks the mode. A
 * value of -1 means a pure management screen: its right button reads Finish and every loaded group
 * is deletable at once. Any other id marks the fan's current group and makes the button toggle
 * between Edit and Save. Every user action ends in one of four request methods, which read the
 * token lazily, send a request tagged with TAG, and update the shared categoryList and its adapter
 * on success. onCreate must call initView, initListener and initData in that order, because the
 * listeners need the views and the adapter is built with mListener.
 */
package com.beltato.client.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
import com.beltato.client.model.DoctorFansCategoryModel;
import com.beltato.client.model.UserFocusDoctorCategoryDto;
import com.beltato.client.system.ItemOnclickListener;
import com.beltato.client.ui.adapter.CategoryAdapter;
import com.beltato.client.ui.dialog.AddFansGroupDialog;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.OnKeyDownUtil;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FansGroupListActivity extends BaseActivity {
    private static final String TAG = FansGroupListActivity.class.getSimpleName();
    private TitleBar mTitlebar;

    /**
     * Backing list for the adapter. It is null until initData, is replaced wholesale by each
     * successful reload, and is edited in place on rename or delete.
     */
    private List<UserFocusDoctorCategoryDto> categoryList;
    private CategoryAdapter categoryAdapter;
    private RelativeLayout rl_add_group;
    private ListView lv_fans_group_list;
    private TextView rightTitle;

    /**
     * Auth token. It is read from PersonalConfig on the first request while still empty, then
     * reused.
     */
    private String token;
    /**
     * Group the fan currently belongs to, or -1 in management mode; taps on this group never
     * trigger a move.
     */
    private long categoryId;
    private String openId;
    /**
     * Row callback handed to the adapter. It is created in initListener, so it must exist before
     * initData builds the adapter.
     */
    private ItemOnclickListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_group_manager);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void initView() {
        // -1 is the default when the caller passes no category, and it selects management mode
        // below.
        categoryId = getIntent().getLongExtra("extra_category_id", -1);
        openId = getIntent().getStringExtra("EXTRA_OPEN_ID");
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        if (-1 == categoryId) {
            mTitlebar.setTitleInfoWithRightText(R.string.fans_group_manager, R.drawable.icon_back, R.string.finish,
                    actionBarLeftBtnListener, actionBarRightBtnListener, getResources().getColor(R.color.titlebar_bg));
        } else {
            mTitlebar.setTitleInfoWithRightText(R.string.fans_group_manager, R.drawable.icon_back, R.string.edit,
                    actionBarLeftBtnListener, actionBarRightBtnListener, getResources().getColor(R.color.titlebar_bg));
        }
        // Kept so the right button handler and the request callbacks can read and change its
        // label.
        rightTitle = (TextView) mTitlebar.findViewById(R.id.titlebar_righttitle);
        rl_add_group = (RelativeLayout) findViewById(R.id.rl_add_group);
        lv_fans_group_list = (ListView) findViewById(R.id.lv_fans_group_list);
    }
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FansGroupListActivity.this.finish();
        }
    };

    View.OnClickListener actionBarRightBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current label decides the action: Edit makes rows deletable and shows Save, Save
            // turns that off and shows Edit, and Finish closes the screen.
            if (getString(R.string.edit).equals(rightTitle.getText())) {
                rightTitle.setText(R.string.save);
                for (int i = 0; i < categoryList.size(); i++) {
                    categoryList.get(i).setDeleteable(true);
                }
                categoryAdapter.changeData(categoryList);
            } else if (getString(R.string.save).equals(rightTitle.getText())) {
                rightTitle.setText(R.string.edit);
                for (int i = 0; i < categoryList.size(); i++) {
                    categoryList.get(i).setDeleteable(false);
                }
                categoryAdapter.changeData(categoryList);
            } else if (getString(R.string.finish).equals(rightTitle.getText())) {
                FansGroupListActivity.this.finish();
            }
        }
    };

    @Override
    protected void initListener() {
        rl_add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Groups are capped at ten: with 10 or more loaded, tapping the add row does
                // nothing and shows no message.
                if (categoryList.size() < 10) {
                    AddFansGroupDialog dialog = new AddFansGroupDialog(FansGroupListActivity.this, new AddFansGroupDialog.OnSaveButtonClickListener() {
                        @Override
                        public void onButtonClick(EditText editText, Dialog dialog) {
                            String groupName = editText.getText().toString().trim();
                            // A blank or whitespace-only name keeps the dialog open and only shows
                            // a toast.
                            if (TextUtils.isEmpty(groupName)) {
                                ToastUtils.ToastShort(FansGroupListActivity.this, R.string.group_name_null);
                            } else {
                                // Id 0 asks the server to create a group. Position -1 is never
                                // read, because the add path reloads the whole list instead of
                                // patching one row.
                                addOrUpdateFansGroupName(groupName, 0, null, -1);
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        lv_fans_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserFocusDoctorCategoryDto userFocusDoctorCateGoryDto = (UserFocusDoctorCategoryDto) parent.getAdapter().getItem(position);
                String categoryName = userFocusDoctorCateGoryDto.getCategoryName();
                long groupId = userFocusDoctorCateGoryDto.getId();
                // Tapping the fan's current group is ignored, so no request is sent for a move
                // that would change nothing.
                if (categoryId != groupId) {
                    moveFansToGroup(openId, groupId, categoryName);
                }
            }
        });

        mListener = new ItemOnclickListener() {
            @Override
            public void onButtonClick(int type, Object obj, View view1, View view2, int position) {
                UserFocusDoctorCategoryDto userFocusDoctorCateGoryDto = (UserFocusDoctorCategoryDto) obj;
                EditText cateGoryEditText = (EditText) view1;
                String newCateGoryName = cateGoryEditText.getText().toString().trim();
                if (TextUtils.isEmpty(newCateGoryName)) {
                    ToastUtils.ToastShort(FansGroupListActivity.this, R.string.group_name_null);
                } else if (!userFocusDoctorCateGoryDto.getCategoryName().equals(newCateGoryName)) {
                    addOrUpdateFansGroupName(newCateGoryName, userFocusDoctorCateGoryDto.getId(), null, position);
                }
            }

            @Override
            public void onButtonClick(int type, Object obj, View view1, View view2) {
                UserFocusDoctorCategoryDto userFocusDoctorCateGoryDto = (UserFocusDoctorCategoryDto) obj;
                long groupId = userFocusDoctorCateGoryDto.getId();
                String categoryName = userFocusDoctorCateGoryDto.getCategoryName();
                if (categoryId != groupId) {
                    moveFansToGroup(openId, groupId, categoryName);
                }
            }

            @Override
            public void onButtonClick(Object obj, View view1, View view2, int position) {
                if (obj == null) {
                    return;
                }

                if (OnKeyDownUtil.isFastDoubleClick()) {
                    return;
                }
                final UserFocusDoctorCategoryDto userFocusDoctorCateGoryDto = (UserFocusDoctorCategoryDto) obj;

                // 只有type为4的分组才可以删除
                if (4 == userFocusDoctorCateGoryDto.getType()) {
                    String title = getString(R.string.dialog_hint_title);
                    String msg;
                    // A group that still has fans gets a different confirmation text from an empty
                    // group.
                    if (userFocusDoctorCateGoryDto.getFansNubm() > 0) {
                        msg = getString(R.string.category_fans_to_nogroup);
                    } else {
                        msg = getString(R.string.sure_to_delete_category);
                    }
                    String ok = getContext().getString(R.string.str_dialog_ok);
                    String cancle = getContext().getString(R.string.str_dialog_cancel);

                    HintDlg hintDlg = new HintDlg(FansGroupListActivity.this, msg, title, cancle, ok, new HintDlg.OnDialogclickListener() {
                        @Override
                        public void onButtonClick(int type, Dialog dialog) {
                            // Only button type 2 sends the delete; type 1 just closes the dialog,
                            // and any other value leaves it open.
                            switch (type) {
                                case 1:
                                    dialog.dismiss();
                                    break;
                                case 2:
                                    deleteFansCateGory(userFocusDoctorCateGoryDto);
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }, R.layout.print_card_dialog);

                    hintDlg.show();
                }
            }

            @Override
            public void onReplyClick(int type, Object obj, View view) {

            }
        };
    }

    private void initData() {
        categoryList = new ArrayList<UserFocusDoctorCategoryDto>();
        // The adapter is built over the empty list first, so the list view has an adapter before
        // the first response arrives.
        categoryAdapter = new CategoryAdapter(this, categoryList, categoryId, mListener);
        lv_fans_group_list.setAdapter(categoryAdapter);
        getFansGroupList();
    }

    /**
     * 获取患者分组列表
     */
    private void getFansGroupList() {
        // The token is read once from PersonalConfig and cached in the field; each request method
        // begins with this same lazy read.
        if(TextUtils.isEmpty(token)) {
            this.token = PersonalConfig.getString("EXTRA_TOKEN");
        }
        // The shared Global progress dialog is shown as indeterminate and cancelable. It is
        // dismissed first thing in the callback, whatever the outcome.
        Global.progressDialog = ProgressDialog.show(this, null, getString(R.string.loading),true, true);
        HttpTaskManager.startStringRequest(DataRequestUtils.findDoctorFansCategory(TAG, token), JsonParserFactory.parseBaseModel(DoctorFansCategoryModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                Global.progressDialog.dismiss();
                // Result handling is the same for all four requests. HTTP 200 with state 1 is
                // success, state -1 sends the user to login, and other states toast the server's
                // error message. A non-200 result toasts a network error when resultData is null,
                // or otherwise resultData itself as text.
                if (resultCode == 200) {
                    DoctorFansCategoryModel doctorFansCategoryModel = (DoctorFansCategoryModel) resultData;
                    if (doctorFansCategoryModel != null && 1 == doctorFansCategoryModel.getState()) {
                        // The field now refers to the server's list, so every later edit and
                        // changeData call works on this object.
                        categoryList = doctorFansCategoryModel.getCategoryList();
                        // Only management mode marks rows deletable on load; in the other mode
                        // rows wait for the Edit button.
                        if (categoryId == -1) {
                            for (int i = 0; i < categoryList.size(); i++) {
                                categoryList.get(i).setDeleteable(true);
                            }
                        }
                        categoryAdapter.changeData(categoryList);
                    } else if (doctorFansCategoryModel != null && -1 == doctorFansCategoryModel.getState()) {
                        LoginActivity.startActivity(FansGroupListActivity.this);
                    } else if (doctorFansCategoryModel != null) {
                        ToastUtils.ToastShort(FansGroupListActivity.this, doctorFansCategoryModel.getErrorMsg());
                    } else {
                        ToastUtils.ToastShort(FansGroupListActivity.this, (String) resultData);
                    }
                } else {
                    if (resultData == null) {
                        ToastUtils.ToastShort(FansGroupListActivity.this, R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(FansGroupListActivity.this, (String) resultData);
                    }
                }
                LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
            }
        });
    }

    /**
     * 添加或修改患者分组
     * @param groupName
     * @param id
     * @param description
     * @param position
     */
    private void addOrUpdateFansGroupName(final String groupName, final long id, String description, final int position) {
        if(TextUtils.isEmpty(token)) {
            this.token = PersonalConfig.getString("EXTRA_TOKEN");
        }
        HttpTaskManager.startStringRequest(DataRequestUtils.addOrUpdateFansGroup(TAG, token, groupName, id, description), JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    BaseModel baseModel = (BaseModel) resultData;
                    if (baseModel != null && baseModel.getState() == 1) {
                        // Id 0 means a new group was created, so the list is reloaded to pick it
                        // up along with its server id.
                        if (id == 0) {
                            getFansGroupList();
                            if (categoryId != -1) {
                                // The reload sets no deletable flags outside management mode, so a
                                // Save label is turned back to Edit to match.
                                if (getString(R.string.save).equals(rightTitle.getText())) {
                                    rightTitle.setText(R.string.edit);
                                }
                            }
                        } else {
                            // A rename patches only its own row. position indexes categoryList,
                            // which every changeData call here hands to the adapter. Removing and
                            // then re-adding at the same index keeps the order, e.g. renaming
                            // position 2 leaves it at 2.
                            UserFocusDoctorCategoryDto userFocusDoctorCateGoryDto = categoryList.get(position);
                            userFocusDoctorCateGoryDto.setCategoryName(groupName);
                            categoryList.remove(position);
                            categoryList.add(position, userFocusDoctorCateGoryDto);
                            categoryAdapter.changeData(categoryList);
                        }
                    } else if (baseModel != null && baseModel.getState() == -1) {
                        LoginActivity.startActivity(FansGroupListActivity.this);
                    } else if (baseModel != null) {
                        ToastUtils.ToastShort(FansGroupListActivity.this, baseModel.getErrorMsg());
                    }
                } else {
                    if (resultData == null) {
                        ToastUtils.ToastShort(FansGroupListActivity.this, R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(FansGroupListActivity.this, (String) resultData);
                    }
                }
            }
        });
    }

    /**
     * 移动患者到指定分组
     * @param openId
     * @param groupId
     * @param cateGoryName
     */
    private void moveFansToGroup(String openId, final long groupId, final String cateGoryName) {
        if(TextUtils.isEmpty(token)) {
            this.token = PersonalConfig.getString("EXTRA_TOKEN");
        }
        HttpTaskManager.startStringRequest(DataRequestUtils.moveFansToGroup(TAG, token, openId, groupId), JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    BaseModel baseModel = (BaseModel) resultData;
                    if (baseModel != null && baseModel.getState() == 1) {
                        // After the move, a local broadcast carries the new group id and name to
                        // screens listening for this action, and then this screen closes.
                        ToastUtils.ToastShort(FansGroupListActivity.this, R.string.split_category);
                        Intent brocastIntent = new Intent("refresh_fans_info_detail");
                        brocastIntent.putExtra("extra_category_id", groupId);
                        brocastIntent.putExtra("extra_category_name", cateGoryName);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(brocastIntent);
                        FansGroupListActivity.this.finish();
                    } else if (baseModel != null && baseModel.getState() == -1) {
                        LoginActivity.startActivity(FansGroupListActivity.this);
                    } else if (baseModel != null) {
                        ToastUtils.ToastShort(FansGroupListActivity.this, baseModel.getErrorMsg());
                    }
                } else {
                    if (resultData == null) {
                        ToastUtils.ToastShort(FansGroupListActivity.this, R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(FansGroupListActivity.this, (String) resultData);
                    }
                }
            }
        });
    }

    /**
     * 删除指定患者分组
     * @param cateGory
     */
    private void deleteFansCateGory(final UserFocusDoctorCategoryDto cateGory) {
        if(TextUtils.isEmpty(token)) {
            this.token = PersonalConfig.getString("EXTRA_TOKEN");
        }
        HttpTaskManager.startStringRequest(DataRequestUtils.deleteFansGroup(TAG, token, cateGory.getId()), JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    BaseModel baseModel = (BaseModel) resultData;
                    if (baseModel != null && baseModel.getState() == 1) {
                        // List.remove(Object) drops the entry equal to the deleted dto, and the
                        // adapter redraws; no reload is made.
                        categoryList.remove(cateGory);
                        categoryAdapter.changeData(categoryList);
                    } else if (baseModel != null && baseModel.getState() == -1) {
                        LoginActivity.startActivity(FansGroupListActivity.this);
                    } else if (baseModel != null) {
                        ToastUtils.ToastShort(FansGroupListActivity.this, baseModel.getErrorMsg());
                    }
                } else {
                    if (resultData == null) {
                        ToastUtils.ToastShort(FansGroupListActivity.this, R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(FansGroupListActivity.this, (String) resultData);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request here was built with TAG, and the same TAG is passed here so work for this
        // screen stops once it is destroyed.
        HttpTaskManager.stop(TAG);
    }
}
