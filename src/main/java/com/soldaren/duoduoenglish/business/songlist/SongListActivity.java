/*
 * Shows a song list that is either paged from the network for an album id or, in collection mode,
 * copied once from the in-memory bean cache, and lets the user play or collect items. onCreate
 * reads the intent and builds the presenter and the shared songList, then the adapter, which holds
 * that same list, so rows appear only after a notify. Paging goes from loadMore to the presenter,
 * then to the model on a background thread, then back to onLoadSuccess or onLoadError on the main
 * thread. Playing opens the player for a result, and on return the opened item is saved as
 * history. Collect toggles and history saves set a result code for the opener.
 */
package com.soldaren.duoduoenglish.business.songlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.stats.EventLogger;
import com.melnodex.video.ui.activity.VideoPlayActivity;
import com.melnodex.video.util.DensityUtils;
import com.melnodex.video.util.PlayCountFormatter;
import com.melnodex.video.util.image.ImageLoader;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.base.BaseActivity;
import com.soldaren.duoduoenglish.business.songlist.model.SongListPresenter;
import com.soldaren.duoduoenglish.business.songlist.model.SongListView;
import com.soldaren.duoduoenglish.home.mine.MineFragment;
import com.soldaren.duoduoenglish.widget.MyItemDecoration;

import core.stats.agent.UpdateHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener,
        SongListView {
    public static final String TAG = "SongListActivity";
    /**
     * Request code used to start the player, and also the result code this screen sets when
     * collections or history change.
     */
    public static final int CODE_SONG_LIST_ACTIVITY = 37;

    private Toolbar toolbar;
    private TextView titleView;
    private RecyclerView recyclerView;

    private SongListAdapter adapter;
    private SongListPresenter<SongListActivity> presenter;

    /**
     * Shared with the adapter as its data and with the model, which appends each loaded page to
     * it; its page and hasMore drive the next request.
     */
    private BeanList<CommonBean> songList;
    /**
     * Holds the first response body; each later page's list entries are appended to its list
     * array.
     */
    private JSONObject lastResponse;

    /**
     * When true, the list comes from the cache, there is no network paging and no empty view is
     * built.
     */
    private boolean isCollection;
    private String collectId;
    private int listType;

    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyTip;
    private ProgressBar emptyProgress;

    /**
     * Set by playSong and read again in onActivityResult to pick the item to save as history.
     */
    private int selectedIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCollection = getIntent().getBooleanExtra("is_collection", false);
        collectId = getIntent().getStringExtra("collectid");
        listType = getIntent().getIntExtra("type", 0);
        presenter = new SongListPresenter<>();
        presenter.attachView(this);

        // With hasMore true and page 0, the first loadMore asks for page 0 and the load-more
        // listener stays active until the model reports no more pages.
        songList = new BeanList<>();
        songList.setHasMore(true);
        songList.setPage(0);

        setContentView(R.layout.activity_song_list);

        // initViews must run first because initAdapter hands recyclerView to the load-more
        // listener. The empty view must exist before initAdapter sets it.
        initViews();

        if (!isCollection)
            initEmptyView();

        initAdapter();

        initRecyclerView();

        if (!isCollection)
            loadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view so the presenter's detached checks skip results that arrive after
        // destruction.
        presenter.detachView();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both ids are registered as child-click targets in convert; taps on other views are
        // ignored.
        switch (view.getId()) {
            case R.id.song_list_item_collection:
                toggleCollect(songList.get(position), position);
                break;
            case R.id.song_list_item_rv:
                playSong(position);
                break;
        }
    }

    @Override
    public void onLoadError(String msg) {
        // With nothing loaded yet, the error goes into the empty view with tap-to-retry. Once rows
        // exist, a toast and loadMoreFail keep the rows on screen.
        if (songList.size() == 0) {
            showNetError();
        } else {
            showToast(getString(R.string.tip_net_error));
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadSuccess(String response) {
        try {
            // The first body is kept whole; for later bodies only the list entries are appended,
            // so lastResponse accumulates every loaded item.
            if (lastResponse == null) {
                lastResponse = new JSONObject(response);
            } else {
                JSONArray array = new JSONObject(response).getJSONArray("list");
                JSONArray lastArray = lastResponse.optJSONArray("list");
                for (int i = 0; i < array.length(); ++i) {
                    lastArray.put(array.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The rows the model added show once the adapter is told. hasMore was set by the model
        // from the page just parsed; loadMoreEnd stops further paging, loadMoreComplete allows the
        // next request.
        adapter.notifyDataSetChanged();
        if (!songList.hasMore()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_SONG_LIST_ACTIVITY) {
            // History is written only when the player returns its own code; the bounds check keeps
            // a stale selectedIndex from reading past the list's end.
            if (resultCode == VideoPlayActivity.CODE_VIDEO_PLAY_ACTIVITY) {
                if (songList != null && songList.size() > 0 && selectedIndex < songList.size()) {
                    saveRecord(songList.get(selectedIndex));
                }
            }
        }
    }

    @Override
    public void onToggleFailed() {

    }

    @Override
    public void onSaveFailed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        UpdateHelper.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateHelper.onResume(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void loadMore() {
        // Sends songList's current page; the model advances the page after parsing.
        presenter.loadSongs(songList, collectId);
    }

    @Override
    public void toggleCollect(CommonBean bean, int position) {
        presenter.toggleCollect(bean, position);
    }

    /**
     * Rebinding the row refreshes its icon from the cache. The event is reported only outside
     * collection mode and only when the item is now collected, so un-collecting logs nothing.
     */
    @Override
    public void onItemChanged(int position) {
        adapter.notifyItemChanged(position);
        setResult(CODE_SONG_LIST_ACTIVITY);
        if (!isCollection && MyApplication.AppContext.beanCache.isCollected(songList.get(position).id)) {
            EventLogger.reportCollectVideo("song", "" + songList.get(position).id);
        }
    }

    @Override
    public void saveRecord(CommonBean bean) {
        presenter.saveRecord(bean);
    }

    @Override
    public void onListChanged() {
        // A saved history record also changes the opener's lists, so the same result code is set.
        setResult(CODE_SONG_LIST_ACTIVITY);
    }

    private void initAdapter() {
        adapter = new SongListAdapter(R.layout.activity_song_list_item, songList, isCollection);
        // Collection mode fills the list once from the cache without paging; the notify is needed
        // because the adapter already holds the list.
        if (isCollection) {
            // Any other type leaves the list empty.
            switch (listType) {
                case MineFragment.TYPE_SONG:
                    songList.addAll(MyApplication.AppContext.beanCache.songs);
                    break;
                case MineFragment.TYPE_CARTOON:
                    songList.addAll(MyApplication.AppContext.beanCache.singleCartoons);
                    break;
                case MineFragment.TYPE_HISTORY:
                    songList.addAll(MyApplication.AppContext.beanCache.history);
                    break;
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                // Starts a request only while the last parsed page reported more items.
                @Override
                public void onLoadMoreRequested() {
                    if (songList.hasMore()) {
                        loadMore();
                    }
                }
            }, recyclerView);
            adapter.setEmptyView(emptyView);
        }
        adapter.setOnItemChildClickListener(this);
    }

    private void initViews() {
        titleView = findViewById(R.id.song_list_title);
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);

        recyclerView = findViewById(R.id.song_list_recycler_view);

        toolbar = findViewById(R.id.song_list_toolbar);
        applyToolbarStyle(toolbar, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary));
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongListActivity.this.finish();
            }
        });
    }

    private void initRecyclerView() {
        final MyItemDecoration itemDecoration = new MyItemDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setColor(getResources().getColor(R.color.item_division_line));
        itemDecoration.setSize(1);

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void initEmptyView() {
        // Inflated without a parent because the adapter attaches it; it starts with only the
        // spinner visible while the first page loads.
        emptyView = LayoutInflater.from(this).inflate(R.layout.commen_empty_view, null);
        emptyImage = emptyView.findViewById(R.id.empty_view_img);
        emptyTip = emptyView.findViewById(R.id.empty_view_tip);
        emptyProgress = emptyView.findViewById(R.id.empty_view_progress);

        emptyImage.setVisibility(View.GONE);
        emptyProgress.setVisibility(View.VISIBLE);
        emptyTip.setVisibility(View.GONE);
    }

    private void showNetError() {
        emptyImage.setVisibility(View.VISIBLE);
        emptyProgress.setVisibility(View.GONE);
        emptyTip.setVisibility(View.VISIBLE);
        emptyTip.setText(getString(R.string.tip_net_error_again));
        // A tap switches back to the spinner and removes this listener before retrying, so
        // repeated taps start no extra requests; a further failure installs it again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyTip.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                emptyProgress.setVisibility(View.VISIBLE);

                emptyView.setOnClickListener(null);

                SongListActivity.this.loadMore();
            }
        });
    }

    private void playSong(int index) {
        // Out-of-range positions are ignored. The player gets the whole list and the start index,
        // and is started for a result so history can be saved on return.
        if (index >= 0 && index < songList.size()) {
            selectedIndex = index;
            final Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putParcelableArrayListExtra("data", songList);
            intent.putExtra("index", index);
            startActivityForResult(intent, CODE_SONG_LIST_ACTIVITY);
        }
    }

    /**
     * Binds each CommonBean to a row; inCollectionMode removes the numbering and changes which
     * item views are shown.
     */
    class SongListAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {
        private boolean inCollectionMode;
        public SongListAdapter(@android.support.annotation.LayoutRes int layoutResId, @Nullable List<CommonBean> data, boolean inCollectionMode) {
            super(layoutResId, data);
            this.inCollectionMode = inCollectionMode;
        }

        @Override
        protected void convert(BaseViewHolder helper, CommonBean item) {
            // Maps a recognised source name to its display label; any other name keeps the default
            // label.
            String subTitle = "其他";
            if ("youku".equals(item.source.getName())) {
                subTitle = "优酷";
            } else if ("iqiyi".equals(item.source.getName())) {
                subTitle = "爱奇艺";
            }
            // Outside collection mode titles are numbered from the adapter position plus one, so
            // position 0 shows "1." before the title. The collect icon reads the cache on every
            // bind, so notifyItemChanged after a toggle updates it.
            helper.addOnClickListener(R.id.song_list_item_rv)
                    .addOnClickListener(R.id.song_list_item_collection)
                    .setText(R.id.song_list_item_title,
                            inCollectionMode ? item.title : (helper.getAdapterPosition() + 1) + "." + item.title)
                    .setText(R.id.song_list_item_playcnt, PlayCountFormatter.format(item.playCount))
                    .setText(R.id.song_list_item_subtitle, subTitle)
                    .setGone(R.id.song_list_item_collection, !inCollectionMode)
                    .setGone(R.id.song_list_item_subtitle, !inCollectionMode)
                    .setImageResource(R.id.song_list_item_collection,
                            MyApplication.AppContext.beanCache.isCollected(item.id) ? R.mipmap.song_collected : R.mipmap.song_uncollected);

            // Loads the image with a placeholder, passing 2dp converted to pixels into the display
            // options.
            ImageLoader.getInstance().displayImage(helper.getView(R.id.song_list_item_img),
                    item.imgUrl,
                    ImageLoader.buildOptions(R.mipmap.cartoon_place_holder, DensityUtils.dp2px(2.0F)));
        }
    }
}
