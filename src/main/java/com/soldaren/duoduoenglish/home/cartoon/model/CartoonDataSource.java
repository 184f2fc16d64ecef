/*
 * Contract for fetching one page of albums into the given list and returning a response string.
 */
package com.soldaren.duoduoenglish.home.cartoon.model;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;

public interface CartoonDataSource {

    String fetchPage(BeanList<CommonBean> beanList);
}
