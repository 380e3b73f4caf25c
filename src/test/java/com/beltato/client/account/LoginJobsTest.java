package com.beltato.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.stub.State;
import com.beltato.client.ui.AdDetailActivity;
import com.beltato.client.ui.ForgetPwdActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.fragment.ChangeDeviceFragment;
import com.beltato.client.ui.fragment.CheckVerifyCodeFragment;
import com.beltato.client.ui.fragment.Register1Fragment;
import com.beltato.client.util.EncodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 2-5: logging in on the login screen and the screens it leads to. */
public class LoginJobsTest extends StubServerTest {

	static final String PHONE = "13800000001";

	/** Opens the login screen, types the number and taps login. */
	static Activity loginWith(String phone) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_username)).setText(phone);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** The view of the fragment the login screen shows under tag, once it is there. */
	static View shown(Activity activity, String tag) {
		Fragment[] f = new Fragment[1];
		waitFor(() -> (f[0] = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag)) != null
				&& f[0].getView() != null);
		return f[0].getView();
	}

	static void type(View screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** On the SMS check screen: asks for a code and waits for the countdown. */
	static void sendCode(View check) {
		View send = check.findViewById(R.id.tv_verify_code);
		send.performClick();
		waitFor(() -> !send.isEnabled());
	}

	/** On the SMS check screen: types the code and the password twice, submits. */
	static void checkCode(View check, String code, String password) {
		type(check, R.id.et_input_verify_code, code);
		type(check, R.id.et_first_pwd, password);
		type(check, R.id.et_second_pwd, password);
		check.findViewById(R.id.btn_submit).performClick();
	}

	/** Logs phone in and, on the SMS check screen it leads to, checks the sent code with password abc123. */
	private Activity loginCheckingTheSmsCode(String phone) {
		Activity login = loginWith(phone);
		View check = shown(login, CheckVerifyCodeFragment.TAG);
		sendCode(check);
		checkCode(check, server.smsCode(phone), "abc123");
		return login;
	}

	/** Job 2: the push token is fetched, loginDoctor answers loginStatus 0, the main screen opens. */
	@Test
	public void logInByPhone() {
		Activity login = loginWith(PHONE);
		waitFor(login::isFinishing);

		State.Doctor doctor = server.state().doctor(PHONE);
		assertEquals(doctor.token, PersonalConfig.getString("EXTRA_TOKEN"));
		assertEquals(PHONE, PersonalConfig.getString("EXTRA_ACCOUNT_HINT"));
		assertTrue(doctor.devices.contains(PersonalConfig.getString("EXTRA_DEVICE_TOKEN")));
		assertEquals(MainActivity.class, next().getClass());
	}

	/** Job 3: an account not activated (loginStatus 3) checks an SMS code, sets a password, logs in to tab 4. */
	@Test
	public void smsCheckActivatesAndLogsIn() {
		String phone = "13800000002";
		loginCheckingTheSmsCode(phone);
		waitFor(() -> PersonalConfig.getString("EXTRA_TOKEN").length() > 0);

		State.Doctor doctor = server.state().doctor(phone);
		assertTrue(doctor.active);
		assertTrue(doctor.password.equalsIgnoreCase(EncodeUtils.encodeMD5("abc123")));
		assertEquals(doctor.token, PersonalConfig.getString("EXTRA_TOKEN"));
		Activity main = next();
		assertEquals(R.id.tv_tab5, ((RadioGroup) main.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
	}

	/** Job 4: a new number (loginStatus 1) checks its code, fills the register form, reads the agreement, is logged in. */
	@Test
	public void registerADoctor() {
		String phone = "13900000009";
		Activity login = loginCheckingTheSmsCode(phone);
		View form = shown(login, Register1Fragment.TAG);

		TextView agreement = (TextView) form.findViewById(R.id.tv_user_agreement);
		((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
		Intent[] term = new Intent[1];
		waitFor(() -> (term[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(AdDetailActivity.class.getName(), term[0].getComponent().getClassName());
		assertTrue(term[0].getStringExtra("imglink").contains("term"));

		type(form, R.id.et_name, "王医生");
		type(form, R.id.et_hospital, "市人民医院");
		type(form, R.id.et_department, "内科");
		form.findViewById(R.id.doctor_title_chief_physician).performClick();
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> PersonalConfig.getString("EXTRA_TOKEN").length() > 0);

		State.Doctor doctor = server.state().doctor(phone);
		assertEquals("王医生", doctor.name);
		assertEquals(Register1Fragment.CHIEF_PHYSICIAN, doctor.title);
		assertEquals(doctor.token, PersonalConfig.getString("EXTRA_TOKEN"));
		assertEquals(MainActivity.class, next().getClass());
	}

	/** Job 5: the account is bound to another device (loginStatus 4); the password logs in here; "forgot" opens the reset. */
	@Test
	public void changeDeviceLogin() {
		server.state().doctor(PHONE).devices.add("another-phone");
		Activity login = loginWith(PHONE);
		View verify = shown(login, ChangeDeviceFragment.TAG);

		verify.findViewById(R.id.forget_pwd).performClick();
		assertEquals(ForgetPwdActivity.class, next().getClass());

		type(verify, R.id.et_password, "123456");
		verify.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		assertEquals(server.state().doctor(PHONE).token, PersonalConfig.getString("EXTRA_TOKEN"));
		assertEquals(MainActivity.class, next().getClass());
	}
}
