/*
 * Callbacks the cartoon presenter uses to report a loaded page or an error, plus a hook to load
 * again.
 */
package com.soldaren.duoduoenglish.home.cartoon.model;

import com.soldaren.duoduoenglish.base.mvp.BaseView;

public interface CartoonView extends BaseView{
    void onDataLoaded(String response);
    void loadData();
    void showError(String msg);
}
