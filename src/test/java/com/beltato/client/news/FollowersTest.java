/*
 * Tests the new-followers screens and the patient info screen against the server state. The
 * followers test adds one fan dated today, opens the week detail screen, and checks that the
 * recent tab lists one name while the earlier tab lists two, in order. tab finds a pager fragment
 * by class and returns its list only once that fragment has a view. Until then rows returns 0, and
 * waitFor keeps polling. The info tests open UserInfoActivity by open id and check the follow
 * flag, the consult counts and the server's error toast.
 */
package com.beltato.client.news;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.stub.MoreState;
import com.beltato.client.stub.State;
import com.beltato.client.ui.NewMemberActivity;
import com.beltato.client.ui.NewMemberDetailActivity;
import com.beltato.client.ui.UserInfoActivity;
import com.beltato.client.ui.fragment.OneWeekBeforeAttentionFragment;
import com.beltato.client.ui.fragment.OneWeekLaterAttentionFragment;
import com.beltato.client.util.IntentTools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 33 and 34: new followers by week, and a patient's info. */
public class FollowersTest extends StubServerTest {

	@Before
	public void loggedIn() {
		logIn();
	}

	private static ListView tab(FragmentActivity a, Class<? extends Fragment> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// A fragment with no view has not been created by the pager yet, so it is passed over;
			// if none qualifies the caller gets null.
			if (c.isInstance(f) && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.listView);
			}
		}
		return null;
	}

	private static int rows(ListView l) {
		// Header and footer rows are subtracted so only data rows count. A null list counts as 0,
		// which keeps the wait polling.
		return l == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static String name(ListView l, int row) {
		int pos = l.getHeaderViewsCount() + row;
		// getView builds the row fresh from the adapter, so the name is read as the adapter draws
		// it, not from a laid-out child.
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void newFollowersOfTheLastWeekAndEarlier() {
		// o_user3 follows today; the seeded fans followed in April 2024
		State.Fan fan = new State.Fan();
		fan.openId = "o_user3";
		// day(0) with a morning time puts this follow inside the last week, so this fan is the one
		// that lands in the recent tab.
		fan.focusTime = MoreState.day(0) + " 08:00:00";
		server.state().doctor("13800000001").fans.add(fan);

		NewMemberActivity.startActicity(Robolectric.buildActivity(Activity.class).setup().get());
		Activity menu = next();
		ListView items = (ListView) menu.findViewById(R.id.listView);
		// The first row of the menu opens the week detail screen.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		FragmentActivity detail = (FragmentActivity) next();
		assertEquals(NewMemberDetailActivity.class, detail.getClass());

		waitFor(() -> rows(tab(detail, OneWeekBeforeAttentionFragment.class)) == 1);
		assertEquals("老陈", name(tab(detail, OneWeekBeforeAttentionFragment.class), 0));
		// Clicking the view with id 1 switches to the earlier tab. Only after that does the wait
		// find the earlier fragment's list.
		detail.findViewById(1).performClick();
		waitFor(() -> rows(tab(detail, OneWeekLaterAttentionFragment.class)) == 2);
		ListView earlier = tab(detail, OneWeekLaterAttentionFragment.class);
		assertEquals("晴天", name(earlier, 0));
		assertEquals("王先生", name(earlier, 1)); // his remark name

		// a follower's row opens his info
		int pos = earlier.getHeaderViewsCount();
		earlier.performItemClick(earlier.getAdapter().getView(pos, null, earlier), pos, pos);
		Activity info = next();
		assertEquals(UserInfoActivity.class, info.getClass());
		// The info screen receives the follower's open id through EXTRA_OPEN_ID.
		assertEquals("o_user2", info.getIntent().getStringExtra("EXTRA_OPEN_ID"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void patientInfoShowsFollowingAndConsults() {
		Context app = RuntimeEnvironment.getApplication();
		// The intent comes from IntentTools, the same helper the app uses to open this screen.
		Activity info = Robolectric.buildActivity(UserInfoActivity.class, IntentTools.getUserInfoIntent(app, "o_user1")).setup().get();
		waitFor(() -> text(info, R.id.tv_nickname).length() > 0);
		assertEquals("王小明", text(info, R.id.tv_nickname));
		assertEquals("是", text(info, R.id.tv_fans));
		assertEquals("扫码", text(info, R.id.tv_way));
		assertEquals("1", text(info, R.id.tv_consult_count));
		assertEquals("1", text(info, R.id.tv_total_consult_count));

		// a patient who does not follow the doctor
		Activity other = Robolectric.buildActivity(UserInfoActivity.class, IntentTools.getUserInfoIntent(app, "o_user3")).setup().get();
		waitFor(() -> text(other, R.id.tv_nickname).length() > 0);
		assertEquals("否", text(other, R.id.tv_fans));
	}

	@Test
	public void unknownPatientShowsTheServersMessage() {
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(UserInfoActivity.class, IntentTools.getUserInfoIntent(app, "o_nobody")).setup();
		// Any toast ends the wait. The assertion then requires it to be the server's own message
		// for an unknown open id.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("患者不存在", ShadowToast.getTextOfLatestToast());
	}
}
