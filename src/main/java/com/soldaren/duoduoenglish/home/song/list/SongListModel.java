/*
 * Fetches one page of the song home feed, and keeps favourites and play history in both the local
 * album database and the app-wide bean cache. Each database method opens the DAO, writes, closes
 * it, and only then changes the cache, so a failed write leaves the cache as it was.
 */
package com.soldaren.duoduoenglish.home.song.list;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.data.parser.CommonBeanParser;
import com.melnodex.video.data.parser.ListParser;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.db.AlbumDao;
import com.soldaren.duoduoenglish.net.DefaultRequestFactory;
import com.soldaren.duoduoenglish.net.config.ApiUrls;

import java.util.HashMap;

import org.json.JSONObject;

public class SongListModel implements SongListSource {

    public static final String TAG = "SongListModel";

    @Override
    public String loadPage(final BeanList<CommonBean> items, final BeanList<CommonBean> headerItems) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("act", "songhome");
        // The page number is read from items, which loadPage advances after each successful parse,
        // so repeated calls walk forward through the pages.
        params.put("pg", items.getPage() + "");

        try {
            String result = new DefaultRequestFactory().createWebGetRequest().setUrl(ApiUrls.BASE_URL).setParams(params).executeForBody();
            if (result != null) {
                JSONObject obj = new JSONObject(result);
                // Header entries from the nav array are appended to headerItems each time a
                // response carries one; nothing here clears the list first.
                if (obj.optJSONArray("nav") != null) {
                    BeanList<CommonBean> data = new ListParser().parse(obj, "nav", CommonBeanParser.getInstance(), null, null);
                    headerItems.addAll(data);
                }

                BeanList<CommonBean> data2 = new ListParser().parse(obj, "list", CommonBeanParser.getInstance(), null, null);
                if (data2 != null) {
                    items.setHasMore(data2.hasMore());
                    // Stores the next page to request: a response reporting page 2 sets items to
                    // page 3.
                    items.setPage(data2.getPage() + 1);
                    items.addAll(data2);
                }
            }
            // Returns the raw body whenever one arrived, even if the list parse gave nothing; null
            // means there was no body or an exception was thrown while requesting or parsing.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public synchronized boolean toggleFavorite(CommonBean bean) {
        AlbumDao dao = AlbumDao.getInstance(MyApplication.AppContext).open();
        // Favourite state is read from the in-memory cache, not the database, so the direction of
        // the toggle follows the cache.
        if (!MyApplication.AppContext.beanCache.isCollected(bean.id)) {
            if (!dao.addAlbum(bean.id + "", bean.title, AlbumDao.TYPE_SONG, bean.getUrl(), bean.imgUrl, bean.source.getValue(), 0L, null)) {
                dao.close();
                return false;
            }
            dao.close();
            MyApplication.AppContext.beanCache.songs.add(0, bean);
        } else {
            if (!dao.deleteAlbum(bean.id + "")) {
                dao.close();
                return false;
            }
            dao.close();
            MyApplication.AppContext.beanCache.removeSong(bean.id);
        }
        return true;
    }

    @Override
    public boolean saveRecord(CommonBean bean) {
        AlbumDao dao = AlbumDao.getInstance(MyApplication.AppContext).open();

        if (!dao.addHistory(bean.id + "", bean.title, AlbumDao.TYPE_HISTORY, bean.getUrl(), bean.imgUrl, bean.source.getValue(), bean.duration, null)) {
            dao.close();
            return false;
        }

        dao.close();
        MyApplication.AppContext.beanCache.addHistory(bean);
        return true;
    }
}
