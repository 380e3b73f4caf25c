/*
 * Exercises the doctor's own-articles screen: it builds MyArticleActivity, finds each tab's
 * article list by its fragment argument, waits until seeded articles show in both tabs, then
 * shares the approved article to fans through the confirm dialog. The server's push time and the
 * success toast are both checked. WriteArticleTest reuses tab and find to reach the same list.
 */
package com.beltato.client.articles;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.beltato.client.R;
import com.beltato.client.model.ArticleListDto;
import com.beltato.client.ui.MyArticleActivity;
import com.beltato.client.ui.fragment.MyArticleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 35: my articles and my collection, and pushing an approved article to my fans. */
public class MyArticleTest extends DoctorTest {

	/** The article list of the tab whose "my_article_key" is key. */
	static ListView tab(MyArticleActivity a, int key) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Tabs are told apart by the integer argument, not by their order in the fragment
			// manager; the test treats 0 as its own articles and 1 as the collection.
			if (f instanceof MyArticleFragment && f.getArguments().getInt("my_article_key") == key) {
				return (ListView) f.getView().findViewById(R.id.lv_article);
			}
		}
		throw new AssertionError("no tab " + key);
	}

	/** The list position of the article titled title, or -1. */
	static int find(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Rows that are not ArticleListDto, such as header rows, fail the instanceof check and
			// are skipped, but the returned index still counts them, so it can go straight to
			// getView on the list's adapter.
			if (o instanceof ArticleListDto && title.equals(((ArticleListDto) o).getArtTitle())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void myArticlesAndCollectionListAndPushToFans() {
		MyArticleActivity a = Robolectric.buildActivity(MyArticleActivity.class).setup().get();
		ListView mine = tab(a, 0), collected = tab(a, 1);
		waitFor(() -> find(mine, "偏头痛发作时怎么办") >= 0 && find(collected, "失眠的认知行为疗法简介") >= 0);
		// Counts article rows only: the adapter count less header and footer views, so exactly two
		// of the doctor's own articles are listed.
		assertEquals(2, mine.getAdapter().getCount() - mine.getHeaderViewsCount() - mine.getFooterViewsCount());

		int approved = find(mine, "偏头痛发作时怎么办");
		mine.getAdapter().getView(approved, null, mine).findViewById(R.id.bt_article_share).performClick();
		tapInDialog(R.id.btn_right_dialog);
		// The share is checked twice, first as a push time set on article 311 in the server state,
		// then as the success toast.
		waitFor(() -> more().article(311).pushTime != null);
		waitFor(() -> a.getString(R.string.share_to_fans_success).equals(toast()));
	}
}
