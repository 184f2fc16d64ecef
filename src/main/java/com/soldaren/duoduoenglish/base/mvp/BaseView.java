/*
 * Loading callbacks that every presenter view must implement.
 */
package com.soldaren.duoduoenglish.base.mvp;

public interface BaseView {

    void showLoading();

    void hideLoading();
}
