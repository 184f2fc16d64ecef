/*
 * Binds each episode bean to a row of the album list: a numbered title, a formatted play count, a
 * collection icon and a cover image. The card and the icon are registered as child-click targets
 * so the activity can tell play taps from collect taps.
 */
package com.soldaren.duoduoenglish.business.albumdetail;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.util.DensityUtils;
import com.melnodex.video.util.PlayCountFormatter;
import com.melnodex.video.util.image.ImageLoader;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;

import java.util.List;

public class AlbumDetailAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {

    public AlbumDetailAdapter(@LayoutRes int layoutResId, @Nullable List<CommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        // Numbering is 1-based, so position 0 shows as "1." before the title; the icon is read
        // from the cache on every bind, which lets notifyItemChanged show a new collection state.
        helper.setText(R.id.album_detail_item_title, helper.getAdapterPosition() + 1 + "." + item.title)
                .setText(R.id.album_detail_item_subtitle, PlayCountFormatter.format(item.playCount))
                .addOnClickListener(R.id.album_detail_item_card)
                .addOnClickListener(R.id.album_detail_item_collection)
                .setImageResource(R.id.album_detail_item_collection, MyApplication.AppContext.beanCache.isSingleCartoonCollected(item.id) ? R.mipmap.song_collected : R.mipmap.song_uncollected);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) helper.getView(R.id.album_detail_item_card).getLayoutParams();
        // Even positions get a 1dp left margin and odd ones a 1dp right margin, so positions 0, 1
        // and 2 alternate left, right, left.
        if (helper.getAdapterPosition() % 2 == 0) {
            params.leftMargin = DensityUtils.dip2px(mContext, 1f);
            params.rightMargin = 0;
        } else {
            params.leftMargin = 0;
            params.rightMargin = DensityUtils.dip2px(mContext, 1f);
        }

        // Shows the cartoon placeholder until the cover loads.
        ImageLoader.getInstance().displayImage(helper.getView(R.id.album_detail_item_img),
                item.imgUrl, ImageLoader.buildOptions(R.mipmap.cartoon_place_holder, DensityUtils.dp2px(2.0F)));
    }
}
