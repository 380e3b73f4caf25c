/*
 * Loads DynamicNoticeActivity against a stub server, waits for the current notice to appear in its
 * input, types a new one and saves, then checks the text the stub doctor stored.
 */
package com.beltato.client.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.stub.State;
import com.beltato.client.ui.DynamicNoticeActivity;
import com.beltato.client.ui.view.MyEditText;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 22: the dynamic notice: load the current one, save a new text. */
public class DynamicNoticeTest extends StubServerTest {

	@Test
	public void theNoticeIsLoadedAndSaved() {
		State.Doctor doctor = logIn();
		Activity activity = Robolectric.buildActivity(DynamicNoticeActivity.class).setup().get();
		// The editable field is the EditText inside MyEditText.
		EditText input = ((MyEditText) activity.findViewById(R.id.et_dynamic_notice)).getEt_input();
		// Waits until the notice loaded from the server is shown.
		waitFor(() -> "本周六门诊停诊一次。".equals(input.getText().toString()));

		// The surrounding spaces are there to show that they are trimmed before the text is
		// stored.
		input.setText("  下周一起门诊改到周三上午。 ");
		activity.findViewById(R.id.tv_save_dynamic_notice).performClick();
		// Finishing marks the end of the save, after which the bulletin is read.
		waitFor(activity::isFinishing);
		assertEquals("下周一起门诊改到周三上午。", doctor.bulletin);
	}
}
