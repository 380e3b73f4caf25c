/*
 * Edits a fan's remark name and description on the fan detail screen and checks both on the stub
 * server's note for this doctor and fan. A local broadcast receiver records the remark name that
 * the screen announces after saving it. The description is expected to be saved when the screen is
 * left by its back button, and the test waits for the note to show it.
 */
package com.beltato.client.fans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.beltato.client.R;
import com.beltato.client.articles.DoctorTest;
import com.beltato.client.stub.MoreState;
import com.beltato.client.ui.FansDetailInfoActivity;
import com.beltato.client.util.IntentTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 40: a fan's details; the doctor's remark name and description of him. */
public class FansDetailTest extends DoctorTest {

	@Test
	public void editRemarkNameAndDescription() {
		// A one-element array lets the anonymous receiver hand the name it receives to the test.
		final String[] shownName = new String[1];
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				shownName[0] = intent.getStringExtra("extra_refresh_remark_name");
			}
		}, new IntentFilter("action_refresh_remark_name"));
		Activity a = Robolectric.buildActivity(FansDetailInfoActivity.class,
				IntentTools.startFansDetailInfoActivityByOpenId(RuntimeEnvironment.getApplication(), "o_user1")).setup().get();
		// A shown name means the fan has loaded, so the remark and group fields hold server
		// values.
		waitFor(() -> "王小明".equals(text(a, R.id.fans_name)));
		assertEquals("王先生", text(a, R.id.remark_name_value));
		assertEquals("头痛门诊", text(a, R.id.patient_group_value));

		EditText remark = (EditText) a.findViewById(R.id.remark_name_value);
		// Text set between gaining and losing focus stands for a user's edit; the save is expected
		// once the field loses focus.
		remark.requestFocus();
		remark.setText("王明");
		remark.clearFocus();
		// The note is taken once, and the waits below read its fields for the saved values.
		MoreState.FanNote note = more().note(doctor, "o_user1");
		waitFor(() -> "王明".equals(shownName[0]));
		assertEquals("王明", note.remarkName);

		((EditText) a.findViewById(R.id.fans_description)).setText("偏头痛，三个月复诊一次");
		a.findViewById(R.id.titlebar_leftbutton).performClick();
		waitFor(() -> "偏头痛，三个月复诊一次".equals(note.description));
	}
}
