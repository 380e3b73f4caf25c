/*
 * Checks refusals in the account flows, using the helpers of LoginJobsTest. Each test drives a
 * screen to send bad input to the server and waits until the server's message shows as a toast. It
 * then checks that no token was stored, the account was not changed, or the screen stayed open.
 */
package com.beltato.client.account;

import static com.beltato.client.account.LoginJobsTest.PHONE;
import static com.beltato.client.account.LoginJobsTest.checkCode;
import static com.beltato.client.account.LoginJobsTest.loginWith;
import static com.beltato.client.account.LoginJobsTest.sendCode;
import static com.beltato.client.account.LoginJobsTest.shown;
import static com.beltato.client.account.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.ui.ChangePassWordActivity;
import com.beltato.client.ui.ForgetPwdActivity;
import com.beltato.client.ui.fragment.ChangeDeviceFragment;
import com.beltato.client.ui.fragment.CheckVerifyCodeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Refusals the account jobs rest on: the server's message is shown and nothing is logged in. */
public class AccountRulesTest extends StubServerTest {

	private static void waitForToast(String text) {
		// Only the latest toast is compared. A test that expects the same text twice must
		// therefore reset ShadowToast in between, or the old toast would end the wait at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		String phone = "13800000002";
		View check = shown(loginWith(phone), CheckVerifyCodeFragment.TAG);
		sendCode(check);
		// The code chosen is sure to differ from the one the server sent: 111111 when the sent
		// code is 000000, otherwise 000000.
		checkCode(check, server.smsCode(phone).equals("000000") ? "111111" : "000000", "abc123");

		waitForToast("验证码错误");
		assertFalse(server.state().doctor(phone).active);
		assertEquals("", PersonalConfig.getString("EXTRA_TOKEN"));
	}

	@Test
	public void changeDeviceWithWrongPasswordIsRefused() {
		// A second device on the seed account makes login answer with the change-device screen
		// instead of logging in.
		server.state().doctor(PHONE).devices.add("another-phone");
		Activity login = loginWith(PHONE);
		View verify = shown(login, ChangeDeviceFragment.TAG);
		type(verify, R.id.et_password, "999999");
		verify.findViewById(R.id.login_btn).performClick();

		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertEquals("", PersonalConfig.getString("EXTRA_TOKEN"));

		// the dialog cancelled and the screen left before the reply: the reply is dropped
		ShadowToast.reset();
		verify.findViewById(R.id.login_btn).performClick();
		// The request is sent first, then the latest dialog is cancelled and the screen is backed
		// out of. The server's refusal therefore arrives after the screen is gone.
		ShadowDialog.getLatestDialog().cancel();
		login.onBackPressed();
		// waitFor serves here as a one-second loop that keeps the looper running, giving a late
		// reply time to be handled and to post a toast if it were going to.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondWrongOldPasswordOffersTheReset() {
		logIn();
		Activity change = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
		View form = change.getWindow().getDecorView();
		type(form, R.id.et_old_password, "999999");
		type(form, R.id.et_new_password, "abc456");
		type(form, R.id.et_confirm_new_password, "abc456");
		// Two misses in a row: each shows the message, and after the second the latest dialog's
		// right button is expected to lead to ForgetPwdActivity.
		for (int miss = 1; miss <= 2; miss++) {
			ShadowToast.reset();
			change.findViewById(R.id.confirm_change_password).performClick();
			waitForToast("原密码验证错误，请重新输入");
		}
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.btn_right_dialog).performClick();
		assertEquals(ForgetPwdActivity.class, next().getClass());
	}
}
