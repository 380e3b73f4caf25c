/*
 * Walks a doctor whose certification was rejected through choosing new images and resubmitting.
 * The test marks the seed doctor rejected with a remark, logs in, writes a 100x80 PNG to the cache
 * directory and opens the certification screen. pick() taps an image slot, waits for the chooser
 * dialog's view, chooses the gallery and returns the PNG as the result. The head image also passes
 * through a crop result carrying a 320x320 bitmap. Each chosen image is uploaded, so three files
 * reach the server before submit sets the doctor's status to 1 and locks the button.
 */
package com.beltato.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.stub.State;
import com.beltato.client.ui.DoctorCertificationActivity;
import com.beltato.client.ui.fragment.ChooseImageDialogFragment;
import com.beltato.client.ui.fragment.MyInfoFragment;
import com.beltato.client.util.IntentTools;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 9: doctor certification. */
public class CertificationTest extends StubServerTest {

	/** Picks the gallery in the chooser that tapping logo opens, and returns picture as the pick. */
	private static void pick(Activity screen, int logo, Uri picture) {
		screen.findViewById(logo).performClick();
		// A one-element array lets the lambda hand back the fragment it found, since a lambda can
		// only capture effectively final locals.
		DialogFragment[] chooser = new DialogFragment[1];
		waitFor(() -> (chooser[0] = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
				.findFragmentByTag(ChooseImageDialogFragment.TAG)) != null && chooser[0].getView() != null);
		chooser[0].getView().findViewById(R.id.btn_local).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The result goes back to the screen as if the gallery had returned picture as the chosen
		// data URI.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
	}

	@Test
	public void certifyWithHeadAndCertificateImages() throws Exception {
		State.Doctor doctor = server.state().doctor("13800000001");
		// Status -1 with a remark puts the screen in the state that shows the remark in its tips;
		// the test waits for that text before touching the images.
		doctor.certStatus = -1;
		doctor.certificationRemarks = "证书照片不清晰";
		logIn();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri picture = Uri.fromFile(photo);

		Intent start = IntentTools.startDoctorCertificationActivity(RuntimeEnvironment.getApplication(), -1,
				MyInfoFragment.TAG);
		Activity screen = Robolectric.buildActivity(DoctorCertificationActivity.class, start).setup().get();
		TextView tips = (TextView) screen.findViewById(R.id.certification_tips);
		waitFor(() -> tips.getText().toString().contains("证书照片不清晰"));

		// the rejected images are dropped, new ones chosen: the head image is cropped first
		screen.findViewById(R.id.upload_head_image_cancel_iv).performClick();
		pick(screen, R.id.upload_head_image_logo_tv, picture);
		// Unlike the certificate slots, the head image next asks for a crop, and its result
		// carries the bitmap under the data extra rather than as a URI.
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		View headDone = screen.findViewById(R.id.upload_head_image_cancel_iv);
		// The cancel icon, hidden when it was tapped to drop the old image, shows again once the
		// new one is in place.
		waitFor(() -> headDone.getVisibility() == View.VISIBLE);

		// Each row pairs a slot's cancel icon, tapped to drop the old image and then awaited as
		// the sign of a new one, with the logo that opens the chooser.
		int[][] certificates = { { R.id.upload_certification_content_cancel_1_iv, R.id.upload_certification_content_logo_1_tv },
				{ R.id.upload_certificate_content_2_cancel_iv, R.id.upload_certificate_content_2_logo_tv } };
		for (int[] slot : certificates) {
			View done = screen.findViewById(slot[0]);
			done.performClick();
			pick(screen, slot[1], picture);
			waitFor(() -> done.getVisibility() == View.VISIBLE);
		}
		// One head image and two certificates: the assertion expects three files in the server's
		// store, one per pick.
		assertEquals(3, server.state().files.size());

		View submit = screen.findViewById(R.id.submit_certificate_info);
		submit.performClick();
		// The server's status is checked first, then the screen's reaction to the reply: the
		// button stops being clickable and shows the waiting text.
		waitFor(() -> doctor.certStatus == 1);
		waitFor(() -> !submit.isClickable());
		assertEquals(screen.getString(R.string.waiting_for_certification), ((TextView) submit).getText().toString());
		assertEquals(screen.getString(R.string.recognizing), tips.getText().toString());
		for (String image : new String[] { doctor.certificateImage, doctor.certificateFrontImage, doctor.certificateReverseImage }) {
			// Each submitted image path must end in the name of a file the server received, taken
			// as everything after its last slash.
			assertTrue(image, server.state().files.containsKey(image.substring(image.lastIndexOf('/') + 1)));
		}
		// Both certificate slots got the same picture file, yet they must be submitted as two
		// different images.
		assertFalse(doctor.certificateImage.equals(doctor.certificateFrontImage));
	}
}
