/*
 * Source of recommendations that StudyPresenter calls and RecommendFetcher implements.
 */
package com.soldaren.duoduoenglish.home.study.mvp;

import com.melnodex.video.data.BeanList;
import com.soldaren.duoduoenglish.model.PlayItem;

import java.util.List;

public interface RecommendSource {
    boolean fetch(BeanList<PlayItem> items, List<String> packages);
}
