/*
 * Binds each PlayItem to a row of the study list: title, description, icon, and a button styled
 * for install or open.
 */
package com.soldaren.duoduoenglish.home.study;

import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnodex.video.util.image.ImageLoader;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.model.PlayItem;

import com.soldaren.duoduoenglish.util.StringUtils;

import java.util.List;

public class StudyAdapter extends BaseQuickAdapter<PlayItem, BaseViewHolder>{

    /**
     * items may be null, as the annotation allows; the owner keeps a reference to the same list
     * and notifies the adapter after changing it.
     */
    public StudyAdapter(int layoutResId, @Nullable List<PlayItem> items) {
        super(layoutResId, items);
    }

    /**
     * The button follows item.installed: true means the package is installed and shows Open,
     * false shows Install.
     */
    @Override
    protected void convert(BaseViewHolder helper, PlayItem item) {

        // Both branches set the text, background and text appearance together, so a recycled row
        // never keeps the other state's styling.
        TextView btn = helper.getView(R.id.study_item_install_btn);
        if(!item.installed) {
            btn.setText(R.string.study_install_btn_text);
            btn.setBackgroundResource(R.drawable.selector_study_install_btn_bg);
            TextViewCompat.setTextAppearance(btn, R.style.StudyInstallTextAppearance);
        }else{
            btn.setText(R.string.study_open_btn_text);
            btn.setBackgroundResource(R.drawable.selector_study_open_btn_bg);
            TextViewCompat.setTextAppearance(btn, R.style.StudyOpenTextAppearance);
        }
        helper.setText(R.id.study_item_title, item.name)
                .setText(R.id.study_item_subtitle, item.description);

        // The icon loads only when iconUrl is non-empty; otherwise the view keeps the image it
        // last showed.
        if(!StringUtils.isEmpty(item.iconUrl)) {
            ImageLoader.getInstance().displayImage(helper.getView(R.id.study_item_icon), item.iconUrl,
                    ImageLoader.buildOptions(R.mipmap.app_icon_place_holder, 0));
        }

        // Registers the button for child clicks, which go to whatever OnItemChildClickListener the
        // owner set, along with the row's adapter position.
        helper.addOnClickListener(R.id.study_item_install_btn);
    }


}
