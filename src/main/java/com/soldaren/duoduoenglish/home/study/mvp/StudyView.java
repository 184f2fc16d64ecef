/*
 * Callbacks a presenter uses to report that recommendations loaded or failed to load.
 */
package com.soldaren.duoduoenglish.home.study.mvp;

import com.soldaren.duoduoenglish.base.mvp.BaseView;

public interface StudyView extends BaseView {
    /*
     * 显示推荐信息
     */
    void showRecommendations();

    /*
     * 加载异常
     */
    void showLoadFailed();

    void loadRecommendations();
}
