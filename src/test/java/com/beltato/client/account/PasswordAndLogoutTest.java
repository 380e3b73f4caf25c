package com.beltato.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.stub.State;
import com.beltato.client.ui.ChangePassWordActivity;
import com.beltato.client.ui.ForgetPwdActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.SystemSettingActivity;
import com.beltato.client.util.EncodeUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 6-8: reset a forgotten password, change the password from settings, log out. */
public class PasswordAndLogoutTest extends StubServerTest {

	static final String PHONE = "13800000001";

	State.Doctor doctor;

	/** Logged in as the seed account, as the login screen leaves it. */
	@Before
	public void loggedIn() {
		doctor = logIn();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static boolean isPassword(State.Doctor doctor, String password) {
		return doctor.password.equalsIgnoreCase(EncodeUtils.encodeMD5(password));
	}

	/** Job 6: a code is sent to the prefilled number, the new password is set, the login screen opens. */
	@Test
	public void resetForgottenPassword() {
		Activity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		assertEquals(PHONE, ((TextView) reset.findViewById(R.id.et_username)).getText().toString());
		View send = reset.findViewById(R.id.btnVertify);
		send.performClick();
		waitFor(() -> !send.isEnabled());

		type(reset, R.id.et_vertifycode, server.smsCode(PHONE));
		type(reset, R.id.et_inputpwd, "newpass1");
		type(reset, R.id.et_confirmpwd, "newpass1");
		reset.findViewById(R.id.titlebar_righttitle).performClick();
		waitFor(reset::isFinishing);

		assertTrue(isPassword(doctor, "newpass1"));
		assertEquals(LoginActivity.class, next().getClass());
	}

	/** Job 7: from settings; a wrong old password is refused and marked, the right one changes it. */
	@Test
	public void changePasswordFromSettings() {
		Activity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.tv_change_password).performClick();
		Activity change = next();
		assertEquals(ChangePassWordActivity.class, change.getClass());

		type(change, R.id.et_old_password, "999999");
		type(change, R.id.et_new_password, "abc456");
		type(change, R.id.et_confirm_new_password, "abc456");
		View wrongOld = change.findViewById(R.id.iv_old_password_tip);
		change.findViewById(R.id.confirm_change_password).performClick();
		waitFor(() -> wrongOld.getVisibility() == View.VISIBLE);
		assertTrue(isPassword(doctor, "123456"));
		assertFalse(change.isFinishing());

		type(change, R.id.et_old_password, "123456");
		change.findViewById(R.id.confirm_change_password).performClick();
		waitFor(change::isFinishing);
		assertTrue(isPassword(doctor, "abc456"));
	}

	/** Job 8: logout tells the server, drops the token and opens the login screen; the doctor logs in again on this device. */
	@Test
	public void logOut() {
		Activity login = LoginJobsTest.loginWith(PHONE);
		waitFor(login::isFinishing);
		next();
		Activity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.tv_log_out).performClick();
		waitFor(() -> doctor.token == null);

		assertFalse(PersonalConfig.hasKey("EXTRA_TOKEN"));
		assertEquals(LoginActivity.class, next().getClass());
		login = LoginJobsTest.loginWith(PHONE);
		waitFor(login::isFinishing);
		assertEquals(MainActivity.class, next().getClass());
	}
}
