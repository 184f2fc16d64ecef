package com.soldaren.duoduoenglish.home.study.mvp;

import com.melnodex.video.data.BeanList;
import com.soldaren.duoduoenglish.base.mvp.BasePresenter;
import com.soldaren.duoduoenglish.model.PlayItem;

import i.e_2;
import i.o.o;

import java.util.List;

public class StudyPresenter<T extends StudyView> extends BasePresenter<T> {
    public static final String TAG = "StudyPresenter";
    private RecommendSource repository;

    public StudyPresenter() {
        // 推荐
        repository = new RecommendFetcher();
    }

    /**
     * The fetch writes into items in place, and the view hears only whether it succeeded.
     */
    public void loadRecommendations(final BeanList<PlayItem> items, final List<String> packages) {
        e_2.g("recapp")
                .r(new o<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // A missing repository counts as a failed fetch.
                boolean status = repository != null ? repository.fetch(items, packages) : false;
                return status;
            }
        }).d(i.t.c_2.f())
                .a(rx.android.d.a_2.a())
                .g(new i.o.b_2<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            // The fetch can finish after the view is gone, so callbacks are
                            // skipped once detached.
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
