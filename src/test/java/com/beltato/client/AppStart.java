/*
 * Drives the app's launch under Robolectric and reports where it lands. If start.phone is set, it
 * first logs that account in through the login screen. It then builds the splash activity and
 * advances the main looper's clock so the splash's delayed start fires. next() builds the activity
 * the splash started, and the test prints its class and every visible text under its decor view.
 * Finally it renders that view at 480x800 into target/start.png. The login must finish before the
 * splash is built, because the splash routes on what the login stored.
 */
package com.beltato.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): runs the launcher activity under Robolectric against the stand-in
 * server, lets its delay run and prints the activity reached and its visible texts; writes
 * target/start.png. With -Dstart.phone=NUMBER it first logs that account in on the login screen.
 * Run: mvn -B test -Dtest=AppStart [-Dstart.phone=13800000001]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends StubServerTest {

	@Test
	public void start() throws Exception {
		String phone = System.getProperty("start.phone");
		// An absent or empty start.phone property skips the login entirely, so the splash sees
		// whatever is already stored.
		if (phone != null && !phone.isEmpty()) {
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((TextView) login.findViewById(R.id.et_username)).setText(phone);
			login.findViewById(R.id.login_btn).performClick();
			// A finishing login activity marks a completed login. waitFor keeps running the looper
			// so the server's reply can be handled, and fails after 10 s.
			waitFor(login::isFinishing);
		}
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of looper time let the splash's posted delay run out, so it starts its
		// next activity; no real time has to pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity reached = next();
		// A further second of looper time runs what the reached activity posted before its views
		// are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("Reached: " + reached.getClass().getSimpleName());
		View root = reached.getWindow().getDecorView();
		printTexts(root);
		// The decor view is measured and laid out by hand at exactly the bitmap's 480x800, so
		// drawing it fills the bitmap at a known size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Hidden subtrees are pruned: an invisible or gone view prints nothing, and neither do its
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped. Buttons and edit texts are TextViews too, so their labels and
		// contents print as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
