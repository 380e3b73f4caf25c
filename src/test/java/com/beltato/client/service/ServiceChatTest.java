/*
 * Exercises the customer-service chat against the stub server from StubServerTest, whose state
 * shows what the app sent. After logIn, ServiceActivity hosts a ServiceFragment whose ListView is
 * read back as message contents; text goes out through the send button, an image through grid item
 * 0, the choose-image dialog and a faked gallery result, and a common question through grid item 1
 * and CommonQuestionFragment. Checks that depend on the server's answer go through waitFor with a
 * condition rather than a plain assert. A second test checks that TransferActivity starts
 * ServiceActivity and finishes itself.
 */
package com.beltato.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.model.SystemMessageDto;
import com.beltato.client.stub.State;
import com.beltato.client.ui.ServiceActivity;
import com.beltato.client.ui.TransferActivity;
import com.beltato.client.ui.fragment.ChooseImageDialogFragment;
import com.beltato.client.ui.fragment.CommonQuestionFragment;
import com.beltato.client.ui.fragment.ServiceFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 18: the customer-service chat: messages, send text and image, common questions. */
public class ServiceChatTest extends StubServerTest {

	/**
	 * Collects the content of each adapter item that is a SystemMessageDto; any other item is
	 * skipped.
	 */
	private static List<String> shown(ListView list) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof SystemMessageDto) {
				texts.add(((SystemMessageDto) adapter.getItem(i)).getContent());
			}
		}
		return texts;
	}

	/**
	 * Reads the newest message in the stub server's state while holding the state's lock, and
	 * returns it only if its sourceType is 1, otherwise null; an empty message list makes get(-1)
	 * throw.
	 */
	private State.SysMsg lastSent() {
		synchronized (server.state()) {
			State.SysMsg last = server.state().sysMsgs.get(server.state().sysMsgs.size() - 1);
			return last.sourceType == 1 ? last : null;
		}
	}

	@Test
	public void chatWithTheServiceSendsTextImageAndAsksACommonQuestion() throws Exception {
		logIn();
		FragmentActivity activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
		ServiceFragment chat = (ServiceFragment) activity.getSupportFragmentManager().findFragmentByTag(ServiceFragment.TAG);
		ListView list = (ListView) chat.getView().findViewById(R.id.listView);
		// Waits for a message the stub server already holds, so the history has loaded before
		// anything is sent.
		waitFor(() -> shown(list).contains("您的认证资料已审核通过。"));

		((EditText) activity.findViewById(R.id.et_input)).setText("提现什么时候到账？");
		activity.findViewById(R.id.send).performClick();
		waitFor(() -> shown(list).contains("提现什么时候到账？"));
		// lastSent() must not be null here, or the call throws a NullPointerException instead of
		// failing the assertion.
		assertEquals("text", lastSent().msgType);

		// Writes a real 40x30 JPEG into the cache dir so the picked Uri points at a file the app
		// can read and upload.
		File picked = new File(activity.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		activity.findViewById(R.id.iv_add_img).performClick();
		GridView more = (GridView) activity.findViewById(R.id.gv_more);
		more.performItemClick(null, 0, 0);
		// Runs the pending transaction so the chooser dialog fragment exists before it is looked
		// up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment choose = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ChooseImageDialogFragment.TAG);
		choose.getDialog().findViewById(R.id.btn_local).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Plays the gallery: answers the pick request with RESULT_OK and the file's Uri, as a
		// picker would.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// the sent image comes back in the list the app reloads after sending
		waitFor(() -> lastSent() != null && "image".equals(lastSent().msgType) && shown(list).contains(lastSent().content));
		// A stored file on the stub server shows the image was uploaded, not only listed.
		assertTrue(server.state().files.size() > 0);

		more.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		CommonQuestionFragment questions = (CommonQuestionFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(CommonQuestionFragment.TAG);
		ListView problems = (ListView) questions.getView().findViewById(R.id.listView);
		// Waits until more than three rows have loaded, then clicks the second data row after the
		// header views.
		waitFor(() -> problems.getAdapter().getCount() > 3);
		problems.performItemClick(null, problems.getHeaderViewsCount() + 1, 0);
		waitFor(() -> shown(list).contains("抢单后多久需要回复？"));
		// Advances the main looper's clock by one second so work posted with a delay runs before
		// the answer is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shown(list).contains("请在抢单后30分钟内回复患者。"));
		// Either state counts, since a fragment being removed may still be added until its
		// transaction runs.
		assertTrue(questions.isRemoving() || !questions.isAdded());
	}

	@Test
	public void forwardingScreenOpensTheChatAndLeavesTheBackStack() {
		Activity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
		assertEquals(ServiceActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(transfer.isFinishing());
	}
}
