package com.soldaren.duoduoenglish.business.albumdetail.mvp;

import com.soldaren.duoduoenglish.base.mvp.BaseView;

/**
 * Callbacks of the album detail screen: AlbumDetailPresenter reports a page load, a collect toggle
 * or a saved history entry; the screen's own taps come in through loadNextPage,
 * toggleAlbumCollection and toggleEpisode.
 */
public interface AlbumDetailView extends BaseView {
    void loadNextPage();

    void showDetail(String json);

    void showError(String error);

    void toggleAlbumCollection();

    void toggleEpisode(int position);

    void onItemToggled(int index);

    void onItemToggleFailed();

    void onAlbumToggled();

    void onAlbumToggleFailed();

    void saveLastPlayed();

    void onSaveSuccess();

    void onSaveFailure();
}
