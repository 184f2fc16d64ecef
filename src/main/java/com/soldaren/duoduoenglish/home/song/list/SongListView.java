/*
 * Callbacks the song-list presenter invokes on the main thread, plus the actions the screen offers
 * for loading more pages, toggling favourites and saving play history.
 */
package com.soldaren.duoduoenglish.home.song.list;

import com.melnodex.video.data.CommonBean;
import com.soldaren.duoduoenglish.base.mvp.BaseView;

public interface SongListView extends BaseView {
    void showData(String data);
    void loadNextPage();
    void showError(String msg);
    void onFavoriteToggled(int position);
    void toggleFavorite(CommonBean bean, int position);
    void onToggleFailed();
    void onRecordSaved();
    void saveRecord(CommonBean bean);
    void onRecordSaveFailed();
}
