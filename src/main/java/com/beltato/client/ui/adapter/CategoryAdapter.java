/*
 * Shows focus-doctor categories as rows of the fans_group_item layout, each with a title, an
 * editable title, a selection checkbox and a delete button. The row whose id equals the
 * selectedGroupId given at construction appears checked and cannot be clicked. Type 4 rows are the
 * only ones with an editable title and a clickable delete button. A row's isDeleteable flag
 * switches it between a read mode (title and checkbox) and an edit mode (edit field and delete
 * button). Selecting, finishing an edit and deleting each call a different onButtonClick form on
 * the shared ItemOnclickListener.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.UserFocusDoctorCategoryDto;
import com.beltato.client.system.ItemOnclickListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<UserFocusDoctorCategoryDto> categoryList;
	/**
	 * Set once at construction; changeData replaces the rows but not this id.
	 */
	private long selectedGroupId;
	private ItemOnclickListener mListener;

	public void setCategoryList(List<UserFocusDoctorCategoryDto> categoryList) {
		if (categoryList == null) {
			this.categoryList = new ArrayList<>();
		} else {
			this.categoryList = categoryList;
		}
	}

	public CategoryAdapter(Context context, List<UserFocusDoctorCategoryDto> categoryList, long selectedGroupId, ItemOnclickListener mListener) {
		setCategoryList(categoryList);
		inflater = LayoutInflater.from(context);
		this.selectedGroupId = selectedGroupId;
		this.mListener = mListener;
	}

	public void changeData(List<UserFocusDoctorCategoryDto> categoryList) {
		setCategoryList(categoryList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the category's own id rather than its position.
		return categoryList.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fans_group_item, null);
			holder = new ViewHolder();
			holder.categoryTitle = (TextView) convertView.findViewById(R.id.tv_fans_group_title);
			holder.editCategoryTitle = (EditText) convertView.findViewById(R.id.et_fans_group_title);
			holder.selectCategory = (CheckBox) convertView.findViewById(R.id.cb_select_fans_group);
			holder.deleteCategory = (Button) convertView.findViewById(R.id.bt_delete_fans_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Copy of holder that the anonymous listeners below can capture, since they may only use
		// effectively final locals.
		final ViewHolder finalHolder = holder;

		final UserFocusDoctorCategoryDto userFocusDoctorCategoryDto = categoryList.get(position);
		holder.categoryTitle.setText(userFocusDoctorCategoryDto.getCategoryName());
		// Both views get the name because either one may be shown, depending on isDeleteable.
		holder.editCategoryTitle.setText(userFocusDoctorCategoryDto.getCategoryName());
		// Selection uses the four-argument callback and passes no position. It is set
		// before the flags below, since setOnClickListener makes the box clickable again.
		holder.selectCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onButtonClick(0, userFocusDoctorCategoryDto, null, null);
			}
		});
		// A recycled row may carry the previous row's state, so both branches set checked and
		// clickable explicitly.
		if (userFocusDoctorCategoryDto.getId() == selectedGroupId) {
			holder.selectCategory.setChecked(true);
			holder.selectCategory.setClickable(false);
		} else {
			holder.selectCategory.setChecked(false);
			holder.selectCategory.setClickable(true);
		}
		if (4 == userFocusDoctorCategoryDto.getType()) {
			holder.deleteCategory.setClickable(true);
			holder.editCategoryTitle.setEnabled(true);
			holder.deleteCategory.setBackgroundResource(R.drawable.fans_group_delete_press);
		} else {
			holder.deleteCategory.setClickable(false);
			holder.editCategoryTitle.setEnabled(false);
			holder.deleteCategory.setBackgroundResource(R.drawable.fans_group_delete_normal);
		}
		if (userFocusDoctorCategoryDto.isDeleteable()) {
			holder.categoryTitle.setVisibility(View.GONE);
			holder.editCategoryTitle.setVisibility(View.VISIBLE);
			holder.deleteCategory.setVisibility(View.VISIBLE);
			holder.selectCategory.setVisibility(View.GONE);
		} else {
			holder.categoryTitle.setVisibility(View.VISIBLE);
			holder.editCategoryTitle.setVisibility(View.GONE);
			holder.deleteCategory.setVisibility(View.GONE);
			holder.selectCategory.setVisibility(View.VISIBLE);
		}
		// Losing focus counts as finishing an edit: the listener receives the category, the
		// EditText holding the new text, and the position.
		holder.editCategoryTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mListener.onButtonClick(0, userFocusDoctorCategoryDto, finalHolder.editCategoryTitle, null, position);
				}
			}
		});
		holder.deleteCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onButtonClick(userFocusDoctorCategoryDto, null, null, position);
			}
		});
		// The setOnClickListener call above makes the button clickable again, undoing the
		// setClickable(false) given to rows that are not type 4, so the type rule is applied once
		// more here.
		holder.deleteCategory.setClickable(4 == userFocusDoctorCategoryDto.getType());

		return convertView;
	}

	class ViewHolder {
		TextView categoryTitle;
		EditText editCategoryTitle;
		CheckBox selectCategory;
		Button deleteCategory;
	}
}
