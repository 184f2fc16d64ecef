package com.melnodex.video.playcontrol.playlist;

import com.melnodex.video.data.CommonBean;
import com.melnodex.video.playcontrol.model.PlayList;
import com.melnodex.video.stats.EventLogger;

import java.util.List;

/**
 * The player's one PlayList: VideoPlayActivity fills it and moves its index, the player and its
 * controls read the current item from it.
 */
public class PlaylistManager {
	private static PlaylistManager instance;
	private PlayList playList = new PlayList(null);

	public static synchronized PlaylistManager getInstance() {
		if (instance == null) {
			instance = new PlaylistManager();
		}
		return instance;
	}

	public void setPlaylist(List<CommonBean> beans, int index) {
		playList = new PlayList(null, beans, index);
	}

	public PlayList getList() {
		return playList;
	}

	public CommonBean getCurrentBean() {
		return playList.getCurrent();
	}

	public int getCurrentIndex() {
		return playList.getIndex();
	}

	/**
	 * Out of range falls back to the first item (PlayList.setIndex).
	 */
	public void setCurrentIndex(int index) {
		playList.setIndex(index);
	}

	/**
	 * Records that the current item has been watched past its first seconds.
	 */
	public void markWatched() {
		CommonBean bean = getCurrentBean();
		if (bean != null) {
			EventLogger.sendPlayLog("english_play_video", "play_long", "&rid=" + bean.rid);
		}
	}
}
