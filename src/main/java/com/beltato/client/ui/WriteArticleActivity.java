/*
 * Hosts a WriteArticleFragment for composing an article whose first image path arrives in the
 * "first_pic_path" extra. parsonIntent builds a new fragment from the extras and gives it that
 * path. initView adds that fragment to R.id.fragment_write_article unless one is already
 * registered under WriteArticleFragment.TAG, in which case it adopts that one instead.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.WriteArticleFragment;
import com.beltato.client.util.IntentTools;

public class WriteArticleActivity extends BaseActivity{
	private static final String TAG = WriteArticleActivity.class.getSimpleName();
	private WriteArticleFragment mWriteArticleFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_article);
		parsonIntent();
		initView();
		initListener();
	}

	private void parsonIntent() {
		Bundle cacheBundle = getIntent().getExtras();
		String firstImagePath = cacheBundle.getString("first_pic_path");
		mWriteArticleFragment = WriteArticleFragment.getInstance(cacheBundle);
		mWriteArticleFragment.setFirstImagePath(firstImagePath);
	}

	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		WriteArticleFragment restored = (WriteArticleFragment) fm.findFragmentByTag(WriteArticleFragment.TAG);
		if (restored != null) {
			// The restored fragment gets the path again from the same extra, so on both paths the
			// fragment in use holds it. The instance built in parsonIntent is then discarded.
			restored.setFirstImagePath(getIntent().getExtras().getString("first_pic_path"));
			mWriteArticleFragment = restored;
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_write_article, mWriteArticleFragment, WriteArticleFragment.TAG);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void initListener() {
		
	}
	
	public static void startActivity(Context context,String firstPicPath) {
		// A null context is ignored; otherwise the first picture path is passed to IntentTools to
		// build the launch intent.
		if(context!=null){
			context.startActivity(IntentTools
					.startWriteArticleActivity(context,firstPicPath));
		}
	}
}
