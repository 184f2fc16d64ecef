/*
 * Binds each string in the list to the listen_item_text view of one row; the adapter adds no click
 * handling of its own.
 */
package com.soldaren.duoduoenglish.home.listen;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.duoduoenglish.R;

import java.util.List;

public class ListenAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ListenAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.listen_item_text, item);
    }
}
