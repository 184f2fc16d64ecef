/*
 * Tests SongFragment as the first entry of MainActivity.fragments, against the song pages that
 * SongPages controls. The list has a header at position 0, song rows from position 1 and a
 * load-more footer at the end. rows() subtracts those two extra items, and waitRows polls until
 * the song count is reached. row scrolls to a position and forces a 480 by 800 measure and layout
 * so the view holder exists, and laying out the footer starts the next page. reset runs before and
 * after each test, so a catalogue switch or a stopped server does not carry into another test.
 */
package com.soldaren.duoduoenglish.home.song;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.video.data.CommonBean;
import com.melnodex.video.ui.activity.VideoPlayActivity;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.ScreenTestSupport;
import com.soldaren.duoduoenglish.SongPages;
import com.soldaren.duoduoenglish.business.songlist.SongListActivity;
import com.soldaren.duoduoenglish.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.soldaren.duoduoenglish.ScreenTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongFragmentTest {
	private MainActivity activity;
	private SongFragment fragment;

	@Before
	@After
	public void reset() throws Exception {
		SongPages.restore();
	}

	/**
	 * Builds and fully sets up MainActivity, then takes its first fragment. With rows of 0 it does
	 * not wait, for tests where the first load is meant to fail.
	 */
	private void start(int rows) throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		fragment = (SongFragment) activity.fragments[0];
		if (rows > 0) {
			waitRows(rows);
		}
	}

	/** Song rows: the adapter's items less the header and the load-more footer. */
	private int rows() {
		int count = fragment.songRecyclerView.getAdapter().getItemCount();
		// A count of 0 or 1 holds no song rows and would otherwise give -2 or -1; for example, 14
		// items give 12 rows.
		return count <= 1 ? 0 : count - 2;
	}

	private void waitRows(final int n) throws Exception {
		until(() -> rows() == n);
	}

	/** Lays the list out around an adapter position and returns that row's view. */
	private View row(int position) {
		RecyclerView list = fragment.songRecyclerView;
		// Without an explicit measure and layout pass the holder for position would not exist and
		// the lookup below would return null.
		list.scrollToPosition(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private View footer() {
		// The footer is the last adapter item; binding it is what requests the next page.
		return row(fragment.songRecyclerView.getAdapter().getItemCount() - 1);
	}

	@Test
	public void firstPageAndHeaderLists() throws Exception {
		start(12);
		GridView header = (GridView) fragment.getView().findViewById(R.id.song_header_gv);
		// The header grid holds the three song lists from the first reply, and row 1 shows the
		// first song numbered from 1.
		assertEquals(3, header.getAdapter().getCount());
		assertEquals("1.Twinkle Twinkle Little Star", ((TextView) row(1).findViewById(R.id.song_item_title)).getText().toString());
	}

	@Test
	public void nextPagesUntilNoMore() throws Exception {
		// With the long catalogue the first page has 30 songs and the next page brings the total
		// to SongPages.SONGS.
		SongPages.serveLongCatalogue();
		start(30);
		int[] changes = ScreenTestSupport.dataChanges(fragment.songRecyclerView);
		// Laying out the footer requests the second page.
		footer();
		waitRows(SongPages.SONGS);
		// Waits for the single data change that the appended page causes.
		until(() -> changes[0] == 1);
		assertEquals(View.VISIBLE, footer().findViewById(R.id.load_more_load_end_view).getVisibility());
	}

	@Test
	public void firstLoadErrorOffersRetry() throws Exception {
		// The server is stopped before start, so the first load fails and start is told not to
		// wait for rows.
		SongPages.stopServer();
		start(0);
		final TextView tip = (TextView) fragment.getView().findViewById(R.id.empty_view_tip);
		until(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.tip_net_error_again), tip.getText().toString());
		// Pages are restored before the click so the retry succeeds; the click goes to the view
		// two levels above the tip.
		SongPages.restore();
		((View) tip.getParent().getParent()).performClick();
		waitRows(12);
	}

	@Test
	public void laterPageErrorShowsToastAndFailedFooter() throws Exception {
		SongPages.serveLongCatalogue();
		start(30);
		// Stopping after 30 rows have loaded makes only the second page fail.
		SongPages.stopServer();
		footer();
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.tip_net_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, footer().findViewById(R.id.load_more_load_fail_view).getVisibility());
		// The 30 songs already loaded are kept after the failure.
		assertEquals(30, rows());
	}

	@Test
	public void collectTogglesSongInDatabaseAndCache() throws Exception {
		start(12);
		final int id = 101;
		// Row 1 is song 101, the first song of the first page.
		row(1).findViewById(R.id.song_item_collection).performClick();
		// The toggle completes asynchronously, so the test waits for the cache before it checks
		// the database and the icon.
		until(() -> MyApplication.AppContext.beanCache.isCollected(id));
		assertTrue(SongPages.inDatabase(id, false));
		// Row 1 is laid out again so the icon shows the state after the toggle.
		ImageView icon = (ImageView) row(1).findViewById(R.id.song_item_collection);
		assertEquals(R.mipmap.song_collected, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// A second click removes the song from both the cache and the database.
		row(1).findViewById(R.id.song_item_collection).performClick();
		until(() -> !MyApplication.AppContext.beanCache.isCollected(id));
		assertFalse(SongPages.inDatabase(id, false));
	}

	@Test
	public void tapOpensPlayerWithListAndIndex() throws Exception {
		start(12);
		row(3).findViewById(R.id.song_item_card).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
		// Row 3 is the third song, so its index is 2 (adapter position less the header), and data
		// carries the whole loaded page of 12.
		assertEquals(2, intent.getIntExtra("index", -1));
		ArrayList<CommonBean> data = intent.getParcelableArrayListExtra("data");
		assertEquals(12, data.size());
		assertEquals(103, data.get(2).id);
	}

	@Test
	public void headerCardOpensSongList() throws Exception {
		start(12);
		GridView header = (GridView) fragment.getView().findViewById(R.id.song_header_gv);
		CommonBean list = (CommonBean) header.getAdapter().getItem(1);
		// The header item view is built straight from the grid adapter for position 1 before its
		// card is clicked; the intent carries the list id as a string in collectid.
		header.getAdapter().getView(1, null, header).findViewById(R.id.song_header_item_card).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SongListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("" + list.id, intent.getStringExtra("collectid"));
		assertEquals(list.title, intent.getStringExtra("title"));
		assertFalse(intent.getBooleanExtra("is_collection", true));
	}
}
