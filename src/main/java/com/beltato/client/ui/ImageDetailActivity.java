/*
 * Full-screen pager over a list of images passed in the intent, with a page counter and a bar to
 * save the visible image to the gallery. parseIntent turns the serialized ImageDtoModel list into
 * an array of real URLs, and the adapter makes one ImageDetailFragment per URL. The start page is
 * the intent's image_index unless saved state supplies the position the user last viewed.
 * currentFragment is kept pointing at the page on screen so the save button can take its bitmap.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.ImageDtoModel;
import com.beltato.client.ui.fragment.ImageDetailFragment;
import com.beltato.client.ui.widget.HackyViewPager;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.ScannerUtils;

import java.util.ArrayList;

/**
 * @description 缩略图片的大图显示
 * 
 */
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {

    /** The TAG. */
    private static final String TAG = ImageDetailActivity.class.getSimpleName();
    /** 全局屏幕切换的标记 **/
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Last set by setPrimaryItem to the page on screen; onClick reads its image view when saving.
     */
    private ImageDetailFragment currentFragment;

    private LinearLayout lly_bottom;
    // 保存已选中的图片，若没有，则此集合只有一张图片

    // # S 保存相册中的图片，若有点击浏览，当点击并浏览大图的时候，得到一个Position，即为在这个集合的Index
    private ArrayList<ImageDtoModel> imageList = new ArrayList<ImageDtoModel>();

    /** 用于大图显示的指示器 **/
    private TextView indicator;

    /** The mPager. */
    private HackyViewPager mPager;

    /** The pager position. */
    private int pagerPosition;

    /** The imageArray。 */
    private String[] imageArray;

    /** 保存图片按钮. */
    private TextView tv_save_photo;

    /** 取消. */
    private TextView tv_cancel;

    /**
     * Gives other code access to the save/cancel bar; onClick hides it after either button.
     */
    public LinearLayout getLly_bottom() {
        return lly_bottom;
    }

    public void setLly_bottom(LinearLayout lly_bottom) {
        this.lly_bottom = lly_bottom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imagedetail);
        parseIntent();
        // Checked after parseIntent so a saved position overrides the intent index: opened at
        // index 0, swiped to page 3 and then rotated, the pager comes back to page 3.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        initView();
        initListener();
    }

    private void parseIntent() {
        pagerPosition = getIntent().getIntExtra("image_index", 0);
        imageList = (ArrayList<ImageDtoModel>) getIntent().getSerializableExtra("image_urls");
        bindImageList(imageList);
    }

    public void bindImageList(ArrayList<ImageDtoModel> imageList) {
        // Keeps the list order, so pager position i shows imageList.get(i).getRealUrl(). An empty
        // list gives an empty array and a pager with no pages.
        final int size = imageList.size();
        imageArray = new String[size];
        for (int i = 0; i < size; i++) {
            imageArray[i] = imageList.get(i).getRealUrl();
        }
    }

    @Override
    protected void initView() {
        mPager = (HackyViewPager) findViewById(R.id.pager);

        final ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageArray);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);

        tv_save_photo = (TextView) findViewById(R.id.tv_save_photo);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        lly_bottom = (LinearLayout) findViewById(R.id.lly_bottom);

        // The counter format takes a 1-based index and the page count. It starts at 1 here;
        // onPageSelected adds one to arg0, so zero-based page 2 of 5 passes 3 and 5.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);

        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Called after the listener is registered, so moving to a nonzero start page also updates
        // the counter through onPageSelected.
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    protected void initListener() {
        tv_save_photo.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the zero-based current page, which onCreate reads back under STATE_POSITION.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * 启动ImageDetailActivity.
     * 
     * @param context
     * @param position
     * @param imgList
     */
    public static void startActivity(Context context, int position, ArrayList<ImageDtoModel> imgList) {
        if (context != null) {
            context.startActivity(IntentTools.getImageDetailIntent(context, position, imgList));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_save_photo:// 保存图片
                // Requires the visible page's image view to hold a BitmapDrawable. The bitmap goes
                // to ScannerUtils with the MEDIA scanner type and the app name.
                Bitmap bitmap = ((BitmapDrawable) currentFragment.getmImageView().getDrawable()).getBitmap();
                ScannerUtils.saveImageToGallery(ImageDetailActivity.this, bitmap, ScannerUtils.ScannerType.MEDIA,
                        getString(R.string.app_name));
                // The bar is hidden after saving, the same as for cancel.
                lly_bottom.setVisibility(View.GONE);
                break;

            case R.id.tv_cancel:// 取消
                lly_bottom.setVisibility(View.GONE);
                break;

        }

    }

    /**
     * Adapter pager.
     * 
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] fileList;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList[position];
            // FragmentStatePagerAdapter calls getItem only for pages not yet created, often
            // neighbours of the visible one, so this assignment alone may point at an offscreen
            // page until setPrimaryItem corrects it.
            currentFragment = ImageDetailFragment.newInstance(url);
            return currentFragment;
        }

        // 记录当前显示的页面，供保存图片使用
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager passes the shown page's fragment here each time it settles the primary
            // page, which keeps currentFragment in step with the counter.
            currentFragment = (ImageDetailFragment) object;
        }
    }

}
