/*
 * Fetches one page of cartoon albums with an HTTP GET, parses the JSON and appends the albums to
 * the caller's list. It also moves the list's page and hasMore state forward. It returns the raw
 * body, or null on any exception.
 */
package com.soldaren.duoduoenglish.home.cartoon.model;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.data.parser.CommonBeanParser;
import com.melnodex.video.data.parser.ListParser;
import com.soldaren.duoduoenglish.net.DefaultRequestFactory;
import com.soldaren.duoduoenglish.net.config.ApiUrls;

import java.util.HashMap;

import org.json.JSONObject;

public class CartoonModel implements CartoonDataSource {
    private static final String TAG = "CartoonModel";
    @Override
    public String fetchPage(BeanList<CommonBean> pageList) {
        HashMap<String, String> param = new HashMap<>();
        param.put("act", "cartoonhome");
        // pg is the page stored in the list, 0 on the first call; ps is sent as 30.
        param.put("pg", pageList.getPage() + "");
        param.put("ps", "30");
        try {
            String str = new DefaultRequestFactory()
                    .createWebGetRequest()
                    .setUrl(ApiUrls.BASE_URL)
                    .setParams(param)
                    .executeForBody();
            if (null != str) {
                JSONObject json = new JSONObject(str);
                BeanList<CommonBean> list =
                        new ListParser<CommonBean>().parse(json, "list", CommonBeanParser.getInstance(), null, null);
                if(list != null){
                    pageList.setHasMore(list.hasMore());
                    // The next request asks for the page after the one the server returned, so a
                    // response with page 2 sets page 3.
                    pageList.setPage(list.getPage() + 1);
                    pageList.addAll(list);
                }
            }
            // A body whose list cannot be parsed is still returned non-null, so the caller sees
            // success with nothing added.
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
