/*
 * Feeds a list or grid with activity cards. Each row loads a background picture through the shared
 * Universal Image Loader instance. When the model carries a network or asset status-picture URL,
 * it also overlays that picture in the top-left or bottom-right corner, chosen by the activity
 * name. The data list is swapped wholesale through setDataModel, and getView reads it by position
 * on every bind. Background loads go through a listener whose static record of shown URIs makes
 * each picture fade in only the first time it appears, across every instance of this adapter.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltato.client.R;
import com.beltato.client.model.AdvanceActivitiesDtoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DiscoveryAdapter extends BaseAdapter {

    /**
     * Built once in the constructor and reused for every background load. The card drawable stands
     * in for an empty URI or a failed load, results are cached in memory and on disk, EXIF
     * orientation is honoured, and a corner radius of 0 is passed to the rounded displayer.
     */
    private DisplayImageOptions options;
    /**
     * Never null after construction, since setDataModel substitutes an empty list for null;
     * getCount, getItem and getView all index into it.
     */
    private List<AdvanceActivitiesDtoModel> dataList = new ArrayList<AdvanceActivitiesDtoModel>();
    private LayoutInflater inflater;
    /**
     * Each adapter gets its own listener, but the listener's record of shown URIs is static, so
     * every instance shares it.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context mContext;

    public DiscoveryAdapter(Context context, ArrayList<AdvanceActivitiesDtoModel> dataModel) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.discover_advance_item_bg)
                .showImageOnFail(R.drawable.discover_advance_item_bg)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0)).build();
        // No notifyDataSetChanged here, since a freshly built adapter has no registered observers
        // yet.
        setDataModel(dataModel);
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show on
     * the next redraw. Null becomes an empty list, so getCount returns 0. Observers are not
     * notified; use addListData once the view is showing data.
     */
    public void setDataModel(List<AdvanceActivitiesDtoModel> dataModel) {
        if(null == dataModel) {
            this.dataList = new ArrayList<AdvanceActivitiesDtoModel>();
        } else {
            this.dataList = dataModel;
        }
    }

    /**
     * Despite the name, this replaces the current list instead of appending to it, then notifies
     * so the view redraws.
     */
    public void addListData(List<AdvanceActivitiesDtoModel> dataModel) {
        setDataModel(dataModel);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in its tag, so a recycled
        // convertView reuses them without further findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.discovery_item, null);
            holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.iv_right_bottom = (ImageView) convertView
                    .findViewById(R.id.iv_right_bottom);
            holder.iv_left_top = (ImageView) convertView
                    .findViewById(R.id.iv_left_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdvanceActivitiesDtoModel dataModel = dataList.get(position);
        if (null != dataModel) {
            ImageLoader.getInstance().displayImage(dataModel.getActivityPicUrl(), holder.iv_bg,
                    options, animateFirstListener);

            // Only http(s) or asset URLs get a status overlay; any other value hides both corner
            // views. Every branch sets both visibilities, because a recycled row may still show
            // the overlay of the row it last displayed.
            if (URLUtil.isNetworkUrl(dataModel.getStatusPicUrl()) || URLUtil.isAssetUrl(dataModel.getStatusPicUrl())) {
                // "activityfans" puts the badge top-left. "insurance", "gifbag" and every other
                // name put it bottom-right, so the middle branch acts like the final one. The
                // activity name must not be null, since equals is called on it.
                if (dataModel.getActivityName().equals("activityfans")) {
                    holder.iv_left_top.setVisibility(View.VISIBLE);
                    holder.iv_right_bottom.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(dataModel.getStatusPicUrl(),
                            holder.iv_left_top);
                } else if (dataModel.getActivityName().equals("insurance") || dataModel.getActivityName().equals("gifbag")) {
                    holder.iv_left_top.setVisibility(View.GONE);
                    holder.iv_right_bottom.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(dataModel.getStatusPicUrl(),
                            holder.iv_right_bottom);
                } else {
                    holder.iv_left_top.setVisibility(View.GONE);
                    holder.iv_right_bottom.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(dataModel.getStatusPicUrl(),
                            holder.iv_right_bottom);
                }
            } else {
                holder.iv_right_bottom.setVisibility(View.GONE);
                holder.iv_left_top.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {

        ImageView iv_bg;

        ImageView iv_right_bottom;

        ImageView iv_left_top;
    }

    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Wrapped with Collections.synchronizedList, so each add and contains runs under a lock.
         * Entries are only added, never removed, so a URI stays recorded for the life of the
         * class.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap is ignored. Example: the first time a given URL finishes loading, it
            // fades in over 500 ms and is recorded; the next load of that URL, in any row or
            // adapter, shows it without animation.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
