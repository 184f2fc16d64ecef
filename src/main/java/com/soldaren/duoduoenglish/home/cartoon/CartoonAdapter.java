/*
 * Binds each cartoon album in a two-column grid to one card, showing its title, a subtitle built
 * from the track count and a cover image. Taps on the card are passed to the fragment's item-child
 * click listener. Each card's side margins are set from its position so the two columns sit
 * slightly apart.
 */
package com.soldaren.duoduoenglish.home.cartoon;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.util.DensityUtils;
import com.melnodex.video.util.image.ImageLoader;
import com.soldaren.duoduoenglish.R;

import java.util.List;

public class CartoonAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {
    public CartoonAdapter(@LayoutRes int layoutResId, @Nullable List<CommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        // The subtitle has three parts: one of two string resources, chosen by finished, then the
        // track count, then the track resource. Registering the card sends its taps to the
        // item-child listener.
        helper.setText(R.id.cartoon_item_title, item.title)
                .setText(R.id.cartoon_item_subtitle, !item.finished
                        ? mContext.getString(R.string.addition_update_to) + item.trackCount
                        + mContext.getString(R.string.addition_track)
                        : mContext.getString(R.string.addition_total) + item.trackCount
                        + mContext.getString(R.string.addition_track))
                .addOnClickListener(R.id.cartoon_item_card);

        // two columns: leave a small gap between the left and right card
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) helper.getView(R.id.cartoon_item_card).getLayoutParams();
        // Holders are recycled across positions, so both margins are set on every bind. Position 4
        // is even and sits in the left column, so it gets 1dp on its right and none on its left;
        // position 5 gets the reverse.
        if(helper.getAdapterPosition() % 2 == 0){
            layoutParams.rightMargin = DensityUtils.dip2px(mContext, 1);
            layoutParams.leftMargin = 0;
        }else{
            layoutParams.leftMargin = DensityUtils.dip2px(mContext, 1);
            layoutParams.rightMargin = 0;
        }
        ImageLoader.getInstance().displayImage(helper.getView(R.id.cartoon_item_img), item.imgUrl,
                ImageLoader.buildOptions(R.mipmap.cartoon_place_holder, 0));
    }
}
