/*
 * Binds each CommonBean in the list to one row of the given layout: its title, a fixed subtitle
 * string, and its image loaded through ImageLoader with a default drawable. A tap on the card view
 * is passed as a child click to whatever listener the owning screen sets.
 */
package com.soldaren.duoduoenglish.home.mine;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.util.DensityUtils;
import com.melnodex.video.util.image.ImageLoader;
import com.soldaren.duoduoenglish.R;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {


    public MineAdapter(@LayoutRes int layoutResId, @Nullable List<CommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        // Only the card is registered for child clicks, so the listener always receives that card,
        // with a position into the data list.
        helper.addOnClickListener(R.id.mine_item_card)
                .setText(R.id.mine_item_title, item.title)
                .setText(R.id.mine_item_subtitle, mContext.getString(R.string.video_album));

        ImageView imageView = helper.getView(R.id.mine_item_img);
        ImageLoader.getInstance().displayImage(imageView, item.imgUrl, ImageLoader.buildOptions(R.drawable.default_story, DensityUtils.dp2px(2.0F)));
    }

}
