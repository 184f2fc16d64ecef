/*
 * Contract for the blocking song-list data calls that SongListPresenter runs on a background
 * thread.
 */
package com.soldaren.duoduoenglish.home.song.list;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;

public interface SongListSource {
    String loadPage(BeanList<CommonBean> items, BeanList<CommonBean> headerItems);
    boolean toggleFavorite(CommonBean bean);
    boolean saveRecord(CommonBean bean);
}
