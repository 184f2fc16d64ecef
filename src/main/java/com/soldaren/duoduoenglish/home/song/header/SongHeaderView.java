/*
 * Shows up to twelve header entries in a grid inside a supplied header view and passes taps to the
 * subclass. The constructor finds the grid, wraps the caller's list in an adapter and attaches it.
 * The list is kept by reference, so the owner changes it and then calls refresh to redraw. Each
 * cell binds a title and an image, and hooks its card to onItemClick with the cell's position.
 */
package com.soldaren.duoduoenglish.home.song.header;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.video.data.CommonBean;
import com.melnodex.video.util.image.ImageLoader;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.widget.NoScrollGridView;

import java.util.List;

public abstract class SongHeaderView {

    private NoScrollGridView gridView;
    private View headerView;
    private HeaderAdapter adapter;

    public SongHeaderView(View headerView, List<CommonBean> headerItems){
        this.headerView = headerView;
        gridView = headerView.findViewById(R.id.song_header_gv);
        adapter = new HeaderAdapter(headerItems);
        gridView.setAdapter(adapter);
    }

    /**
     * Called from a card's click listener on the UI thread with the grid position, which is also
     * the index into the list passed to the constructor.
     */
    protected abstract void onItemClick(int position);

    public void refresh(){
        adapter.notifyDataSetChanged();
    }

    class HeaderAdapter extends BaseAdapter {

        private List<CommonBean> items;

        public HeaderAdapter(List<CommonBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Caps the grid at twelve cells: a list of 20 shows 12, and a list of 5 shows 5.
            return items.size() < 12 ? items.size() : 12;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HeaderItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(headerView.getContext()).inflate(R.layout.fragment_song_header_item, parent, false);
                holder = new HeaderItemHolder();
                holder.image = convertView.findViewById(R.id.song_header_item_img);
                holder.card = convertView.findViewById(R.id.song_header_item_card);
                holder.title = convertView.findViewById(R.id.song_header_item_title);
                convertView.setTag(holder);
            } else {
                holder = (HeaderItemHolder) convertView.getTag();
            }

            if (items.size() > 0 && position < items.size()) {
                holder.title.setText(items.get(position).title);
                ImageLoader.getInstance().displayImage(holder.image, items.get(position).imgUrl, ImageLoader.buildOptions(R.mipmap.head_place_holder, 0));

                // A fresh listener is set on every bind, so a recycled cell reports its current
                // position rather than the one it was first built for.
                holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(position);
                    }
                });
            }
            return convertView;
        }

        class HeaderItemHolder {

            public RelativeLayout card;
            public ImageView image;
            public TextView title;

        }
    }
}
