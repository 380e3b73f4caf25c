/*
 * Adds a fan who followed today to the doctor in the stub state. It then opens the incentive
 * campaign from the Discovery list and checks the screen's counts, rewards, campaign text and
 * rules. The campaign row is the item whose model has the activity name "activityfans", and
 * tapping it starts FansIncentiveActivity. Its add-card link is checked to open MyCardActivity.
 */
package com.beltato.client.fans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.beltato.client.R;
import com.beltato.client.articles.DoctorTest;
import com.beltato.client.model.AdvanceActivitiesDtoModel;
import com.beltato.client.stub.MoreState;
import com.beltato.client.stub.State;
import com.beltato.client.ui.DiscoveryActivity;
import com.beltato.client.ui.FansIncentiveActivity;
import com.beltato.client.ui.MyCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 41: the fans incentive campaign: new fans today and in all, their reward, and its rules. */
public class FansIncentiveTest extends DoctorTest {

	@Test
	public void campaignFiguresAndRules() {
		State.Fan today = new State.Fan();
		today.openId = "o_user3";
		// A follow time of today counts this fan as today's new fan; the expected figures are 3 in
		// all, of whom this fan is the only one today.
		today.focusTime = MoreState.day(0) + " 08:00:00";
		doctor.fans.add(today);

		Activity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		ListView list = (ListView) discovery.findViewById(R.id.listView);
		// The list holds data once its count exceeds its header and footer views.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AdvanceActivitiesDtoModel && "activityfans".equals(((AdvanceActivitiesDtoModel) item).getActivityName())) {
				tapRow(list, i);
			}
		}
		// The activity the tap started is taken from next() and cast, so a wrong screen fails
		// here.
		FansIncentiveActivity a = (FansIncentiveActivity) next();
		waitFor(() -> "3".equals(text(a, R.id.tv_total_new_fans)));
		assertEquals("1", text(a, R.id.tv_today_new_fans));
		// At one unit per new fan, the rewards equal the counts: 1 today and 3 in all.
		assertEquals("1", text(a, R.id.tv_today_benefit));
		assertEquals("3", text(a, R.id.tv_total_benefit));
		assertEquals("活动期间每新增一位粉丝，奖励1元。", text(a, R.id.tv_activity_content_detail));
		View card = a.findViewById(R.id.lly_add_visit_card);
		assertEquals(View.VISIBLE, card.getVisibility());
		card.performClick();
		assertEquals(MyCardActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.tv_activity_rule).performClick();
		// Idling lets the rule text be shown after the click before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("粉丝需通过扫描医生二维码关注；奖励在活动结束后统一发放。", text(a, R.id.tv_activity_rule_detail));
	}
}
