/*
 * Runs a page fetch on an IO thread and hands the outcome to the attached view on the main thread.
 * A non-null response goes to onDataLoaded and a null one goes to showError. Neither callback runs
 * once the presenter is detached.
 */
package com.soldaren.duoduoenglish.home.cartoon.model;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.soldaren.duoduoenglish.base.mvp.BasePresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CartoonPresenter<T extends CartoonView> extends BasePresenter<T> {
    private CartoonDataSource dataSource;
    public CartoonPresenter(){
        dataSource = new CartoonModel();
    }

    public void loadCartoons(final BeanList<CommonBean> beanList) {
        // fetch off the main thread, deliver the result on the main thread
        Observable.just("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return dataSource != null ? dataSource.fetchPage(beanList) : null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        // Null means the fetch threw or returned no body; in that case the view
                        // gets the fixed message "error".
                        if (response != null) {
                            if (!detached) {
                                getView().onDataLoaded(response);
                            }
                        } else {
                            if (!detached) {
                                getView().showError("error");
                            }
                        }
                    }
                });
    }

}
