/*
 * Exercises the news screen's two tabs against the server state. Twenty added articles fill the
 * popular tab, the footer loads a second page, and the subscription tab loads its own list. list
 * finds a tab's fragment by its infomation_fragment_key argument, and rows counts only data rows,
 * so waitFor polls until each page has arrived. Opening an article must hide its new mark, record
 * its id in the local database, and mark it read by the doctor on the server. A second test shows
 * that an expired token leads to the login screen.
 */
package com.beltato.client.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.StubServerTest;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.model.ArticleListDto;
import com.beltato.client.stub.MoreState;
import com.beltato.client.ui.ArticleDetailActivity;
import com.beltato.client.ui.InfomationActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.fragment.InfomationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 31: the news screen's two tabs, their pages, the "new" marks and opening an article. */
public class NewsTest extends StubServerTest {

	/** The list of the tab whose infomation_fragment_key is type, once the pager has made it. */
	private static ListView list(FragmentActivity a, int type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof InfomationFragment && f.getArguments().getInt("infomation_fragment_key") == type) {
				// getView() is called without a check, so a fragment with this key must already
				// have its view when this runs.
				return (ListView) f.getView().findViewById(R.id.lv_article);
			}
		}
		return null;
	}

	private static int rows(ListView l) {
		return l == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void newsTabsPagesNewMarksAndOpenArticle() {
		logIn();
		MoreState more = MoreState.of(server.state());
		for (int i = 0; i < 20; i++) {
			MoreState.Article a = new MoreState.Article();
			a.id = 1000 + i;
			a.category = 0;
			a.title = "新闻" + i;
			// Seconds 10 to 29 give each added article its own publish time.
			a.publishTime = "2024-01-01 08:00:" + (10 + i);
			more.articles.add(a);
		}
		FragmentActivity news = Robolectric.buildActivity(InfomationActivity.class).setup().get();
		// Exactly 20 rows, all of them added articles, make up the first page. The count of 23
		// after the footer click rests on the three seeded ones arriving only with page 2.
		waitFor(() -> rows(list(news, 0)) == 20);
		ListView popular = list(news, 0);
		// page 2 through the footer: the 3 seeded popular articles follow
		View footer = popular.findViewById(R.id.retry_textview);
		((View) footer.getParent()).performClick();
		waitFor(() -> rows(popular) == 23);

		// the subscription tab
		news.findViewById(R.id.btn_2).performClick();
		waitFor(() -> rows(list(news, 1)) == 2);

		// the first popular article is new; opening it hides its mark and keeps it hidden
		int pos = popular.getHeaderViewsCount();
		ArticleListDto first = (ArticleListDto) popular.getAdapter().getItem(pos);
		// The row is drawn once and kept, so the click below changes this same view and its mark
		// can be checked afterwards.
		View row = popular.getAdapter().getView(pos, null, popular);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_new_info_mark).getVisibility());
		popular.performItemClick(row, pos, pos);
		assertEquals(View.GONE, row.findViewById(R.id.tv_new_info_mark).getVisibility());
		// The local database keeps the ids of opened articles, which is what keeps the mark hidden
		// when the list is drawn again.
		assertTrue(new DatabaseService(news).queryArticleId().contains(first.getArticleId()));

		Activity detail = next();
		assertEquals(ArticleDetailActivity.class, detail.getClass());
		TextView title = (TextView) detail.findViewById(R.id.tv_article_title);
		waitFor(() -> first.getArtTitle().equals(title.getText().toString()));
		// The server marks the article read by the doctor's id once the detail screen has loaded
		// it.
		assertTrue(more.article(first.getArticleId()).readBy.contains(server.state().doctor("13800000001").id));
	}

	@Test
	public void expiredLoginLeadsToTheLoginScreen() {
		// The token is saved as "expired" before the screen starts, so its first request comes
		// back refused. The wait covers that round trip.
		PersonalConfig.putString("EXTRA_TOKEN", "expired");
		Robolectric.buildActivity(InfomationActivity.class).setup();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class, next().getClass());
	}
}
