/*
 * Covers the advice and leave-message screen opened from a consult chat. Each test opens a chat
 * through ChatTest.openChat and taps a button that starts AdviceAndLeaveMessgeActivity for a
 * result. It then builds that activity from the captured intent, acts on it, and hands its result
 * back to the chat with returnTo. Assertions look at the chat's rows and views and at the stub
 * server's consult state.
 */
package com.beltato.client.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.helper.Global;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.stub.State;
import com.beltato.client.ui.AdviceAndLeaveMessgeActivity;
import com.beltato.client.ui.view.MyEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 15: advice and leave message from the chat, and cancelling the consult. */
public class AdviceTest extends StubServerTest {

	@Before
	public void loggedIn() {
		// Every test here runs as the logged-in seed doctor.
		logIn();
	}

	/** Opens the chat of consult id and waits until its messages are shown. */
	private static Activity chat(String id) {
		Activity chat = ChatTest.openChat(id);
		ListView list = (ListView) chat.findViewById(R.id.listView);
		// Waits until the adapter is set and the wrapped message adapter has a row, so the later
		// row lookups never see an empty chat.
		waitFor(() -> list.getAdapter() != null && rows(chat).getCount() > 0);
		return chat;
	}

	private static ListAdapter rows(Activity chat) {
		// The list's adapter is a HeaderViewListAdapter around the message adapter; unwrapping it
		// gives positions that count messages only.
		return ((HeaderViewListAdapter) ((ListView) chat.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
	}

	/** Taps the chat's view id and builds the advice / leave-message screen that it starts for a result. */
	private static Activity tapForScreen(Activity chat, int id) {
		chat.findViewById(id).performClick();
		// peek leaves the request queued, so returnTo can take that same request later to deliver
		// the result.
		ShadowActivity.IntentForResult started = shadowOf(chat).peekNextStartedActivityForResult();
		assertEquals(AdviceAndLeaveMessgeActivity.class.getName(), started.intent.getComponent().getClassName());
		// Built with the captured intent, so the screen gets every extra the chat put in.
		return Robolectric.buildActivity(AdviceAndLeaveMessgeActivity.class, started.intent).setup().get();
	}

	/** Hands the finished screen's result back to the chat, as the system does. */
	private static void returnTo(Activity chat, Activity screen) {
		ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
		// Passes the screen's own result code and data, so the chat's onActivityResult gets what
		// the screen set before finishing.
		shadowOf(chat).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * MyEditText wraps an inner EditText, reached through getEt_input, that holds the typed text.
	 */
	private static void type(Activity screen, int id, String text) {
		((MyEditText) screen.findViewById(id)).getEt_input().setText(text);
	}

	@Test
	public void adviceSentFromTheChatShowsInIt() {
		Activity chat = chat("101");
		Activity advice = tapForScreen(chat, R.id.tv_finish_consult);
		type(advice, R.id.met_input_consult_advice, "多休息，按时服药。");
		advice.findViewById(R.id.tv_update_advice).performClick();
		waitFor(advice::isFinishing);
		returnTo(chat, advice);

		// The newest row is the last one in the unwrapped adapter.
		ElementsModel last = (ElementsModel) rows(chat).getItem(rows(chat).getCount() - 1);
		assertEquals("treat", last.getMsgType());
		assertEquals("多休息，按时服药。", last.getContent());
		assertEquals(chat.getString(R.string.update_advice), ((TextView) chat.findViewById(R.id.tv_finish_consult)).getText().toString());
		View row = rows(chat).getView(rows(chat).getCount() - 1, null, (ListView) chat.findViewById(R.id.listView));
		// The hint under the advice row must equal the resource string formatted with 5, compared
		// as plain text.
		assertEquals(chat.getString(R.string.str_first_send_consult_advice, 5), ((TextView) row.findViewById(R.id.tv_hint)).getText().toString());
		// Sending advice also sets a left compound drawable on the consult time view.
		assertNotNull(((TextView) chat.findViewById(R.id.tv_consult_time)).getCompoundDrawables()[0]);
		State.Consult consult = server.state().consult(101);
		assertEquals("多休息，按时服药。", consult.treatment.cureAdvise);
		// The advice is stored as the consult's cure advice, and it is also the newest message of
		// 101 with type treat.
		assertEquals("treat", server.state().msgsOf(101).get(0).msgType);
	}

	@Test
	public void cancelConsultFromTheAdviceScreenClosesTheChat() {
		Activity chat = chat("101");
		Activity advice = tapForScreen(chat, R.id.tv_finish_consult);
		TextView hint = (TextView) advice.findViewById(R.id.tv_hint_content);
		Spanned text = (Spanned) hint.getText();
		// Calls onClick of the first ClickableSpan in the hint text directly, with the hint view
		// as the tapped view.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(hint);
		// Confirms the cancel in the dialog it opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_dialog).performClick();
		waitFor(advice::isFinishing);
		returnTo(chat, advice);

		// The returned result makes the chat finish, and consult 101 on the server ends with state
		// 5.
		assertTrue(chat.isFinishing());
		assertEquals(5, server.state().consult(101).consultState);
	}

	@Test
	public void leaveMessageOnACancelledConsult() {
		// Consult 103 is the one whose chat shows the leave-message button.
		Activity chat = chat("103");
		TextView operation = (TextView) chat.findViewById(R.id.tv_leave_message_operation);
		assertTrue(operation.isShown());
		Activity leave = tapForScreen(chat, R.id.tv_leave_message_operation);
		type(leave, R.id.met_input_leave_message, "建议到心内科门诊复查。");
		leave.findViewById(R.id.tv_send).performClick();
		waitFor(leave::isFinishing);
		returnTo(chat, leave);

		assertEquals("建议到心内科门诊复查。", server.state().consult(103).leaveMessage);
		// Once a message has been left, the same button shows the check-advice text.
		assertEquals(chat.getString(R.string.str_check_advice), operation.getText().toString());
	}

	@Test
	public void emptyAdviceIsRefusedOnTheScreen() {
		Activity advice = tapForScreen(chat("101"), R.id.tv_finish_consult);
		// Waits until Global.progressDialog is no longer showing before tapping, so the tap
		// reaches the screen.
		waitFor(() -> !Global.progressDialog.isShowing());
		advice.findViewById(R.id.tv_update_advice).performClick();
		assertEquals(advice.getString(R.string.input_cure_advice), ShadowToast.getTextOfLatestToast());
		assertFalse(advice.isFinishing());
		// Nothing was sent, so the consult on the server still has no treatment.
		assertNull(server.state().consult(101).treatment);
	}
}
