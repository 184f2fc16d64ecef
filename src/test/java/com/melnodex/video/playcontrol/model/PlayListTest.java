/*
 * Exercises PlayList's cursor: clamping of an out-of-range start index, next wrapping or repeating
 * in SINGLE mode, previous stopping at the start, and removals shifting the cursor.
 */
package com.melnodex.video.playcontrol.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melnodex.video.data.CommonBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayListTest {

	/** Items with ids 1..size, the cursor asked at index. */
	private static PlayList list(int size, int index) {
		// Ids run 1..size, so each id is its index plus one.
		List<CommonBean> beans = new ArrayList<>();
		for (int i = 1; i <= size; i++) {
			CommonBean bean = new CommonBean();
			bean.id = i;
			beans.add(bean);
		}
		// The first argument is null in every test here; the third is the requested start index.
		return new PlayList(null, beans, index);
	}

	@Test
	public void anIndexOutOfRangeFallsBackToTheFirstItemOrToNoneWhenEmpty() {
		// Index 3 of three items and -1 both fall back to 0; an empty list reports -1 and no
		// current item.
		assertEquals(0, list(3, 3).getIndex());
		assertEquals(0, list(3, -1).getIndex());
		assertEquals(-1, list(0, 0).getIndex());
		assertNull(list(0, 0).getCurrent());
	}

	@Test
	public void nextWrapsToTheFirstItemAndStaysInSingleMode() {
		PlayList list = list(3, 2);
		// The cursor is on the last item (id 3), so next wraps to id 1; in SINGLE mode, next then
		// returns id 1 again.
		assertEquals(1, list.next().id);
		list.setPlayMode(PlayMode.SINGLE);
		assertEquals(1, list.next().id);

		// Filled after construction, so no position has been set yet.
		PlayList unset = list(0, 0);
		// This list was empty when built, so its index is -1; next in SINGLE mode still starts at
		// id 1.
		unset.addAll(list(2, 0));
		unset.setPlayMode(PlayMode.SINGLE);
		assertEquals(1, unset.next().id);
	}

	@Test
	public void previousStopsAtTheFirstItem() {
		PlayList list = list(3, 1);
		// From index 1, previous gives id 1; a second call returns null and leaves the cursor at
		// 0.
		assertEquals(1, list.previous().id);
		assertNull(list.previous());
		assertEquals(0, list.getIndex());
	}

	@Test
	public void removingAnItemAtOrBeforeTheCursorMovesItBack() {
		PlayList list = list(4, 2);
		// Trace with the cursor at index 2 (id 3). Removing id 4, after it, leaves id 3 current.
		// Removing id 1, before it, moves the index to 1, still id 3. Removing id 3 itself moves
		// the index to 0, so id 2 becomes current.
		list.removeById(4);
		assertEquals(3, list.getCurrent().id);
		list.removeById(1);
		assertEquals(3, list.getCurrent().id);
		list.removeById(3);
		assertEquals(0, list.getIndex());
		assertEquals(2, list.getCurrent().id);
	}
}
