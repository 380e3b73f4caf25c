/*
 * Checks that refused or discarded settings edits never reach the stub server. A @Before logs in
 * and keeps the returned State.Doctor, and each test afterwards compares that record's fields with
 * their stub values. The cases are a consultation fee over the limit, leaving changed settings and
 * discarding them, a duplicate clinic address and a third clinic time, and a notice the server
 * refuses for length, whose toast carries the server's own message.
 */
package com.beltato.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.stub.State;
import com.beltato.client.ui.ClinicTimeSetActivity;
import com.beltato.client.ui.ConsultSettingActivity;
import com.beltato.client.ui.DynamicNoticeActivity;
import com.beltato.client.ui.view.MyEditText;
import com.beltato.client.util.IntentTools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the settings jobs (20-22) rest on: limits, refusals, unsaved changes. */
public class ServiceRulesTest extends StubServerTest {

	/**
	 * The stub server's record for the logged-in doctor; asserts read its fields to see whether
	 * anything was saved.
	 */
	private State.Doctor doctor;

	@Before
	public void loggedIn() {
		doctor = logIn();
	}

	/**
	 * Builds the consult settings screen and waits until the second fee radio button is checked,
	 * so edits start only after the loaded settings are applied.
	 */
	private Activity consultSetting() {
		Activity activity = Robolectric.buildActivity(ConsultSettingActivity.class,
				IntentTools.startConsultSettingActivity(RuntimeEnvironment.getApplication(), 1)).setup().get();
		waitFor(() -> ((RadioButton) activity.findViewById(R.id.rbtn_consult_cost2)).isChecked());
		return activity;
	}

	@Test
	public void aFeeAboveTheLimitIsNotSent() {
		// Enters 600 against a 500 limit: the toast shows, the screen stays open and the stored
		// fee stays "20".
		Activity activity = consultSetting();
		((EditText) activity.findViewById(R.id.et_consult_cost_other)).setText("600");
		activity.findViewById(R.id.btn_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("咨询费用不能高于500", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("20", doctor.money);
	}

	@Test
	public void leavingChangedSettingsAsksAndCanDiscard() {
		Activity activity = consultSetting();
		// Toggling day0 makes the settings differ from the loaded ones, so the back button opens a
		// dialog instead of finishing.
		activity.findViewById(R.id.day0).performClick();
		activity.findViewById(R.id.titlebar_leftbutton).performClick();
		assertFalse(activity.isFinishing());
		// The dialog's left button discards, so the screen finishes while the stored week pattern
		// keeps its loaded value.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left_dialog).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("1111100", doctor.weeklyconsultTime);
	}

	@Test
	public void aRepeatedAddressAndAThirdClinicAreRefused() {
		Activity activity = Robolectric.buildActivity(ClinicTimeSetActivity.class,
				IntentTools.startClinicTimeSetActivity(RuntimeEnvironment.getApplication(), null)).setup().get();
		ViewGroup clinics = (ViewGroup) activity.findViewById(R.id.clinic_time_parent);
		// Waits for the one stored clinic time, so a later row count reflects the add clicks only.
		waitFor(() -> clinics.getChildCount() == 1);
		View add = activity.findViewById(R.id.add_clinic_time_layout);
		add.performClick();
		// The test reads the new row at index 0, so an added row goes in before the stored one.
		View added = clinics.getChildAt(0);
		EditText address = (EditText) added.findViewById(R.id.clinic_time_et);
		// The stored entry already has this address, so saving is refused and the stub still holds
		// one entry.
		address.setText("门诊楼三层神经内科");
		added.findViewById(R.id.clinic_time_save_layout).performClick();
		assertEquals("该出诊时间已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, doctor.clinicTimes.size());

		address.setText("专家门诊二楼");
		added.findViewById(R.id.clinic_time_save_layout).performClick();
		waitFor(() -> doctor.clinicTimes.size() == 2);
		added.findViewById(R.id.clinic_time_close_layout).performClick();
		// With two entries stored, adding a third is refused and no third row appears.
		add.performClick();
		assertEquals("出诊时间数量已达上限", ShadowToast.getTextOfLatestToast());
		assertEquals(2, clinics.getChildCount());
	}

	@Test
	public void aRefusedNoticeShowsTheServersMessage() {
		Activity activity = Robolectric.buildActivity(DynamicNoticeActivity.class).setup().get();
		EditText input = ((MyEditText) activity.findViewById(R.id.et_dynamic_notice)).getEt_input();
		// Waits for the loaded notice, so the typed text is not overwritten when the load
		// finishes.
		waitFor(() -> input.getText().length() > 0);
		// A new char array is all '\0', so this makes 201 copies of one character, one over the
		// 200 limit in the expected message.
		input.setText(new String(new char[201]).replace('\0', '停'));
		activity.findViewById(R.id.tv_save_dynamic_notice).performClick();
		// The refusal comes back with the server's answer, so the toast is awaited rather than
		// asserted at once.
		waitFor(() -> "公告不能超过200字".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("本周六门诊停诊一次。", doctor.bulletin);
	}
}
