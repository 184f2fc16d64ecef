/*
 * Shows a paged list of songs under a header of song lists; it acts as the SongListView of
 * SongListPresenter, which does the loading. initData creates the songs and headerList lists,
 * hands them to the adapter and header holder, and asks the presenter for the first page. Later
 * pages come through the adapter's load-more callback, and the presenter reports back through
 * showData or showError. Favourite toggles and history saves also go to the presenter and return
 * through onFavoriteToggled and onRecordSaved, both of which refresh the Mine tab. The player and
 * song-list screens start with CODE_SONG_FRAGMENT and are handled in onActivityResult.
 */
package com.soldaren.duoduoenglish.home.song;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.stats.EventLogger;
import com.melnodex.video.ui.activity.VideoPlayActivity;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.base.BaseFragment;
import com.soldaren.duoduoenglish.business.songlist.SongListActivity;
import com.soldaren.duoduoenglish.home.MainActivity;
import com.soldaren.duoduoenglish.home.mine.MineFragment;
import com.soldaren.duoduoenglish.home.song.header.SongHeaderView;
import com.soldaren.duoduoenglish.home.song.list.SongListPresenter;
import com.soldaren.duoduoenglish.home.song.list.SongListView;

public class SongFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener,SongListView {

    @BindView(R.id.song_recycler_view)
    RecyclerView songRecyclerView;

    @BindView(R.id.song_fab)
    FloatingActionButton mFab;
    /**
     * The header and empty views are inflated in code and handed to the adapter, not bound from
     * the fragment layout.
     */
    private View headerView;
    private View emptyView;

    /**
     * The adapter's backing list; it also carries the page number and hasMore flag used for
     * paging.
     */
    private BeanList<CommonBean> songs;
    private ImageView emptyImage;
    private TextView emptyTip;
    private ProgressBar emptyProgress;
    private SongAdapter adapter;

    private SongHeaderView headerHolder;
    private SongListPresenter<SongFragment> presenter;

    /**
     * Song lists shown in the header; openSongList indexes this list with the header's click
     * position.
     */
    private BeanList<CommonBean> headerList;

    /**
     * 正在播放第几个视频
     */
    private int playPosition;



    /**
     * Request code for both the player and the song-list screen; onActivityResult tells them apart
     * by result code.
     */
    public static final int CODE_SONG_FRAGMENT = 36;

    private void initEmptyView() {
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.commen_empty_view, null);
        emptyImage = emptyView.findViewById(R.id.empty_view_img);
        emptyTip = emptyView.findViewById(R.id.empty_view_tip);
        emptyProgress = emptyView.findViewById(R.id.empty_view_progress);
        // Starts in the loading state, showing only the spinner until showLoadError switches to
        // image and tip.
        emptyImage.setVisibility(View.GONE);
        emptyProgress.setVisibility(View.VISIBLE);
        emptyTip.setVisibility(View.GONE);
    }


    @Override
    protected void initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_song, null);
        // Attached here and detached in onDestroyView.
        presenter = new SongListPresenter<>();
        presenter.attachView(this);
    }


    @Override
    protected void initData() {

        // Paging starts at page 0 with hasMore true, so the load-more callback accepts requests
        // until a page reports the end.
        songs = new BeanList<>();
        songs.setPage(0);
        songs.setHasMore(true);
        headerList = new BeanList<>();
        initViews();

        loadNextPage();

    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_song_header, null);
        headerHolder = new SongHeaderView(headerView, headerList) {
            @Override
            protected void onItemClick(int position) {
                openSongList(position);
            }
        };
    }



    private void initRecyclerView() {
        songRecyclerView.setAdapter(adapter);
        songRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setEmptyView(emptyView);
        songRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Scrolling down while the first visible position is above 30 (header included)
                // pops the button in, scaling both axes from 0 to 1 over 300 ms. The GONE check
                // stops the animation from restarting on every scroll event. Any upward scroll
                // hides the button at once.
                if (dy > 0 && firstVisibleItemPosition > 30) {
                    if (mFab.getVisibility() == View.GONE) {
                        mFab.setVisibility(View.VISIBLE);

                        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mFab, "scaleX", 0, 1);

                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mFab, "scaleY", 0, 1);
                        anim1.setDuration(300);
                        anim2.setDuration(300);
                        anim1.start();
                        anim2.start();
                    }
                } else if (dy < 0 && mFab.getVisibility() == View.VISIBLE) {
                    mFab.setVisibility(View.GONE);

                }
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the header and hides the button without waiting for the scroll
                // listener.
                songRecyclerView.smoothScrollToPosition(0);
                mFab.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Order matters: the adapter adds headerView, initRecyclerView sets emptyView on the adapter,
     * and the RecyclerView needs the adapter, so each must exist before the next step.
     */
    private void initViews() {
        initHeaderView();
        initEmptyView();
        initAdapter();
        initRecyclerView();
    }


    /**
     * Positions here index songs directly, without the header. onFavoriteToggled adds 1 back when
     * it addresses the adapter.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Any other child id is ignored.
        switch (view.getId()) {
            case R.id.song_item_card:
                playVideo(position);
                break;
            case R.id.song_item_collection:
                toggleFavorite(songs.get(position),position);
                break;
        }
    }




    @Override
    public void toggleFavorite(CommonBean commonBean, int position) {
        presenter.toggleFavorite(commonBean,position);
    }


    @Override
    public void onRecordSaved() {
        // A saved history record changes the Mine tab's history header, so that tab is redrawn.
        refreshMineTab();
    }

    /**
     * The history write is handed to the presenter.
     */
    @Override
    public void saveRecord(CommonBean bean) {
        presenter.saveRecord(bean);
    }

    @Override
    public void onFavoriteToggled(int position) {
        // 列表第一项是头部视图
        adapter.notifyItemChanged(position + 1);
        // The Mine tab is redrawn from the cache after each toggle.
        refreshMineTab();

        // Only a toggle that leaves the song collected is logged, so removing a favourite sends no
        // event.
        if (MyApplication.AppContext.beanCache.isCollected(songs.get(position).id)) {
            EventLogger.reportCollectVideo("song", "" + songs.get(position).id);
        }
    }

    /**
     * The failure callbacks and loading hooks are left empty, so the list keeps its current state.
     */
    @Override
    public void onRecordSaveFailed() {

    }

    @Override
    public void onToggleFailed() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Asks the presenter for the next page of songs and header lists. It serves the first load,
     * retry and load more.
     */
    @Override
    public void loadNextPage() {
        presenter.loadPage(songs,headerList);
    }

    /**
     * The adapter is told of the songs the presenter added; hasMore decides whether load more
     * ends or stays open for another page.
     */
    @Override
    public void showData(String info) {
        headerHolder.refresh();
        adapter.notifyDataSetChanged();
        if (!songs.hasMore()){
            adapter.loadMoreEnd();
        }else {
            adapter.loadMoreComplete();
        }

    }

    private void showLoadError() {
        emptyImage.setVisibility(View.VISIBLE);
        emptyProgress.setVisibility(View.GONE);
        emptyTip.setVisibility(View.VISIBLE);

        emptyTip.setText(getString(R.string.tip_net_error_again));
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyTip.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                emptyProgress.setVisibility(View.VISIBLE);
                // The listener is removed first so that repeated taps don't start more loads while
                // this one runs.
                emptyView.setOnClickListener(null);
                loadNextPage();
            }
        });
    }

    @Override
    public void showError(String info) {
        // With no songs yet, the whole list is the empty view, so the error shows there with
        // tap-to-retry. Otherwise a toast appears and the footer shows a failed load-more.
        if (songs.size() == 0){
            showLoadError();
        }else {
            showToast(getString(R.string.tip_net_error));
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        presenter.detachView();
    }

    /**
     * Assumes the activity is MainActivity and that its fragments[3] is the MineFragment.
     */
    private void refreshMineTab() {
        ((MineFragment) ((MainActivity) activity).fragments[3]).refreshList();
    }

    private void playVideo(int position) {
        // onActivityResult reads this back to record the played song in history.
        playPosition = position;

        if (position < 0 || position >= songs.size()) {
            return;
        }
        Intent intent = new Intent(getContext(), VideoPlayActivity.class);
        // putParcelableArrayListExtra requires BeanList to be an ArrayList of Parcelable beans;
        // the player receives the whole list plus the start index.
        intent.putParcelableArrayListExtra("data", songs);
        intent.putExtra("index", position);
        startActivityForResult(intent, CODE_SONG_FRAGMENT);
    }

    private void openSongList(int position) {
        Intent intent = new Intent(getContext(), SongListActivity.class);
        // Header lists open SongListActivity outside collection mode, keyed by the list id as a
        // string.
        intent.putExtra("is_collection", false);
        intent.putExtra("collectid", "" + headerList.get(position).id);
        intent.putExtra("title", headerList.get(position).title);
        startActivityForResult(intent, CODE_SONG_FRAGMENT);
    }

    private void initAdapter() {
        adapter = new SongAdapter(R.layout.fragment_song_item, songs);
        adapter.setOnItemChildClickListener(this);
        adapter.setEnableLoadMore(true);
        adapter.addHeaderView(headerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                 // Once a page reports no more songs, further load-more requests are dropped here.
                 if (songs.hasMore()){
                     loadNextPage();
                 }
            }
        },songRecyclerView);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There are two independent checks: a song-list result refreshes the Mine tab, and a
        // player result saves history for the played song.
        if (requestCode == CODE_SONG_FRAGMENT && resultCode == SongListActivity.CODE_SONG_LIST_ACTIVITY) {
            refreshMineTab();
        }

        if (requestCode == CODE_SONG_FRAGMENT && resultCode == VideoPlayActivity.CODE_VIDEO_PLAY_ACTIVITY) {

            if (songs != null && songs.size() > 0) {
                // The range check keeps playPosition from indexing past the current list.
                if (playPosition < songs.size()) {
                    saveRecord(songs.get(playPosition));
                }
            }
        }
    }


}
