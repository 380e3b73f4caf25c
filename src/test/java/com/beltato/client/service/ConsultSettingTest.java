/*
 * Loads ConsultSettingActivity against a stub server, changes every setting through the screen,
 * saves, and reads the stored values back from the stub doctor. Two orders matter: the loaded fee
 * must be selected before anything is changed, and the save must finish the activity before the
 * doctor's fields are checked.
 */
package com.beltato.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.stub.State;
import com.beltato.client.ui.ConsultSettingActivity;
import com.beltato.client.util.IntentTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 20: consult settings: load, change fee, daily count, switch and days, save. */
public class ConsultSettingTest extends StubServerTest {

	@Test
	public void changedSettingsAreSaved() {
		State.Doctor doctor = logIn();
		// The intent carries 1 as its argument.
		Activity activity = Robolectric.buildActivity(ConsultSettingActivity.class,
				IntentTools.startConsultSettingActivity(RuntimeEnvironment.getApplication(), 1)).setup().get();
		RadioButton fee50 = (RadioButton) activity.findViewById(R.id.rbtn_consult_cost3);
		RadioButton fee20 = (RadioButton) activity.findViewById(R.id.rbtn_consult_cost2);
		// The 20 fee button becomes checked once the loaded settings arrive.
		waitFor(() -> fee20.isChecked());
		assertEquals("50", fee50.getText().toString());

		// a tap into the other count clears the count: back asks whether to save the change
		activity.findViewById(R.id.et_consult_number_other).requestFocus();
		// Focus in the other-count field clears the count, so back counts as an unsaved change and
		// asks about it instead of leaving.
		activity.findViewById(R.id.titlebar_leftbutton).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dialog_consult_setting_text),
				((TextView) ask.findViewById(R.id.tv_text)).getText().toString());
		// Dismissing the question keeps the activity open for the changes that follow.
		ask.dismiss();

		fee50.performClick();
		((EditText) activity.findViewById(R.id.et_consult_number_other)).setText("25");
		activity.findViewById(R.id.consult_toggle).performClick();
		activity.findViewById(R.id.day0).performClick();
		activity.findViewById(R.id.btn_save).performClick();
		// The activity finishes once the save is done, and only then is the server state final.
		waitFor(activity::isFinishing);

		assertEquals("50", doctor.money);
		assertEquals(25, doctor.dayConsults);
		// The toggle flips the loaded consult switch, which ends as false.
		assertFalse(doctor.consultStatus);
		assertEquals("0111100", doctor.weeklyconsultTime);
	}
}
