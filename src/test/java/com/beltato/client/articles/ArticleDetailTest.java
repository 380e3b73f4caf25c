/*
 * Follows one article's detail screen from start to end. The test opens the article from the first
 * tab of MyArticleActivity, then praises, collects, comments on, replies to and shares it. Each
 * step is checked both on the screen and in the server's MoreState. The helpers read the comment
 * list, find a stored review by its text, and type and send through the shared input box.
 */
package com.beltato.client.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.stub.MoreState;
import com.beltato.client.ui.ArticleDetailActivity;
import com.beltato.client.ui.MyArticleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 37: reading an article: its comments, commenting and replying, praise, collect and share. */
public class ArticleDetailTest extends DoctorTest {

	private static ViewGroup comments(ArticleDetailActivity a) {
		return (ViewGroup) a.findViewById(R.id.ll_article_review_list);
	}

	/**
	 * Searches the server's reviews in order and returns the first whose content matches. It
	 * returns null when none does, so the field read that follows fails.
	 */
	private MoreState.Review review(String content) {
		for (MoreState.Review v : more().reviews) {
			if (content.equals(v.content)) {
				return v;
			}
		}
		return null;
	}

	private static void send(ArticleDetailActivity a, String text) {
		((EditText) a.findViewById(R.id.et_review_text)).setText(text);
		a.findViewById(R.id.bt_send_review).performClick();
	}

	@Test
	public void readCommentReplyPraiseCollectAndShare() {
		MyArticleActivity mine = Robolectric.buildActivity(MyArticleActivity.class).setup().get();
		ListView list = MyArticleTest.tab(mine, 0);
		waitFor(() -> MyArticleTest.find(list, "偏头痛发作时怎么办") >= 0);
		tapRow(list, MyArticleTest.find(list, "偏头痛发作时怎么办"));
		ArticleDetailActivity a = (ArticleDetailActivity) next();
		waitFor(() -> comments(a).getChildCount() == 1);
		assertEquals("偏头痛发作时怎么办", text(a, R.id.tv_article_title));
		assertEquals("按照医生说的做，好多了", text(comments(a), R.id.tv_review_content));

		a.findViewById(R.id.rl_praise_article).performClick();
		// The praise count changes on the screen at once, before the server records it; the next
		// line waits for the server.
		assertEquals("13", text(a, R.id.tv_praise_count));
		waitFor(() -> more().article(311).praisedBy.contains(doctor.id));
		a.findViewById(R.id.ib_collect_article).performClick();
		waitFor(() -> a.findViewById(R.id.ib_collect_article).isSelected());
		assertTrue(more().article(311).favoritedBy.contains(doctor.id));

		a.findViewById(R.id.bt_review).performClick();
		// Opening the comment box with nothing typed leaves the send button disabled.
		assertFalse("nothing typed, nothing to send", a.findViewById(R.id.bt_send_review).isEnabled());
		send(a, "谢谢大家的支持");
		waitFor(() -> comments(a).getChildCount() == 2);
		assertEquals(311, review("谢谢大家的支持").articleId);
		// One comment was loaded and one sent, so the count reads 2.
		assertEquals("2", text(a, R.id.tv_amount_review));

		// Tapping a row's comment icon makes the next send a reply to that comment; the parentId
		// check below shows which review row 1 holds.
		View first = comments(a).getChildAt(1);
		first.findViewById(R.id.cb_comment_icon).performClick();
		pause();
		send(a, "坚持规律作息");
		ViewGroup replies = (ViewGroup) first.findViewById(R.id.ll_twolevel_comment);
		waitFor(() -> replies.getChildCount() == 1);
		assertEquals(403, review("坚持规律作息").parentId);
		// Replies count toward the total as well, so the count goes from 2 to 3.
		assertEquals("3", text(a, R.id.tv_amount_review));

		a.findViewById(R.id.ib_share_article).performClick();
		// Sharing starts a chooser. The actual send intent travels inside it as EXTRA_INTENT, and
		// its text ends with the article id 311.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("311"));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
