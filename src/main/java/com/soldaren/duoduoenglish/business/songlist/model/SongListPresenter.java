/*
 * Runs each model call on an RxJava io thread and delivers its result on the Android main thread,
 * where the view is called only if it is not detached. loadSongs treats a null body as failure.
 * The toggle and save results go to onItemChanged and onListChanged. The activity attaches itself
 * after building the presenter and detaches in onDestroy.
 */
package com.soldaren.duoduoenglish.business.songlist.model;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.soldaren.duoduoenglish.base.mvp.BasePresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SongListPresenter<T extends SongListView> extends BasePresenter<T> {
    private SongListModel model;

    public SongListPresenter() {
        model = new SongListModelImpl();
    }

    public void loadSongs(final BeanList<CommonBean> songList, final String collectId) {
        // Observable.just emits one dummy value so the blocking load can run inside map on the io
        // scheduler.
        Observable.just("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // The model fills songList on the io thread; the view reads it only after
                        // this result is posted to the main thread.
                        return model != null ? model.loadSongs(songList, collectId) : null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (s != null) {
                            // The detached checks drop results meant for an activity that is
                            // already destroyed.
                            if (!detached) getView().onLoadSuccess(s);
                        } else {
                            if (!detached) getView().onLoadError("error");
                        }
                    }
                });
    }

    public void toggleCollect(final CommonBean bean, final int position) {
        // Same pattern as loadSongs; position is captured so the view can rebind just that row.
        Observable.just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return model.toggleCollect(bean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean bool) {
                        if (bool != null) {
                            if (!detached)
                                getView().onItemChanged(position);
                        } else {
                            if (!detached)
                                getView().onToggleFailed();
                        }
                    }
                });
    }

    public void saveRecord(final CommonBean record) {
        // Same pattern for writing a history record; on success the view sets its result code.
        Observable.just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return model.saveRecord(record);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean bool) {
                        if (bool != null) {
                            if (!detached)
                                getView().onListChanged();
                        } else {
                            if (!detached)
                                getView().onSaveFailed();
                        }
                    }
                });
    }
}
