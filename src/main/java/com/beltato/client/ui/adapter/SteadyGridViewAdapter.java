/*
 * Shows image thumbnails from a list of ImageDtoModel, for example in a GridView. addListData
 * copies the caller's items into the adapter's own list. Tapping a thumbnail opens
 * ImageDetailActivity with the whole list and the tapped position, so the detail screen can move
 * through every image.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beltato.client.R;
import com.beltato.client.model.ImageDtoModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.ImageDetailActivity;
import com.beltato.client.util.ListUtils;

import java.util.ArrayList;

public class SteadyGridViewAdapter extends BaseAdapter {
    private static final String TAG = SteadyGridViewAdapter.class.getSimpleName();

    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Owned by the adapter; addListData copies items into it instead of keeping the caller's list.
     */
    private ArrayList<ImageDtoModel> mDataList;

    public SteadyGridViewAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<ImageDtoModel>();
        this.mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears, then copies all items, so the caller's list can change afterwards without affecting
     * the grid; an empty list empties it.
     */
    public void addListData(final ArrayList<ImageDtoModel> tempList) {
        mDataList.clear();
        mDataList.addAll(tempList);
        notifyDataSetChanged();
    }

    public void clearListData() {

        this.mDataList.clear();
        this.mDataList = null;
    }

    /**
     * Only redraws, for use when the items themselves changed but the list was not replaced.
     */
    public void resetListData() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDataList != null) {
            int size = mDataList.size();
            return mDataList.get(position % size);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_consult_image,
                    null);
            holder.mThumbImg = (ImageView) convertView
                    .findViewById(R.id.image_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageDtoModel model = mDataList.get(position);

        // Loads the thumbnail URL here, while the detail screen receives the full models.
        ImageLoaderHelper.getInstance(mContext).displayImage(
                model.getRealThumbuUrl(), holder.mThumbImg);

        // Rebound on each call with the captured position, so a recycled cell opens the image it
        // now shows.
        holder.mThumbImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDetailActivity.startActivity(mContext, position
                        , mDataList);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private ImageView mThumbImg;
    }


}
