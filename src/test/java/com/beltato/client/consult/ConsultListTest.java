/*
 * Tests the live consult list on the main screen's first tab: paging with a load-more footer, the
 * unread badge and draft kept in the local database, pull to refresh, opening a consult or a
 * patient from a row, and being sent to login once the server's token differs. The static helpers
 * find the list inside the tab's embedded activity, then count or fetch data rows past the header
 * views. newConsult adds consults for doctor 1 to the stub state, and started reads the next
 * intent the application started.
 */
package com.beltato.client.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.db.bean.MessageCount;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.stub.State;
import com.beltato.client.ui.ConsultDetailActivity;
import com.beltato.client.ui.FansDetailInfoActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.fragment.ConsultListFragment;
import com.beltato.client.util.IntentTools;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 11: the live consult list on the first tab. */
public class ConsultListTest extends StubServerTest {

	/** The list of the page showing fragment type t on the first tab of main. */
	static ListView list(MainActivity main, Class<? extends Fragment> t) {
		// The first tab is a separate activity held by the LocalActivityManager under the id
		// ConsultListActivity, so its own fragment manager is searched.
		FragmentActivity tab = (FragmentActivity) main.getLocalActivityManager().getActivity("ConsultListActivity");
		for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
			// Fragments without a view are skipped, so only a page that has been laid out is used.
			if (t.isInstance(f) && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.listView);
			}
		}
		throw new AssertionError("no " + t.getSimpleName());
	}

	static int rows(ListView l) {
		// Data rows only: the adapter count less header and footer views.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static View row(ListView l, int i) {
		// i counts data rows, so the header count is added to get the adapter position.
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	/** Taps "load more" under the list. */
	static void tapFooter(ListView l) {
		// The footer is the last adapter position, and its first child takes the load-more tap.
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		((ViewGroup) footer).getChildAt(0).performClick();
	}

	/** Pulls the list down and lets go (the list takes the finger from the row it lands on once it moves). */
	static void pull(ListView l) {
		// y goes from 10 to 60, 80 and then 600: the early small moves let the list take the
		// gesture from the row it lands on, and the last one pulls far enough for the refresh.
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 80, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 10, 600, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private State.Consult newConsult(String openId) {
		State.Consult c = new State.Consult();
		// Ids come from the server state, so they don't clash with seeded consults.
		c.id = server.state().newId();
		c.doctorId = 1;
		c.openId = openId;
		c.description = "咨询" + c.id;
		// All added consults share one create and accept time.
		c.createTime = c.acceptTime = "2024-05-03 09:00:00";
		server.state().consults.add(c);
		return c;
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void pagesRefreshBadgeDraftOpenAndFanDetail() throws Exception {
		// from an earlier session: 3 unread messages and a draft in consult 101
		DatabaseService db = new DatabaseService(RuntimeEnvironment.getApplication());
		// Three unread messages for consult 101, saved before login as if left from an earlier
		// session.
		db.saveMessageCount(new MessageCount(3, 101L, "13800000001"));
		db.saveDraft("多喝水", "101");
		logIn();
		// 11 new consults plus the seeded 101 make 12: page one shows 10, load more brings it to
		// 12, and 101 comes last, at row 11.
		for (int i = 0; i < 11; i++) {
			newConsult("o_user3");
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = list(main, ConsultListFragment.class);
		waitFor(() -> rows(list) == 10);
		tapFooter(list);
		waitFor(() -> rows(list) == 12);
		View last = row(list, 11);
		assertEquals(101L, ((ElementsModel) list.getAdapter().getItem(list.getHeaderViewsCount() + 11)).getId().longValue());
		// The red dot shows the three unread messages saved before login.
		assertEquals("3", ((TextView) last.findViewById(R.id.tv_red_dot)).getText().toString());
		// The row's message line includes the saved draft text.
		assertTrue(((TextView) last.findViewById(R.id.consult_msg)).getText().toString().contains("多喝水"));

		// a pull shows a new consult on top, from page 1 again
		State.Consult c = newConsult("o_user2");
		pull(list);
		// After the refresh the list is back to 10 rows from page 1, with the new consult c on
		// top.
		waitFor(() -> rows(list) == 10 && ((ElementsModel) list.getAdapter().getItem(list.getHeaderViewsCount())).getId() == c.id);
		View header = list.getAdapter().getView(0, null, list);
		// measure(0, 0) measures in UNSPECIFIED mode, so a collapsed header measures 0 tall.
		header.measure(0, 0);
		assertEquals("the pull header hides once refreshed", 0, header.getMeasuredHeight());

		// a row opens its consult, the avatar the patient
		row(list, 0).performClick();
		// started() takes the intent off the queue, so the avatar tap below is read on its own.
		Intent chat = started();
		assertEquals(ConsultDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(c.id), chat.getStringExtra("EXTRA_CONSULT_ID"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // two taps in half a second count as one
		// Tapping the avatar opens the patient's detail screen, with the consult's openId as the
		// extra.
		row(list, 0).findViewById(R.id.icon_userheadurl).performClick();
		Intent fan = started();
		assertEquals(FansDetailInfoActivity.class.getName(), fan.getComponent().getClassName());
		assertEquals("o_user2", fan.getStringExtra(IntentTools.EXTRA_OPEN_ID));
	}

	@Test
	public void loginEndedElsewhereLeadsToTheLoginScreen() {
		logIn();
		// Replaces the doctor's token on the server, so the token the client logged in with no
		// longer matches.
		server.state().doctor("13800000001").token = "fedcba9876543210fedcba9876543210";
		Robolectric.buildActivity(MainActivity.class).setup();
		// A one-element array lets the lambda keep the intent it found, since local variables it
		// captures must be effectively final.
		Intent[] login = new Intent[1];
		// Each call takes one started intent off the queue, so the wait ends at the first one that
		// is not null.
		waitFor(() -> (login[0] = started()) != null);
		assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
	}
}
