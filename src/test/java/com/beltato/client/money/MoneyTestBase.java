package com.beltato.client.money;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.StubServerTest;
import com.beltato.client.stub.MoreState;
import com.beltato.client.stub.State;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The money and feedback tests: the seed doctor logged in as LoginFragment leaves it, and screen texts. */
abstract class MoneyTestBase extends StubServerTest {

	protected State.Doctor doctor;

	@Before
	public void loggedIn() {
		doctor = logIn();
	}

	/** An activity of the app's to start screens from, as the screen that links to them would. */
	protected static Activity host() {
		return Robolectric.buildActivity(Activity.class).create().get();
	}

	protected MoreState more() {
		return MoreState.of(server.state());
	}

	/** The visible texts of a view and its children, one a line. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				sb.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	/** The texts of the list's rows as its adapter draws them. */
	protected static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) {
				sb.append(texts(adapter.getView(i, null, list)));
			}
		}
		return sb.toString();
	}
}
