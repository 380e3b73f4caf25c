/*
 * Checks that the splash screen routes on the stored token. afterSplash builds the splash,
 * advances two seconds of looper time, asserts that it finished and builds the activity it
 * started. Before logIn that is the login screen; after logIn it is the main screen.
 */
package com.beltato.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the launcher leads to the login screen without a stored token, to the main screen with one. */
public class StartTest extends StubServerTest {

	private static Activity afterSplash() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		return next();
	}

	@Test
	public void launcherRoutesOnTheStoredToken() {
		assertEquals(LoginActivity.class, afterSplash().getClass());

		logIn();
		Activity main = afterSplash();
		assertEquals(MainActivity.class, main.getClass());
		// The main screen's tab group must hold five children, all its tabs inflated.
		assertEquals(5, ((ViewGroup) main.findViewById(R.id.rg_tabs)).getChildCount());
	}
}
