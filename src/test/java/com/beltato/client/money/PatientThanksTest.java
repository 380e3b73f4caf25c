/*
 * Checks the four lists of what patients gave the doctor: flowers, thank letters, kindness banners
 * and evaluations. Each list is opened from host() and read through listOf. listOf waits until the
 * adapter draws at least one row, so the server's reply has arrived before the row texts are
 * searched. The kindness test also follows the title bar's action into the chooser intent and
 * checks the text that would be shared.
 */
package com.beltato.client.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.ui.FlowerActivity;
import com.beltato.client.ui.KindlyFeelingsActivity;
import com.beltato.client.ui.SatisfactionActivity;
import com.beltato.client.ui.ThankLetterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 48-51: what patients gave back: flowers, thank letters, kindness banners, evaluations. */
public class PatientThanksTest extends MoneyTestBase {

	private static String listOf(Activity activity) {
		ListView list = activity.findViewById(R.id.listView);
		// rows skips null items, so an empty result means the data has not been drawn yet and
		// polling goes on.
		waitFor(() -> !rows(list).isEmpty());
		return rows(list);
	}

	@Test
	public void job48_flowers() {
		FlowerActivity.startActivity(host());
		Activity flowers = next();
		String rows = listOf(flowers);
		assertTrue(rows, rows.contains("王小明" + flowers.getString(R.string.send_flowers)));
	}

	@Test
	public void job49_thankLetters() {
		ThankLetterActivity.startActivity(host());
		String rows = listOf(next());
		assertTrue(rows, rows.contains("晴天") && rows.contains("睡眠改善了很多"));
	}

	@Test
	public void job50_kindnessBannersAndShowOff() {
		// the seed's flag is worth half a yuan here
		more().gifts.stream().filter(g -> g.id == 951).forEach(g -> g.money = 50);
		// a kindness push opens the page without a doctor
		KindlyFeelingsActivity.startActivity(host(), null);
		Activity kindness = next();
		String rows = listOf(kindness);
		assertTrue(rows, rows.contains("晴天") && rows.contains("感谢张医生耐心解答！") && rows.contains("送来价值0.50元的锦旗"));
		kindness.findViewById(R.id.titlebar_righttitle).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The started activity is a chooser. The real send intent is its EXTRA_INTENT, whose text
		// has to carry the doctor's name and a kindness link with his id.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains(doctor.name) && text.contains("kindness.html?doctorId=" + doctor.id));
	}

	@Test
	public void job51_satisfactionList() {
		SatisfactionActivity.startActivity(host(), "98%");
		Activity satisfaction = next();
		String rows = listOf(satisfaction);
		assertTrue(rows, rows.contains("晴天") && rows.contains("医生很耐心"));
		// The rate shown is the launch argument itself. The count of one matches the single
		// evaluation found in the list.
		assertEquals("98%", ((TextView) satisfaction.findViewById(R.id.tv_high_praise_rate)).getText().toString());
		assertEquals("1", ((TextView) satisfaction.findViewById(R.id.tv_appraisal_count)).getText().toString());
	}
}
