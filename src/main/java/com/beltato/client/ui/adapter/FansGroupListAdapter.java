/*
 * Backs an expandable list of fan categories. Each group row shows a category with an expand-state
 * arrow and its total fan count; each child row shows one loaded fan with avatar, nickname and
 * consult count. The category list is replaced through changeData, and every count, id and view is
 * read from it by position. When a category reports more fans than it has loaded, its last child
 * row becomes a load-more control. That control's clicks go to the ItemOnclickListener given to
 * the constructor, so the caller can fetch more fans and call changeData again.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.UserFocusDoctorCategoryDto;
import com.beltato.client.model.UserFocusDoctorDto;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.system.ItemOnclickListener;
import com.beltato.client.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class FansGroupListAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Never null after construction, because null input is replaced with an empty list.
     */
    private List<UserFocusDoctorCategoryDto> categoryList;

    private LayoutInflater inflater;

    /**
     * Receives load-more clicks and is called without a null check. It must be non-null whenever
     * any category reports more fans than it has loaded.
     */
    private ItemOnclickListener mListener;

    /**
     * Keeps the caller's list itself rather than a copy and does not notify observers; changeData
     * adds the redraw.
     */
    public void setCategoryList(List<UserFocusDoctorCategoryDto> categoryList) {
        if (null == categoryList) {
            this.categoryList = new ArrayList<UserFocusDoctorCategoryDto>();
        } else {
            this.categoryList = categoryList;
        }
    }

    public FansGroupListAdapter(Context context, List<UserFocusDoctorCategoryDto> categoryList, ItemOnclickListener mListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCategoryList(categoryList);
        this.mListener = mListener;
    }

    public void changeData(List<UserFocusDoctorCategoryDto> categoryList) {
        setCategoryList(categoryList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return categoryList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category whose user list ListUtils treats as empty has no children.
        return ListUtils.isEmpty(categoryList.get(groupPosition).getUserList()) ? 0 : categoryList.get(groupPosition).getUserList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoryList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categoryList.get(groupPosition).getUserList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids come from the category id and child ids from the fan's user id; this is what
        // hasStableIds relies on. Ids must therefore be unique among categories, and among the
        // users within one category.
        return categoryList.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every fan must carry a user DTO, since this chain is not null-checked.
        return categoryList.get(groupPosition).getUserList().get(childPosition).getwUserDto().getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.fans_list_group_item, null);
            groupHolder.fans_list_group_item_left_icon = (ImageView) convertView
                    .findViewById(R.id.fans_list_group_item_left_icon);
            groupHolder.fans_group_name = (TextView) convertView
                    .findViewById(R.id.fans_group_name);
            groupHolder.group_fans_count = (TextView) convertView
                    .findViewById(R.id.group_fans_count);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        UserFocusDoctorCategoryDto fansGroup = categoryList.get(groupPosition);
        // Both icon branches are covered on every bind, because a recycled group view may still
        // carry the other state's icon.
        if (isExpanded) {
            groupHolder.fans_list_group_item_left_icon
                    .setImageResource(R.drawable.fans_list_group_icon_expand);
        } else {
            groupHolder.fans_list_group_item_left_icon
                    .setImageResource(R.drawable.fans_list_group_icon);
        }

        groupHolder.fans_group_name.setText(fansGroup.getCategoryName());
        // Appending "" turns the int into a String. Passing an int straight to setText would make
        // it look the number up as a string resource id.
        groupHolder.group_fans_count.setText(fansGroup.getFansNubm() + "");
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.fans_list_child_item, null);
            childHolder.iv_fans_header_img = (ImageView) convertView
                    .findViewById(R.id.iv_fans_header_img);
            childHolder.tv_fans_name = (TextView) convertView
                    .findViewById(R.id.tv_fans_name);
            childHolder.tv_consult_count = (TextView) convertView
                    .findViewById(R.id.tv_consult_count);
            childHolder.item_divider_line = convertView.
                    findViewById(R.id.item_divider_line);
            childHolder.ll_load_more_fans = (LinearLayout) convertView
                    .findViewById(R.id.ll_load_more_fans);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Carries the same user-DTO requirement as getChildId. The third argument hands the image
        // helper the default header drawable for this row.
        UserFocusDoctorDto fans = categoryList.get(groupPosition).getUserList().get(childPosition);
        ImageLoaderHelper.getInstance(context).displayImage(fans.getwUserDto().getHeadimgurl(),
                childHolder.iv_fans_header_img, R.drawable.bank_owener_default_header);
        childHolder.tv_fans_name.setText(fans.getwUserDto().getNicknameStr());
        childHolder.tv_consult_count.setText(fans.getConsultNumber() + "");
        // Load-more appears only on the last loaded child of a category whose reported total
        // exceeds what is loaded. Example: fansNubm 25 with 10 users loaded gives 10 children, so
        // child 9 hides its divider and shows load-more. With all 25 loaded, every child shows its
        // divider.
        if (categoryList.get(groupPosition).getFansNubm() > getChildrenCount(groupPosition) && childPosition == getChildrenCount(groupPosition) - 1) {
            childHolder.item_divider_line.setVisibility(View.GONE);
            childHolder.ll_load_more_fans.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so that the captured positions match the row now
            // shown. The callback receives the group position, the category, two nulls and the
            // child position.
            childHolder.ll_load_more_fans.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onButtonClick(groupPosition,
                                    categoryList.get(groupPosition), null, null, childPosition);
                        }
                    }
            );
        } else {
            // Recycled rows that previously showed load-more must hide it again and restore the
            // divider.
            childHolder.item_divider_line.setVisibility(View.VISIBLE);
            childHolder.ll_load_more_fans.setVisibility(View.GONE);
        }
        return convertView;
    }

    class GroupHolder {

        ImageView fans_list_group_item_left_icon;

        TextView fans_group_name;

        TextView group_fans_count;
    }

    class ChildHolder {
        ImageView iv_fans_header_img;

        TextView tv_fans_name;

        TextView tv_consult_count_title;

        TextView tv_consult_count;

        View item_divider_line;

        LinearLayout ll_load_more_fans;
    }

}
