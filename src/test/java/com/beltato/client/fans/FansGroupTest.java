/*
 * Manages fan groups through the group list screen and the stub server. A group is added through
 * its dialog, an existing one is renamed in place, and the new one is deleted after confirmation.
 * A fan with no group is then moved into the renamed group from his detail screen. groupRow finds
 * a group by its shown title among the list's laid-out children, so it serves both to wait for a
 * row and to tell that one is gone, while group looks up the same name among the server's groups.
 * Last, the picker is opened again to check that a tap on the fan's ticked box leaves it ticked.
 */
package com.beltato.client.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.articles.DoctorTest;
import com.beltato.client.stub.MoreState;
import com.beltato.client.ui.FansDetailInfoActivity;
import com.beltato.client.ui.FansGroupListActivity;
import com.beltato.client.ui.MemberDetailActivity;
import com.beltato.client.util.IntentTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 39: adding, renaming and deleting fan groups, and moving a fan to another group. */
public class FansGroupTest extends DoctorTest {

	/** The shown row of the group named name, or null. */
	static View groupRow(Activity a, String name) {
		// Idling first lets pending list changes be laid out; only children on screen are scanned,
		// so a row out of view also gives null.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.findViewById(R.id.lv_fans_group_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_fans_group_title)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Returns the first server-side group with that name, or null.
	 */
	private MoreState.Group group(String name) {
		for (MoreState.Group g : more().groups) {
			if (name.equals(g.categoryName)) {
				return g;
			}
		}
		return null;
	}

	@Test
	public void addRenameDeleteGroupsAndMoveAFan() {
		Activity fans = Robolectric.buildActivity(MemberDetailActivity.class).setup().get();
		fans.findViewById(R.id.ll_manager_group).performClick();
		FansGroupListActivity manage = (FansGroupListActivity) next();
		waitFor(() -> groupRow(manage, "头痛门诊") != null);

		manage.findViewById(R.id.rl_add_group).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_group_name)).setText("复诊患者");
		// tapInDialog presses the save button of the add dialog that rl_add_group opened.
		tapInDialog(R.id.tv_save_new_group);
		waitFor(() -> groupRow(manage, "复诊患者") != null);

		EditText name = (EditText) groupRow(manage, "头痛门诊").findViewById(R.id.et_fans_group_title);
		name.requestFocus();
		name.setText("偏头痛");
		name.clearFocus();
		// The rename is expected to be saved when the field loses focus, and is checked on the
		// server under the new name.
		waitFor(() -> group("偏头痛") != null);

		groupRow(manage, "复诊患者").findViewById(R.id.bt_delete_fans_group).performClick();
		tapInDialog(R.id.btn_right_dialog);
		// The row is gone from the screen, and the assert below checks that the server dropped the
		// group too.
		waitFor(() -> groupRow(manage, "复诊患者") == null);
		assertNull(group("复诊患者"));

		Activity detail = Robolectric.buildActivity(FansDetailInfoActivity.class,
				IntentTools.startFansDetailInfoActivityByOpenId(RuntimeEnvironment.getApplication(), "o_user2")).setup().get();
		// "未分组" shows that o_user2 starts with no group.
		waitFor(() -> "未分组".equals(text(detail, R.id.patient_group_value)));
		detail.findViewById(R.id.rl_fans_group).performClick();
		FansGroupListActivity pick = (FansGroupListActivity) next();
		waitFor(() -> groupRow(pick, "偏头痛") != null);
		ListView rows = (ListView) pick.findViewById(R.id.lv_fans_group_list);
		// Position 1 and id 901 are the row and the id of the renamed group as the test passes
		// them; 901 is the category id asserted below.
		rows.performItemClick(groupRow(pick, "偏头痛"), 1, 901);
		// Picking a group closes the picker, so waiting for it to finish means the choice has been
		// handled.
		waitFor(pick::isFinishing);
		assertEquals(901, more().note(doctor, "o_user2").categoryId);
		assertEquals("偏头痛", text(detail, R.id.patient_group_value));

		// the fan's group is ticked, and a tap on its box leaves it ticked
		detail.findViewById(R.id.rl_fans_group).performClick();
		FansGroupListActivity again = (FansGroupListActivity) next();
		waitFor(() -> groupRow(again, "偏头痛") != null);
		CheckBox tick = (CheckBox) groupRow(again, "偏头痛").findViewById(R.id.cb_select_fans_group);
		// A real down and up at (1, 1), 10 ms apart, lets the box handle the touch itself as a
		// user's tap would, rather than calling performClick.
		tick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tick.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tick.isChecked());
	}
}
