/*
 * Covers the doctor's money screens: the available and total income, withdrawing to a bound card,
 * the withdrawal records and binding a bank card, plus the refusals for a credit card and for too
 * large a sum. Tests change and read the server state under a lock on server.state(). They compare
 * the screens with amounts computed in fen from MoreState. openIncome is the shared entry point:
 * it waits until the available amount carries the yuan sign, which shows the server's reply has
 * been drawn. Card binding runs the editor and the bank picker by hand, passing the picker's
 * result back into the editor.
 */
package com.beltato.client.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.stub.MoreState;
import com.beltato.client.ui.BankAccountEditActivitiy;
import com.beltato.client.ui.BankSelectActivitiy;
import com.beltato.client.ui.BindingCardSuccessActivity;
import com.beltato.client.ui.MyBenefitActivity;
import com.beltato.client.ui.MyBenefitDetailActivity;
import com.beltato.client.ui.MyWithdrawActivity;
import com.beltato.client.ui.ShareAfterBenefitActivity;
import com.beltato.client.ui.WithDrawDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 42-45: income, withdrawing, the withdrawal records and binding a bank card. */
public class MoneyTest extends MoneyTestBase {

	/** The "me" page opens the income screen with the doctor it loaded. */
	private Activity openIncome() {
		// A blank DoctorModel is passed, and the test relies on the screen fetching its figures.
		// The wait ends once the available amount shows the yuan sign.
		MyBenefitActivity.startActivity(host(), new DoctorModel());
		Activity income = next();
		TextView available = income.findViewById(R.id.fragment_mybenefit_available_money);
		waitFor(() -> available.getText().toString().contains("￥"));
		return income;
	}

	/** Waits for the app's own dialog holding the view id (the progress dialog comes first). */
	private static Dialog dialogWith(int id) {
		// The latest dialog alone is not enough, because a progress dialog may be shown first.
		// Waiting for the view id picks out the app dialog that follows it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	private long balanceFen() {
		synchronized (server.state()) {
			// balanceFen works over the whole server state, so it is read under the same lock the
			// server threads use.
			return more().balanceFen(server.state(), doctor);
		}
	}

	@Test
	public void job42_incomeShowsAvailableAndTotal() {
		Activity income = openIncome();
		String text = texts(income.getWindow().getDecorView());
		// Both expected strings are derived from the server's fen values through MoreState.yuan,
		// so changing the seed moves them too.
		assertTrue(text, text.contains("￥" + MoreState.yuan(balanceFen())));
		assertTrue(text, text.contains("￥" + MoreState.yuan(more().incomeFen(server.state(), doctor))));
		assertEquals(View.VISIBLE, income.findViewById(R.id.titlebar_righttitle).getVisibility());
	}

	/** With a card bound, the withdraw button opens the withdraw form. */
	private Activity openWithdrawForm() {
		synchronized (server.state()) {
			// An account number plus a bank name is what makes the card count as bound here. With
			// them set, the withdraw button goes straight to the form instead of the binding offer
			// used in openBankEditorWithBank.
			more().profile(doctor.id).accountNo = "6222021234567890123";
			more().profile(doctor.id).bankName = "中国工商银行";
		}
		openIncome().findViewById(R.id.fragment_mybenefit_withdraw_cash_tv).performClick();
		// The form is started only after the tap's work completes, so the test waits until the
		// start is queued before next() takes it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity form = next();
		assertEquals(MyBenefitDetailActivity.class, form.getClass());
		return form;
	}

	@Test
	public void job43_withdrawToTheBoundCard() {
		long before = balanceFen();
		Activity form = openWithdrawForm();
		((TextView) form.findViewById(R.id.benefit_qdoc_score)).setText("100");
		form.findViewById(R.id.benefit_sure_exchange).performClick();
		// The form finishes only once the withdrawal goes through, and it then starts the share
		// screen.
		waitFor(form::isFinishing);
		Activity shared = next();
		assertEquals(ShareAfterBenefitActivity.class, shared.getClass());
		assertEquals("￥100", ((TextView) shared.findViewById(R.id.benefit_success_money)).getText().toString());
		// 100 yuan entered in the form is 10000 fen, which is why exactly 10000 is taken off the
		// balance read before the form opened.
		assertEquals(before - 10000, balanceFen());
	}

	@Test
	public void job44_withdrawalRecordsAndOneRecord() {
		// an amount in yuan and jiao
		synchronized (server.state()) {
			// Record 1 becomes 5050 fen, shown as 50.5. The wait below looks for that text, so the
			// list is known to show the edited server data rather than an early empty draw.
			more().withdrawals.get(1).amountFen = 5050;
		}
		MyWithdrawActivity.startActivity(host());
		ListView list = next().findViewById(R.id.withdraw_list);
		waitFor(() -> rows(list).contains("50.5"));
		String rows = rows(list);
		assertTrue(rows, rows.contains("2024-04-05 15:00:00") && rows.contains("2024-03-10 10:00:00"));
		// the newest (failed) record first; a tap opens it
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity detail = next();
		assertEquals(WithDrawDetailActivity.class, detail.getClass());
		String text = texts(detail.getWindow().getDecorView());
		assertTrue(text, text.contains(detail.getString(R.string.withdraw_status_fail)));
		assertTrue(text, text.contains("银行卡户名与开户人不符"));
	}

	/** The withdraw button without a bound card offers binding one: the card editor with a bank picked. */
	private Activity openBankEditorWithBank() {
		openIncome().findViewById(R.id.fragment_mybenefit_withdraw_cash_tv).performClick();
		// With no account bound, the tap shows a dialog offering to bind one, and its button opens
		// the card editor.
		dialogWith(R.id.binding_card_now).findViewById(R.id.binding_card_now).performClick();
		Activity edit = next();
		assertEquals(BankAccountEditActivitiy.class, edit.getClass());
		edit.findViewById(R.id.tv_bank).performClick();
		// The bank picker is started for a result, so the test builds it from the same intent and
		// taps a row. It then hands the picker's result code and intent back through
		// receiveResult, as the system would.
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		Activity select = Robolectric.buildActivity(BankSelectActivitiy.class, pick.intent).setup().get();
		((ListView) select.findViewById(R.id.lv_bank)).performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		shadowOf(edit).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		return edit;
	}

	private static void enterCard(Activity edit, String no) {
		((TextView) edit.findViewById(R.id.ed_banknum)).setText(no);
		((TextView) edit.findViewById(R.id.check_ed_banknum)).setText(no);
		// The number goes into both the number field and its confirmation field, so the two match
		// before binding is tapped.
		edit.findViewById(R.id.banding_my_card_tv).performClick();
	}

	@Test
	public void job45_bindABankCard() {
		Activity edit = openBankEditorWithBank();
		enterCard(edit, "6228481234567890123");
		// The confirmation dialog is the one holding bank_account_no. Its binding button sends the
		// request, and the editor finishes once it succeeds.
		dialogWith(R.id.bank_account_no).findViewById(R.id.binding_card_now).performClick();
		waitFor(edit::isFinishing);

		Activity success = next();
		assertEquals(BindingCardSuccessActivity.class, success.getClass());
		assertEquals("中国农业银行", ((TextView) success.findViewById(R.id.bank_name_tv)).getText().toString());
		assertEquals("6228481234567890123", more().profile(doctor.id).accountNo);
		assertEquals("中国农业银行", more().profile(doctor.id).bankName);
	}

	@Test
	public void aCreditCardIsNotBound() {
		Activity edit = openBankEditorWithBank();
		enterCard(edit, "6225881234567890");
		// The refusal arrives as a toast. The editor stays open and the profile's account number
		// stays null, so nothing was bound.
		waitFor(() -> "暂不支持信用卡，请使用储蓄卡".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertNull(more().profile(doctor.id).accountNo);
	}

	@Test
	public void noMoreThanTheAvailableMoneyIsWithdrawn() {
		Activity form = openWithdrawForm();
		((TextView) form.findViewById(R.id.benefit_qdoc_score)).setText(String.valueOf(balanceFen() / 100 + 1));
		form.findViewById(R.id.benefit_sure_exchange).performClick();
		assertEquals("超出本次可提现金额", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// The record count stays at the seeded two, showing that no withdrawal was created.
		assertEquals(2, more().withdrawals.size());
	}
}
