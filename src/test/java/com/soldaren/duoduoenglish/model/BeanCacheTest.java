/*
 * Plain JUnit tests of BeanCache's in-memory lists, with no Android runtime. History is ordered
 * newest first. A replayed id moves to the front instead of being added twice, and the list keeps
 * at most 30 entries. Each collected kind is looked up only in its own list.
 */
package com.soldaren.duoduoenglish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnodex.video.data.CommonBean;

import org.junit.Test;

public class BeanCacheTest {

	private static CommonBean bean(int id) {
		CommonBean bean = new CommonBean();
		bean.id = id;
		return bean;
	}

	@Test
	public void historyMovesAReplayedIdToTheFront() {
		BeanCache cache = new BeanCache();
		cache.addHistory(bean(1));
		cache.addHistory(bean(2));
		cache.addHistory(bean(3));

		// Replaying id 1 moves it from the end to the front: 3,2,1 becomes 1,3,2 and the size
		// stays 3.
		cache.addHistory(bean(1));

		assertEquals(3, cache.history.size());
		assertEquals(1, cache.history.get(0).id);
		assertEquals(3, cache.history.get(1).id);
		assertEquals(2, cache.history.get(2).id);
	}

	@Test
	public void historyKeepsTheNewest30() {
		BeanCache cache = new BeanCache();
		// Adding ids 1 to 31 drops the oldest, id 1, leaving 31 first and 2 last.
		for (int id = 1; id <= 31; id++) {
			cache.addHistory(bean(id));
		}

		assertEquals(30, cache.history.size());
		assertEquals(31, cache.history.get(0).id);
		assertEquals(2, cache.history.get(29).id);
		assertFalse(cache.containsHistory(1));
	}

	@Test
	public void eachKindIsLookedUpInItsOwnList() {
		BeanCache cache = new BeanCache();
		cache.addSong(bean(10));
		cache.cartoons.add(bean(20));
		cache.singleCartoons.add(bean(30));
		cache.addHistory(bean(40));

		assertTrue(cache.isCollected(10));
		assertTrue(cache.isAlbumCollected(20));
		assertTrue(cache.isSingleCartoonCollected(30));
		assertTrue(cache.containsHistory(40));
		// The same ids looked up in another kind's list are not found.
		assertFalse(cache.isCollected(20));
		assertFalse(cache.isAlbumCollected(30));
		assertFalse(cache.isSingleCartoonCollected(10));
		assertFalse(cache.containsHistory(10));

		cache.removeSong(10);
		cache.removeSingleCartoon(30);
		assertFalse(cache.isCollected(10));
		assertFalse(cache.isSingleCartoonCollected(30));
	}
}
