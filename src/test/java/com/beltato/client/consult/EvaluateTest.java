/*
 * Checks the evaluation row that closes an ended consult's chat, using the chat helpers of
 * ChatTest to open a chat and read its rows. For consult 101, ended on the stub server first, the
 * row's link invites the patient to evaluate, which the row and the server state then record. For
 * consult 102 the same link reads "查看评价" and opens the evaluation screen with the patient's
 * comment and a list of three items. Every test logs in first.
 */
package com.beltato.client.consult;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.ui.EvaluateActivity;

import org.junit.Before;
import org.junit.Test;

/** Job 16: invite the patient to evaluate an ended consult from the chat; read an evaluation. */
public class EvaluateTest extends StubServerTest {

	@Before
	public void loggedIn() {
		logIn();
	}

	/** Opens the chat of consult id and waits for its rows; an ended consult's last row is its evaluation. */
	private static ListAdapter chatRows(String id) {
		ListView list = (ListView) ChatTest.openChat(id).findViewById(R.id.listView);
		// The adapter is null until the chat has loaded, so it is tested before its rows are
		// counted.
		waitFor(() -> list.getAdapter() != null && ChatTest.rows(list).getCount() > 0);
		return ChatTest.rows(list);
	}

	private static TextView shown(ListAdapter rows, int id) {
		// The last row is rebuilt through getView on every call, so a later call shows the
		// adapter's current data rather than an old view.
		View row = rows.getView(rows.getCount() - 1, null, null);
		return (TextView) row.findViewById(id);
	}

	@Test
	public void inviteFromTheChat() {
		// The state is changed under its own lock, as the stub server shares this object while
		// answering; consultState 1 is what gives consult 101 an invite link here.
		synchronized (server.state()) {
			server.state().consult(101).consultState = 1;
		}
		ListAdapter rows = chatRows("101");
		TextView invite = shown(rows, R.id.tv_evaluate_operation);
		assertEquals("邀请评价", invite.getText().toString());
		invite.performClick();
		// The invite goes through the server, so the wait re-renders the last row until its text
		// changes.
		waitFor(() -> "已邀请评价".equals(shown(rows, R.id.tv_evaluate_text).getText().toString()));
		assertEquals(View.GONE, shown(rows, R.id.tv_evaluate_operation).getVisibility());
		// The server side records the invitation as satisfactionStatus 1.
		assertEquals(1, server.state().consult(101).satisfactionStatus);
	}

	@Test
	public void readTheEvaluationFromTheChat() {
		ListAdapter rows = chatRows("102");
		TextView check = shown(rows, R.id.tv_evaluate_operation);
		assertEquals("查看评价", check.getText().toString());
		check.performClick();
		Activity evaluate = next();
		assertEquals(EvaluateActivity.class, evaluate.getClass());
		TextView title = (TextView) evaluate.findViewById(R.id.tv_title);
		waitFor(() -> title.isShown());
		assertEquals("晴天对您的评价", title.getText().toString());
		assertEquals("医生很耐心", ((TextView) evaluate.findViewById(R.id.tv_faceback_content)).getText().toString());
		assertEquals(3, ((ListView) evaluate.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
