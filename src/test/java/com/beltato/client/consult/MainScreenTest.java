package com.beltato.client.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.ui.ConsultListActivity;
import com.beltato.client.ui.GrabBillActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.util.DateUtil;
import com.beltato.client.util.IntentTools;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the main screen: tabs, tab extras, red dots, ring, status poll, daily update check. */
public class MainScreenTest extends StubServerTest {

	/** A tab shows its red dot when its icon was redrawn wider than the plain icon. */
	static boolean hasDot(RadioButton tab) {
		return tab.getCompoundDrawables()[1].getIntrinsicWidth() > tab.getResources()
				.getDrawable(R.drawable.tab1_normal).getIntrinsicWidth();
	}

	@Test
	public void tabsExtrasDotsRingAndDailyCheck() throws Exception {
		logIn();
		server.state().appVersion.put("dataVersion", "1.1");
		// app statics outlive a Robolectric test: no check pending, no consults known yet
		Field running = MainActivity.class.getDeclaredField("isRunning");
		running.setAccessible(true);
		running.set(null, false);
		Global.consultLists.clear();

		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				IntentTools.getMainFromSubpageIntent(RuntimeEnvironment.getApplication(), 0, 0)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the first tab opens with its extra: the history page
		Activity tab1 = main.getLocalActivityManager().getActivity("ConsultListActivity");
		assertTrue(tab1 instanceof ConsultListActivity);
		assertEquals(1, ((ViewPager) tab1.findViewById(R.id.vp_my)).getCurrentItem());

		// daily version check: today recorded, the newer version offered
		waitFor(() -> DateUtil.getDate("yyyy-MM-dd").equals(PersonalConfig.getString("EXTAR_VERSION_UPGRADE")));
		TextView offer = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
		assertTrue(offer.getText().toString().contains("1.1"));

		// the status poll: an unread message dots tab 1 and rings, waiting fast consults dot tab 3
		Global.getUpdateStatusRequest();
		RadioButton t1 = (RadioButton) main.findViewById(R.id.tv_tab1);
		RadioButton t3 = (RadioButton) main.findViewById(R.id.tv_tab3);
		waitFor(() -> hasDot(t1) && hasDot(t3));
		Field pool = MainActivity.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(main)).wasResourcePlayed(R.raw.ring));

		// tapping a tab clears its dot; another tab shows its activity
		t1.performClick();
		assertFalse(hasDot(t1));
		t3.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getLocalActivityManager().getActivity("GrabBillActivity") instanceof GrabBillActivity);
	}
}
