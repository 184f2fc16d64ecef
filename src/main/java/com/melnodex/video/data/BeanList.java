package com.melnodex.video.data;

import java.util.ArrayList;

/**
 * A list with its paging state: the page it holds or asks next, whether more follow, and where it
 * starts.
 */
public class BeanList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
	private int page;
	private boolean hasMore;
	private int startIndex;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
}
