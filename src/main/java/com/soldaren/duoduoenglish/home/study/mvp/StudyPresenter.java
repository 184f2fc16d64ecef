/*
 * Loads recommendations for a StudyView. The constructor plugs in a RecommendFetcher, and
 * loadRecommendations runs its blocking fetch on an RxJava IO thread. It then reports success or
 * failure to the view on the Android main thread. The data itself comes back through the caller's
 * BeanList, not through the callback. The inherited detached flag keeps a late result from
 * reaching a view that has gone.
 */
package com.soldaren.duoduoenglish.home.study.mvp;

import com.melnodex.video.data.BeanList;
import com.soldaren.duoduoenglish.base.mvp.BasePresenter;
import com.soldaren.duoduoenglish.model.PlayItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.List;

public class StudyPresenter<T extends StudyView> extends BasePresenter<T> {
    public static final String TAG = "StudyPresenter";
    private RecommendSource repository;

    public StudyPresenter() {
        // 推荐
        repository = new RecommendFetcher();
    }

    public void loadRecommendations(final BeanList<PlayItem> items, final List<String> packages) {
        // The string only starts the chain; map ignores its value.
        Observable.just("recapp")
                .map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // A null repository counts as a failed load.
                return repository != null ? repository.fetch(items, packages) : false;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            if (!detached) {
                                getView().showRecommendations();
                            }
                        } else {
                            if (!detached) {
                                getView().showLoadFailed();
                            }
                        }
                    }
                });
    }
}
