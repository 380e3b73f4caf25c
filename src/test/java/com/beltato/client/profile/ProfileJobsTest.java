/*
 * Runs the "me" page jobs end to end under Robolectric: the main page, editing personal info, the
 * mobile clinic tabs, cards, system settings and the about page, plus three rules the jobs depend
 * on. Each test builds an activity and acts on its views. It answers started-for-result intents
 * itself through ShadowActivity.receiveResult, then waits with waitFor until server replies have
 * updated the screen or MoreState. Asserts read both the views and the server's stored profile or
 * card for the doctor with id 1.
 */
package com.beltato.client.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.download.UpdateService;
import com.beltato.client.stub.MoreState;
import com.beltato.client.ui.AboutAppActivity;
import com.beltato.client.ui.AboutmeActivity;
import com.beltato.client.ui.BankAccountEditActivitiy;
import com.beltato.client.ui.ClinicTimeSetActivity;
import com.beltato.client.ui.ConsultSettingActivity;
import com.beltato.client.ui.EditMyResumeActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.MyInfoActivity;
import com.beltato.client.ui.MyMobileClinicActivity;
import com.beltato.client.ui.SystemSettingActivity;
import com.beltato.client.ui.TenderCardActivity;
import com.beltato.client.ui.dialog.ErWeiMaDlg;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.fragment.AboutmeFragment;
import com.beltato.client.ui.fragment.ChooseImageDialogFragment;
import com.beltato.client.ui.fragment.DoctorDynamicFragment;
import com.beltato.client.ui.fragment.PatientEvaluateFragment;
import com.beltato.client.ui.view.MyEditText;
import com.beltato.client.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25-30: the "me" page, my info, mobile clinic, cards, settings, about. */
public class ProfileJobsTest extends StubServerTest {

	/** Logs the seed doctor in after an earlier login's "me" page was loaded; it loads his info again. */
	@Before
	public void loggedIn() {
		// The field is static and survives between tests. Clearing it before logIn is what lets
		// this test's me page fetch the doctor info again.
		AboutmeFragment.getDoctorInfo = false;
		logIn();
	}

	@Test
	public void job25MePage() {
		// Setting dataVersion to 1.1.0 is what lights the settings red dot checked below. The
		// newest-version test leaves it unset and gets no update offer.
		server.state().appVersion.put("dataVersion", "1.1.0");
		Activity me = Robolectric.buildActivity(AboutmeActivity.class).setup().get();
		TextView name = me.findViewById(R.id.nickname);
		// All three conditions together mean the doctor info, the fans count and the version check
		// have each come back.
		waitFor(() -> "张明".equals(name.getText().toString())
				&& "2".equals(((TextView) me.findViewById(R.id.member_size)).getText().toString())
				&& me.findViewById(R.id.iv_setting_red_dot).getVisibility() == View.VISIBLE);
		assertEquals("市第一人民医院", ((TextView) me.findViewById(R.id.from)).getText().toString());
		assertEquals("3", ((TextView) me.findViewById(R.id.consultsize)).getText().toString());

		me.findViewById(R.id.iv_erweima).performClick();
		// The QR dialog appears only after its data loads, so the test waits for it to become the
		// latest dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErWeiMaDlg);
		assertEquals("张明", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());

		me.findViewById(R.id.tv_doctor_share).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Sharing starts a chooser. The text is in its wrapped EXTRA_INTENT and must hold the
		// clinic link with the doctor's id.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("clinic.html?doctorId=1"));

		me.findViewById(R.id.rly_setting).performClick();
		assertEquals(SystemSettingActivity.class, next().getClass());
	}
	@Test
	public void job26MyInfo() {
		// certStatus is set to 1 here so the avatar may be changed.
		// certifiedDoctorCannotChangeTheAvatar shows that the seed's own status blocks it.
		server.state().doctor("13800000001").certStatus = 1;
		Activity me = Robolectric.buildActivity(AboutmeActivity.class).setup().get();
		me.findViewById(R.id.ll_set_head_image).performClick();
		FragmentActivity info = (FragmentActivity) next();
		waitFor(() -> "张明".equals(((TextView) info.findViewById(R.id.tv_username)).getText().toString()));
		MoreState.Profile profile = MoreState.of(server.state()).profile(1);

		// avatar: gallery, crop, upload, save
		info.findViewById(R.id.icon_head).performClick();
		// Idling the main looper makes the image chooser fragment exist before it is looked up by
		// tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment choose = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag(ChooseImageDialogFragment.TAG);
		choose.getDialog().findViewById(R.id.btn_local).performClick();
		ShadowActivity shadow = shadowOf(info);
		// The gallery request is answered with a content uri, after which the screen asks for a
		// crop.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 32 by 32 bitmap in the data extra. The screen uploads it and
		// saves the returned name, which the wait finds in headImage.
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
		waitFor(() -> String.valueOf(server.state().doctor("13800000001").headImage).contains("headImage_"));

		// birthday
		info.findViewById(R.id.birth_layout).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is the third month, written as 03 in the
		// expected text.
		picker.updateDate(1981, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1981-03-07".equals(((TextView) info.findViewById(R.id.tv_birth)).getText().toString()));
		assertEquals("1981-03-07", profile.birthday);

		// one field in MyInfoEditActivity
		info.findViewById(R.id.professional_layout).performClick();
		// Professional info is edited on its own screen. Saving there updates the server, and on
		// finishing the value shows in the info row.
		Activity edit = next();
		((EditText) edit.findViewById(R.id.et_content)).setText("头痛");
		edit.findViewById(R.id.titlebar_righttitle).performClick();
		waitFor(edit::isFinishing);
		assertEquals("头痛", profile.professional);
		assertEquals("头痛", ((TextView) info.findViewById(R.id.tv_professional_content)).getText().toString());
	}
	@Test
	public void job27MobileClinic() throws Exception {
		Activity me = Robolectric.buildActivity(AboutmeActivity.class).setup().get();
		waitFor(() -> "张明".equals(((TextView) me.findViewById(R.id.nickname)).getText().toString()));
		me.findViewById(R.id.tv_mobile_clinics).performClick();
		// The cast gives direct access to the activity's first-tab fragment field.
		MyMobileClinicActivity clinic = (MyMobileClinicActivity) next();
		assertEquals("张明", ((TextView) clinic.findViewById(R.id.tv_nickname)).getText().toString());
		MoreState.Profile profile = MoreState.of(server.state()).profile(1);

		// tab 1: resume and clinic times
		ListView times = clinic.mMyMobileClinicFragment.getView().findViewById(R.id.lv_clinic_time);
		// The adapter has two rows: the resume header at 0 and the clinic time table at 1.
		waitFor(() -> times.getAdapter().getCount() == 2);
		// the seed's Monday and Tuesday mornings stand under 一 and 二
		View table = times.getAdapter().getView(1, null, times);
		// In the table, row 0 holds the weekday headings and row 1 the morning cells. The first
		// morning cell's selected mark is visible for the seeded slot.
		assertEquals("一", ((TextView) ((ViewGroup) table.findViewById(R.id.lly_row0)).getChildAt(0)).getText().toString());
		ViewGroup mornings = table.findViewById(R.id.lly_row1);
		assertEquals(View.VISIBLE, mornings.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
		View header = times.getAdapter().getView(0, null, times);
		header.findViewById(R.id.tv_doctor_resume_operation).performClick();
		ShadowActivity shadow = shadowOf(clinic);
		// The resume editor is started for a result, so the test builds it from that intent and
		// later passes its result back.
		Intent toEdit = shadow.getNextStartedActivityForResult().intent;
		Activity edit = Robolectric.buildActivity(EditMyResumeActivity.class, toEdit).setup().get();
		((MyEditText) edit.findViewById(R.id.et_doctor_resume)).getEt_input().setText("新的简介");
		edit.findViewById(R.id.titlebar_righttitle).performClick();
		waitFor(edit::isFinishing);
		assertEquals("新的简介", profile.introduction);
		// Passing the editor's result back is what refreshes the resume text in the kept header
		// view.
		shadow.receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(((TextView) header.findViewById(R.id.et_doctor_resume)).getText().toString().startsWith("新的简介"));

		// tabs 2 and 3: patient evaluation, doctor dynamics
		clinic.findViewById(R.id.btn_3).performClick();
		// Idling lets the pager create the fragments behind tabs 2 and 3 before they are looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView evaluations = fragment(clinic, PatientEvaluateFragment.class).getView().findViewById(R.id.listView);
		// The evaluations list is wrapped with header views, so the row count is read from the
		// wrapped adapter.
		waitFor(() -> ((HeaderViewListAdapter) evaluations.getAdapter()).getWrappedAdapter().getCount() == 1);
		ViewGroup articles = fragment(clinic, DoctorDynamicFragment.class).getView().findViewById(R.id.ll_article_list_item_layout);
		waitFor(() -> articles.getChildCount() > 0);

		// background: gallery pick, upload, save
		File picked = new File(clinic.getCacheDir(), "picked.jpg");
		// A real JPEG file is written because the background comes back as a file uri to read. The
		// avatar, by contrast, came back as a bitmap.
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		clinic.findViewById(R.id.tv_dress_up).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment choose = (DialogFragment) clinic.getSupportFragmentManager().findFragmentByTag(ChooseImageDialogFragment.TAG);
		choose.getDialog().findViewById(R.id.btn_local).performClick();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		// The background name is saved only after the upload returns, so the wait polls the
		// profile.
		waitFor(() -> profile.backgroundImage != null);
		assertTrue(profile.backgroundImage.contains("background_"));

		// share
		clinic.findViewById(R.id.rl_share_mobile_clinic_layout).performClick();
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("clinic.html?doctorId=1"));
	}

	private static <T> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		// A missing fragment fails the test with its class name instead of returning null.
		throw new AssertionError(type.getSimpleName() + " not shown");
	}
	@Test
	public void job28Cards() {
		MoreState more = MoreState.of(server.state());
		// The two cards are looked up by the type numbers that the variable names pair them with.
		MoreState.Card tender = more.card(server.state().doctor("13800000001"), 1);
		MoreState.Card hot = more.card(server.state().doctor("13800000001"), 2);
		// The last send date appears in the tender tips, and the wait uses it to know the cards
		// have loaded.
		tender.lastSendDate = "2024-03-01";
		Activity me = Robolectric.buildActivity(AboutmeActivity.class).setup().get();
		me.findViewById(R.id.tv_mycard).performClick();
		Activity cards = next();
		TextView tenderTips = cards.findViewById(R.id.print_card_status_tips);
		TextView hotTips = cards.findViewById(R.id.print_hotcard_status_tips);
		ProgressBar tenderBar = cards.findViewById(R.id.tpb_tender_textprogressbar);
		ProgressBar hotBar = cards.findViewById(R.id.tpb_hot_textprogressbar);
		waitFor(() -> tenderTips.getText().toString().contains("2024-03-01"));
		// The tender card's loaded status is drawn as half progress.
		assertEquals(50, tenderBar.getProgress());

		// the hot card is being delivered: confirm receipt
		((ViewPager) cards.findViewById(R.id.vp_mycard)).setCurrentItem(1);
		waitFor(() -> hotTips.getText().toString().contains("2024-05-10"));
		hotBar.performClick();
		// The dialog's right button confirms receipt. The server then stores status 4, and the bar
		// drops to 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_dialog).performClick();
		waitFor(() -> hotTips.getVisibility() == View.VISIBLE && hotBar.getProgress() == 0);
		assertEquals(4, hot.status);

		// apply for a tender card
		((ViewPager) cards.findViewById(R.id.vp_mycard)).setCurrentItem(0);
		tenderBar.performClick();
		Activity apply = next();
		assertEquals(TenderCardActivity.class, apply.getClass());
		waitFor(() -> "张明".equals(((TextView) apply.findViewById(R.id.name)).getText().toString()));
		((EditText) apply.findViewById(R.id.et_card_phone)).setText("13912345678");
		apply.findViewById(R.id.apply_card).performClick();
		waitFor(apply::isFinishing);
		// Applying stores status 0 and the card phone. The looper idle then runs the refresh that
		// resets the tender bar to 0.
		assertEquals(0, tender.status);
		assertEquals("13912345678", more.profile(1).cardPhone);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, tenderBar.getProgress());
	}
	@Test
	public void job29Settings() throws Exception {
		server.state().appVersion.put("dataVersion", "1.1.0");
		Activity me = Robolectric.buildActivity(AboutmeActivity.class).setup().get();
		me.findViewById(R.id.rly_setting).performClick();
		Activity settings = next();
		waitFor(() -> settings.findViewById(R.id.iv_red_dot).getVisibility() == View.VISIBLE);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

		settings.findViewById(R.id.tv_consult_setting).performClick();
		// These two starts happen straight on the click, so they need no wait. The bank card start
		// is waited for because it comes later.
		assertEquals(ConsultSettingActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.tv_clinic_time).performClick();
		assertEquals(ClinicTimeSetActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.tv_bank_card).performClick();
		waitFor(() -> app.peekNextStartedActivity() != null);
		assertEquals(BankAccountEditActivitiy.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

		// clear cache
		File cached = new File(settings.getCacheDir(), "img.cache");
		// An empty file in the cache directory gives clear cache something to delete.
		new FileOutputStream(cached).close();
		settings.findViewById(R.id.rl_clear_cache_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_dialog).performClick();
		assertFalse(cached.exists());
		// After the right button confirms, the file is gone and the size label must end in 0.00KB.
		assertTrue(((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString().endsWith("0.00KB"));

		// check update, then download it
		settings.findViewById(R.id.rly_version_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof HintDlg && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString().contains("1.1.0"));
		// Confirming starts UpdateService. The test runs that service itself and waits for it to
		// start the package installer on a non-empty downloaded file.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_dialog).performClick();
		Intent download = app.getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		waitFor(() -> app.peekNextStartedActivity() != null);
		Intent install = app.getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);

		settings.findViewById(R.id.tv_about_us).performClick();
		assertEquals(AboutAppActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

		// a forced update refused exits the app, the main screen too
		PersonalConfig.putString("EXTAR_VERSION_UPGRADE", DateUtil.getDate("yyyy-MM-dd"));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// forcedUpdates is set after MainActivity has started, so only the settings check sees a
		// forced update.
		server.state().appVersion.put("forcedUpdates", true);
		Dialog offered = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.rly_version_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != offered);
		// The left button refuses. With a forced update, that finishes both the settings screen
		// and the main screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left_dialog).performClick();
		assertTrue(settings.isFinishing() && main.isFinishing());
	}

	@Test
	public void job30AboutApp() {
		Activity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
		TextView tel = about.findViewById(R.id.server_number);
		// The service number comes from the server, so seeing it marks the page's data as loaded.
		waitFor(() -> "400-000-0000".equals(tel.getText().toString()));
		assertTrue(((TextView) about.findViewById(R.id.about_app_product_brief)).getText().length() > 0);
		about.findViewById(R.id.contact_server_layout).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		// This row copies a number to the clipboard rather than starting an activity.
		about.findViewById(R.id.qq_communication_layout).performClick();
		ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("800000000", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}
	// Rules the jobs rest on

	@Test
	public void cardApplicationRefusedByTheServerShowsItsMessage() {
		Activity me = Robolectric.buildActivity(AboutmeActivity.class).setup().get();
		me.findViewById(R.id.tv_mycard).performClick();
		Activity cards = next();
		waitFor(() -> ((ProgressBar) cards.findViewById(R.id.tpb_tender_textprogressbar)).getProgress() == 50);
		cards.findViewById(R.id.tpb_tender_textprogressbar).performClick();
		Activity apply = next();
		((EditText) apply.findViewById(R.id.et_card_phone)).setText("23912345678");
		apply.findViewById(R.id.apply_card).performClick();
		waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(apply.isFinishing());
		assertEquals(4, MoreState.of(server.state()).card(server.state().doctor("13800000001"), 1).status);
	}

	@Test
	public void certifiedDoctorCannotChangeTheAvatar() {
		// The info screen is started directly with laucherfrom 0 and the seed's certification
		// status, unlike job26, which first sets certStatus to 1.
		Activity info = Robolectric.buildActivity(MyInfoActivity.class, new Intent().putExtra("laucherfrom", 0)).setup().get();
		waitFor(() -> ((TextView) info.findViewById(R.id.certification_status)).getText().length() > 0);
		info.findViewById(R.id.icon_head).performClick();
		assertEquals(info.getString(R.string.update_head_image_need_contact_server), ShadowToast.getTextOfLatestToast());
		assertNull(((FragmentActivity) info).getSupportFragmentManager().findFragmentByTag(ChooseImageDialogFragment.TAG));
	}

	@Test
	public void checkingUpdateOnTheNewestVersionSaysSo() {
		Activity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.rly_version_update).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(settings.getString(R.string.now_is_new_version), ShadowToast.getTextOfLatestToast());
		// Without a newer dataVersion, the check answers with a toast and shows no HintDlg
		// offering a download.
		assertFalse(ShadowDialog.getLatestDialog() instanceof HintDlg);
	}
}
