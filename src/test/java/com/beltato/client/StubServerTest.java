package com.beltato.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.stub.QdocStubServer;
import com.beltato.client.stub.State;
import com.beltato.client.util.OnKeyDownUtil;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against the stand-in server on loopback, the app pointed at it by qdoc.api.host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public abstract class StubServerTest {

	protected QdocStubServer server;

	@Before
	public void startServer() throws Exception {
		// The app's statics outlive a test here, and each test starts the clock near 0: no tap yet.
		for (String tap : new String[] { "lastValidClick", "lastClick" }) {
			Field field = OnKeyDownUtil.class.getDeclaredField(tap);
			field.setAccessible(true);
			field.setLong(null, Integer.MIN_VALUE);
		}
		server = new QdocStubServer().start();
		System.setProperty("qdoc.api.host", server.url());
	}

	@After
	public void stopServer() {
		System.clearProperty("qdoc.api.host");
		server.stop();
	}

	/**
	 * Stores what LoginFragment stores when the seed doctor 13800000001 logs in (loginSuccess keeps
	 * his number as EXTRA_ACCOUNT_HINT and his EXTAR_AUTH_STATUS too), and returns him.
	 */
	protected State.Doctor logIn() {
		State.Doctor doctor = server.state().doctor("13800000001");
		PersonalConfig.putString("EXTRA_TOKEN", doctor.token);
		Global.loginSuccess(doctor.userStatus, false, doctor.phone, doctor.certStatus);
		return doctor;
	}

	/** Runs the main looper (Volley answers on it) until done holds, for 10 s at most. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Builds the activity that the app last started, as the system would. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
