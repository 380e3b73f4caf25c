/*
 * Lists ElementsModel entries as rows with the sender's head image, nickname, creation time and
 * content. addListData replaces the rows and addMoreListData appends the next page; both copy
 * items into the adapter's own list. Rows without a user, or with an empty nickname, show the
 * default header image and the placeholder name "无名氏".
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.system.ImageLoaderHelper;

import java.util.ArrayList;

public class ThankletterListAdapter extends BaseAdapter {
    private static final String TAG = ThankletterListAdapter.class
            .getSimpleName();
    private Context mContext;
    /**
     * Owned by the adapter and never null; the add methods copy items into it.
     */
    private ArrayList<ElementsModel> mElementsList = new ArrayList<ElementsModel>();
    private LayoutInflater inflater;

    public ThankletterListAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces all rows with a copy of the given list.
     */
    public void addListData(ArrayList<ElementsModel> list) {
        mElementsList.clear();
        mElementsList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page after the existing rows.
     */
    public void addMoreListData(ArrayList<ElementsModel> list) {
        mElementsList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mElementsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mElementsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_thankletter_list, null);
            holder = new ViewHolder();
            holder.icon_UserHeadUrl = (ImageView) convertView.findViewById(R.id.icon_userheadurl);
            holder.nicknameStr = (TextView) convertView.findViewById(R.id.nickname);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (getCount() > position) {
            ElementsModel msgModel = mElementsList.get(position);
            if (msgModel != null) {
                // Head image, nickname and time are filled only for rows that carry a user; other rows are reset.
                if (msgModel.getwUserDto() != null) {
                    ImageLoaderHelper.getInstance(mContext).displayImage(
                            msgModel.getwUserDto().getHeadimgurl(),
                            holder.icon_UserHeadUrl,
                            R.drawable.bank_owener_default_header);
                    // An empty nickname falls back to the same placeholder used for rows without a
                    // user.
                    if (!TextUtils.isEmpty(msgModel.getwUserDto().getNicknameStr())) {
                        holder.nicknameStr.setText(msgModel.getwUserDto().getNicknameStr());
                    } else {
                        holder.nicknameStr.setText("无名氏");
                    }
                    // Formats the R.string.msg_create resource with the creation time as its
                    // argument.
                    holder.time.setText(mContext.getResources().getString(R.string.msg_create, msgModel.getCreateTime()));
                } else {
                    // Each field is reset because a recycled row may still hold another user's
                    // image, name and time.
                    holder.icon_UserHeadUrl.setImageResource(R.drawable.bank_owener_default_header);
                    holder.nicknameStr.setText("无名氏");
                    holder.time.setText("");
                }
                // Content is set for every non-null row, whether or not it has a user.
                holder.description.setText(msgModel.getContent());
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView icon_UserHeadUrl;
        private TextView nicknameStr, time, description;
    }

}
