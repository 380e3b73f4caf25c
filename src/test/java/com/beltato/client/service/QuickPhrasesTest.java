/*
 * Drives the quick-phrase screen under Robolectric against the real local database. It seeds one
 * phrase through DatabaseService, starts QuickPhrasesActivity, then adds, edits and deletes rows
 * by clicking views, reading the ListView back as text after each step. The activity and list
 * fields are set inside the test and read by both helpers, so the helpers only work once the
 * activity is built.
 */
package com.beltato.client.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.beltato.client.R;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.db.bean.QuickPhrases;
import com.beltato.client.ui.QuickPhrasesActivity;
import com.beltato.client.ui.fragment.EditQuickChrasesFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 19: quick phrases kept in the local database: list, add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class QuickPhrasesTest {

	private FragmentActivity activity;
	private ListView list;

	/**
	 * Keeps only adapter items that are QuickPhrases, so any other item is skipped, and an index
	 * in this list is not an adapter position when header views exist.
	 */
	private List<String> shown() {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof QuickPhrases) {
				texts.add(((QuickPhrases) list.getAdapter().getItem(i)).getContent());
			}
		}
		return texts;
	}

	private void typeAndFinish(String text) {
		// Runs pending main-thread work, such as a fragment transaction started by the previous
		// click, before the edit fragment is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment edit = activity.getSupportFragmentManager().findFragmentByTag(EditQuickChrasesFragment.TAG);
		((EditText) edit.getView().findViewById(R.id.et_input)).setText(text);
		edit.getView().findViewById(R.id.titlebar_righttitle).performClick();
		// Lets the save and the list reload started by the title-bar click finish before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addEditAndDeleteAQuickPhrase() {
		// Seeded before the activity is built so the list holds it on its first load.
		new DatabaseService(RuntimeEnvironment.getApplication()).saveQuicPhrases("请稍等");
		activity = Robolectric.buildActivity(QuickPhrasesActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_quick_phrases);
		assertEquals(List.of("请稍等"), shown());

		activity.findViewById(R.id.tv_add_quick_phrases).performClick();
		typeAndFinish("多喝水，注意休息");
		assertEquals(2, shown().size());
		assertEquals(true, shown().contains("多喝水，注意休息"));

		// performItemClick counts header views, so with one header and the phrase at index 0 of
		// shown(), row is 1.
		int row = list.getHeaderViewsCount() + shown().indexOf("请稍等");
		list.performItemClick(null, row, 0);
		typeAndFinish("请稍等，我马上回复");
		// The edited text is still at index 0, so editing replaces the row in place instead of
		// adding one.
		assertEquals("请稍等，我马上回复", shown().get(0));

		row = list.getHeaderViewsCount() + shown().indexOf("多喝水，注意休息");
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_phrase).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("请稍等，我马上回复"), shown());
		// A fresh DatabaseService reads what was stored, so this checks that the delete reached
		// the database and not just the adapter.
		assertEquals(1, new DatabaseService(activity).getQuicPhrases().size());
	}
}
