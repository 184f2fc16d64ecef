/*
 * Shows cartoon albums in a two-column grid that loads more pages as the user scrolls. A single
 * list, beanList, is shared by the adapter, the presenter and the model. The model appends each
 * page to it and moves its page and hasMore state forward, and this fragment only tells the
 * adapter to redraw. An empty view shows a spinner while the first page loads and turns into a
 * tap-to-retry message if that load fails. Tapping a card opens the album detail screen, and a
 * matching result from that screen refreshes another tab.
 */
package com.soldaren.duoduoenglish.home.cartoon;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.base.BaseFragment;
import com.soldaren.duoduoenglish.business.albumdetail.AlbumDetailActivity;
import com.soldaren.duoduoenglish.home.MainActivity;
import com.soldaren.duoduoenglish.home.cartoon.model.CartoonPresenter;
import com.soldaren.duoduoenglish.home.cartoon.model.CartoonView;
import com.soldaren.duoduoenglish.home.mine.MineFragment;

public class CartoonFragment extends BaseFragment implements CartoonView, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Request code for the detail screen; onActivityResult only acts on results that carry it.
     */
    public static final int CODE_CARTOON_FRAGMENT = 0x21;
    @BindView(R.id.cartoon_recycler_view)
    RecyclerView mRecyclerView;

    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyTip;
    private ProgressBar emptyProgress;
    private CartoonPresenter<CartoonFragment> presenter;
    private CartoonAdapter adapter;
    private BeanList<CommonBean> beanList;

    private void initEmptyView() {
        // Starts in the loading state, with the spinner shown and the image and tip hidden.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.commen_empty_view, null);
        emptyImg = emptyView.findViewById(R.id.empty_view_img);
        emptyTip = emptyView.findViewById(R.id.empty_view_tip);
        emptyProgress = emptyView.findViewById(R.id.empty_view_progress);
        emptyImg.setVisibility(View.GONE);
        emptyProgress.setVisibility(View.VISIBLE);
        emptyTip.setVisibility(View.GONE);
    }

    /**
     * Uses both the adapter and emptyView, so initData builds them first.
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
    }

    private void showNetError() {
        emptyImg.setVisibility(View.VISIBLE);
        emptyProgress.setVisibility(View.GONE);
        emptyTip.setVisibility(View.VISIBLE);
        emptyTip.setText(getString(R.string.tip_net_error_again));
        // Each tap resets to the spinner and removes this listener before loading, so extra taps
        // while a request is out start no further loads.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyTip.setVisibility(View.GONE);
                emptyImg.setVisibility(View.GONE);
                emptyProgress.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(null);
                loadData();
            }
        });
    }

    @Override
    protected void initData() {
        // Order matters here: initRecyclerView sets both the adapter and the empty view, so both
        // are built first. loadData then asks for page 0, which initView set.
        initEmptyView();
        initAdapter();
        initRecyclerView();
        loadData();
    }

    private void initAdapter() {
        // beanList is created in initView, which must run first so the adapter and the model work
        // on the same list.
        adapter = new CartoonAdapter(R.layout.fragment_cartoon_item, beanList);
        adapter.setOnItemChildClickListener(this);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fetches the next page only while the last response reported that more exist.
                if(beanList.hasMore()){
                    loadData();
                }
            }
        }, mRecyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_cartoon, null);
        presenter = new CartoonPresenter<>();
        presenter.attachView(this);
        beanList = new BeanList<>();
        // Page 0 with hasMore true makes the first loadData ask for the first page; the model
        // moves both forward after each response.
        beanList.setPage(0);
        beanList.setHasMore(true);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onDataLoaded(String response) {
        // The adapter is told of the albums the presenter added. loadMoreEnd stops the footer for
        // good. loadMoreComplete lets the next scroll to the end ask again.
        adapter.notifyDataSetChanged();
        if(!beanList.hasMore()){
            adapter.loadMoreEnd();
        }else{
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void loadData() {
        // Runs the fetch in the background; the result comes back through onDataLoaded or
        // showError.
        presenter.loadCartoons(beanList);
    }

    @Override
    public void showError(String msg) {
        // If nothing is shown yet, the whole screen becomes the retry view. Once albums are on
        // screen, only a toast appears and the footer is marked failed, so a later load-more can
        // try again.
        if(beanList.size() == 0){
            showNetError();
        }else{
            showToast(getString(R.string.tip_net_error));
            adapter.loadMoreFail();
        }
    }

    private void openDetail(View v, int position) {
        // Positions outside the list are ignored. The image URL, pid and title go to the detail
        // screen under these keys.
        if (position >= 0 && position < beanList.size()) {
            Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
            intent.putExtra("img", beanList.get(position).imgUrl);
            intent.putExtra("pid", beanList.get(position).pid);
            intent.putExtra("title", beanList.get(position).title);
            startActivityForResult(intent, CODE_CARTOON_FRAGMENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refresh the mine tab at index 3
        if(requestCode == CODE_CARTOON_FRAGMENT && resultCode == AlbumDetailActivity.CODE_ALBUM_ACTIVITY){
            ((MineFragment)((MainActivity)activity).fragments[3]).refreshList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenter when the view is torn down; the presenter only calls back to a
        // view while its detached flag is unset.
        presenter.detachView();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The card is the only child registered as clickable in the adapter, so it is the only id
        // handled.
        switch (view.getId()){
            case R.id.cartoon_item_card:
                openDetail(view.findViewById(R.id.cartoon_item_img), position);
                break;
        }
    }
}
