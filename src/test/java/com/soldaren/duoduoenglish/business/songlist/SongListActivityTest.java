/*
 * Tests the song list screen in both its modes: album mode pages song list 1 from the server, and
 * collection mode shows the lists held in memory. SongPages.restore runs before and after every
 * test, putting back the usual catalogue and server, an empty reply cache and a fresh database, so
 * a test that served the long catalogue or stopped the server leaves nothing behind. start()
 * passes the list id read from the catalogue, and row() lays the list out at a fixed size so a
 * holder exists for the asked position.
 */
package com.soldaren.duoduoenglish.business.songlist;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnodex.video.data.CommonBean;
import com.melnodex.video.data.VideoSource;
import com.melnodex.video.ui.activity.VideoPlayActivity;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.ScreenTestSupport;
import com.soldaren.duoduoenglish.SongPages;
import com.soldaren.duoduoenglish.model.BeanCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.soldaren.duoduoenglish.ScreenTestSupport.settle;
import static com.soldaren.duoduoenglish.ScreenTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongListActivityTest {
	private SongListActivity activity;
	private RecyclerView list;

	@Before
	@After
	public void reset() throws Exception {
		SongPages.restore();
	}

	private void start(boolean collection, int type) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListActivity.class)
				.putExtra("is_collection", collection).putExtra("type", type)
				.putExtra("collectid", "" + SongPages.listOneId()).putExtra("title", "songs");
		activity = Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
		list = (RecyclerView) activity.findViewById(R.id.song_list_recycler_view);
	}

	/** Song rows: without the load-more footer in album mode. */
	private int rows(boolean collection) {
		int count = list.getAdapter().getItemCount();
		// In album mode the last row is the load-more footer, so 31 items mean 30 songs; a count
		// of 0 or 1 is taken as it stands, and collection mode has no footer.
		return collection || count <= 1 ? count : count - 1;
	}

	private View row(int position) {
		list.scrollToPosition(position);
		// Measuring and laying out at 480 by 800 binds the rows around the scrolled position;
		// without a holder there, the lookup below throws.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private String title(int position) {
		return ((TextView) row(position).findViewById(R.id.song_list_item_title)).getText().toString();
	}

	@Test
	public void albumPagesNumberedFromOne() throws Exception {
		// List 1 holds 35 songs, so the first page shows 30; scrolling to row 30, the footer,
		// loads the last 5 through one data-change notice.
		SongPages.serveLongCatalogue();
		start(false, 0);
		until(() -> rows(false) == 30);
		assertEquals("1.Twinkle Twinkle Little Star", title(0));
		int[] changes = ScreenTestSupport.dataChanges(list);
		row(30);
		until(() -> rows(false) == SongPages.LIST_ONE);
		until(() -> changes[0] == 1);
		// Row 34 is the 35th song and, numbered on across pages, starts with "35."; the footer
		// below it shows the load-end view.
		assertTrue(title(SongPages.LIST_ONE - 1).startsWith(SongPages.LIST_ONE + "."));
		assertEquals(View.VISIBLE, row(SongPages.LIST_ONE).findViewById(R.id.load_more_load_end_view).getVisibility());
	}

	@Test
	public void collectTogglesSongAndSetsResult() throws Exception {
		start(false, 0);
		until(() -> rows(false) > 1);
		// The result code is awaited first; then the song heading the cached song list must be in
		// the database and be the title shown in row 1.
		row(1).findViewById(R.id.song_list_item_collection).performClick();
		until(() -> shadowOf(activity).getResultCode() == SongListActivity.CODE_SONG_LIST_ACTIVITY);
		int id = MyApplication.AppContext.beanCache.songs.get(0).id;
		assertTrue(SongPages.inDatabase(id, false));
		assertTrue(title(1).endsWith("." + MyApplication.AppContext.beanCache.songs.get(0).title));
	}

	@Test
	public void playOpensPlayerAndResult38SavesHistory() throws Exception {
		start(false, 0);
		until(() -> rows(false) > 2);
		// Tapping row 2 opens the player with every loaded song row and index 2; result 38 then
		// puts that song into history in memory and in the database.
		row(2).findViewById(R.id.song_list_item_rv).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("index", -1));
		ArrayList<CommonBean> data = intent.getParcelableArrayListExtra("data");
		assertEquals(rows(false), data.size());

		shadowOf(activity).receiveResult(intent, 38, null);
		final int id = data.get(2).id;
		until(() -> MyApplication.AppContext.beanCache.containsHistory(id));
		assertTrue(SongPages.inDatabase(id, true));
	}

	private static CommonBean bean(int id) {
		// A minimal bean: an id, a title to match against the row text, and a source.
		CommonBean bean = new CommonBean();
		bean.id = id;
		bean.title = "kept " + id;
		bean.source = VideoSource.Melnodex;
		return bean;
	}

	@Test
	public void collectionModeShowsListsFromMemory() throws Exception {
		BeanCache cache = MyApplication.AppContext.beanCache;
		cache.songs.add(bean(1));
		cache.singleCartoons.add(bean(2));
		cache.singleCartoons.add(bean(3));
		cache.history.add(bean(4));
		List<List<CommonBean>> kinds = new ArrayList<>();
		kinds.add(cache.songs);
		kinds.add(cache.singleCartoons);
		kinds.add(cache.history);
		// With the server stopped, each type must draw its rows only from memory: types 0, 1 and 2
		// show the songs, single cartoons and history in the order of kinds.
		SongPages.stopServer();
		for (int type = 0; type < 3; type++) {
			start(true, type);
			settle();
			assertEquals(kinds.get(type).size(), rows(true));
			assertEquals(kinds.get(type).get(0).title, title(0));
		}
		// No toast at all means no network error was reported in any mode.
		assertEquals(null, ShadowToast.getLatestToast());

		// One divider under each row shown, with no side strips.
		final int[] rects = {0};
		// The canvas only counts drawRect calls; on the last list shown, history with one row, the
		// decoration must draw exactly one rect per child, so any side strip would push the count
		// above childCount.
		list.getItemDecorationAt(0).onDrawOver(new Canvas() {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				rects[0]++;
			}
		}, list, null);
		assertEquals(list.getChildCount(), rects[0]);
	}
}
