package com.beltato.client.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.beltato.client.R;
import com.beltato.client.ui.view.MyView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: a face is written in text as the tag "[face_N]" (N the number of drawable face_N) and
 * shown as that picture. Faces are typed, sent and stored as the same tag.
 */
public class FaceConversionUtil {

	private static final Pattern FACE_TAG = Pattern.compile("\\[face_(\\d+)\\]");
	private static final Pattern LAST_FACE_TAG = Pattern.compile("\\[face_\\d+\\]$");
	private static final int MAX_FACE = 104;
	private static final int PAGE_SIZE = 20;

	private static FaceConversionUtil instance;

	public static synchronized FaceConversionUtil getInstace(Context context) {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	private int faceRes(Context context, String number) {
		return context.getResources().getIdentifier("face_" + number, "drawable", context.getPackageName());
	}

	/**
	 * The text with each face tag shown as its picture.
	 */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		Matcher matcher = FACE_TAG.matcher(spannable);
		while (matcher.find()) {
			int res = faceRes(context, matcher.group(1));
			if (res != 0) {
				Drawable drawable = context.getResources().getDrawable(res);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * Text typed in the input (e.g. a draft), shown with its faces.
	 */
	public SpannableString getWechatExpressionString(Context context, String text) {
		return getExpressionString(context, WeChatConvertQDOC(text));
	}

	/**
	 * Typed text as the message list shows it: the tags stay as they are.
	 */
	public String WeChatConvertQDOC(String text) {
		return text;
	}

	/**
	 * Typed text as it is sent: the tags stay as they are.
	 */
	public String getReplaceTag(String text) {
		return text;
	}

	/**
	 * Fills the face pager with pages of faces (gridLayout: a GridView), each page ending in a
	 * delete key; a tap types the face into editText. dots follows the page shown.
	 */
	public void initFace(final Activity activity, int gridLayout, final EditText editText, ViewPager viewPager,
			final MyView dots) {
		List<Integer> faces = new ArrayList<Integer>();
		for (int i = 0; i <= MAX_FACE; i++) {
			if (faceRes(activity, String.valueOf(i)) != 0) {
				faces.add(i);
			}
		}
		final List<View> pages = new ArrayList<View>();
		for (int start = 0; start < faces.size(); start += PAGE_SIZE) {
			final List<Integer> page = faces.subList(start, Math.min(start + PAGE_SIZE, faces.size()));
			GridView grid = (GridView) LayoutInflater.from(activity).inflate(gridLayout, null);
			grid.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					return page.size() + 1;
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ImageView view = convertView != null ? (ImageView) convertView : new ImageView(activity);
					view.setImageResource(position < page.size() ? faceRes(activity, String.valueOf(page.get(position)))
							: R.drawable.face_backspace);
					return view;
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Editable text = editText.getText();
					int cursor = Math.max(editText.getSelectionStart(), 0);
					if (position < page.size()) {
						text.insert(cursor, getExpressionString(activity, "[face_" + page.get(position) + "]"));
					} else if (cursor > 0) {
						Matcher matcher = LAST_FACE_TAG.matcher(text.subSequence(0, cursor));
						text.delete(matcher.find() ? matcher.start() : cursor - 1, cursor);
					}
				}
			});
			pages.add(grid);
		}
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (dots != null) {
					dots.setSeletion(position);
				}
			}
		});
	}
}
