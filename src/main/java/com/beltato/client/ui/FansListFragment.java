/*
 * Shows the user's fans grouped into categories in a pinned-header expandable list, plus a keyword
 * search that swaps that list for a flat result list. Each onResume fetches the categories and
 * builds a fresh group adapter. A per-group callback from that adapter, routed through mListener,
 * pages further fans into one group. Group loading and paging share the lazily cached token, and
 * all three requests use TAG, which onDestroy passes to stop. Responses are read by the same state
 * codes: 1 is success, -1 opens login, anything else toasts the server message.
 */
package com.beltato.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.beltato.client.model.DoctorFansCategoryModel;
import com.beltato.client.model.MyFansListDataModel;
import com.beltato.client.model.MyFansListDto;
import com.beltato.client.model.Pagination;
import com.beltato.client.model.UserFocusDoctorCategoryDto;
import com.beltato.client.model.UserFocusDoctorCategoryModel;
import com.beltato.client.system.ItemOnclickListener;
import com.beltato.client.ui.adapter.FansGroupListAdapter;
import com.beltato.client.ui.adapter.SearchFansResultAdapter;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.view.PinnedHeaderExpandableListView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝组信息列表
 */
public class FansListFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,PinnedHeaderExpandableListView.OnHeaderUpdateListener {

	/**
	 * Request tag returned by getReqestTag and passed to HttpTaskManager.stop in onDestroy.
	 */
	public static final String TAG = FansListFragment.class.getSimpleName();
	private TitleBar mTitleBar;
	
	private TextView tv_content_title;
	private LinearLayout ll_manager_group;
	private LinearLayout ll_search_text_layout;
	private PinnedHeaderExpandableListView expandableListView;
	private TextView tv_cancel_search_fans;
	/**
	 * Set from the group response and null until the first successful load; getFansListMore
	 * appends fans into the user lists of its entries.
	 */
	private List<UserFocusDoctorCategoryDto> categoryList;
	private FansGroupListAdapter adapter;
	private RelativeLayout rl_search_edit_layout;
	private EditText et_search_fans;
	private InputMethodManager imm;
	private RelativeLayout rl_search_result_layout;
	private ListView lv_search_result_list;
	private TextView tv_translucent_top_bg;
	/**
	 * Handed once to the result adapter in initParam, then emptied and refilled in place, so the
	 * same list object stays in use.
	 */
	private ArrayList<MyFansListDto> searchFansResultList;
	private SearchFansResultAdapter searchFansResultAdapter;
	private TextView tv_search_result_count;
	/**
	 * Page size for both the search request and per-group paging, and the divisor in the page
	 * number computed in onButtonClick.
	 */
	private int searchPageSize=20;
	private ItemOnclickListener mListener;
	/**
	 * Filled from PersonalConfig by getFansListMore or getFansGroupList when still empty, then
	 * reused by later calls.
	 */
	private String token;
	/**
	 * 创建实例
	 * @param bundle
	 * @return
	 */
	public static FansListFragment newInstance(Bundle bundle) {
		FansListFragment fragment = new FansListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public String getReqestTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_fans_list, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: initParam binds an adapter to a list view found by initView, and
		// initListener's callbacks use the result list and adapter that initParam creates.
		initView(view);
		initParam();
		initListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The groups are fetched again each time the fragment resumes, for example on returning
		// from the group management screen opened below.
		getFansGroupList(); 
	}

	/**
	 * 初始化视图
	 * @param view
	 */
	private void initView(View view) {
		
		//初始化titlebar
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		// Passes 0 and null, so the title bar gets no right-hand action.
		mTitleBar.setTitleInfo(R.string.my_fans, R.drawable.icon_back, 0, actionBarLeftBtnListener, null,getResources().getColor(R.color.titlebar_bg));
		
		rl_search_edit_layout = (RelativeLayout) view.findViewById(R.id.rl_search_edit_layout);
		tv_cancel_search_fans = (TextView) view.findViewById(R.id.tv_cancel_search_fans);
		tv_translucent_top_bg = (TextView) view.findViewById(R.id.tv_translucent_top_bg);
		
		et_search_fans = (EditText) view.findViewById(R.id.et_search_fans);
		ll_search_text_layout = (LinearLayout) view.findViewById(R.id.ll_search_text_layout);
		tv_content_title = (TextView) view.findViewById(R.id.tv_content_title);
		//ExpandableListView 展示粉丝分组数据
		expandableListView = (PinnedHeaderExpandableListView) view.findViewById(R.id.expandablelist);
		//点击管理粉丝分组按钮
		ll_manager_group = (LinearLayout) view.findViewById(R.id.ll_manager_group);
		//初始化搜索结果展示布局
		rl_search_result_layout = (RelativeLayout) view.findViewById(R.id.rl_search_result_layout);
		//初始化搜索结果展示listview
		lv_search_result_list = (ListView) view.findViewById(R.id.lv_search_result_list);
		tv_search_result_count = (TextView) view.findViewById(R.id.tv_search_result_count);
		//获取输入管理对象
		imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 *  titleBar左侧按钮点击事件
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The cast assumes the host is a MemberDetailActivity; when the fragment is detached,
			// getActivity returns null and nothing is finished.
			MemberDetailActivity msgActivity = (MemberDetailActivity) getActivity();
			if (msgActivity != null) {
				msgActivity.finish();
			}
		}
	};
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		//点击搜索区域
		ll_search_text_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Entering search only reveals the edit box and overlay; the group list stays
				// visible until results arrive.
				rl_search_edit_layout.setVisibility(View.VISIBLE);
				tv_translucent_top_bg.setVisibility(View.VISIBLE);
				ll_search_text_layout.setVisibility(View.GONE);
			}
		});
		//取消搜索
		tv_cancel_search_fans.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_content_title.setText("我的分组");
				et_search_fans.setText("");
				hideEditor(et_search_fans);
				rl_search_edit_layout.setVisibility(View.GONE);
				tv_translucent_top_bg.setVisibility(View.GONE);
				// Removing the list from itself empties it in place, and the result layout is
				// hidden before the group list is shown again.
				searchFansResultList.removeAll(searchFansResultList);
				searchFansResultAdapter.changeData(searchFansResultList);
				rl_search_result_layout.setVisibility(View.GONE);
				ll_search_text_layout.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.VISIBLE);
				
			}
		});
		
		//管理分组
		ll_manager_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(getContext(), FansGroupListActivity.class);
				//提交到服务器的分组id
				intent.putExtra("extra_category_id",-1);
				//粉丝openid
				intent.putExtra("EXTRA_OPEN_ID", "");
				startActivity(intent);
			}
		});
		
		//根据搜索框信息  搜索粉丝
		et_search_fans.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean isSuccess=false;
				// Accepts the keyboard's search action or a hardware search key; event can be null
				// for keyboard actions, which is why it is checked first.
				if (actionId == EditorInfo.IME_ACTION_SEARCH||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					String searchWord = et_search_fans.getText().toString().trim();
					if(!TextUtils.isEmpty(searchWord)){
						getSearchFansList(searchWord, searchPageSize);
					}else{
						ToastUtils.ToastShort(getContext(), "搜索内容不能为空");
					}
					// Any search trigger is reported as handled, even when the text was blank and
					// only a toast was shown.
					isSuccess =true;
				}
				return isSuccess;
			}
		});
				
		//实例化接口
		mListener = new ItemOnclickListener() {
			
			// Of this listener's four callbacks, only the five-argument onButtonClick does any
			// work.
			@Override
			public void onReplyClick(int position, Object content, View view) {
				
			}
			
			@Override
			public void onButtonClick(Object content, View view, View parentCheckView,
					int groupPosition) {
				
			}

			@Override
			public void onButtonClick(int position, Object content, View view, View parentCheckView) {
				
			}
			
			@Override
			public void onButtonClick(int groupPostion, Object content, View view, View parentCheckView, int childPosition) {
				UserFocusDoctorCategoryDto category = (UserFocusDoctorCategoryDto) content;
				// Assuming the group's first page is already shown, page 2 covers child indexes 0
				// to 19 (19/20+2 = 2), and 20 to 39 give page 3.
				int currentpage = childPosition/searchPageSize+2;
				getFansListMore(currentpage,searchPageSize,category.getId(), groupPostion);
			}
		};
		
		//搜索结果点击事件
		lv_search_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The tapped row comes from the list's own adapter, and its openId opens that
				// fan's detail page.
				MyFansListDto focus = (MyFansListDto) parent.getAdapter().getItem(position);	
				String openId = focus.getOpenId();
				FansDetailInfoActivity.startActivity(getContext(), openId);
			}
		});
	}
	
	/**
	 * 初始化参数
	 */
	private void initParam() {
		
		//初始化搜索结果列表以及其适配器
		searchFansResultList = new ArrayList<MyFansListDto>();
		searchFansResultAdapter = new SearchFansResultAdapter(getContext(),searchFansResultList);
		lv_search_result_list.setAdapter(searchFansResultAdapter);
	}
	
	private void getSearchFansList(String searchWord,int pageSize){
		
		// A local token, read again on every search; it neither uses nor sets the cached field.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// Always asks for page 1 of the keyword search; no later page is requested.
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getMyFansListParam(TAG, token, null, searchWord, 1,pageSize),
				JsonParserFactory.parseBaseModel(MyFansListDataModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode,
							Object resultData) {
						if(resultCode == 200){
							MyFansListDataModel dataModel = (MyFansListDataModel) resultData;
							if(dataModel.getState() == 1){
								Pagination<MyFansListDto> pager = dataModel.getPager();
								ArrayList<MyFansListDto> focusFansList = pager.getElements();
								tv_content_title.setText("搜索结果");
								// Clears the previous results first, so a failed or empty search
								// never shows stale rows.
								searchFansResultList.removeAll(searchFansResultList);
								searchFansResultAdapter.changeData(searchFansResultList);
								tv_translucent_top_bg.setVisibility(View.GONE);
								expandableListView.setVisibility(View.GONE);
								rl_search_result_layout.setVisibility(View.VISIBLE);
								if(ListUtils.isEmpty(focusFansList)){
									tv_search_result_count.setText("共有0个搜索结果");
								}else{
									searchFansResultList.addAll(focusFansList);
									searchFansResultAdapter.changeData(searchFansResultList);
									// The count is the number of rows in this one page, not a
									// server total.
									tv_search_result_count.setText("共有"+searchFansResultList.size()+"个搜索结果");
								}	
							}else if(dataModel.getState()==-1){
								LoginActivity.startActivity(getActivity());
							}else{
								ToastUtils.ToastShort(getActivity(),dataModel.getErrorMsg());
							}
						}else{
							// On a non-200 code, resultData is either null, giving the generic
							// network message, or treated as an error string.
							if(resultData == null){
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							}else{
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String)resultData);
							}
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);						
					}
				});
	}
	
	/**
	 * Appends one page of fans to the group at groupposition; that index must still match
	 * categoryList, which a reload in onResume replaces.
	 */
	private void getFansListMore(int page,int pageSize,long groupId,final int groupposition){
		if(TextUtils.isEmpty(token)){
			token = PersonalConfig.getString("EXTRA_TOKEN");
		}
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getCategoryFansList(TAG, token, page, pageSize, groupId),
				JsonParserFactory.parseBaseModel(UserFocusDoctorCategoryModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode,
							Object resultData) {
						if(resultCode == 200){
							UserFocusDoctorCategoryModel categoryModel = (UserFocusDoctorCategoryModel) resultData;
							if(categoryModel !=null && categoryModel.getState() ==1){
								// Rows are appended to the group's existing users, not replaced,
								// and the adapter is refreshed with the same list.
								categoryList.get(groupposition).getUserList().addAll(categoryModel.getPager().getElements());
								adapter.changeData(categoryList);
							}else if(categoryModel !=null &&categoryModel.getState()==-1){
								LoginActivity.startActivity(getActivity());
							}else{
								ToastUtils.ToastShort(getActivity(), categoryModel.getErrorMsg());
							}
						}else{
							if(resultData == null){
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							}else{
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String)resultData);
							}
						}
						
					}
				});
	}
	
	
	private void getFansGroupList(){
		if(TextUtils.isEmpty(token)){
			token = PersonalConfig.getString("EXTRA_TOKEN");
		}
		// Cancelable, indeterminate dialog, stored in Global.progressDialog and dismissed first in
		// the callback whatever the result.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true, true);
		Global.progressDialog = dialog;
		HttpTaskManager.startStringRequest(
				DataRequestUtils.findDoctorFansCategory(TAG, token),
				JsonParserFactory.parseBaseModel(DoctorFansCategoryModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode,
							Object resultData) {
						dialog.dismiss();
						if(resultCode == 200){
							DoctorFansCategoryModel categoryModel = (DoctorFansCategoryModel) resultData;
							if(categoryModel !=null && 1 == categoryModel.getState()){
								categoryList = categoryModel.getCategoryList();
								 // A new adapter on each successful load; the header listener is
								 // registered only afterwards, so updatePinnedHeader, which reads
								 // adapter, always finds one.
								 adapter = new FansGroupListAdapter(getContext(),categoryList,mListener);
								 expandableListView.setAdapter(adapter);
								 expandableListView.setOnHeaderUpdateListener(FansListFragment.this);
								 expandableListView.setOnChildClickListener(FansListFragment.this);
								 expandableListView.setOnGroupClickListener(FansListFragment.this);
							}else if(categoryModel !=null && -1 ==categoryModel.getState()){
								LoginActivity.startActivity(getActivity());
							}else{
								ToastUtils.ToastShort(getActivity(), categoryModel.getErrorMsg());
							}
						}else{
							if(resultData == null){
								ToastUtils.ToastShort(getActivity(), R.string.network_error);
							}else{
								ToastUtils.ToastShort(getActivity(), (String)resultData);
							}
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
					}
				});
	}

	/**
	 * 返回false，不消费点击事件，分组照常展开或收起
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return  false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// Resolves the fan by the group from the list's adapter and the child index into that
		// group's user list, then opens their details; returning false leaves the click
		// unconsumed.
		UserFocusDoctorCategoryDto category = (UserFocusDoctorCategoryDto) parent.getExpandableListAdapter().getGroup(groupPosition);
		String openid = category.getUserList().get(childPosition).getwUserDto().getOpenId();
		FansDetailInfoActivity.startActivity(getContext(), openid);
		return false;
	}

	@Override
	public View getPinnedHeader() {
		// Inflated without a parent, so layout params are set by hand to full width and content
		// height.
		ViewGroup headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.fans_list_group_item, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos,boolean isGroupExpand) {
		// Mirrors the first visible group into the pinned header, with the expanded or collapsed
		// icon chosen by isGroupExpand.
		UserFocusDoctorCategoryDto firstVisibleGroup = (UserFocusDoctorCategoryDto) adapter.getGroup(firstVisibleGroupPos);
        ImageView fans_list_group_item_left_icon = (ImageView) headerView.findViewById(R.id.fans_list_group_item_left_icon);
        TextView  textView = (TextView)headerView.findViewById(R.id.fans_group_name);
        TextView  consultCount= (TextView)headerView.findViewById(R.id.group_fans_count);
        if(isGroupExpand){
        	fans_list_group_item_left_icon.setImageResource(R.drawable.fans_list_group_icon_expand);
        }else{
        	fans_list_group_item_left_icon.setImageResource(R.drawable.fans_list_group_icon);
        }
        textView.setText(firstVisibleGroup.getCategoryName());
        // Appending to a StringBuilder turns the fan count into text, so setText receives a string
        // whatever type the count has.
        consultCount.setText(new StringBuilder().append(firstVisibleGroup.getFansNubm()).toString());
	}

	private void hideEditor(View v) {
		// Hides the keyboard using the window token of v, then drops focus from the search box.
		if (et_search_fans.isFocusable()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// 隐藏软键盘的同时，清楚焦点，继续获取用户输入
			et_search_fans.clearFocus();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes TAG to HttpTaskManager.stop, the same tag the three requests above were started
		// with.
		HttpTaskManager.stop(TAG);
	}

}
