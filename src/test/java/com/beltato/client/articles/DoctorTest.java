package com.beltato.client.articles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.StubServerTest;
import com.beltato.client.stub.MoreState;
import com.beltato.client.stub.State;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seed doctor logged in as LoginFragment leaves him, and small steps the article and fans tests share. */
public abstract class DoctorTest extends StubServerTest {

	protected State.Doctor doctor;

	@Before
	public void loggedIn() {
		doctor = logIn();
	}

	protected MoreState more() {
		return MoreState.of(server.state());
	}

	/** Taps the row at position of the list (header rows counted). */
	protected static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** Taps a view of the dialog shown last. */
	protected static void tapInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps are debounced for a second (OnKeyDownUtil); a person takes that long between them. */
	protected static void pause() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}
}
