/*
 * Shows a numbered list of comment questions, each with up to three answer choices in a radio
 * group. The adapter keeps its own list: addListData replaces the contents and addMoreListData
 * appends, both followed by a refresh, while clearListData empties the list and drops it. Each
 * bind of a recycled row first resets the radio state and hints. It then checks the stored answer
 * index and writes each answer text as the matching button's hint.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.CommentModel;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private static final int TYPE_MAX_COUNT = 2;
	private Context mContext;
	private List<CommentModel> mElements;
	private final LayoutInflater mInflater;
	private static final String TAG = CommentListAdapter.class.getSimpleName();

	public CommentListAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mElements = new ArrayList<CommentModel>();
	}

	public void addListData(List<CommentModel> elementsList) {
		// Elements are copied into the adapter's own list, so later changes to the caller's list
		// are not seen; addAll throws if elementsList is null.
		mElements.clear();
		mElements.addAll(elementsList);
		notifyDataSetChanged();
	}

	public void addMoreListData(ArrayList<CommentModel> elementsList) {
		mElements.addAll(elementsList);
		notifyDataSetChanged();
	}

	public void clearListData() {
		mElements.clear();
		mElements = null;
	}

	/**
	 * 单击回调接口
	 */
	public interface DetailItemOnclickListener {
		public void onButtonClick(int id, Object one, View two, View three);
	}

	@Override
	public int getCount() {
		return ListUtils.isEmpty(mElements) ? 0 : mElements.size();
	}

	@Override
	public Object getItem(int position) {
		Object entity = null;
		if (!ListUtils.isEmpty(mElements)) {
			int s = mElements.size();
			// The position wraps around the list size: with 3 items, position 5 returns item 2.
			int p = position % s;
			entity = mElements.get(p);
		}
		return entity;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentModel model = mElements.get(position);
		LogUtils.i(TAG, "getView");
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 获得ViewHolder对象
			convertView = mInflater.inflate(R.layout.listitem_comment, null);
			holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			holder.rg_answer = (RadioGroup) convertView.findViewById(R.id.rg_answer);
			holder.rb_answer1 = (RadioButton) convertView.findViewById(R.id.rb_answer1);
			holder.rb_answer2 = (RadioButton) convertView.findViewById(R.id.rb_answer2);
			holder.rb_answer3 = (RadioButton) convertView.findViewById(R.id.rb_answer3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (null != model) {
			// Questions are numbered from 1: position 0 shows "1. " before the question text.
			holder.tv_question.setText((position + 1) + ". " + model.getQuestion());
			// Clearing first stops a recycled row from keeping the check of the question it showed
			// before. Answer index 1, 2 or 3 then checks the matching button, and any other value
			// leaves none checked.
			holder.rg_answer.clearCheck();
			if (null != model.getAnswerIndex()) {
				if (model.getAnswerIndex() == 1) {
					holder.rb_answer1.setChecked(true);
				} else if (model.getAnswerIndex() == 2) {
					holder.rb_answer2.setChecked(true);
				} else if (model.getAnswerIndex() == 3) {
					holder.rb_answer3.setChecked(true);
				}
			}
			// Hints are reset so that a question with fewer than three answers shows no answers
			// left over from a recycled row.
			holder.rb_answer1.setHint(null);
			holder.rb_answer2.setHint(null);
			holder.rb_answer3.setHint(null);
			if (null != model.getAnswerList()) {
				// Only the first three entries are used; each is cast to String and shown as the
				// hint of its button.
				for (int i = 0; i < model.getAnswerList().size(); i++) {
					String answer = (String) model.getAnswerList().get(i);
					if (i == 0) {
						holder.rb_answer1.setHint(answer);
					} else if (i == 1) {
						holder.rb_answer2.setHint(answer);
					} else if (i == 2) {
						holder.rb_answer3.setHint(answer);
					}
				}
			}
		}
		return convertView;
	}

	/***
	 * viewholder优化类
	 */
	private static class ViewHolder {
		private TextView tv_question;
		private RadioGroup rg_answer;
		private RadioButton rb_answer1;
		private RadioButton rb_answer2;
		private RadioButton rb_answer3;
	}

}
