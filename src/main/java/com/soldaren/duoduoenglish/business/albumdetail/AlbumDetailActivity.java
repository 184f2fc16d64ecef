/*
 * Shows one album's episodes as a paged list and lets the user play an episode or collect or
 * uncollect an episode or the whole album. onCreate builds the presenter, the shared pagedList,
 * the adapter and the recycler view, then asks for the first page. The presenter fills pagedList
 * and answers through showDetail or showError, which update the adapter's load-more state or the
 * empty view. Toggle and save callbacks call setResult with CODE_ALBUM_ACTIVITY so the launching
 * screen can tell that something changed. When the player returns with its own result code, the
 * episode last started here is saved through the presenter.
 */
package com.soldaren.duoduoenglish.business.albumdetail;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.stats.EventLogger;
import com.melnodex.video.ui.activity.VideoPlayActivity;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.base.BaseActivity;
import com.soldaren.duoduoenglish.business.albumdetail.mvp.AlbumDetailPresenter;
import com.soldaren.duoduoenglish.business.albumdetail.mvp.AlbumDetailView;
import com.soldaren.duoduoenglish.widget.MyItemDecoration;

import core.stats.agent.UpdateHelper;

import org.json.JSONObject;

public class AlbumDetailActivity extends BaseActivity implements AlbumDetailView,
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Serves as the request code when starting the player and as the result code this screen
     * reports to its caller.
     */
    public static final int CODE_ALBUM_ACTIVITY = 34;
    private AlbumDetailPresenter<AlbumDetailActivity> presenter;
    private AlbumDetailAdapter adapter;
    /**
     * One list is shared: the adapter displays it, the presenter loads pages into it, and the
     * player receives it whole.
     */
    private BeanList<CommonBean> pagedList;
    private JSONObject jsonData;
    private String imageUrl, title;
    private View emptyView;
    private ImageView emptyImageView;
    private TextView emptyTipView;
    private ProgressBar emptyProgress;
    /**
     * Stays 0 until an episode is played.
     */
    private int currentIndex;
    private int albumId;
    private boolean collected;
    @BindView(R.id.album_detail_title)
    TextView mTitle;
    @BindView(R.id.album_detail_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.album_detail_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.album_detail_collection)
    ImageView mCollectionImg;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        unbinder = ButterKnife.bind(this);
        presenter = new AlbumDetailPresenter<>();
        presenter.attachView(this);
        // Paging starts at index 0 with hasMore set, so the first loadNextPage and later load-more
        // requests go ahead.
        pagedList = new BeanList<>();
        pagedList.setStartIndex(0);
        pagedList.setHasMore(true);
        // Order matters: initViews reads albumId before loadNextPage uses it, and the adapter and
        // empty view must exist before setupRecyclerView attaches them.
        setupToolbar(mToolbar);
        setupEmptyView();
        initViews();
        setupAdapter();
        setupRecyclerView();
        loadNextPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's view reference before the bound views are cleared.
        presenter.detachView();
        unbinder.unbind();
    }

    /**
     * Used only when nothing has loaded yet; it turns the spinner into an error image and tip that
     * retry on tap.
     */
    private void showNetworkError() {
        emptyImageView.setVisibility(View.VISIBLE);
        emptyProgress.setVisibility(View.GONE);
        emptyTipView.setVisibility(View.VISIBLE);
        emptyTipView.setText(getString(R.string.tip_net_error_again));
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyTipView.setVisibility(View.GONE);
                emptyImageView.setVisibility(View.GONE);
                emptyProgress.setVisibility(View.VISIBLE);
                // Removing the listener lets one tap start only one retry; showNetworkError sets
                // it again if that retry fails too.
                emptyView.setOnClickListener(null);
                loadNextPage();
            }
        });
    }

    private void updateCollectionIcon() {
        if (collected)
            mCollectionImg.setImageResource(R.mipmap.album_collected);
        else
            mCollectionImg.setImageResource(R.mipmap.album_uncollected);
    }

    private void playItem(int position) {
        // Ignores positions outside the loaded items.
        if (position < 0 || position >= pagedList.size()) {
            return;
        }
        // Remembered so saveLastPlayed can save this item when the player returns.
        currentIndex = position;
        Intent intent = new Intent(this, VideoPlayActivity.class);
        // The player gets every loaded episode, and "index" picks the one to start with.
        intent.putParcelableArrayListExtra("data", pagedList);
        intent.putExtra("index", position);
        startActivityForResult(intent, CODE_ALBUM_ACTIVITY);
    }

    private void setupAdapter() {
        adapter = new AlbumDetailAdapter(R.layout.activity_album_detail_item, pagedList);
        adapter.setOnItemChildClickListener(this);
        // The adapter calls the listener near the end of the list, and hasMore stops requests once
        // the last page has loaded.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (pagedList.hasMore()) {
                    loadNextPage();
                }
            }
        }, mRecyclerView);
    }

    private void setupEmptyView() {
        // Inflated without a parent; the adapter shows it in place of rows while the list is
        // empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.commen_empty_view, null);
        emptyImageView = emptyView.findViewById(R.id.empty_view_img);
        emptyTipView = emptyView.findViewById(R.id.empty_view_tip);
        emptyProgress = emptyView.findViewById(R.id.empty_view_progress);
        // Starts with only the spinner showing, because the first page is already being requested.
        emptyImageView.setVisibility(View.GONE);
        emptyProgress.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.GONE);
    }

    private void setupRecyclerView() {
        MyItemDecoration itemDecoration = new MyItemDecoration();
        itemDecoration.setSize(1);
        itemDecoration.setColor(getResources().getColor(R.color.item_division_line));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(AlbumDetailActivity.this));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(itemDecoration);
        adapter.setEmptyView(emptyView);
    }

    private void initViews() {
        imageUrl = getLaunchIntent().getStringExtra("img");
        // albumId falls back to 0 when the launch intent has no "pid".
        albumId = getIntent().getIntExtra("pid", 0);
        title = getIntent().getStringExtra("title");
        mTitle.setText(title);
        applyToolbarStyle(mToolbar, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mCollectionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAlbumCollection();
            }
        });
        // Read once here; afterwards only onAlbumToggled changes it.
        collected = MyApplication.AppContext.beanCache.isAlbumCollected(albumId);
        updateCollectionIcon();
    }

    private Intent getLaunchIntent() {
        return getIntent();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onItemToggled(int index) {
        // The presenter has already changed the stored state; redrawing the row makes convert read
        // the new icon.
        setResult(CODE_ALBUM_ACTIVITY);
        adapter.notifyItemChanged(index);
        // Reports only when the episode became collected, not when it was removed.
        boolean episodeCollected = MyApplication.AppContext.beanCache.isSingleCartoonCollected(pagedList.get(index).id);
        if (episodeCollected) {
            EventLogger.reportCollectVideo("cartoon", "" + pagedList.get(index).id);
        }
    }

    @Override
    public void onItemToggleFailed() {

    }

    @Override
    public void onAlbumToggled() {
        // The presenter reported success, so the local flag follows the new stored state.
        collected = !collected;
        setResult(CODE_ALBUM_ACTIVITY);
        updateCollectionIcon();
        if (collected) {
            EventLogger.reportCollectVideo("cartoon_album", "" + albumId);
        }
    }

    @Override
    public void onAlbumToggleFailed() {

    }

    @Override
    public void saveLastPlayed() {
        // Returns when nothing has loaded or the index is past the end; with 20 items and
        // currentIndex 5, item 5 is saved.
        if (pagedList.size() <= 0 || currentIndex >= pagedList.size())
            return;
        presenter.saveItem(pagedList.get(currentIndex));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Saves only when the player answers this request with its own result code.
        if (requestCode == CODE_ALBUM_ACTIVITY && resultCode == VideoPlayActivity.CODE_VIDEO_PLAY_ACTIVITY)
            saveLastPlayed();
    }

    @Override
    public void onSaveSuccess() {
        setResult(CODE_ALBUM_ACTIVITY);
    }

    @Override
    public void onSaveFailure() {

    }

    @Override
    public void showDetail(String json) {
        // The adapter is told of the items the presenter added. Paging is decided by pagedList's
        // hasMore; the json argument is not read.
        adapter.notifyDataSetChanged();
        // loadMoreEnd marks the last page so no more requests are made; loadMoreComplete lets the
        // adapter ask for the next one.
        if (!pagedList.hasMore()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showError(String error) {
        // With no items the full-screen retry view is shown; otherwise a toast appears and the
        // load-more footer is marked failed, keeping the loaded rows.
        if (pagedList.size() == 0) {
            showNetworkError();
        } else {
            showToast(getString(R.string.tip_net_error));
            adapter.loadMoreFail();
        }
    }

    // Requests the next page of the album's items
    @Override
    public void loadNextPage() {
        // The presenter reads the paging state from pagedList, and the album id is sent as a
        // string.
        presenter.loadAlbumDetail(pagedList, "" + albumId);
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
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The two ids match the click listeners that the adapter registers in convert.
        switch (view.getId()) {
            case R.id.album_detail_item_card:
                playItem(position);
                break;
            case R.id.album_detail_item_collection:
                toggleEpisode(position);
                break;
        }
    }

    @Override
    public void toggleAlbumCollection() {
        // Passes the state before the toggle; onAlbumToggled flips it afterwards.
        presenter.toggleAlbum(collected, albumId, imageUrl, title);
    }

    @Override
    public void toggleEpisode(int position) {
        // The position goes along with the item so that onItemToggled can refresh the right row.
        presenter.toggleItem(pagedList.get(position), position);
    }
}
