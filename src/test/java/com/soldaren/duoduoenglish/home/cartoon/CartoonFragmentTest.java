/*
 * Drives CartoonFragment under Robolectric against the local test server and checks album paging,
 * error handling and opening an album. Each test shows the fragment with show, waits with until
 * for the adapter count to reach a target, and reads or clicks views through row. The item counts
 * include one load-more footer row, so 30 albums give 31 items. setUp calls freshCache before each
 * test. Tests that stop or replace the server bring it back in finally blocks, so a failed wait
 * does not leave it down for later tests.
 */
package com.soldaren.duoduoenglish.home.cartoon;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.TestApplication;
import com.soldaren.duoduoenglish.business.albumdetail.AlbumDetailActivity;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.soldaren.duoduoenglish.ScreenTestSupport.dataChanges;
import static com.soldaren.duoduoenglish.ScreenTestSupport.freshCache;
import static com.soldaren.duoduoenglish.ScreenTestSupport.restore;
import static com.soldaren.duoduoenglish.ScreenTestSupport.row;
import static com.soldaren.duoduoenglish.ScreenTestSupport.serveRepeated;
import static com.soldaren.duoduoenglish.ScreenTestSupport.show;
import static com.soldaren.duoduoenglish.ScreenTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartoonFragmentTest {

	@Before
	public void setUp() {
		freshCache();
	}

	/**
	 * Reads the text of the view with the given id inside the row at position; the cast assumes
	 * that id names a TextView.
	 */
	private static String text(RecyclerView rv, int position, int id) {
		return ((TextView) row(rv, position, id)).getText().toString();
	}

	@Test
	public void pagesThirtyAlbumsUntilNoMoreWithTheirSubtitles() throws Exception {
		// As the assertions below show, this server yields 35 albums, 30 on page 0 and 5 on page
		// 1; restore in finally hands it back whatever the outcome.
		ContentServer server = serveRepeated(7);
		try {
			CartoonFragment fragment = new CartoonFragment();
			show(fragment);
			final RecyclerView rv = fragment.mRecyclerView;
			// 30 albums and the load-more footer; the footer in view asks for page 1, which has 5
			until(() -> rv.getAdapter().getItemCount() == 31);
			// The counter is taken before the footer is laid out, so it only counts changes caused
			// by the second page.
			int[] changes = dataChanges(rv);
			// Laying out position 30, the footer, brings it into view and so starts the request
			// for the next page.
			row(rv, 30, 0);
			// 35 albums plus the footer: the 5 new albums are appended after the first 30.
			until(() -> rv.getAdapter().getItemCount() == 36);
			// Waits for the single data change that the appended page causes.
			until(() -> changes[0] == 1);
			// Once no more pages remain, the footer at position 35 shows its end view.
			assertEquals(View.VISIBLE, row(rv, 35, R.id.load_more_load_end_view).getVisibility());
			assertEquals("ABC Farm", text(rv, 0, R.id.cartoon_item_title));
			// The first album's subtitle gives a total count (35) and the second an updated-to
			// count (4), so the adapter picks a subtitle form for each album.
			assertEquals("共35集", text(rv, 0, R.id.cartoon_item_subtitle));
			assertEquals("更新至4集", text(rv, 1, R.id.cartoon_item_subtitle));
		} finally {
			restore(server);
		}
	}

	@Test
	public void failedFirstLoadOffersRetry() throws Exception {
		CartoonFragment fragment = new CartoonFragment();
		final RecyclerView rv;
		final TextView tip;
		// Stopping the shared server makes the first load fail; startServer in finally restarts it
		// even if the wait times out.
		TestApplication.stopServer();
		try {
			show(fragment);
			rv = fragment.mRecyclerView;
			// With no albums loaded, position 0 is the empty view that holds the tip.
			tip = (TextView) row(rv, 0, R.id.empty_view_tip);
			until(() -> tip.getVisibility() == View.VISIBLE);
		} finally {
			TestApplication.startServer();
		}
		// The tip text is the retry-after-network-error string; clicking the empty view's first
		// child below retries against the restarted server.
		assertEquals(tip.getContext().getString(R.string.tip_net_error_again), tip.getText().toString());
		((ViewGroup) row(rv, 0, 0)).getChildAt(0).performClick();
		// The default server gives 5 albums plus the footer.
		until(() -> rv.getAdapter().getItemCount() == 6);
	}

	@Test
	public void failedLaterPageKeepsAlbumsAndMarksFooter() throws Exception {
		ContentServer server = serveRepeated(7);
		CartoonFragment fragment = new CartoonFragment();
		final RecyclerView rv;
		try {
			show(fragment);
			rv = fragment.mRecyclerView;
			until(() -> rv.getAdapter().getItemCount() == 31);
		} finally {
			// Stopping the server after the first page makes the page-1 request fail.
			server.stop();
		}
		try {
			row(rv, 30, 0);
			// A failed later page is reported by the network-error toast, so the test waits for
			// that text.
			until(() -> rv.getContext().getString(R.string.tip_net_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Runs in finally so the next test gets a fresh cache and a running server even if the
			// toast never shows.
			freshCache();
			TestApplication.startServer();
		}
		// The 30 albums already shown are kept, and the footer at position 30 switches to its fail
		// view.
		assertEquals(31, rv.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, row(rv, 30, R.id.load_more_load_fail_view).getVisibility());
	}

	@Test
	public void tapOpensAlbumDetail() throws Exception {
		CartoonFragment fragment = new CartoonFragment();
		FragmentActivity host = show(fragment);
		final RecyclerView rv = fragment.mRecyclerView;
		// 5 albums and the footer from the default server.
		until(() -> rv.getAdapter().getItemCount() == 6);
		// Clicks the card of the second album.
		row(rv, 1, R.id.cartoon_item_card).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The detail intent carries the album id as pid (22 for the second album), its title, and
		// its image URL; only the URL's ending is compared because it begins with the server host.
		assertEquals(22, intent.getIntExtra("pid", 0));
		assertEquals(text(rv, 1, R.id.cartoon_item_title), intent.getStringExtra("title"));
		assertTrue(intent.getStringExtra("img").endsWith("/media/album22.png"));
	}
}
