/*
 * Checks the refusals around articles: a second push of one article, a missing article id, an
 * article removed while its comments reload, an uncertified writer and an article without an
 * image. Each test sets the refused condition by editing MoreState or the stored auth status. It
 * then drives the screen and expects a toast with the server's or the app's message.
 */
package com.beltato.client.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.ui.ArticleDetailActivity;
import com.beltato.client.ui.MyArticleActivity;
import com.beltato.client.ui.WriteArticleActivity;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.fragment.ChooseImageDialogFragment;
import com.beltato.client.util.IntentTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules the article jobs rest on: what the app and the server refuse, and how it says so. */
public class ArticleRulesTest extends DoctorTest {

	@Test
	public void anArticleIsPushedToFansOnlyOnce() {
		// Giving article 311 a push time marks it as already pushed, so the server refuses the
		// second push with its message.
		more().article(311).pushTime = "2024-04-16 10:00:00";
		MyArticleActivity a = Robolectric.buildActivity(MyArticleActivity.class).setup().get();
		ListView mine = MyArticleTest.tab(a, 0);
		waitFor(() -> MyArticleTest.find(mine, "偏头痛发作时怎么办") >= 0);

		// Rows are built straight from the adapter, which binds them without the list laying them
		// out. This row's article is under review, so tapping share offers no push dialog.
		mine.getAdapter().getView(MyArticleTest.find(mine, "睡眠不好，先查查这些习惯"), null, mine)
				.findViewById(R.id.bt_article_share).performClick();
		assertFalse("no push offered while under review", ShadowDialog.getLatestDialog() instanceof HintDlg);
		pause();
		mine.getAdapter().getView(MyArticleTest.find(mine, "偏头痛发作时怎么办"), null, mine)
				.findViewById(R.id.bt_article_share).performClick();
		tapInDialog(R.id.btn_right_dialog);
		waitFor(() -> "该文章已推送过".equals(toast()));
	}

	@Test
	public void aRemovedArticleShowsTheServersMessage() {
		// Id 999 matches no article in the server state, so the detail request is refused and the
		// server's message is toasted.
		Robolectric.buildActivity(ArticleDetailActivity.class,
				IntentTools.startArticleActivity(RuntimeEnvironment.getApplication(), 999L, R.string.my_collection)).setup();
		waitFor(() -> "文章不存在".equals(toast()));
	}

	@Test
	public void commentsOfAnArticleWithdrawnWhileReadShowTheServersMessage() {
		ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class,
				IntentTools.startArticleActivity(RuntimeEnvironment.getApplication(), 311L, R.string.my_article)).setup().get();
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.ll_article_review_list)).getChildCount() == 1);
		// The article is removed while holding the server state's lock, so the change is made
		// under the same monitor the server's state is guarded by.
		synchronized (server.state()) {
			more().articles.remove(more().article(311));
		}
		// Asks for more comments by hand, as pulling the list footer would. By then the article is
		// gone, so the server answers with its message.
		a.onFooterRefresh(null);
		waitFor(() -> "文章不存在".equals(toast()));
	}

	@Test
	public void onlyACertifiedDoctorWrites() {
		// Storing 1 as the local auth status makes the write button refuse: it toasts instead of
		// opening the image chooser, as the null fragment check confirms.
		PersonalConfig.putInt("EXTAR_AUTH_STATUS", 1);
		MyArticleActivity a = Robolectric.buildActivity(MyArticleActivity.class).setup().get();
		ListView mine = MyArticleTest.tab(a, 0);
		((View) mine.getParent().getParent()).findViewById(R.id.ll_write_article).performClick();
		assertEquals(a.getString(R.string.upload_after_certificated), toast());
		assertNull(a.getSupportFragmentManager().findFragmentByTag(ChooseImageDialogFragment.TAG));
	}

	@Test
	public void anArticleNeedsAnImage() {
		WriteArticleActivity w = Robolectric.buildActivity(WriteArticleActivity.class,
				IntentTools.startWriteArticleActivity(RuntimeEnvironment.getApplication(), null)).setup().get();
		((EditText) w.findViewById(R.id.write_article_title)).setText("标题");
		((EditText) w.findViewById(R.id.write_article_content)).setText("内容");
		// Title and content are filled but no image is chosen, so the submit is refused on the
		// device. The article count staying at 6 shows that nothing reached the server.
		w.findViewById(R.id.titlebar_righttitle).performClick();
		assertEquals(w.getString(R.string.at_least_one_img), toast());
		assertEquals(6, more().articles.size());
	}
}
