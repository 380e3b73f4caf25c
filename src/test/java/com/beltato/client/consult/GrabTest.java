/*
 * Exercises the grab tab of the main screen against the stub server. A grab that succeeds assigns
 * the consult to the logged-in doctor and offers its chat. A grab of a consult that another doctor
 * already holds is refused by a dialog, whose button reloads the list to show the consult as
 * taken. The ring switch is checked both as a value stored in PersonalConfig and by the sound
 * pool's playback count. Every test starts from grabTab(), which logs in, builds the main screen
 * on its third tab and returns that tab's embedded activity, then waits for two consult rows.
 */
package com.beltato.client.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.model.FastConsultDtoModel;
import com.beltato.client.stub.State;
import com.beltato.client.ui.ConsultDetailActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.fragment.FastConsultListFragment;
import com.beltato.client.util.IntentTools;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Job 13: grab a fast consult on the third tab. */
public class GrabTest extends StubServerTest {

	/** The grab tab of a logged-in main screen. */
	private Activity grabTab() {
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				IntentTools.getMainIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_TAB3_ACTIVITY)).setup().get();
		// Idling the main looper lets the tab host create the embedded activity before it is
		// looked up under "GrabBillActivity".
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getActivity("GrabBillActivity");
	}

	@Test
	public void grabMakesTheConsultTheDoctorsAndRingSwitchIsKept() {
		Activity tab = grabTab();
		ListView list = (ListView) tab.findViewById(R.id.listView);
		// The adapter is null until the first load, so it is tested before ConsultListTest.rows
		// counts the consult rows.
		waitFor(() -> list.getAdapter() != null && ConsultListTest.rows(list) == 2);

		((CheckBox) tab.findViewById(R.id.titlebar_right_checkbox)).performClick();
		// The default passed is true, so reading false proves the click stored the switch as off.
		assertFalse(PersonalConfig.getBoolean("extar_consult_ring", true));

		// Items are offset by the header views, so this is the consult shown in row 0 of the
		// helper.
		FastConsultDtoModel first = (FastConsultDtoModel) list.getAdapter().getItem(list.getHeaderViewsCount());
		ConsultListTest.row(list, 0).findViewById(R.id.btn_grab).performClick();
		// A successful grab removes the consult from the waiting list, 2 rows down to 1.
		waitFor(() -> ConsultListTest.rows(list) == 1);
		// The stub now lists doctor 1, the logged-in doctor, as the consult's owner.
		assertEquals(1, server.state().consult(first.getConsultId()).doctorId);

		// the dialog leads to the chat with the patient
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_center_dialog).performClick();
		// The chat is started through the application, so the intent is read from its shadow.
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ConsultDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(first.getConsultId()), chat.getStringExtra("EXTRA_CONSULT_ID"));
	}

	@Test
	public void grabTakenMeanwhileShowsWhyAndReloads() {
		Activity tab = grabTab();
		ListView list = (ListView) tab.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && ConsultListTest.rows(list) == 2);
		FastConsultDtoModel first = (FastConsultDtoModel) list.getAdapter().getItem(list.getHeaderViewsCount());
		// Giving the consult to doctor 2 on the server after the list has loaded makes the grab
		// below lose the race.
		server.state().consult(first.getConsultId()).doctorId = 2;

		ConsultListTest.row(list, 0).findViewById(R.id.btn_grab).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("手慢了，该咨询已被其他医生抢走", ((TextView) refused.findViewById(R.id.tv_text)).getText().toString());
		// The refused grab leaves the owner unchanged.
		assertEquals(2, server.state().consult(first.getConsultId()).doctorId);
		// its button reloads the list, which now shows the consult as taken
		refused.findViewById(R.id.btn_center_dialog).performClick();
		// After the reload the first consult is marked with grabState 1.
		waitFor(() -> ((FastConsultDtoModel) list.getAdapter().getItem(list.getHeaderViewsCount())).getGrabState() == 1);
	}

	@Test
	public void ringsForNewWaitingConsultsWhileTheSwitchIsOn() throws Exception {
		Activity tab = grabTab();
		ListView list = (ListView) tab.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && ConsultListTest.rows(list) == 2);
		CheckBox ring = (CheckBox) tab.findViewById(R.id.titlebar_right_checkbox);
		assertTrue(ring.isChecked());
		// The fragment is found by its tag and its private mSoundPool field is read by reflection,
		// so the shadow can count what the pool played.
		Fragment f = ((FragmentActivity) tab).getSupportFragmentManager().findFragmentByTag(FastConsultListFragment.TAG);
		Field pool = FastConsultListFragment.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		ShadowSoundPool sound = shadowOf((SoundPool) pool.get(f));
		// The first load, with the switch on, has already rung once.
		assertEquals(1, sound.getResourcePlaybacks(R.raw.ring).size());

		// switched off: a new waiting consult stays silent
		ring.performClick();
		// A new consult is added straight to the server state with a fresh id, and no doctor is
		// set on it; the pull below fetches it as a third row.
		State.Consult c = new State.Consult();
		c.id = server.state().newId();
		c.openId = "o_user1";
		c.consultType = 1;
		c.description = "腰疼";
		server.state().consults.add(c);
		ConsultListTest.pull(list);
		waitFor(() -> ConsultListTest.rows(list) == 3);
		// The count is still one, so the new waiting consult did not ring while the switch was
		// off.
		assertEquals(1, sound.getResourcePlaybacks(R.raw.ring).size());
	}
}
