/*
 * Walks the my-consults list, opened from the Me tab, through filtering, sharing and searching
 * against the stub server. It runs with native graphics so the filter's text is really measured.
 * The spinner's label is first checked to show whole. The finished filter then narrows the list to
 * consult 102, which is shared, unshared and shared again from its chat, each step checked in the
 * list item and in the server state. Finally the all filter plus a keyword search leaves consult
 * 103. A quiet-period wait on the answer count of the list request keeps late reloads from
 * changing the list under the asserts.
 */
package com.beltato.client.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.model.MyConsultDtoModel;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.MyConsultListActivity;
import com.beltato.client.util.IntentTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: my consults, opened from the Me page (real text measures: the filter must show whole). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyConsultTest extends StubServerTest {

	/**
	 * Path of the list request, used to count how often the stub server has answered it.
	 */
	private static final String LIST = "manage/consult!listMyConsults.action";

	/**
	 * Adds the header count, so i counts consults from 0.
	 */
	private static MyConsultDtoModel item(ListView l, int i) {
		return (MyConsultDtoModel) l.getAdapter().getItem(l.getHeaderViewsCount() + i);
	}

	/** Taps the confirm button of the dialog on screen. */
	private static void confirm() {
		// The latest dialog is the prompt that the share or cancel-share tap just opened;
		// btn_right_dialog confirms it.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_right_dialog).performClick();
	}

	@Test
	public void filterSearchShareAndCancelShare() {
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				IntentTools.getMainIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_TAB5_ACTIVITY)).setup().get();
		// Idling lets tab five create AboutmeActivity before it is looked up by that name.
		shadowOf(Looper.getMainLooper()).idle();
		main.getLocalActivityManager().getActivity("AboutmeActivity").findViewById(R.id.consultsize_layout).performClick();
		Activity mine = next();
		assertEquals(MyConsultListActivity.class, mine.getClass());
		ListView list = (ListView) mine.findViewById(R.id.listView);
		waitFor(() -> ConsultListTest.rows(list) == 3);
		Spinner filters = (Spinner) mine.findViewById(R.id.screening_conditions);
		TextView filter = (TextView) filters.getSelectedView();
		assertEquals("全部咨询 shows whole", 0, filter.getLayout().getEllipsisCount(0));
		assertTrue("全部咨询 shows whole", filter.getTop() >= filters.getPaddingTop()
				&& filter.getBottom() <= filters.getHeight() - filters.getPaddingBottom());

		// only the finished ones
		((Spinner) mine.findViewById(R.id.screening_conditions)).setSelection(1);
		waitFor(() -> ConsultListTest.rows(list) == 1);
		// the filter may report its selection more than once: every reload it started ends first
		long[] last = { server.answered(LIST), System.currentTimeMillis() };
		waitFor(() -> {
			if (server.answered(LIST) != last[0]) {
				last[0] = server.answered(LIST);
				last[1] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - last[1] > 500;
		});
		assertEquals(1, ConsultListTest.rows(list));
		// Consult 102 is the one finished consult in the stub data.
		assertEquals(102L, item(list, 0).getId());

		// share it to the mobile clinic, then cancel the share
		ConsultListTest.row(list, 0).findViewById(R.id.tv_share).performClick();
		confirm();
		waitFor(() -> item(list, 0).getShareStatus() == 1);
		assertEquals(1, server.state().consult(102).shareStatus);
		// The row is fetched again after the reload, so its cancel button belongs to the current
		// view.
		View row = ConsultListTest.row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_cancel_share).getVisibility());
		row.findViewById(R.id.tv_cancel_share).performClick();
		confirm();
		waitFor(() -> item(list, 0).getShareStatus() == 0);
		assertEquals(0, server.state().consult(102).shareStatus);

		// shared again from its chat: its own row shows it
		list.performItemClick(row, list.getHeaderViewsCount(), 102);
		Activity chat = next();
		// The share button is waited for, since the chat shows it only after loading the consult.
		waitFor(() -> chat.findViewById(R.id.lly_share).isShown());
		chat.findViewById(R.id.lly_share).performClick();
		confirm();
		// The list, not the chat, is checked: the share made in the chat shows in consult 102's
		// own row.
		waitFor(() -> item(list, 0).getShareStatus() == 1);

		// all consults again, searched by a word of the description
		((Spinner) mine.findViewById(R.id.screening_conditions)).setSelection(0);
		EditText search = (EditText) mine.findViewById(R.id.fans_search_keyword);
		search.setText("血压");
		// Calling onEditorAction with the search action starts the search as the keyboard's search
		// key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> ConsultListTest.rows(list) == 1 && item(list, 0).getId() == 103L);
		assertTrue(item(list, 0).getDescription().contains("血压"));
	}
}
