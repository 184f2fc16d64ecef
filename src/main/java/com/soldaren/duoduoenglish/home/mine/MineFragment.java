/*
 * Shows the user's saved content as three header cards followed by one row per collected album.
 * The headers cover collected songs, collected single cartoons and watch history, and all content
 * comes from the application-wide bean cache. initData builds the empty view, the headers, the
 * adapter and the RecyclerView in that order. refreshHeaders then recomputes counts, cover images
 * and visibility from the cache each time it runs. Header taps open SongListActivity in collection
 * mode and row taps open AlbumDetailActivity; both return under CODE_MINE_FRAGMENT, and two of the
 * result codes trigger refreshList.
 */
package com.soldaren.duoduoenglish.home.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnodex.video.util.image.ImageLoader;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.base.BaseFragment;
import com.soldaren.duoduoenglish.business.albumdetail.AlbumDetailActivity;
import com.soldaren.duoduoenglish.business.songlist.SongListActivity;

public class MineFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Type codes sent as the "type" extra to SongListActivity, one for each header card.
     */
    public static final int TYPE_SONG = 0;
    public static final int TYPE_CARTOON = 1;
    public static final int TYPE_HISTORY = 2;

    @BindView(R.id.mine_recycler_view)
    RecyclerView mRecyclerView;


    /**
     * The header views are inflated from the same row layout as the album rows, but they are wired
     * by hand here rather than through the adapter's convert.
     */
    private View songHeader;
    private View cartoonHeader;
    private View historyHeader;
    private TextView songSubtitle;
    private TextView cartoonSubtitle;
    private TextView historySubtitle;
    private ImageView songImage;
    private ImageView cartoonImage;
    private ImageView historyImage;


    /**
     * Built over the cache's cartoons list, so the row positions that reach onItemChildClick index
     * that same list.
     */
    private MineAdapter adapter;


    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    @BindView(R.id.empty_view_tip)
    TextView emptyTip;

    @BindView(R.id.empty_view_img)
    ImageView emptyImg;

    @BindView(R.id.empty_view_progress)
    ProgressBar emptyProgress;


    /**
     * Request code for every activity this fragment starts; onActivityResult ignores results that
     * carry any other code.
     */
    public static final int CODE_MINE_FRAGMENT = 35;


    @Override
    protected void initView(LayoutInflater inflater) {
        // Only inflates the layout; all widget setup happens later in initData.
        rootView = inflater.inflate(R.layout.fragment_mine, null);

    }



    @Override
    protected void initData() {

        // Order matters: initHeaders calls refreshHeaders, which needs the bound empty layout.
        // setupAdapter adds the header views, so they must exist before it runs. The adapter must
        // exist before it is given to the RecyclerView.
        setupEmptyView();
        initHeaders();
        setupAdapter();
        setupRecyclerView();

    }

    private void setupAdapter(){
        adapter = new MineAdapter(R.layout.fragment_mine_item,MyApplication.AppContext.beanCache.cartoons);
        adapter.setOnItemChildClickListener(this);
        // Headers show above the album rows in the order they are added: songs, cartoons, history.
        adapter.addHeaderView(songHeader);
        adapter.addHeaderView(cartoonHeader);
        adapter.addHeaderView(historyHeader);

    }

    private void setupEmptyView(){
        // The empty layout always shows this placeholder image and tip; refreshHeaders decides
        // only whether it is visible.
        emptyImg.setImageResource(R.mipmap.no_collection_holder);
        emptyTip.setText(getString(R.string.tip_net_no_collection));
    }

    private void initHeaders() {
        songHeader = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine_item, null);
        cartoonHeader = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine_item, null);
        historyHeader = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine_item, null);

        // Each header gets its title once here; its subtitle and cover change with the cache, so
        // refreshHeaders sets them.
        TextView songTitle = songHeader.findViewById(R.id.mine_item_title);
        songSubtitle = songHeader.findViewById(R.id.mine_item_subtitle);
        RelativeLayout songCard = songHeader.findViewById(R.id.mine_item_card);
        songImage = songHeader.findViewById(R.id.mine_item_img);
        songTitle.setText(getString(R.string.title_col_song));
        // The card listener is set directly on the header view because the adapter's child-click
        // callback covers only data rows bound in convert.
        songCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollection(TYPE_SONG, getString(R.string.title_col_song));
            }
        });


        TextView cartoonTitle = cartoonHeader.findViewById(R.id.mine_item_title);
        cartoonSubtitle = cartoonHeader.findViewById(R.id.mine_item_subtitle);
        RelativeLayout cartoonCard = cartoonHeader.findViewById(R.id.mine_item_card);
        cartoonImage = cartoonHeader.findViewById(R.id.mine_item_img);
        cartoonTitle.setText(getString(R.string.title_col_cartoon));
        cartoonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollection(TYPE_CARTOON, getString(R.string.title_col_cartoon));
            }
        });


        TextView historyTitle = historyHeader.findViewById(R.id.mine_item_title);
        historySubtitle = historyHeader.findViewById(R.id.mine_item_subtitle);
        RelativeLayout historyCard = historyHeader.findViewById(R.id.mine_item_card);
        historyImage = historyHeader.findViewById(R.id.mine_item_img);
        historyTitle.setText(getString(R.string.title_history));
        historyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollection(TYPE_HISTORY, getString(R.string.title_history));
            }
        });

        // The spinner in the empty layout is hidden here, and nothing in this fragment shows it
        // again.
        emptyProgress.setVisibility(View.GONE);

        // Filled at once, so the headers already show current counts when setupAdapter adds them.
        refreshHeaders();
    }

    private void setupRecyclerView() {

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void refreshHeaders() {
        // The empty layout shows only when all four cache lists are empty. The cartoons list feeds
        // the album rows and the other three lists feed the headers.
        if (MyApplication.AppContext.beanCache.songs.size() == 0 &&
                MyApplication.AppContext.beanCache.cartoons.size() == 0 &&
                MyApplication.AppContext.beanCache.singleCartoons.size() == 0&&
                MyApplication.AppContext.beanCache.history.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // The subtitle is prefix + count + suffix; for example, three songs give the mine_tip_song
        // text, then "3", then the addition_shou text.
        songSubtitle.setText(getString(R.string.mine_tip_song) + MyApplication.AppContext.beanCache.songs.size() + getString(R.string.addition_shou));
        // A header with no items is hidden. Otherwise its cover is the image of the list's first
        // item, loaded with a placeholder and 0 as the second option.
        if (MyApplication.AppContext.beanCache.songs.size() == 0) {
            songHeader.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(songImage, MyApplication.AppContext.beanCache.songs.get(0).imgUrl, ImageLoader.buildOptions(R.mipmap.cartoon_place_holder, 0));

            songHeader.setVisibility(View.VISIBLE);
        }

        // The cartoon header counts singleCartoons, not the cartoons list behind the album rows.
        cartoonSubtitle.setText(getString(R.string.mine_tip_cartoon) + MyApplication.AppContext.beanCache.singleCartoons.size() + getString(R.string.addition_track));
        if (MyApplication.AppContext.beanCache.singleCartoons.size() == 0) {
            cartoonHeader.setVisibility(View.GONE);

        } else {
            ImageLoader.getInstance().displayImage(cartoonImage, MyApplication.AppContext.beanCache.singleCartoons.get(0).imgUrl, ImageLoader.buildOptions(R.mipmap.cartoon_place_holder, 0));
            cartoonHeader.setVisibility(View.VISIBLE);
        }

        // For history, the count sits between the addition_total and mine_tip_history texts.
        historySubtitle.setText(getString(R.string.addition_total) + MyApplication.AppContext.beanCache.history.size() + getString(R.string.mine_tip_history));
        if (MyApplication.AppContext.beanCache.history.size() == 0) {
           historyHeader.setVisibility(View.GONE);

        } else {
            ImageLoader.getInstance().displayImage(historyImage, MyApplication.AppContext.beanCache.history.get(0).imgUrl, ImageLoader.buildOptions(R.mipmap.cartoon_place_holder, 0));
            historyHeader.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Opens SongListActivity in collection mode. The result comes back through onActivityResult
     * under CODE_MINE_FRAGMENT.
     */
    private void openCollection(int type, String title) {
        // The extras carry the title, collection mode switched on, and one of the TYPE_ constants.
        Intent intent = new Intent(getContext(), SongListActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("is_collection", true);
        intent.putExtra("type",type);
        startActivityForResult(intent, CODE_MINE_FRAGMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes pass through untouched after the base call.
        if (requestCode == CODE_MINE_FRAGMENT) {
            // Any other result leaves the list and headers as they are.
            if (resultCode == AlbumDetailActivity.CODE_ALBUM_ACTIVITY || resultCode == SongListActivity.CODE_SONG_LIST_ACTIVITY) {
                refreshList();
            }
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes beanCache.cartoons, the same list the adapter shows, so the detail
        // screen gets that album's image, its id as pid, and its title.
        Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
        intent.putExtra("img", MyApplication.AppContext.beanCache.cartoons.get(position).imgUrl);
        intent.putExtra("pid", MyApplication.AppContext.beanCache.cartoons.get(position).id);
        intent.putExtra("title", MyApplication.AppContext.beanCache.cartoons.get(position).title);
        startActivityForResult(intent, CODE_MINE_FRAGMENT);
    }

    /**
     * Adds nothing to the base behaviour; headers refresh through refreshList, not on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Also called from SongFragment. It does nothing until initData has built the adapter, which
     * keeps refreshHeaders away from header views that do not exist yet.
     */
    public void refreshList() {
        if (adapter != null) {
            // Rows are redrawn first, then the headers and the empty layout are recomputed from
            // the cache.
            adapter.notifyDataSetChanged();
            refreshHeaders();
        }
    }
}
