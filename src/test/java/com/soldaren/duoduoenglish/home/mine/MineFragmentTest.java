/*
 * Checks MineFragment's collection screen, which is built from the shared BeanCache in
 * MyApplication.AppContext. Row 0 of the list is a group of cards at indices 0, 1 and 2 whose
 * subtitles count the cached songs, single cartoons and play history. The rows below list
 * collected cartoon albums. Most tests fill the cache before show, so the fragment reads it when
 * it is created. The last test changes the cache afterwards and relies on onActivityResult to
 * refresh the cards.
 */
package com.soldaren.duoduoenglish.home.mine;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.video.data.CommonBean;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.business.albumdetail.AlbumDetailActivity;
import com.soldaren.duoduoenglish.business.songlist.SongListActivity;
import com.soldaren.duoduoenglish.model.BeanCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.soldaren.duoduoenglish.ScreenTestSupport.row;
import static com.soldaren.duoduoenglish.ScreenTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	/**
	 * Builds a bean with only id and title set.
	 */
	private static CommonBean bean(int id, String title) {
		CommonBean bean = new CommonBean();
		bean.id = id;
		bean.title = title;
		return bean;
	}

	/**
	 * Returns the child at index of row 0, the view group that holds the cards; in these tests
	 * index 0 is songs, 1 single cartoons and 2 play history.
	 */
	private static View card(MineFragment fragment, int index) {
		return ((ViewGroup) row(fragment.mRecyclerView, 0, 0)).getChildAt(index);
	}

	private static String subtitle(View card) {
		return ((TextView) card.findViewById(R.id.mine_item_subtitle)).getText().toString();
	}

	@Test
	public void nothingCollectedShowsTheEmptyView() {
		MineFragment fragment = new MineFragment();
		show(fragment);
		// With every list empty the empty layout shows and even the first card is hidden.
		assertEquals(View.VISIBLE, fragment.emptyLayout.getVisibility());
		assertEquals("还没有收藏哦", fragment.emptyTip.getText().toString());
		assertEquals(View.GONE, card(fragment, 0).getVisibility());
	}

	@Test
	public void cardsCountTheirListsAboveTheAlbums() {
		BeanCache cache = MyApplication.AppContext.beanCache;
		cache.songs.add(bean(101, "Twinkle Twinkle Little Star"));
		cache.songs.add(bean(102, "Old MacDonald Had a Farm"));
		cache.singleCartoons.add(bean(2101, "ABC Farm 1"));
		cache.cartoons.add(bean(21, "ABC Farm"));
		MineFragment fragment = new MineFragment();
		show(fragment);
		assertEquals(View.GONE, fragment.emptyLayout.getVisibility());
		// Two songs and one single cartoon give the counts in the first two subtitles; the history
		// card stays hidden because no history was added.
		assertEquals("已收藏2首", subtitle(card(fragment, 0)));
		assertEquals("已收藏1集", subtitle(card(fragment, 1)));
		assertEquals(View.GONE, card(fragment, 2).getVisibility());
		// Albums start at row 1, after the card row, and carry a fixed album subtitle rather than
		// a count.
		View album = row(fragment.mRecyclerView, 1, 0);
		assertEquals("ABC Farm", ((TextView) album.findViewById(R.id.mine_item_title)).getText().toString());
		assertEquals("视频专辑", subtitle(album));
	}

	@Test
	public void cardsOpenTheCollectionAndAlbumsTheDetail() {
		MyApplication.AppContext.beanCache.songs.add(bean(101, "Twinkle Twinkle Little Star"));
		MyApplication.AppContext.beanCache.cartoons.add(bean(21, "ABC Farm"));
		MineFragment fragment = new MineFragment();
		FragmentActivity host = show(fragment);
		// The song card opens SongListActivity in collection mode, with the song type and its own
		// title as extras.
		card(fragment, 0).findViewById(R.id.mine_item_card).performClick();
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals(SongListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(MineFragment.TYPE_SONG, list.getIntExtra("type", -1));
		assertEquals(true, list.getBooleanExtra("is_collection", false));
		assertEquals("收藏的儿歌", list.getStringExtra("title"));
		// An album row opens the detail screen with the album id as pid.
		row(fragment.mRecyclerView, 1, R.id.mine_item_card).performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(21, detail.getIntExtra("pid", 0));
	}

	@Test
	public void resultsOfTheOpenedScreensRefreshTheCards() {
		MineFragment fragment = new MineFragment();
		show(fragment);
		// History is added after the fragment is shown, so only a refresh can reveal the history
		// card.
		MyApplication.AppContext.beanCache.addHistory(bean(2103, "ABC Farm 3"));
		// A result code of 0 leaves the cards as they were, so the history card is still hidden.
		fragment.onActivityResult(MineFragment.CODE_MINE_FRAGMENT, 0, null);
		assertEquals(View.GONE, card(fragment, 2).getVisibility());
		// SongListActivity's result code makes the fragment read the cache again: the history card
		// now counts one record and the empty layout stays gone.
		fragment.onActivityResult(MineFragment.CODE_MINE_FRAGMENT, SongListActivity.CODE_SONG_LIST_ACTIVITY, null);
		assertEquals(View.VISIBLE, card(fragment, 2).getVisibility());
		assertEquals("共1个播放记录", subtitle(card(fragment, 2)));
		assertEquals(View.GONE, fragment.emptyLayout.getVisibility());
	}
}
