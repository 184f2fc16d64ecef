/*
 * Checks AlbumDao against a fresh database per test: collected albums are kept per type, newest
 * first, one row per id, and history keeps only the thirty newest entries, moving a repeated id to
 * the top. Each write is followed by a 3 ms sleep, spacing writes apart so the newest-first order
 * is unambiguous.
 */
package com.soldaren.duoduoenglish.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.soldaren.duoduoenglish.ScreenTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumDaoTest {

	private AlbumDao dao;

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.freshDatabase();
		dao = AlbumDao.getInstance(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void tearDown() {
		dao.close();
	}

	/**
	 * Collects the id column of every row in cursor order and closes the cursor.
	 */
	private static List<String> ids(Cursor cursor) {
		List<String> ids = new ArrayList<>();
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(cursor.getColumnIndexOrThrow(AlbumDao.D_KEY_ID)));
		}
		cursor.close();
		return ids;
	}

	private void add(String id, int type) throws InterruptedException {
		assertTrue(dao.addAlbum(id, "name" + id, type, "http://u/" + id, "http://p/" + id, "Melnodex", 3, null));
		Thread.sleep(3);
	}

	@Test
	public void albumsAreKeptByTypeNewestFirstAndOncePerId() throws Exception {
		add("1", AlbumDao.TYPE_SONG);
		add("2", AlbumDao.TYPE_CARTOON);
		add("3", AlbumDao.TYPE_SONG);
		add("4", AlbumDao.TYPE_SINGLE_CARTOON);
		// Adding id 1 again keeps one row and leaves its place behind 3, so the songs read 3 then
		// 1 and all albums count 4.
		add("1", AlbumDao.TYPE_SONG);

		assertEquals(java.util.Arrays.asList("3", "1"), ids(dao.querySongs()));
		assertEquals(java.util.Arrays.asList("2"), ids(dao.queryCartoons()));
		assertEquals(java.util.Arrays.asList("4"), ids(dao.querySingleCartoons()));
		assertEquals(4, ids(dao.queryAllAlbums()).size());

		assertTrue(dao.deleteAlbum("3"));
		assertFalse(dao.hasAlbum("3"));
		// A second delete of 3 finds no row and returns false.
		assertFalse(dao.deleteAlbum("3"));
		assertEquals(java.util.Arrays.asList("1"), ids(dao.querySongs()));
	}

	@Test
	public void historyKeepsTheThirtyNewestAndMovesARepeatToTheTop() throws Exception {
		// 32 entries h0 to h31: the oldest two are dropped, leaving 30 with h31 first.
		for (int i = 0; i < 32; i++) {
			assertTrue(dao.addHistory("h" + i, "n", AlbumDao.TYPE_HISTORY, "u", "p", "Other", 0, null));
			Thread.sleep(3);
		}
		List<String> history = ids(dao.queryHistory());
		assertEquals(30, history.size());
		assertEquals("h31", history.get(0));
		assertFalse(dao.hasHistory("h1"));

		// Re-adding h10 moves it to the top while the count stays at 30.
		assertTrue(dao.addHistory("h10", "n", AlbumDao.TYPE_HISTORY, "u", "p", "Other", 0, null));
		history = ids(dao.queryHistory());
		assertEquals(30, history.size());
		assertEquals("h10", history.get(0));

		assertTrue(dao.deleteHistory("h10"));
		assertFalse(dao.hasHistory("h10"));
	}
}
