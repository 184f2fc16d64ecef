/*
 * Exercises the song-list model and presenter against SongPages without any screen. The model test
 * shows that BeanList takes the page and has-more flag from each reply and appends songs. The nav
 * list stays at 3 across both calls. The presenter test checks that after detachView a late result
 * does not reach the view, although the request itself still completes.
 */
package com.soldaren.duoduoenglish.home.song.list;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.soldaren.duoduoenglish.SongPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.soldaren.duoduoenglish.ScreenTestSupport.settle;
import static com.soldaren.duoduoenglish.ScreenTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SongListPresenterTest {

	@Before
	@After
	public void reset() throws Exception {
		SongPages.restore();
	}

	/** Next page = the reply's page + 1; has-more comes from the reply; nav lists come with page 0. */
	@Test
	public void pagingFollowsTheReply() throws Exception {
		SongPages.serveLongCatalogue();
		BeanList<CommonBean> songs = new BeanList<>();
		BeanList<CommonBean> lists = new BeanList<>();
		SongListModel model = new SongListModel();

		// loadPage fills songs and lists before it returns, since the assertions follow at once.
		assertNotNull(model.loadPage(songs, lists));
		assertEquals(1, songs.getPage());
		assertTrue(songs.hasMore());
		assertEquals(30, songs.size());
		assertEquals(3, lists.size());

		// The second call appends the remaining songs to the same list rather than replacing them.
		assertNotNull(model.loadPage(songs, lists));
		assertEquals(2, songs.getPage());
		assertFalse(songs.hasMore());
		assertEquals(SongPages.SONGS, songs.size());
		assertEquals(3, lists.size());
	}

	@Test
	public void detachedPresenterDropsLateResult() throws Exception {
		final List<String> calls = new ArrayList<>();
		// Records only showData and showError calls; the other callbacks do nothing.
		SongListView view = new SongListView() {
			public void showData(String data) { calls.add("showData"); }
			public void loadNextPage() { }
			public void showError(String msg) { calls.add("showError"); }
			public void onFavoriteToggled(int position) { }
			public void toggleFavorite(CommonBean bean, int position) { }
			public void onToggleFailed() { }
			public void onRecordSaved() { }
			public void saveRecord(CommonBean bean) { }
			public void onRecordSaveFailed() { }
			public void showLoading() { }
			public void hideLoading() { }
		};
		final BeanList<CommonBean> songs = new BeanList<>();
		SongListPresenter<SongListView> presenter = new SongListPresenter<>();
		presenter.attachView(view);
		presenter.loadPage(songs, new BeanList<CommonBean>());
		// Detaching right after the load starts means the result arrives with no view attached.
		presenter.detachView();
		// The page still lands in songs, so the request finished; settle runs before the check so
		// a late callback would have been recorded.
		until(() -> songs.getPage() == 1);
		settle();
		assertTrue(calls.isEmpty());

		// A fresh presenter that stays attached does deliver showData, so the empty record above
		// comes from detaching and not from the view.
		presenter = new SongListPresenter<>();
		presenter.attachView(view);
		presenter.loadPage(songs, new BeanList<CommonBean>());
		until(() -> !calls.isEmpty());
		assertEquals("showData", calls.get(0));
	}
}
