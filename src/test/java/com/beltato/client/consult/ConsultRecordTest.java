/*
 * Drives a logged-in doctor from a fan's detail screen to that fan's consult record on the stub
 * server. It checks that the first listed consult carries its description both in the adapter item
 * and in the row's text view. It then checks that tapping that consult starts the consult detail
 * screen for consult 101. The detail screen is built directly by open id, and the record screen is
 * whatever activity next() yields after the click.
 */
package com.beltato.client.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.model.ConsultRecordListDto;
import com.beltato.client.ui.ConsultDetailActivity;
import com.beltato.client.ui.ConsultRecordActivity;
import com.beltato.client.ui.FansDetailInfoActivity;
import com.beltato.client.util.IntentTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 17: a fan's consult record, opened from the fan's detail. */
public class ConsultRecordTest extends StubServerTest {

	@Test
	public void fansConsultRecordListsTheirConsultsAndOpensOne() {
		logIn();
		Activity detail = Robolectric.buildActivity(FansDetailInfoActivity.class, IntentTools
				.startFansDetailInfoActivityByOpenId(RuntimeEnvironment.getApplication(), "o_user1")).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.fans_name);
		// A non-empty name means the fan's details have loaded before the consult record row is
		// tapped.
		waitFor(() -> name.getText().length() > 0);
		detail.findViewById(R.id.rl_consult_record).performClick();
		Activity record = next();
		assertEquals(ConsultRecordActivity.class, record.getClass());

		ListView list = (ListView) record.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 2); // header, one record, footer
		ListAdapter rows = list.getAdapter();
		// Position 0 is the header, so the first record sits at position 1 in the adapter.
		ConsultRecordListDto first = (ConsultRecordListDto) rows.getItem(1);
		assertEquals("头痛三天，夜里加重", first.getDescription());
		assertEquals("头痛三天，夜里加重",
				((TextView) rows.getView(1, null, list).findViewById(R.id.consult_record_content)).getText().toString());

		// A null view is enough for the click; the detail screen is started through the
		// application, so its intent is read from the application's shadow.
		list.performItemClick(null, 1, 0);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ConsultDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("101", opened.getStringExtra("EXTRA_CONSULT_ID"));
	}
}
