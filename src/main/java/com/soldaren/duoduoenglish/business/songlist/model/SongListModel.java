/*
 * Contract for the blocking song-list work: loading one page into a list, toggling a collection
 * and saving history.
 */
package com.soldaren.duoduoenglish.business.songlist.model;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;

public interface SongListModel {
    String loadSongs(BeanList<CommonBean> songList, String collectId);

    boolean toggleCollect(CommonBean bean);

    boolean saveRecord(CommonBean bean);
}
