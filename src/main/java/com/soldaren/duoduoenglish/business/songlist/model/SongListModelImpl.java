/*
 * Does the blocking work behind the song list. One call fetches a page from the network, parses it
 * and appends it to the caller's list. The others write collections or history to the local album
 * database, and update the in-memory bean cache only when that write succeeds. The presenter runs
 * each call off the main thread.
 */
package com.soldaren.duoduoenglish.business.songlist.model;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.data.parser.CommonBeanParser;
import com.melnodex.video.data.parser.ListParser;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.db.AlbumDao;
import com.soldaren.duoduoenglish.net.DefaultRequestFactory;
import com.soldaren.duoduoenglish.net.config.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SongListModelImpl implements SongListModel {
    public static final String TAG = "SongListModel";

    @Override
    public String loadSongs(BeanList<CommonBean> songList, String collectId) {
        // The request names the album by collectId and asks for the list's current page, with "30"
        // passed as ps.
        final HashMap<String, String> songParams = new HashMap<>();
        songParams.put("act", "albumdetail");
        songParams.put("pg", ""+ songList.getPage());
        songParams.put("ps", "30");
        songParams.put("id", collectId);
        String response = null;
        try {
            response = new DefaultRequestFactory().createWebGetRequest().setUrl(ApiUrls.BASE_URL).setParams(songParams).executeForBody();
            // A null body returns null and leaves the list untouched. If the parser yields null,
            // the list stays as it is but the body is still returned as success.
            if (response != null) {
                final JSONObject object = new JSONObject(response);
                final BeanList<CommonBean> loadedSongList = new ListParser<CommonBean>()
                        .parse(object, "list", CommonBeanParser.getInstance(), null, null);
                if (loadedSongList != null) {
                    // The next page is one past the page just parsed: a response for page 0 makes
                    // the next request send pg=1.
                    songList.setHasMore(loadedSongList.hasMore());
                    songList.setPage(loadedSongList.getPage() + 1);
                    songList.addAll(loadedSongList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    @Override
    public synchronized boolean toggleCollect(CommonBean bean) {
        AlbumDao dao = AlbumDao.getInstance(MyApplication.AppContext).open();
        // The current cache state picks the direction: collected items are deleted, and others are
        // added at the front of songs. The dao is closed on every path.
        if (MyApplication.AppContext.beanCache.isCollected(bean.id)) {
            if (dao.deleteAlbum("" + bean.id)) {
                dao.close();
                MyApplication.AppContext.beanCache.removeSong(bean.id);
                return true;
            }
        } else {
            if (dao.addAlbum("" + bean.id,
                    bean.title,
                    AlbumDao.TYPE_SONG,
                    bean.getUrl(),
                    bean.imgUrl,
                    bean.source.getName(),
                    bean.playCount,
                    null)) {
                dao.close();
                MyApplication.AppContext.beanCache.songs.add(0, bean);
                return true;
            }
        }
        dao.close();
        return false;
    }

    @Override
    public boolean saveRecord(CommonBean bean) {
        AlbumDao dao = AlbumDao.getInstance(MyApplication.AppContext).open();
        // The history row is written first; the cache changes only on success, and false is
        // returned otherwise.
        if (dao.addHistory("" + bean.id,
                bean.title,
                AlbumDao.TYPE_HISTORY,
                bean.getUrl(),
                bean.imgUrl,
                bean.source.getName(),
                bean.playCount,
                null)) {
            dao.close();
            MyApplication.AppContext.beanCache.addHistory(bean);
            return true;
        }
        dao.close();
        return false;
    }
}
