/*
 * Toggles the album detail screen's two kinds of collection in the database and in the in-memory
 * BeanCache, on top of the song list model's page loading and history. Both toggles are
 * synchronized on the model, open the shared AlbumDao, write, then close it, and touch the cache
 * only when the write reports success.
 */
package com.soldaren.duoduoenglish.business.albumdetail.mvp;

import com.melnodex.video.data.CommonBean;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.business.songlist.model.SongListModelImpl;
import com.soldaren.duoduoenglish.db.AlbumDao;
import com.soldaren.duoduoenglish.model.BeanCache;

/**
 * The song list's model (act=albumdetail pages, history) plus the album detail's two collections:
 * the album itself (type 1) and its single episodes (type 2). Memory changes only after the
 * database write succeeds.
 */
public class AlbumDetailModel extends SongListModelImpl {

    /**
     * collected is the caller's current state: true deletes the album row under its id as a
     * string, false inserts it as TYPE_CARTOON.
     */
    public synchronized boolean toggleAlbum(boolean collected, int albumId, String imageUrl, String title) {
        BeanCache cache = MyApplication.AppContext.beanCache;
        AlbumDao dao = AlbumDao.getInstance(MyApplication.AppContext).open();
        boolean ok;
        if (collected) {
            ok = dao.deleteAlbum("" + albumId);
            if (ok) cache.removeCartoon(albumId);
        } else {
            ok = dao.addAlbum("" + albumId, title, AlbumDao.TYPE_CARTOON, null, imageUrl, null, 0L, null);
            if (ok) {
                CommonBean bean = new CommonBean();
                bean.id = albumId;
                bean.title = title;
                bean.imgUrl = imageUrl;
                // Inserted at index 0 so the newest collection comes first in the cache list.
                cache.cartoons.add(0, bean);
            }
        }
        dao.close();
        return ok;
    }

    public synchronized boolean toggleEpisode(CommonBean bean) {
        BeanCache cache = MyApplication.AppContext.beanCache;
        AlbumDao dao = AlbumDao.getInstance(MyApplication.AppContext).open();
        boolean ok;
        // Unlike toggleAlbum, the current state is read from the cache here rather than passed in.
        if (cache.isSingleCartoonCollected(bean.id)) {
            ok = dao.deleteAlbum("" + bean.id);
            if (ok) cache.removeSingleCartoon(bean.id);
        } else {
            ok = dao.addAlbum("" + bean.id, bean.title, AlbumDao.TYPE_SINGLE_CARTOON, bean.getUrl(), bean.imgUrl,
                    bean.source.getValue(), bean.playCount, null);
            if (ok) cache.singleCartoons.add(0, bean);
        }
        dao.close();
        return ok;
    }
}
