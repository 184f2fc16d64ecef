package com.soldaren.duoduoenglish.business.albumdetail.mvp;

import com.soldaren.duoduoenglish.base.mvp.BaseView;

/**
 * Callbacks of the album detail screen: AlbumDetailPresenter reports a page load, a collect toggle
 * or a saved history entry; the screen's own taps come in through hideLoading2, showRetry and
 * showPage.
 */
public interface AlbumDetailView extends BaseView {
    void hideLoading2();

    void showDetail(String json);

    void showError(String error);

    void showRetry();

    void showPage(int position);

    void onItemToggled(int index);

    void onItemCancelFailure();

    void onRecordSuccess();

    void onRecordFailure();

    void showEmpty();

    void onSaveSuccess();

    void onSaveFailure();
}
