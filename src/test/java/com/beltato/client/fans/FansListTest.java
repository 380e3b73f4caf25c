/*
 * Checks the doctor's fans screen: both the grouped expandable list and the keyword search open
 * the chosen fan's detail. Rows are tapped by flat position through the list's adapter. openedFan
 * reads the open id from the intent the application was asked to start, and asserts that this
 * intent is for the fan detail screen.
 */
package com.beltato.client.fans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.articles.DoctorTest;
import com.beltato.client.ui.FansDetailInfoActivity;
import com.beltato.client.ui.MemberDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 38: my fans by group, and searching them. */
public class FansListTest extends DoctorTest {

	static ExpandableListView groups(Activity a) {
		return (ExpandableListView) a.findViewById(R.id.expandablelist);
	}

	/** Taps the row at flat position pos of the grouped list. */
	static void tap(ExpandableListView list, int pos) {
		// The row view is built from the adapter for the click, so the position need not be laid
		// out on screen.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
	}

	static String openedFan() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FansDetailInfoActivity.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("EXTRA_OPEN_ID");
	}

	@Test
	public void groupedFansAndSearch() {
		Activity a = Robolectric.buildActivity(MemberDetailActivity.class).setup().get();
		ExpandableListView list = groups(a);
		waitFor(() -> list.getExpandableListAdapter() != null);
		// The stub data gives two groups.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// Expanding group 0 adds its one fan at position 1, so the second group's header is then
		// at flat position 2.
		tap(list, 0);
		tap(list, 2);
		// now: 未分组, 晴天, 头痛门诊, 王先生 (his remark name)
		assertEquals("王先生", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_fans_name)).getText().toString());
		// Position 3 is the fan shown by his remark name, whose open id is o_user1.
		tap(list, 3);
		assertEquals("o_user1", openedFan());

		a.findViewById(R.id.ll_search_text_layout).performClick();
		EditText search = (EditText) a.findViewById(R.id.et_search_fans);
		search.setText("晴");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The count text is waited for because the search is answered by the stub server.
		waitFor(() -> "共有1个搜索结果".equals(((TextView) a.findViewById(R.id.tv_search_result_count)).getText().toString()));
		ListView found = (ListView) a.findViewById(R.id.lv_search_result_list);
		// The single result, o_user2, is the fan whose name contains "晴".
		tapRow(found, 0);
		assertEquals("o_user2", openedFan());
	}
}
