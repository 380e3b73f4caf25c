/*
 * Checks the two web-page screens. AdvanceDetailActivity gets a page model with a stub-server url,
 * shows its title, loads the url and shows a loading dialog until the test calls the
 * WebViewClient's onPageFinished itself. The bridge it registers as "jsinterface" is then called
 * as a page would: sharing starts a chooser whose text ends with the url, and loginAgain opens
 * LoginActivity and finishes the screen. AdDetailActivity takes its url and title from the
 * "imglink" and "title" extras.
 */
package com.beltato.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.model.AdvanceActivitiesDtoModel;
import com.beltato.client.system.JSInterface;
import com.beltato.client.ui.AdDetailActivity;
import com.beltato.client.ui.AdvanceDetailActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.util.IntentTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Job 23: web pages: an activity page (WebView with the page's bridge) and a plain link page. */
public class WebPagesTest extends StubServerTest {

	@Test
	public void webPagesLoadTheirLinkAndThePageBridgeActs() {
		String url = server.url() + "/qdocserver/activity/fans.html";
		AdvanceActivitiesDtoModel page = new AdvanceActivitiesDtoModel();
		page.setTitle("粉丝激励");
		page.setActivityUrl(url);
		Activity activity = Robolectric.buildActivity(AdvanceDetailActivity.class,
				IntentTools.startAdvanceDetailActivity(RuntimeEnvironment.getApplication(), page)).setup().get();
		assertEquals("粉丝激励", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
		WebView web = (WebView) activity.findViewById(R.id.activity_activity_wv);
		ShadowWebView shadowWeb = shadowOf(web);
		assertEquals(url, shadowWeb.getLastLoadedUrl());
		// The newest dialog right after setup is the loading dialog shown while the page loads.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowWeb.getWebViewClient().onPageFinished(web, url);
		assertFalse(loading.isShowing());

		// Fetches the object registered under the name the pages call, cast to the app's
		// JSInterface.
		JSInterface bridge = (JSInterface) shadowWeb.getJavascriptInterface("jsinterface");
		bridge.umengShare("", "粉丝激励", "邀请粉丝关注", url);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// A chooser wraps the real share intent in EXTRA_INTENT, so the text is read from that
		// inner intent.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
		bridge.loginAgain();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		String terms = server.url() + "/qdocserver/terms.html";
		Activity termsPage = Robolectric.buildActivity(AdDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AdDetailActivity.class).putExtra("imglink", terms)
						.putExtra("title", "服务条款")).setup().get();
		assertEquals("服务条款", ((TextView) termsPage.findViewById(R.id.titlebar_title)).getText().toString());
		assertEquals(terms, shadowOf((WebView) termsPage.findViewById(R.id.ad_webview)).getLastLoadedUrl());
	}
}
