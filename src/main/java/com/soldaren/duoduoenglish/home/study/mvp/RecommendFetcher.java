/*
 * Requests the recommended-app list with a GET carrying act=recapp and turns each entry of the
 * reply's "list" array into a PlayItem. It adds the results to the caller's BeanList and marks
 * each item installed by matching its package against the given package names. The call waits on
 * the network, so StudyPresenter runs it on an IO thread. It returns true only when a body arrived
 * and parsed; a null body or any exception gives false.
 */
package com.soldaren.duoduoenglish.home.study.mvp;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.parser.JsonConverter;
import com.melnodex.video.data.parser.ListParser;
import com.soldaren.duoduoenglish.model.PlayItem;
import com.soldaren.duoduoenglish.net.DefaultRequestFactory;
import com.soldaren.duoduoenglish.net.config.ApiUrls;

import java.util.HashMap;
import java.util.List;

import com.soldaren.duoduoenglish.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 推荐信息
 */
public class RecommendFetcher implements RecommendSource {

    @Override
    public boolean fetch(final BeanList<PlayItem> items, final List<String> packages) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("act", "recapp");

        try {
            String res = new DefaultRequestFactory().createWebGetRequest()
                    .setUrl(ApiUrls.BASE_URL).setParams(params).executeForBody();
            // A null body skips parsing and returns false with items unchanged.
            if (res != null) {
                JSONObject json = new JSONObject(res);
                ListParser<PlayItem> json2Bean = new ListParser<PlayItem>();
                BeanList<PlayItem> data = json2Bean.parse(json, "list", new JsonConverter<PlayItem>() {
                    @Override
                    public PlayItem fromJson(JSONObject resJo) throws JSONException {
                        PlayItem item = new PlayItem();
                        // Absent keys fall back to 0 for id and to empty strings for the text
                        // fields.
                        item.id = resJo.optInt("id");
                        item.description = resJo.optString("des", "");
                        item.packageName = resJo.optString("pkg", "");
                        item.name = resJo.optString("name", "");
                        item.iconUrl = resJo.optString("pic", "");
                        // installed is true only when the item's package appears in packages. An
                        // empty package, or a null or empty list, gives false.
                        if (StringUtils.isEmpty(item.packageName)
                                || packages == null || packages.size() <= 0) {
                            item.installed = false;
                        } else {
                            item.installed = packages.contains(item.packageName);
                        }
                        return item;
                    }

                    @Override
                    public JSONObject toJson(PlayItem item) {
                        return null;
                    }
                }, null, null);
                items.addAll(data);
                return true;
            }
        } catch (Exception e) {
            // Network and JSON failures both end here. Because addAll comes last, a failure before
            // it leaves items untouched.
            e.printStackTrace();
        }
        return false;
    }
}
