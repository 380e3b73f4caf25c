/*
 * Works like the URL image viewer, but each page shows a drawable resource id from the
 * EXTRA_IMAGE_RES_IDS int array, and there is no save bar. The start page comes from image_index,
 * or from the saved STATE_POSITION after recreation. A counter shows the 1-based page over the
 * total.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.ImageDetailResFragment;
import com.beltato.client.ui.widget.HackyViewPager;
import com.beltato.client.util.IntentTools;

/**
 * @description 资源文件的图片显示
 * 
 */
public class ImageDetailResActivity extends BaseActivity {

    /** The TAG. */
    private static final String TAG = ImageDetailResActivity.class.getSimpleName();
    /** 全局屏幕切换的标记 **/
    private static final String STATE_POSITION = "STATE_POSITION";

    // # S 保存相册中的图片，若有点击浏览，当点击并浏览大图的时候，得到一个Position，即为在这个集合的Index
    private int[] imageArray;

    /** 用于大图显示的指示器 **/
    private TextView indicator;

    /** The mPager. */
    private HackyViewPager mPager;

    /** The pager position. */
    private int pagerPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagedetail);
        parseIntent();
        if (savedInstanceState != null) {
            // Overrides the intent index, so after rotation the pager returns to the page the user
            // was on.
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        initView();
        initListener();
    }

    private void parseIntent() {
        pagerPosition = getIntent().getIntExtra("image_index", 0);
        // getIntArrayExtra returns null when the extra is absent; getCount then reports 0 pages
        // instead of failing.
        imageArray = getIntent().getIntArrayExtra("EXTRA_IMAGE_RES_IDS");
    }

    @Override
    protected void initView() {
        mPager = (HackyViewPager) findViewById(R.id.pager);

        final ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageArray);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);

        // The counter starts at 1 over the page count; with a null array the count is 0.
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

        // Set after the listener, so a nonzero start page also updates the counter.
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * 启动ImageDetailResActivity.
     * 
     * @param context
     * @param position
     * @param imgList
     */
    public static void startActivity(Context context, int position, int[] imgList) {
        if (context != null) {
            context.startActivity(IntentTools.getImageDetailResIntent(context, position, imgList));
        }
    }

    /** 单张图片查看 */
    public static void startActivity(Context context, int position, int res) {
        if (context != null) {
            // Wraps a single resource id in a one-element array, so the pager has exactly one
            // page. ViewPager clamps any position above 0 to that page.
            final int[] imgList = new int[] { res };
            context.startActivity(IntentTools.getImageDetailResIntent(context, position, imgList));
        }
    }

    /**
     * Adapter pager.
     * 
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public int[] imageResID;

        public ImagePagerAdapter(FragmentManager fm, int[] imageResId) {
            super(fm);
            imageResID = imageResId;
        }

        @Override
        public int getCount() {
            return imageResID == null ? 0 : imageResID.length;
        }

        @Override
        public Fragment getItem(int position) {
            int res = imageResID[position];
            // Each position gets a new fragment that carries only its resource id.
            return ImageDetailResFragment.newInstance(res);
        }
    }

}
