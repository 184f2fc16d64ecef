/*
 * Keeps in-memory lists of collected mvs, songs, cartoons, single cartoons and play history as
 * CommonBean items. The add methods put new items at the front, so index 0 is the newest, and they
 * skip ids already present. The remove methods delete the first item with a matching id. An id of
 * 0 counts as no item: every lookup returns false for it and most removals ignore it.
 */
package com.soldaren.duoduoenglish.model;

import com.melnodex.video.data.CommonBean;

import java.util.ArrayList;
import java.util.List;

public class BeanCache {
	public List<CommonBean> mvs = new ArrayList<CommonBean>();
	public List<CommonBean> cartoons = new ArrayList<CommonBean>();
	public List<CommonBean> songs = new ArrayList<CommonBean>();
	public List<CommonBean> history = new ArrayList<CommonBean>();
	public List<CommonBean> singleCartoons = new ArrayList<CommonBean>();

	public void clearAll() {
		mvs.clear();
		cartoons.clear();
		songs.clear();
		history.clear();
		singleCartoons.clear();
	}

	/**
	 * Starts a fresh load: the lists are emptied before they are filled from the database.
	 */
	public void loadData() {
		clearAll();
	}


	/**
	 * An existing entry with the same id is taken out first, so replaying an item moves it to the
	 * front instead of duplicating it.
	 */
	public synchronized void addHistory(CommonBean item) {
		if (containsHistory(item.id)) {
			removeHistory(item.id);
		}
		// Entries from index 29 on are removed before the new item goes to index 0. For example,
		// with 30 entries, index 29 is dropped and the insert brings the count back to 30.
		if (this.history.size() >= 30) {
			for (int j = 29; j < this.history.size(); j++) {
				this.history.remove(j);
			}
		}

		this.history.add(0, item);
	}

	public synchronized void removeCartoon(int id) {
		if (id == 0) {
			return;
		}
		for (int i = 0; i < cartoons.size(); i++) {
			// Only the first match is removed, and break stops the index loop from running on a
			// list that has just shrunk.
			if (cartoons.get(i) != null && cartoons.get(i).id != 0 && cartoons.get(i).id == id) {
				synchronized (BeanCache.class) {
					cartoons.remove(i);
				}
				break;
			}
		}
	}

	public synchronized void removeHistory(int id) {
		if (id == 0) {
			return;
		}
		for (int i = 0; i < history.size(); i++) {
			if (history.get(i) != null && history.get(i).id != 0 && history.get(i).id == id) {
				synchronized (BeanCache.class) {
					history.remove(i);
				}
				break;
			}
		}
	}

	/**
	 * Looks only in songs; cartoons and single cartoons have their own checks below.
	 */
	public boolean isCollected(int id) {
		if (id == 0 || songs == null || songs.size() == 0) {
			return false;
		}
		for (CommonBean element : songs) {
			if (element != null && element.id == id) {
				return true;
			}
		}
		return false;
	}

	public boolean isAlbumCollected(int id) {
		if (id == 0 || cartoons == null || cartoons.size() == 0) {
			return false;
		}
		for (CommonBean element : cartoons) {
			if (element != null && element.id == id) {
				return true;
			}
		}
		return false;
	}

	public boolean isSingleCartoonCollected(int id) {
		if (id == 0 || singleCartoons == null || singleCartoons.size() == 0) {
			return false;
		}
		for (CommonBean element : singleCartoons) {
			if (element != null && element.id == id) {
				return true;
			}
		}
		return false;
	}

	public synchronized void removeSingleCartoon(int id) {
		if (id == 0) {
			return;
		}
		for (int i = 0; i < singleCartoons.size(); i++) {
			if (singleCartoons.get(i) != null && singleCartoons.get(i).id == id) {
				singleCartoons.remove(i);
				break;
			}
		}
	}

	public boolean containsHistory(int id) {
		if (id == 0 || history == null || history.size() == 0) {
			return false;
		}
		for (CommonBean element : history) {
			if (element != null && element.id == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes a long but compares it against each bean's id field.
	 */
	public boolean containsMv(long id) {
		if (id == 0 || mvs == null || mvs.size() == 0) {
			return false;
		}
		for (CommonBean element : mvs) {
			if (element != null && element.id == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The new bean gets only id, title and image URL, and a duplicate id is ignored.
	 */
	public void addMv(int id, String name, String pic) {
		if (containsMv(id)) {
			return;
		}
		CommonBean bean = new CommonBean();
		bean.id = id;
		bean.title = name;
		bean.imgUrl = pic;
		mvs.add(0, bean);
	}

	public synchronized void removeSong(int id) {
		if (id == 0) {
			return;
		}
		for (int i = 0; i < songs.size(); i++) {
			if (songs.get(i) != null && songs.get(i).id != 0 && songs.get(i).id == id) {
				synchronized (BeanCache.class) {
					songs.remove(i);
				}
				break;
			}
		}
	}

	/**
	 * Unlike the other removals, this one does not reject id 0, so an mv with id 0 can be removed.
	 */
	public synchronized void removeMv(int id) {

		for (int i = 0; i < mvs.size(); i++) {
			if (mvs.get(i) != null && mvs.get(i).id == id) {

				mvs.remove(i);
				break;
			}
		}
	}


	/**
	 * A song whose id is already in songs is not added again. New songs go to the front.
	 */
	public synchronized void addSong(CommonBean song) {
		if (isCollected(song.id)) {
			return;
		}
		songs.add(0, song);
	}

}
