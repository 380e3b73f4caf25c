package com.beltato.client.articles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.beltato.client.StubServerTest;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.stub.MoreState;
import com.beltato.client.stub.State;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seed doctor logged in as LoginFragment leaves him, and small steps the article and fans tests share. */
public abstract class DoctorTest extends StubServerTest {

	protected State.Doctor doctor;

	@Before
	public void logIn() {
		doctor = server.state().doctor("13800000001");
		PersonalConfig.putString("EXTRA_TOKEN", doctor.token);
		PersonalConfig.putString("EXTRA_ACCOUNT_HINT", doctor.phone);
		PersonalConfig.putInt("EXTAR_AUTH_STATUS", doctor.certStatus);
	}

	protected MoreState more() {
		return MoreState.of(server.state());
	}

	/** The row of the list showing item, built as the list would, or null. */
	protected static View row(ListView list, Object item) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) == item) {
				return a.getView(i, null, list);
			}
		}
		return null;
	}

	/** Taps the row at position of the list (header rows counted). */
	protected static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** Taps a button of the dialog shown last. */
	protected static void tapInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps are debounced for a second (OnKeyDownUtil); a person takes that long between them. */
	protected static void pause() {
		try {
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	protected static Class<?> nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClass();
	}
}
