package com.soldaren.duoduoenglish.home.song.list;

import com.melnodex.video.data.CommonBean;
import com.soldaren.duoduoenglish.base.mvp.BaseView;

/**
 * The presenter calls these only while attached; showData gets the raw response text and showError
 * a fixed "error" string.
 */
public interface SongListView extends BaseView {
    void showData(String data);
    void hideLoading3();
    void showError(String msg);
    void onPlayItem(int position);
    void onItemToggled(CommonBean bean, int position);
    void onToggleFailed();
    void onFavoriteAdded();
    void onFavoriteRemoved(CommonBean bean);
    void onFavoriteFailed();
}
