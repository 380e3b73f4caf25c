/*
 * Exercises the consult chat screen against the stub server. It covers loading and ordering
 * messages; sending text with faces, images and voice; marking and resending failed sends; and
 * loading older messages by pulling down. It also covers quick phrase and clinic time from the
 * more grid, the draft kept on back, and leaving or recreating the screen mid-flow. openChat
 * builds ConsultDetailActivity from the intent a list tap uses, rows unwraps the header adapter,
 * and texts lists row contents so tests can check order. Tests that change server state do it
 * inside synchronized(server.state()).
 */
package com.beltato.client.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.stub.State;
import com.beltato.client.ui.ConsultDetailActivity;
import com.beltato.client.ui.adapter.ConsultDetailListAdapter;
import com.beltato.client.ui.fragment.ChooseImageDialogFragment;
import com.beltato.client.util.IntentTools;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 14: the consult chat. */
public class ChatTest extends StubServerTest {

	@Before
	public void loggedIn() {
		logIn();
	}

	/** Opens consult id as a row tap in the live list does (the seed doctor logged in). */
	static Activity openChat(String id) {
		// AdviceTest reuses this to open chats the same way.
		return Robolectric.buildActivity(ConsultDetailActivity.class,
				IntentTools.getConsultDetailIntent(RuntimeEnvironment.getApplication(), id, 1, 0)).setup().get();
	}

	/** The chat's rows (the list view wraps them with its pull header). */
	static ListAdapter rows(ListView list) {
		// Unwrapping drops the pull header, so positions count messages only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static List<String> texts(ListAdapter adapter) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row is cast to ElementsModel; a row of any other type would throw here.
			texts.add(((ElementsModel) adapter.getItem(i)).getContent());
		}
		return texts;
	}

	@Test
	public void openSeeMessagesAndSendText() {
		Activity chat = openChat("101");
		ListView list = (ListView) chat.findViewById(R.id.listView);
		// Waits for a known seeded message, not just any row, so the checks run once the whole
		// first page is shown.
		waitFor(() -> list.getAdapter() != null && texts(rows(list)).contains("主要是两侧太阳穴。"));
		assertEquals("¥20", ((TextView) chat.findViewById(R.id.tv_consult_cost)).getText().toString());
		List<String> shown = texts(rows(list));
		// Older messages come first, above newer ones.
		assertTrue(shown.indexOf("医生您好，我头痛三天了。") < shown.indexOf("主要是两侧太阳穴。"));

		// a face from the face panel (104 faces, 20 a page), then text
		chat.findViewById(R.id.iv_face).performClick();
		ViewPager faces = (ViewPager) chat.findViewById(R.id.viewpager);
		shadowOf(Looper.getMainLooper()).idle();
		// 104 faces at 20 a page need 6 pages: 5 full ones and one with 4.
		assertEquals(6, faces.getAdapter().getCount());
		((GridView) faces.getChildAt(0)).performItemClick(null, 0, 0);
		((EditText) chat.findViewById(R.id.btn_input)).append("多喝水，注意休息。");
		// The row is added at once, before the server answers, so it can be read straight away and
		// then waited on.
		chat.findViewById(R.id.send).performClick();
		ListAdapter adapter = rows(list);
		ElementsModel sent = (ElementsModel) adapter.getItem(adapter.getCount() - 1);
		// The first face enters the input as the token [face_0], ahead of the appended text.
		assertEquals("[face_0]多喝水，注意休息。", sent.getContent());
		// isReplying stays true while the send is in flight; once it is false, isReplySuccess
		// gives the outcome.
		waitFor(() -> !sent.isReplying());
		assertTrue(sent.isReplySuccess());
		State.Msg last = server.state().msgsOf(101).get(0);
		assertEquals("[face_0]多喝水，注意休息。", last.content);
		assertEquals(1, last.type);
	}

	@Test
	public void replyGoesToItsOwnConsultWithAnotherOpenAndARefusedOneIsMarked() {
		Activity chat = openChat("101");
		ListView list = (ListView) chat.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		Activity other = openChat("102");
		ListView otherList = (ListView) other.findViewById(R.id.listView);
		waitFor(() -> otherList.getAdapter() != null && rows(otherList).getCount() > 0);

		// The text starting with 第一 is sent while consult 102 is also open and must succeed. After
		// it the consult state is set to 1, so the second text has to be refused; startsWith picks
		// the expected outcome for each text.
		for (String text : new String[] { "第一位患者的回复", "结束后的回复" }) {
			((EditText) chat.findViewById(R.id.btn_input)).setText(text);
			chat.findViewById(R.id.send).performClick();
			ElementsModel sent = (ElementsModel) rows(list).getItem(rows(list).getCount() - 1);
			waitFor(() -> !sent.isReplying());
			assertEquals(text.startsWith("第一"), sent.isReplySuccess());
			// The change is made under the same lock the tests hold whenever they touch server
			// state.
			synchronized (server.state()) {
				server.state().consult(101).consultState = 1; // the consult ends; the server refuses the next reply
			}
		}
		// The first reply is still the newest stored message of 101, so the refused reply was not
		// stored.
		assertEquals("第一位患者的回复", server.state().msgsOf(101).get(0).content);
	}

	@Test
	public void olderMessagesLoadOnPullDown() {
		synchronized (server.state()) {
			server.state().consult(101).consultState = 1; // ended: its chat ends with one evaluation row
			// Ten extra messages with ids 600 to 609, timed 10:00 to 10:09, fill the first page
			// and push the seeded opening message off it.
			for (int i = 0; i < 10; i++) {
				State.Msg m = new State.Msg();
				m.id = 600 + i;
				m.consultId = 101;
				m.type = 0;
				m.msgType = "text";
				m.content = "补充" + i;
				// The single digit i fills the minute field, which stays valid only while i is
				// below 10.
				m.msgTime = "2024-05-01 10:0" + i + ":00";
				server.state().msgs.add(m);
			}
		}
		Activity chat = openChat("101");
		ListView list = (ListView) chat.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && texts(rows(list)).contains("补充9"));
		assertFalse(texts(rows(list)).contains("医生您好，我头痛三天了。"));

		// The events go straight to onTouchEvent: down at y 0, a move to y 900, and up at y 900,
		// which is a long pull down from the top.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 900, 0));
		waitFor(() -> texts(rows(list)).contains("医生您好，我头痛三天了。"));
		List<String> shown = texts(rows(list));
		// The older page is inserted above the rows already shown.
		assertTrue(shown.indexOf("医生您好，我头痛三天了。") < shown.indexOf("补充0"));
		List<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			types.add(((ElementsModel) rows(list).getItem(i)).getElementModelViewType());
		}
		// indexOf gives the first match, so being equal to the last index means the evaluation row
		// occurs only once, as the final row.
		assertEquals(types.size() - 1, types.indexOf(ConsultDetailListAdapter.IMViewType.IM_EVALUATE));
	}

	@Test
	public void quickPhraseAndClinicTimeFromTheMoreGridAndDraftKeptOnBack() {
		// Stores a quick phrase in the local database before the chat opens, so the phrase list
		// has one entry.
		new DatabaseService(RuntimeEnvironment.getApplication()).saveQuicPhrases("请按时服药。");
		Activity chat = openChat("101");
		// Waits until PersonalConfig holds a non-empty clinic time, because the grid item used
		// below puts that text into the input.
		waitFor(() -> !PersonalConfig.getString("EXTAR_CLINIC_TIME").isEmpty());
		chat.findViewById(R.id.iv_add_img).performClick();
		GridView more = (GridView) chat.findViewById(R.id.gv_more);
		EditText input = (EditText) chat.findViewById(R.id.btn_input);
		// Grid position 2 opens the quick phrase list.
		more.performItemClick(null, 2, 2);
		ListView phrases = (ListView) chat.findViewById(R.id.lv_quick_phrases);
		phrases.performItemClick(null, 1, 1); // row 0 is the pull header
		assertEquals("请按时服药。", input.getText().toString());

		// Grid position 1 replaces the input with the clinic time; it does not add it after the
		// phrase.
		more.performItemClick(null, 1, 1);
		assertEquals("我的出诊时间：周一上午，周二上午。", input.getText().toString());

		// Going back with text still in the input keeps it as a draft.
		chat.findViewById(R.id.titlebar_leftbutton).performClick();
		assertTrue(chat.isFinishing());
		Activity again = openChat("101");
		// Checked right after opening, without waiting, so the draft is filled in when the screen
		// is built.
		assertEquals("我的出诊时间：周一上午，周二上午。",
				((EditText) again.findViewById(R.id.btn_input)).getText().toString());
	}

	@Test
	public void imageFromTheGalleryIsUploadedAndSent() throws Exception {
		Activity chat = openChat("101");
		ListView list = (ListView) chat.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		chat.findViewById(R.id.iv_add_img).performClick();
		((GridView) chat.findViewById(R.id.gv_more)).performItemClick(null, 0, 0);
		// Idles so that the chooser dialog fragment is attached before it is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment chooser = ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag(ChooseImageDialogFragment.TAG);
		chooser.getView().findViewById(R.id.btn_local).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File jpg = new File(chat.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Answers the pick with a small real JPEG, which the chat then uploads and sends as an
		// image message.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		waitFor(() -> "image".equals(((ElementsModel) rows(list).getItem(rows(list).getCount() - 1)).getMsgType()));
		State.Msg last = server.state().msgsOf(101).get(0);
		assertEquals("image", last.msgType);
		// The last path segment of the image URL names the uploaded file held by the server.
		assertTrue(server.state().files.containsKey(last.content.substring(last.content.lastIndexOf('/') + 1)));
	}

	@Test
	public void leftBeforeTheDetailArrivesOrRecreatedWithTheImageChooserShown() {
		Intent intent = IntentTools.getConsultDetailIntent(RuntimeEnvironment.getApplication(), "101", 1, 0);
		synchronized (server.state()) { // the server answers only after the screen is gone
			Robolectric.buildActivity(ConsultDetailActivity.class, intent).setup().pause().stop().destroy();
		}
		// Waits a full second so the late answer arrives with no screen left; the test fails if
		// handling it throws.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);

		ActivityController<ConsultDetailActivity> controller = Robolectric.buildActivity(ConsultDetailActivity.class, intent).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		controller.get().findViewById(R.id.iv_add_img).performClick();
		((GridView) controller.get().findViewById(R.id.gv_more)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Recreates the activity while the chooser is shown; after idling, the new activity must
		// not have a chooser fragment under its tag.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag(ChooseImageDialogFragment.TAG));
	}

	@Test
	public void recordedVoiceIsUploadedAndSent() throws Exception {
		Activity chat = openChat("101");
		ListView list = (ListView) chat.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		File amr = new File(chat.getCacheDir(), "voice.amr");
		// Nine bytes: the six-byte AMR header text and three more, so the server must store the
		// upload at exactly that length.
		Files.write(amr.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		// what RecordManager broadcasts when the finger is released on the record button
		Intent recorded = new Intent("VOL_CREATE_INTENT_ACTION");
		recorded.putExtra("EXTRA_PATH", amr.getAbsolutePath());
		// The duration of 4 comes back as the stored message's mediaDura.
		recorded.putExtra("extra_durtion", 4);
		LocalBroadcastManager.getInstance(chat).sendBroadcast(recorded);
		waitFor(() -> "voice".equals(((ElementsModel) rows(list).getItem(rows(list).getCount() - 1)).getMsgType()));
		State.Msg last = server.state().msgsOf(101).get(0);
		assertEquals(4, last.mediaDura);
		assertEquals(9, server.state().files.get(last.content.substring(last.content.lastIndexOf('/') + 1)).length);
	}

	@Test
	public void textThatFailedToSendIsMarkedAndResentByTap() throws Exception {
		Activity chat = openChat("101");
		ListView list = (ListView) chat.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		// The client's API host is taken from this system property, as host:port, which the
		// substring below depends on.
		String host = System.getProperty("qdoc.api.host");
		int closedPort;
		// Binding to port 0 takes a free loopback port; closing the socket at once leaves a port
		// where connections are refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		// Keeps everything up to the last colon and puts in the closed port, so the next send
		// cannot connect.
		System.setProperty("qdoc.api.host", host.substring(0, host.lastIndexOf(':') + 1) + closedPort);
		((EditText) chat.findViewById(R.id.btn_input)).setText("稍后再发");
		chat.findViewById(R.id.send).performClick();
		ListAdapter adapter = rows(list);
		int position = adapter.getCount() - 1;
		ElementsModel sent = (ElementsModel) adapter.getItem(position);
		waitFor(() -> !sent.isReplying());
		assertFalse(sent.isReplySuccess());
		// A failed row shows its warning view, which is also the tap target for resending.
		View warning = adapter.getView(position, null, list).findViewById(R.id.tv_warning);
		assertEquals(View.VISIBLE, warning.getVisibility());

		// Restores the host before the tap, so the resend reaches the stub server.
		System.setProperty("qdoc.api.host", host);
		warning.performClick();
		waitFor(sent::isReplySuccess);
		assertEquals("稍后再发", server.state().msgsOf(101).get(0).content);
	}
}
