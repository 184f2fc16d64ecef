/*
 * Runs each SongListModel call off the main thread and reports the outcome to the attached view.
 * Every action wraps the blocking call in Observable.just("").map, runs it on the io scheduler and
 * delivers the result on the Android main thread. There the inherited detached flag is checked, so
 * a result that arrives after the view detached is dropped.
 */
package com.soldaren.duoduoenglish.home.song.list;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.soldaren.duoduoenglish.base.mvp.BasePresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SongListPresenter<T extends SongListView> extends BasePresenter<T> {

    private SongListSource model;

    public SongListPresenter() {
        // The model is fixed at construction and shared by all three actions; its toggleFavorite
        // is synchronized, so overlapping toggles run one at a time.
        model = new SongListModel();
    }

    public void loadPage(final BeanList<CommonBean> items, final BeanList<CommonBean> headerItems) {
        Observable.just("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                if (model != null) {
                    return model.loadPage(items, headerItems);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String result) {

                // A null string stands for any failure in the model, so the view gets the fixed
                // message "error" rather than a cause.
                if (result != null) {
                    if(!detached)
                        getView().showData(result);
                } else {
                    if(!detached)
                        getView().showError("error");
                }
            }
        });
    }

    public void toggleFavorite(final CommonBean bean, final int position) {
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // The model returns a primitive boolean, so the boxed result unboxed in the
                // subscriber is never null.
                return model.toggleFavorite(bean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (result) {
                    if(!detached)
                        getView().onFavoriteToggled(position);
                } else {
                    if(!detached)
                        getView().onToggleFailed();
                }
            }
        });
    }

    public void saveRecord(final CommonBean bean) {
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return model.saveRecord(bean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                // A failed history write reaches the view as onRecordSaveFailed.
                if (result) {
                    if(!detached)
                        getView().onRecordSaved();
                } else {
                    if(!detached)
                        getView().onRecordSaveFailed();
                }
            }
        });
    }

}
