/*
 * Walks ClinicTimeSetActivity through a stub server and checks the doctor's clinicTimes in the
 * stub state after each save. A newly added clinic row appears at child 0 of clinic_time_parent,
 * which pushes the loaded clinic to child 1, while the server list keeps the loaded clinic at
 * index 0 and the new one at index 1. A successful save shows the same toast text every time, so
 * the test records the toast count before a save and waits for it to rise.
 */
package com.beltato.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.stub.State;
import com.beltato.client.ui.ClinicTimeSetActivity;
import com.beltato.client.util.IntentTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 21: clinic times: load, add, save, delete. */
public class ClinicTimeTest extends StubServerTest {

	@Test
	public void addAClinicTimeAndDeleteTheOldOne() {
		// logIn returns the stub doctor whose fields the server changes, and the assertions read
		// them.
		State.Doctor doctor = logIn();
		Activity activity = Robolectric.buildActivity(ClinicTimeSetActivity.class,
				IntentTools.startClinicTimeSetActivity(RuntimeEnvironment.getApplication(), null)).setup().get();
		ViewGroup clinics = (ViewGroup) activity.findViewById(R.id.clinic_time_parent);
		// Waits for the single clinic loaded from the server before reading its address.
		waitFor(() -> clinics.getChildCount() == 1);
		View old = clinics.getChildAt(0);
		EditText oldAddress = (EditText) old.findViewById(R.id.clinic_time_et);
		assertEquals("门诊楼三层神经内科", oldAddress.getText().toString());

		activity.findViewById(R.id.add_clinic_time_layout).performClick();
		// The clinic just added sits at child 0.
		View added = clinics.getChildAt(0);
		((EditText) added.findViewById(R.id.clinic_time_et)).setText("专家门诊二楼");
		// Each child of the table is a row that carries an am box and a pm box.
		ViewGroup table = (ViewGroup) added.findViewById(R.id.clinic_time_table);
		((CheckBox) table.getChildAt(1).findViewById(R.id.clinic_checkbox_am)).setChecked(true);
		((CheckBox) table.getChildAt(7).findViewById(R.id.clinic_checkbox_pm)).setChecked(true);
		added.findViewById(R.id.clinic_time_save_layout).performClick();
		// The new clinic is appended on the server, at index 1 behind the loaded one.
		waitFor(() -> doctor.clinicTimes.size() == 2);
		assertEquals("专家门诊二楼", doctor.clinicTimes.get(1).outpatientAddress);
		// The expected string is the one the server stores for the two boxes checked above.
		assertEquals("01100000000000", doctor.clinicTimes.get(1).outpatientTime);
		// saved again with one more slot: updated in its place, not taken for a duplicate
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The next save shows the same text, so only a rise in the count proves that the second
		// save has finished.
		int toasts = ShadowToast.shownToastCount();
		((CheckBox) table.getChildAt(2).findViewById(R.id.clinic_checkbox_am)).setChecked(true);
		added.findViewById(R.id.clinic_time_save_layout).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The same entry at index 1 changes, and no third entry appears.
		assertEquals("01101000000000", doctor.clinicTimes.get(1).outpatientTime);

		// a third clinic is refused, and the loaded one still saves in its place
		activity.findViewById(R.id.add_clinic_time_layout).performClick();
		// The refused add leaves the rows as they were, so child 0 is still the clinic added
		// earlier.
		assertEquals(activity.getString(R.string.out_of_clinic_time_limit), ShadowToast.getTextOfLatestToast());
		// the other clinic's address is refused, and leaves that clinic's entry as it was
		View newView = clinics.getChildAt(0);
		((EditText) newView.findViewById(R.id.clinic_time_et)).setText("门诊楼三层神经内科");
		newView.findViewById(R.id.clinic_time_save_layout).performClick();
		// The refusal is checked without waiting, so it is decided on the client.
		assertEquals(activity.getString(R.string.clinic_time_is_exist), ShadowToast.getTextOfLatestToast());
		// The loaded clinic is still child 1 of the view group.
		View oldView = clinics.getChildAt(1);
		// Opens that clinic's table before a box in it is checked.
		oldView.findViewById(R.id.clinic_time_table_open_layout).performClick();
		ViewGroup oldTable = (ViewGroup) oldView.findViewById(R.id.clinic_time_table);
		((CheckBox) oldTable.getChildAt(4).findViewById(R.id.clinic_checkbox_pm)).setChecked(true);
		// The success text repeats, so the count is taken again here.
		int shown = ShadowToast.shownToastCount();
		oldView.findViewById(R.id.clinic_time_save_layout).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The loaded clinic is updated in place at index 0 of the server list.
		assertEquals("00101000010000", doctor.clinicTimes.get(0).outpatientTime);

		oldView.findViewById(R.id.clinic_time_delete_layout).performClick();
		// Deleting asks for confirmation, and btn_right_dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_dialog).performClick();
		waitFor(() -> clinics.getChildCount() == 1);
		assertEquals(1, doctor.clinicTimes.size());
		assertEquals("专家门诊二楼", doctor.clinicTimes.get(0).outpatientAddress);
		// By the end of these changes, the flag stored under this key is true.
		assertTrue(PersonalConfig.getBoolean("EXTAR_CALL_CLINIC_TIME"));
	}
}
