/*
 * Drives the gift bag and free accident insurance screens under Robolectric against the server
 * state that MoneyTestBase shares, then checks both the views and what the server stored for the
 * logged-in doctor. Each test starts a screen from host(), takes it with next(), fills fields and
 * clicks. It then uses waitFor to poll until the asynchronous reply has redrawn a view, and only
 * then asserts. The insure helper serves both insurance tests: it waits for the assured name
 * before typing, so the tap happens only after the page's first server reply has been drawn.
 */
package com.beltato.client.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.stub.MoreState;
import com.beltato.client.ui.GiftBagActivity;
import com.beltato.client.ui.InsuranceDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 46 and 47: the discovery page's gift bag and free accident insurance. */
public class GiftBagInsuranceTest extends MoneyTestBase {

	@Test
	public void job46_applyForTheGiftBag() {
		// the discovery list passes the state it was given: 1 = may apply
		GiftBagActivity.startActivity(host(), "1");
		Activity bag = next();
		((TextView) bag.findViewById(R.id.et_receiver)).setText("张明");
		((TextView) bag.findViewById(R.id.et_tel)).setText("13800000001");
		((TextView) bag.findViewById(R.id.et_address)).setText("市第一人民医院神经内科");
		bag.findViewById(R.id.tv_get).performClick();
		// The null check is needed because the view holding the time may not be in the layout
		// until the applied state is shown. Its non-empty text marks that the server's reply has
		// been drawn.
		waitFor(() -> bag.findViewById(R.id.tv_get_time) != null
				&& ((TextView) bag.findViewById(R.id.tv_get_time)).length() > 0);
		assertEquals("市第一人民医院神经内科", ((TextView) bag.findViewById(R.id.tv_address)).getText().toString());
		// The address has to reach both the screen and the profile that the server keeps under
		// this doctor's id.
		assertEquals("市第一人民医院神经内科", more().profile(doctor.id).giftApply.get("address"));
	}

	/** Opens the insurance page in state 0 (may apply), types the id number and taps insure. */
	private Activity insure(String idNumber) {
		InsuranceDetailActivity.startActivity(host(), 0);
		Activity insurance = next();
		TextView name = insurance.findViewById(R.id.tv_assured);
		waitFor(() -> name.length() > 0);
		((TextView) insurance.findViewById(R.id.et_id_number)).setText(idNumber);
		insurance.findViewById(R.id.tv_insure).performClick();
		return insurance;
	}

	@Test
	public void job47_applyForTheInsuranceAndSeeThePolicy() {
		Activity insurance = insure("11010119800615123X");
		waitFor(() -> insurance.findViewById(R.id.tv_accident_insurance_number) != null
				&& ((TextView) insurance.findViewById(R.id.tv_accident_insurance_number)).length() > 0);
		MoreState.Insurance policy = more().profile(doctor.id).insured;
		assertEquals("11010119800615123X", policy.cardNo);
		assertEquals(policy.policyNo,
				((TextView) insurance.findViewById(R.id.tv_accident_insurance_number)).getText().toString());
		String text = texts(insurance.getWindow().getDecorView());
		assertTrue(text, text.contains(doctor.name));
	}

	@Test
	public void tooFewFansShowTheFansTheGiftBagNeeds() {
		// The lock keeps the removal from overlapping with server threads that read the same
		// state. Dropping one fan leaves the doctor short of the count the gift bag needs.
		synchronized (server.state()) {
			doctor.fans.remove(0);
		}
		GiftBagActivity.startActivity(host(), "-1");
		Activity bag = next();
		TextView fans = bag.findViewById(R.id.tv_fans);
		waitFor(() -> fans.length() > 0);
		// The expected text is built from the needNumber the server holds, so it follows whatever
		// threshold the state carries.
		assertEquals("粉丝数达到" + more().giftBag.get("needNumber") + "人即可领取礼包", fans.getText().toString());
		assertEquals(doctor.name, ((TextView) bag.findViewById(R.id.tv_receiver)).getText().toString());
	}

	@Test
	public void insuranceNeedsAnIdNumberOf18() {
		Activity insurance = insure("1101011980061512");
		// Idling the main looper runs the posted check so that its toast exists. The 16-character
		// id fails the length rule, so no policy is stored and the number view is never created.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(insurance.getString(R.string.discovery_cardno_digits_limit), ShadowToast.getTextOfLatestToast());
		assertNull(more().profile(doctor.id).insured);
		assertNull(insurance.findViewById(R.id.tv_accident_insurance_number));
	}
}
