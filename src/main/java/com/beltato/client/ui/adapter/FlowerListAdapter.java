/*
 * Lists flower-sending records, one row per element. Each row shows the sender's avatar, a name
 * line built from the nickname plus a resource string, and a formatted send time. The adapter owns
 * its element list: addListData replaces the contents and addMoreListData appends a further page,
 * each then notifying the view. getView reads the list by position.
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
import com.beltato.client.model.WuserDtoModel;
import com.beltato.client.system.ImageLoaderHelper;

import java.util.ArrayList;

public class FlowerListAdapter extends BaseAdapter
{

    @SuppressWarnings("unused")
    private static final String TAG = FlowerListAdapter.class
            .getSimpleName();

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Owned by the adapter. Callers' lists are copied in with addAll, so later changes to those
     * lists do not show here.
     */
    private ArrayList<ElementsModel> mElementsList = new ArrayList<ElementsModel>();

    public FlowerListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void addListData(ArrayList<ElementsModel> list)
    {
        // Clearing first makes a refresh replace the rows rather than duplicate them.
        mElementsList.clear();
        mElementsList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows. Example: 20 loaded plus 20 more gives getCount 40, with the
     * new rows at positions 20 to 39.
     */
    public void addMoreListData(ArrayList<ElementsModel> list)
    {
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
        // Position doubles as the id, so ids shift when addListData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_flower, null);
            holder = new ViewHolder();
            holder.icon_head = (ImageView) convertView
                    .findViewById(R.id.icon_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position beyond the current size skips the lookup, and such a row is returned with
        // whatever it already showed.
        if (getCount() > position) {
            ElementsModel model = mElementsList.get(position);
            if (model != null) {
                WuserDtoModel userModel = model.getwUserDto();
                // Rows whose model is null are left unbound; rows whose user is null are cleared.
                if (userModel != null)
                {
                    // The nickname is joined directly to the send_flowers string, with no
                    // separator added here.
                    holder.tv_name.setText(userModel.getNicknameStr() + mContext.getResources().getString(R.string.send_flowers));
                    // send_time is formatted with one argument; a null or empty create time is
                    // replaced by a fixed literal placeholder.
                    holder.tv_time.setText(mContext.getResources().getString(R.string.send_time, TextUtils.isEmpty(model.getCreateTime()) ? "未知时间" : model.getCreateTime()));
                    ImageLoaderHelper.getInstance(mContext).displayImage(userModel.getHeadimgurl(), holder.icon_head, R.drawable.bank_owener_default_header);
                } else {
                    holder.tv_name.setText("");
                    holder.tv_time.setText("");
                    holder.icon_head.setImageResource(R.drawable.bank_owener_default_header);
                }

            }
        }

        return convertView;
    }

    private static class ViewHolder
    {
        private ImageView icon_head;

        private TextView tv_name;

        private TextView tv_time;
    }
}
