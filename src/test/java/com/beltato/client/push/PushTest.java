/*
 * Drives a logged-in main screen in Robolectric with pushes broadcast under the push library's
 * message action, and checks what happens when a push is received and when one is tapped.
 * loggedInMainScreen runs before each test and sets the shared app, controller and main fields
 * that every helper reads. push sends one broadcast and drains the main looper.
 * receivedPushCountsDotsAndRefreshes reads the effects of each push through the tab dots, the
 * consult list rows and badge, Global.countMap and the counts stored in the database. tap builds
 * on push: it fires the notification that was shown, hands the main-screen intent this produces to
 * the running controller, and returns whatever that screen starts next, which
 * tappedPushRoutesByAction checks for each action.
 */
package com.beltato.client.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.db.bean.MessageCount;
import com.beltato.client.helper.Global;
import com.beltato.client.stub.State;
import com.beltato.client.ui.ConsultDetailActivity;
import com.beltato.client.ui.DoctorCertificationActivity;
import com.beltato.client.ui.KindlyFeelingsActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.ServiceActivity;
import com.beltato.client.ui.fragment.ConsultListFragment;
import com.beltato.client.util.IntentTools;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 52 and 53: a push received by MessageReceiver, and a push tapped. */
public class PushTest extends StubServerTest {

	private Context app;
	/**
	 * Kept so that tap can deliver new intents to the same main screen and the last test can
	 * destroy it.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void loggedInMainScreen() {
		app = RuntimeEnvironment.getApplication();
		// Logs in before the main screen is built, so it opens in the logged-in state.
		logIn();
		controller = Robolectric.buildActivity(MainActivity.class, IntentTools.getMainIntent(app)).setup();
		main = controller.get();
		// Drains the work that setup posted, so every test starts from a settled screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The push service delivers a notification push with this custom content. */
	private void push(String custom) {
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "轻问诊").putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "您有新的消息")
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, custom));
		// Idling after the broadcast lets the receiver's work run before the caller asserts on
		// dots, counts or notifications.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean hasDot(int tab) {
		RadioButton b = (RadioButton) main.findViewById(tab);
		// Index 1 of the compound drawables is the top one. A tab counts as dotted when its top
		// icon is wider than the plain tab1_normal icon, and that icon is the reference for every
		// tab, so the check holds only while a dotted icon is wider than that one.
		return b.getCompoundDrawables()[1].getIntrinsicWidth() > main.getResources().getDrawable(R.drawable.tab1_normal)
				.getIntrinsicWidth();
	}

	private ListView consultList() {
		// The consult list belongs to the embedded activity registered as "ConsultListActivity".
		// The loop takes the first ConsultListFragment whose view exists and returns null if none
		// has been created yet.
		FragmentActivity tab = (FragmentActivity) main.getLocalActivityManager().getActivity("ConsultListActivity");
		for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
			if (f instanceof ConsultListFragment && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.listView);
			}
		}
		return null;
	}

	private static int rows(ListView l) {
		// Counts data rows only. For example, an adapter count of 3 with one header and no footer
		// gives 2. A null list counts as 0, so waitFor can poll this before the fragment exists.
		return l == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The unread badge of the consult list's first row. */
	private TextView badge() {
		ListView l = consultList();
		// Builds the first data row (position equal to the header count) fresh from the adapter,
		// so it reflects the current data rather than a recycled on-screen row. The list must
		// already exist.
		return (TextView) l.getAdapter().getView(l.getHeaderViewsCount(), null, l).findViewById(R.id.tv_red_dot);
	}

	private int storedCount(long consultId) {
		// Reads the counts stored under this phone number. A consult with no stored row reads as
		// 0, so a count that was removed and one that was never stored look the same.
		for (MessageCount c : new DatabaseService(app).getMessageCount("13800000001")) {
			if (c.getConsultID() == consultId) {
				return c.getCount();
			}
		}
		return 0;
	}

	@Test
	public void receivedPushCountsDotsAndRefreshes() {
		// The list must show exactly one row before a consult is added, so that a second row
		// proves the reload.
		waitFor(() -> rows(consultList()) == 1);

		// a new consult for the doctor: the list reloads and the consult tab shows its dot
		State.Consult c = new State.Consult();
		c.id = 105;
		c.doctorId = 1;
		c.openId = "o_user3";
		c.description = "最近总是头晕";
		c.createTime = "2024-05-03 09:00:00";
		c.acceptTime = "2024-05-03 09:00:00";
		// The consult is added to the server state before the push, so the reload the push
		// triggers can fetch it.
		server.state().consults.add(c);
		push("{\"action\":6,\"consultOption\":0,\"consultId\":105}");
		waitFor(() -> rows(consultList()) == 2);
		assertTrue(hasDot(R.id.tv_tab1));

		// two messages in consult 101: counted in memory and in the database, badge on its row
		main.findViewById(R.id.tv_tab1).performClick();
		push("{\"action\":7,\"consultId\":101,\"msgId\":9001,\"msgtype\":\"text\"}");
		push("{\"action\":7,\"consultId\":101,\"msgId\":9002,\"msgtype\":\"text\"}");
		// Each message push adds one to the count, so two pushes give 2 in the map and in the
		// database.
		assertEquals(Integer.valueOf(2), Global.countMap.get(101L));
		assertEquals(2, storedCount(101));
		assertTrue(hasDot(R.id.tv_tab1));
		// The badge is read through waitFor because the row may refresh later than the counts.
		waitFor(() -> "2".equals(badge().getText().toString()) && badge().getVisibility() == View.VISIBLE);

		// the consult was cancelled: its count goes, the dot is hidden
		push("{\"action\":6,\"consultOption\":2,\"consultId\":101}");
		// The cancel push removes the map entry and the stored row. It also hides the consult tab
		// dot, including the one the new-consult push showed earlier.
		assertNull(Global.countMap.get(101L));
		assertEquals(0, storedCount(101));
		assertFalse(hasDot(R.id.tv_tab1));

		// a new activity: the discovery tab shows its dot
		assertFalse(hasDot(R.id.tv_tab4));
		push("{\"action\":4}");
		assertTrue(hasDot(R.id.tv_tab4));

		// messages in a second consult leave the first one's stored count as it is
		push("{\"action\":7,\"consultId\":101,\"msgId\":9003,\"msgtype\":\"text\"}");
		push("{\"action\":7,\"consultId\":105,\"msgId\":9004,\"msgtype\":\"text\"}");
		push("{\"action\":7,\"consultId\":105,\"msgId\":9005,\"msgtype\":\"text\"}");
		assertEquals(2, storedCount(105));
		// Consult 101 was reset by the cancel, so one more message gives 1, while consult 105
		// received two messages and gives 2.
		assertEquals(1, storedCount(101));
	}

	/** Taps the notification of a push; the tap reaches the running main screen. */
	private Intent tap(String custom) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first leaves only this push's notification, which the size check of 1 relies
		// on.
		nm.cancelAll();
		push(custom);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		try {
			// send can throw a checked exception, which is rethrown as an AssertionError so the
			// test fails with its cause.
			shown.get(0).contentIntent.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The notification always leads to the main screen first, and that screen does the
		// routing.
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// Delivers the intent to the existing instance, the same way a tap reaches an already
		// running screen.
		controller.newIntent(toMain);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the next activity that routing started, or null if routing only switched tabs.
		// Each call consumes one entry from the queue of started activities.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String target(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void tappedPushRoutesByAction() {
		// actions 1-5 choose a tab
		assertNull(tap("{\"action\":2}"));
		assertTrue(((RadioButton) main.findViewById(R.id.tv_tab2)).isChecked());
		// The switch also creates that tab's embedded activity.
		assertTrue(main.getLocalActivityManager().getActivity("InfomationActivity") != null);

		Intent chat = tap("{\"action\":7,\"consultId\":101}");
		assertEquals(ConsultDetailActivity.class.getName(), target(chat));
		// The consult id travels as a string extra.
		assertEquals("101", chat.getStringExtra("EXTRA_CONSULT_ID"));

		assertEquals(DoctorCertificationActivity.class.getName(), target(tap("{\"action\":9}")));
		assertEquals(ServiceActivity.class.getName(), target(tap("{\"action\":10}")));
		// Action 6 is routed by consultOption: option 1 opens ServiceActivity, while option 0
		// (below) returns to the consult tab.
		assertEquals(ServiceActivity.class.getName(), target(tap("{\"action\":6,\"consultOption\":1}")));
		assertEquals(KindlyFeelingsActivity.class.getName(), target(tap("{\"action\":11}")));

		// a new consult (option 0) goes back to the consult tab
		assertNull(tap("{\"action\":6,\"consultOption\":0}"));
		assertTrue(((RadioButton) main.findViewById(R.id.tv_tab1)).isChecked());

		// a tap while the app is not running: the main screen it starts routes the push
		controller.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class, IntentTools.getMainFromPushIntent(app, 7, "101", "")).setup();
		// Creating that screen is enough by itself to start the consult detail.
		assertEquals(ConsultDetailActivity.class.getName(), target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
	}
}
