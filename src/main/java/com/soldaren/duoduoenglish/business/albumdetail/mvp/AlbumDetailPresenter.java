/*
 * Each public method wraps one blocking model call in Observable.just("").map, so the call runs on
 * an io thread and its result arrives on the main thread. The detached flag from BasePresenter is
 * checked before every view callback, so a result that comes back after the screen detached is
 * dropped. A page load hands back a string for showDetail; toggles and saves hand back a Boolean
 * that picks between a success and a failure callback.
 */
package com.soldaren.duoduoenglish.business.albumdetail.mvp;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.soldaren.duoduoenglish.base.mvp.BasePresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Runs the album detail's model calls off the main thread and reports each result to the view
 * only while it is attached.
 */
public class AlbumDetailPresenter<T extends AlbumDetailView> extends BasePresenter<T> {
    /**
     * One model per presenter, created in the constructor; its toggle methods are synchronized, so
     * two toggles from this presenter run one after the other even on the io pool.
     */
    private AlbumDetailModel model;

    public AlbumDetailPresenter() {
        model = new AlbumDetailModel();
    }

    /**
     * Appends the album's next page to items (act=albumdetail); a null result is a load error.
     */
    public void loadAlbumDetail(final BeanList<CommonBean> items, final String albumId) {
        // The empty string only starts the chain; map ignores it and calls the model.
        Observable.just("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // items is the caller's own list, handed to the model on the io thread; the
                // returned string goes on to showDetail.
                return model.loadSongs(items, albumId);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        if (detached) return;
                        if (result != null) {
                            getView().showDetail(result);
                        } else {
                            getView().showError("error");
                        }
                    }
                });
    }

    /**
     * Adds the album to the collection when it was not collected, else removes it.
     */
    public void toggleAlbum(final boolean collected, final int albumId, final String imageUrl, final String title) {
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return model.toggleAlbum(collected, albumId, imageUrl, title);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (detached) return;
                        // The value is the model's database result, so false means neither the
                        // database nor the cache changed.
                        if (success) {
                            getView().onAlbumToggled();
                        } else {
                            getView().onAlbumToggleFailed();
                        }
                    }
                });
    }

    /**
     * Collects or removes one episode; position comes back so only that row is redrawn.
     */
    public void toggleItem(final CommonBean bean, final int position) {
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return model.toggleEpisode(bean);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (detached) return;
                        if (success) {
                            // position is the argument captured when toggleItem was called, not
                            // read back from bean, so it must still point at the same row when the
                            // result arrives.
                            getView().onItemToggled(position);
                        } else {
                            getView().onItemToggleFailed();
                        }
                    }
                });
    }

    /**
     * Saves a played item as history.
     */
    public void saveItem(final CommonBean bean) {
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // saveRecord is inherited from SongListModelImpl.
                return model.saveRecord(bean);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (detached) return;
                        if (success) {
                            getView().onSaveSuccess();
                        } else {
                            getView().onSaveFailure();
                        }
                    }
                });
    }
}
