/*
 * Checks two limits of fan groups on the group list screen. Adding a name already in use is
 * refused with a toast and leaves a single group on the server. With ten rows listed, the add
 * button opens no add dialog. manage() builds the screen with its extras set by hand and waits
 * until the existing group "头痛门诊" is shown.
 */
package com.beltato.client.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.beltato.client.R;
import com.beltato.client.articles.DoctorTest;
import com.beltato.client.stub.MoreState;
import com.beltato.client.ui.FansGroupListActivity;
import com.beltato.client.ui.dialog.AddFansGroupDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules of fan groups: names are unique, and there are at most ten groups. */
public class FansRulesTest extends DoctorTest {

	private FansGroupListActivity manage() {
		// The screen is built directly with these extras rather than reached by a click.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FansGroupListActivity.class).putExtra("extra_category_id", -1)
				.putExtra("EXTRA_OPEN_ID", "");
		FansGroupListActivity a = Robolectric.buildActivity(FansGroupListActivity.class, i).setup().get();
		waitFor(() -> FansGroupTest.groupRow(a, "头痛门诊") != null);
		return a;
	}

	@Test
	public void aGroupNameIsTakenOnce() {
		FansGroupListActivity a = manage();
		a.findViewById(R.id.rl_add_group).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_group_name)).setText("头痛门诊");
		tapInDialog(R.id.tv_save_new_group);
		waitFor(() -> "分组名称已存在".equals(toast()));
		// The refused name leaves only the one group that was there before.
		assertEquals(1, more().groups.size());
	}

	@Test
	public void tenGroupsAtMost() {
		// Adds eight groups for this doctor, named 分组2 to 分组9 with ids 912 to 919, before the
		// screen loads; the list then shows 10 rows.
		for (int n = 2; n <= 9; n++) {
			MoreState.Group g = new MoreState.Group();
			g.id = 910 + n;
			g.doctorId = doctor.id;
			g.categoryName = "分组" + n;
			more().groups.add(g);
		}
		FansGroupListActivity a = manage();
		assertEquals(10, ((ListView) a.findViewById(R.id.lv_fans_group_list)).getAdapter().getCount());
		a.findViewById(R.id.rl_add_group).performClick();
		// Either no dialog opened or the latest one is of another kind; in both cases no add
		// dialog was offered.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AddFansGroupDialog);
	}
}
