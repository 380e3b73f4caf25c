/*
 * Drives writing a new article from start to finish. From the own-articles tab, the write button
 * opens the image chooser, and the first gallery pick leads into the writer. A second image is
 * added the same way, then title and content are filled in and the article is published. The
 * server's newest article and its stored uploads are checked last. pickFromGallery fakes the
 * gallery round trip by answering the ACTION_PICK request with a file Uri, and photo writes a
 * small real JPEG so decoding and upload have real bytes.
 */
package com.beltato.client.articles;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beltato.client.R;
import com.beltato.client.stub.MoreState;
import com.beltato.client.ui.MyArticleActivity;
import com.beltato.client.ui.WriteArticleActivity;
import com.beltato.client.ui.fragment.ChooseImageDialogFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job 36: writing an article with images and publishing it (it then waits for review). */
public class WriteArticleTest extends DoctorTest {

	/** In the image chooser that host just opened, picks photo from the gallery. */
	static void pickFromGallery(FragmentActivity host, File photo) {
		// Idles the main looper first so that the dialog fragment just shown is attached and can
		// be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment chooser = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(ChooseImageDialogFragment.TAG);
		chooser.getView().findViewById(R.id.btn_local).performClick();
		// getNextStartedActivityForResult takes the request off the queue, so each call of this
		// helper has to follow exactly one chooser tap.
		ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The result is delivered with the original request intent, so the host's onActivityResult
		// sees the matching request.
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	static File photo(Activity a) throws Exception {
		File f = new File(a.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// An 8 by 8 bitmap compressed as JPEG at quality 90: tiny, but a valid image file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	@Test
	public void writeAndPublishAnArticleWithTwoImages() throws Exception {
		MyArticleActivity mine = Robolectric.buildActivity(MyArticleActivity.class).setup().get();
		ListView list = MyArticleTest.tab(mine, 0);
		File photo = photo(mine);
		((View) list.getParent().getParent()).findViewById(R.id.ll_write_article).performClick();
		pickFromGallery(mine, photo);

		// The activity next() returns is cast to the writer, because the first pick is what starts
		// it.
		WriteArticleActivity w = (WriteArticleActivity) next();
		// The cancel icon of slot 1 shows once the first image is in place; waiting on it keeps
		// the second pick from starting before the first one ends.
		waitFor(() -> w.findViewById(R.id.upload_article_photo_cancle_iv_1).getVisibility() == View.VISIBLE);
		w.findViewById(R.id.upload_article_photo_tv_2).performClick();
		pickFromGallery(w, photo);
		waitFor(() -> w.findViewById(R.id.upload_article_photo_cancle_iv_2).getVisibility() == View.VISIBLE);

		((EditText) w.findViewById(R.id.write_article_title)).setText("头痛日记怎么记");
		((EditText) w.findViewById(R.id.write_article_content)).setText("记录每次头痛的时间、部位和诱因。");
		w.findViewById(R.id.titlebar_righttitle).performClick();
		waitFor(w::isFinishing);

		// The newest article is the last one in the server's list; its title, status 1 and two
		// images are checked.
		MoreState.Article a = more().articles.get(more().articles.size() - 1);
		assertEquals("头痛日记怎么记", a.title);
		assertEquals(1, a.status);
		assertEquals(2, a.images.size());
		// The last path segment of the second image URL names the uploaded file, which the
		// server's file map has to hold.
		assertTrue(server.state().files.containsKey(a.images.get(1).substring(a.images.get(1).lastIndexOf('/') + 1)));
		// The own-articles list on the first screen must pick up the new title as well.
		waitFor(() -> MyArticleTest.find(list, "头痛日记怎么记") >= 0);
	}
}
