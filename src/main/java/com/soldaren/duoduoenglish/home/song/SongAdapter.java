/*
 * Binds each song CommonBean to a row showing its cover image, a numbered title, a label for its
 * source, a formatted play count and a collect icon. Taps on the card and on the collect icon are
 * both passed on as child clicks. The icon reflects whether the shared bean cache holds the song's
 * id at bind time.
 */
package com.soldaren.duoduoenglish.home.song;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.util.DensityUtils;
import com.melnodex.video.util.PlayCountFormatter;
import com.melnodex.video.util.image.ImageLoader;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;

import java.util.List;

public class SongAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {


    public SongAdapter(@LayoutRes int layoutResId, @Nullable List<CommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {

        ImageView img = helper.getView(R.id.song_item_img);
        ImageLoader.getInstance().displayImage(img, item.imgUrl,
                ImageLoader.buildOptions(R.mipmap.cartoon_place_holder, DensityUtils.dp2px(2.0F)));
        String video ;
        // Two known source names each get a fixed label; any other name falls back to a third
        // label.
        if ("youku".equals(item.source.getName())){
            video = "优酷";
        }else if ("iqiyi".equals(item.source.getName())){
            video = "爱奇艺";
        }else {
            video = "其他";
        }
        // getAdapterPosition counts header rows, so with SongFragment's one header the first song
        // reads "1." and the tenth reads "10.".
        helper.setText(R.id.song_item_title, helper.getAdapterPosition()+"."+item.title)
                .setText(R.id.song_item_subtitle,video)
                .setText(R.id.song_item_cnt, PlayCountFormatter.format(item.playCount))
                .addOnClickListener(R.id.song_item_card)
                .addOnClickListener(R.id.song_item_collection);

        // This check runs on every bind, so notifyItemChanged after a toggle is enough to update
        // the icon.
        if (MyApplication.AppContext.beanCache.isCollected(item.id)) {
            helper.setImageResource(R.id.song_item_collection, R.mipmap.song_collected);
        } else {
            helper.setImageResource(R.id.song_item_collection, R.mipmap.song_uncollected);
        }
    }
}
