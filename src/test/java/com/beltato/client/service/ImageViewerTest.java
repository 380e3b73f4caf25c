/*
 * Serves two generated JPEGs from the stub server and opens ImageDetailActivity on the second one,
 * then checks the page indicator, a long press that shows the save bar, the saved file and a tap
 * that closes the viewer. ImageDetailResActivity is then opened on two drawable resources and
 * checked in the same way. shownImage finds a page's image view through the fragment manager, and
 * touch produces a press of a given length by advancing the main looper between the down and up
 * events.
 */
package com.beltato.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.model.ImageDtoModel;
import com.beltato.client.ui.ImageDetailActivity;
import com.beltato.client.ui.ImageDetailResActivity;
import com.beltato.client.util.IntentTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 24: the image viewer: pages of images by link (long press, save to the gallery, tap closes) and of app images. */
public class ImageViewerTest extends StubServerTest {

	/**
	 * Returns the image of the first page whose "url" argument matches, or of any page with a view
	 * when url is null. Returns null if no page matches.
	 */
	private static ImageView shownImage(FragmentActivity activity, String url) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// The fragment list can hold null entries, hence the null check.
			if (f != null && f.getView() != null && (url == null || url.equals(f.getArguments().getString("url")))) {
				return (ImageView) f.getView().findViewById(R.id.image);
			}
		}
		return null;
	}

	/** A finger on the image for the given time. */
	private static void touch(View view, Duration held) {
		// Both events share the same down time, so the gesture's length is measured from the
		// press.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// idleFor advances the looper clock by the hold, so timers such as the long-press one can
		// fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(held);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
		// The extra 500 ms lets callbacks posted with a delay after the release run before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void imagesArePagedSavedAndClosed() {
		ArrayList<ImageDtoModel> images = new ArrayList<ImageDtoModel>();
		for (String name : new String[]{"a.jpg", "b.jpg"}) {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			// Each image is served by the stub under its file name, and the links below point
			// there.
			server.state().files.put(name, jpeg.toByteArray());
			ImageDtoModel image = new ImageDtoModel();
			image.setRealUrl(server.url() + "/qdocserver/files/" + name);
			images.add(image);
		}
		// Opens at position 1, the second image, so the indicator reads position + 1 over the
		// count: "2/2".
		FragmentActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class,
				IntentTools.getImageDetailIntent(RuntimeEnvironment.getApplication(), 1, images)).setup().get();
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
		ImageView second = shownImage(viewer, images.get(1).getRealUrl());
		// Waits until the download has been decoded into a bitmap.
		waitFor(() -> second.getDrawable() instanceof BitmapDrawable);

		// A one-second hold counts as a long press and shows the bottom bar.
		touch(second, Duration.ofSeconds(1));
		View bottom = viewer.findViewById(R.id.lly_bottom);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		viewer.findViewById(R.id.tv_save_photo).performClick();
		assertEquals(View.GONE, bottom.getVisibility());
		// The saved image is expected in a folder named after the app in external storage, and
		// only one file should be there.
		File gallery = new File(Environment.getExternalStorageDirectory(), viewer.getString(R.string.app_name));
		assertEquals(1, gallery.listFiles().length);

		// A hold of zero is a plain tap, which closes the viewer.
		touch(second, Duration.ZERO);
		assertTrue(viewer.isFinishing());

		FragmentActivity appImages = Robolectric.buildActivity(ImageDetailResActivity.class,
				IntentTools.getImageDetailResIntent(RuntimeEnvironment.getApplication(), 0,
						new int[]{R.drawable.icon_back, R.drawable.icon_call})).setup().get();
		// Start position 0 of two resources gives "1/2".
		assertEquals("1/2", ((TextView) appImages.findViewById(R.id.indicator)).getText().toString());
		// null picks the first page that has a view.
		ImageView first = shownImage(appImages, null);
		// A local resource is shown right away, so no wait is needed.
		assertTrue(first.getDrawable() != null);
		touch(first, Duration.ZERO);
		assertTrue(appImages.isFinishing());
	}
}
