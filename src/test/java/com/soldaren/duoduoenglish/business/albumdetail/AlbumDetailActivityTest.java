/*
 * Exercises the album detail screen against the local content server: each test opens album 21
 * through an intent, waits until its list holds the expected rows, then checks paging, the album
 * and episode collect icons, and the hand-off to the player. Before each test the database
 * singletons and the reply cache are reset, so collected state and cached pages from earlier tests
 * do not carry over. Rows are scrolled into view before they are read, and waiting goes through
 * until(), which idles the main looper so results posted there arrive.
 */
package com.soldaren.duoduoenglish.business.albumdetail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.video.data.CommonBean;
import com.melnodex.video.ui.activity.VideoPlayActivity;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.db.AlbumDao;
import com.soldaren.duoduoenglish.model.BeanCache;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.soldaren.duoduoenglish.ScreenTestSupport.dataChanges;
import static com.soldaren.duoduoenglish.ScreenTestSupport.freshCache;
import static com.soldaren.duoduoenglish.ScreenTestSupport.freshDatabase;
import static com.soldaren.duoduoenglish.ScreenTestSupport.restore;
import static com.soldaren.duoduoenglish.ScreenTestSupport.row;
import static com.soldaren.duoduoenglish.ScreenTestSupport.serveRepeated;
import static com.soldaren.duoduoenglish.ScreenTestSupport.settle;
import static com.soldaren.duoduoenglish.ScreenTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		freshDatabase();
		freshCache();
	}

	/**
	 * Builds the activity through its whole lifecycle with the pid, title and image extras; "ABC
	 * Farm" is also the title the collect test later expects on the cached album bean.
	 */
	private static AlbumDetailActivity open(int pid) {
		Intent intent = new Intent(MyApplication.AppContext, AlbumDetailActivity.class)
				.putExtra("pid", pid).putExtra("title", "ABC Farm").putExtra("img", "http://x/album21.png");
		return Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
	}

	/**
	 * The extra row is the load-more footer, so loaded(5) returns once five episode rows are
	 * bound.
	 */
	private static AlbumDetailActivity loaded(int items) throws Exception {
		final AlbumDetailActivity activity = open(21);
		until(() -> activity.mRecyclerView.getAdapter().getItemCount() == items + 1);
		return activity;
	}

	private static String title(RecyclerView rv, int position) {
		return ((TextView) row(rv, position, R.id.album_detail_item_title)).getText().toString();
	}

	/**
	 * Compares icons by the resource id the drawable was created from, read through Robolectric's
	 * shadow, not by pixels.
	 */
	private static int icon(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The DAO is closed in finally so a throwing lookup still releases the database.
	 */
	private static boolean inDb(String id) {
		AlbumDao dao = AlbumDao.getInstance(MyApplication.AppContext).open();
		try {
			return dao.hasAlbum(id);
		} finally {
			dao.close();
		}
	}

	@Test
	public void itemsPageInNumberedFromOne() throws Exception {
		// With the episodes copied seven times, the first page shows 30 rows plus the footer;
		// scrolling to row 30, the footer, asks for the next page, and a count of 36 means 35
		// episodes plus the footer.
		ContentServer server = serveRepeated(7);
		try {
			final AlbumDetailActivity activity = loaded(30);
			final RecyclerView rv = activity.mRecyclerView;
			assertEquals("1.ABC Farm 1", title(rv, 0));
			int[] changes = dataChanges(rv);
			row(rv, 30, 0);
			until(() -> rv.getAdapter().getItemCount() == 36);
			// The added page must arrive through exactly one full data-change notice, and its
			// numbering runs on from the first page, so row 30 reads "31.".
			until(() -> changes[0] == 1);
			assertEquals("31.ABC Farm 1", title(rv, 30));
			assertEquals(View.VISIBLE, row(rv, 35, R.id.load_more_load_end_view).getVisibility());
		} finally {
			// Stops the longer catalogue, clears its cached replies and brings the usual server
			// back, even when an assertion failed.
			restore(server);
		}
	}

	@Test
	public void collectIconAddsAndRemovesTheAlbumAfterTheWrite() throws Exception {
		// The icon switches only after the database write ends, so the test polls the drawable,
		// then checks the cache, the stored row and the result code the screen sets for its
		// caller.
		final AlbumDetailActivity activity = loaded(5);
		final BeanCache cache = MyApplication.AppContext.beanCache;
		assertEquals(R.mipmap.album_uncollected, icon(activity.mCollectionImg));
		activity.mCollectionImg.performClick();
		until(() -> icon(activity.mCollectionImg) == R.mipmap.album_collected);
		assertTrue(cache.isAlbumCollected(21));
		assertEquals("ABC Farm", cache.cartoons.get(0).title);
		assertTrue(inDb("21"));
		assertEquals(AlbumDetailActivity.CODE_ALBUM_ACTIVITY, shadowOf(activity).getResultCode());
		activity.mCollectionImg.performClick();
		until(() -> icon(activity.mCollectionImg) == R.mipmap.album_uncollected);
		assertFalse(cache.isAlbumCollected(21));
		assertFalse(inDb("21"));
	}

	@Test
	public void failedAlbumWriteKeepsTheState() throws Exception {
		// collected in memory, but the database has no row to delete
		CommonBean album = new CommonBean();
		album.id = 21;
		MyApplication.AppContext.beanCache.cartoons.add(album);
		// The cached bean makes the screen open with the collected icon; the click's delete finds
		// no row, so icon, cache and result code must all stay unchanged.
		AlbumDetailActivity activity = loaded(5);
		assertEquals(R.mipmap.album_collected, icon(activity.mCollectionImg));
		activity.mCollectionImg.performClick();
		// A failed write changes nothing visible, so there is nothing to poll for; settle() waits
		// a fixed span instead.
		settle();
		assertEquals(R.mipmap.album_collected, icon(activity.mCollectionImg));
		assertTrue(MyApplication.AppContext.beanCache.isAlbumCollected(21));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void episodeIconTogglesTheEpisode() throws Exception {
		AlbumDetailActivity activity = loaded(5);
		final BeanCache cache = MyApplication.AppContext.beanCache;
		final RecyclerView rv = activity.mRecyclerView;
		// Row 1 holds episode 2102; its own icon toggles a single-cartoon entry in the cache and
		// the database.
		row(rv, 1, R.id.album_detail_item_collection).performClick();
		until(() -> icon(row(rv, 1, R.id.album_detail_item_collection)) == R.mipmap.song_collected);
		assertTrue(cache.isSingleCartoonCollected(2102));
		assertTrue(inDb("2102"));
		assertEquals(AlbumDetailActivity.CODE_ALBUM_ACTIVITY, shadowOf(activity).getResultCode());
		row(rv, 1, R.id.album_detail_item_collection).performClick();
		until(() -> icon(row(rv, 1, R.id.album_detail_item_collection)) == R.mipmap.song_uncollected);
		assertFalse(cache.isSingleCartoonCollected(2102));
		assertFalse(inDb("2102"));
	}

	@Test
	public void tapPlaysTheListAndThePlayersResultSavesHistory() throws Exception {
		final AlbumDetailActivity activity = loaded(5);
		// Tapping row 2's card starts the player with all five loaded episodes and index 2, which
		// points at episode 2103.
		row(activity.mRecyclerView, 2, R.id.album_detail_item_card).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(2, play.getIntExtra("index", -1));
		assertEquals(5, play.getParcelableArrayListExtra("data").size());
		// Result code 38 from the player is what records the played episode, 2103, in the cached
		// history and the database.
		shadowOf(activity).receiveResult(play, 38, null);
		until(() -> MyApplication.AppContext.beanCache.containsHistory(2103));
		AlbumDao dao = AlbumDao.getInstance(MyApplication.AppContext).open();
		assertTrue(dao.hasHistory("2103"));
		dao.close();
		assertEquals(AlbumDetailActivity.CODE_ALBUM_ACTIVITY, shadowOf(activity).getResultCode());
	}
}
