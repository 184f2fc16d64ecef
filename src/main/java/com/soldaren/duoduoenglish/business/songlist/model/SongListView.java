/*
 * Callbacks the presenter delivers on the main thread, plus the actions the activity exposes for
 * loading, collecting and saving history.
 */
package com.soldaren.duoduoenglish.business.songlist.model;

import com.melnodex.video.data.CommonBean;
import com.soldaren.duoduoenglish.base.mvp.BaseView;

public interface SongListView extends BaseView {
    void loadMore();

    void onLoadSuccess(String response);

    void onLoadError(String msg);

    void toggleCollect(CommonBean bean, int index);

    void onToggleFailed();

    void onSaveFailed();

    void onItemChanged(int position);

    void saveRecord(CommonBean bean);

    void onListChanged();
}
