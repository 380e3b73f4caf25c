package com.beltato.client.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.ui.AdvanceDetailActivity;
import com.beltato.client.ui.DiscoveryActivity;
import com.beltato.client.ui.FansIncentiveActivity;
import com.beltato.client.ui.fragment.GetGiftBagFragment;
import com.beltato.client.ui.fragment.InsuranceNoGetFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 32: the discovery list leads to insurance, the gift bag, the fans incentive and web pages. */
public class DiscoveryTest extends StubServerTest {

	private static Activity open(ListView list, int row) {
		int pos = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return next();
	}

	@Test
	public void activitiesListOpensEachActivity() {
		logIn();
		Activity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		ListView list = (ListView) discovery.findViewById(R.id.listView);
		// insurance, gift bag, fans incentive, then the two seeded activities
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5);

		// the seeded doctor is approved and has no insurance yet: the apply page
		FragmentActivity insurance = (FragmentActivity) open(list, 0);
		assertNotNull(insurance.getSupportFragmentManager().findFragmentByTag(InsuranceNoGetFragment.TAG));
		// he has the two fans the gift bag asks for: the apply form
		FragmentActivity gift = (FragmentActivity) open(list, 1);
		assertNotNull(gift.getSupportFragmentManager().findFragmentByTag(GetGiftBagFragment.TAG));
		assertEquals(FansIncentiveActivity.class, open(list, 2).getClass());

		Activity web = open(list, 3);
		assertEquals(AdvanceDetailActivity.class, web.getClass());
		WebView page = (WebView) web.findViewById(R.id.activity_activity_wv);
		assertEquals(server.url() + "/qdocserver/page/freeclinic.html", shadowOf(page).getLastLoadedUrl());

		// a stopped activity opens nothing and says so
		int pos = list.getHeaderViewsCount() + 4;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		assertEquals(discovery.getString(R.string.activity_stop), ShadowToast.getTextOfLatestToast());
	}
}
