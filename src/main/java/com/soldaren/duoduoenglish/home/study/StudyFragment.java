/*
 * Shows recommended apps in a list where each row's button launches the app if it is present, or
 * opens a market page to install it. initView attaches the presenter and registers a receiver for
 * package add and remove broadcasts. initData records the non-system installed packages, asks the
 * presenter to load recommendations into studyItems, and then builds the empty view, adapter and
 * recycler view. The presenter reports back through showRecommendations or showLoadFailed, the
 * receiver flips a row's installed flag as apps come and go, and onDestroy detaches and
 * unregisters.
 */
package com.soldaren.duoduoenglish.home.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.melnodex.video.storage.DirectoryProvider;
import com.melnodex.video.util.DensityUtils;
import com.melnodex.video.stats.EventLogger;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.base.BaseFragment;
import com.soldaren.duoduoenglish.home.study.mvp.StudyPresenter;
import com.soldaren.duoduoenglish.home.study.mvp.StudyView;
import com.soldaren.duoduoenglish.model.PlayItem;
import com.soldaren.duoduoenglish.util.AppMarketLauncher;
import com.soldaren.duoduoenglish.util.AppUtils;
import com.soldaren.duoduoenglish.widget.MyItemDecoration;

import lib.base.core.util.FileUtils;
import lib.base.core.util.PathUtils;
import com.soldaren.duoduoenglish.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends BaseFragment implements StudyView {

    @BindView(R.id.study_recycler_view)
    RecyclerView mRecyclerView;

    private TextView emptyTipView;
    private ImageView emptyImageView;
    private ProgressBar emptyProgressBar;
    private View emptyView;
    private StudyPresenter<StudyView> presenter;
    /**
     * Package names of non-system apps found at start-up; they are passed to the presenter with
     * each recommendation load and are not updated afterwards.
     */
    private List<String> installedPackages = new ArrayList<>();
    /**
     * Backing list shared by reference with the adapter, the presenter and the package receiver.
     */
    private BeanList<PlayItem> studyItems = new BeanList<>();
    private StudyAdapter adapter;
    private void setupAdapter() {
        adapter = new StudyAdapter(R.layout.fragment_study_item, studyItems);
        // Load-more is off, so the list shows only what one recommendations load returns.
        adapter.setEnableLoadMore(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener(){
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against stale positions and null entries before logging; the event
                // records the row's installed flag, while openOrInstall checks installation again
                // on its own.
                if (position >= 0 && position < studyItems.size() && studyItems.get(position) != null) {
                    EventLogger.reportAppOpenOrInstall(getContext(), studyItems.get(position).installed, studyItems.get(position).packageName);
                    openOrInstall(studyItems.get(position).packageName);
                }
            }

        });
    }
    private void setupEmptyView() {
        // Starts in the loading state, with the progress bar visible and the image and tip hidden.
        // It is inflated with no parent because the adapter takes it as its empty view.
        emptyView = LayoutInflater.from(this.getContext()).inflate(R.layout.commen_empty_view, null);
        emptyImageView = emptyView.findViewById(R.id.empty_view_img);
        emptyTipView = emptyView.findViewById(R.id.empty_view_tip);
        emptyProgressBar = emptyView.findViewById(R.id.empty_view_progress);
        emptyImageView.setVisibility(View.GONE);
        emptyProgressBar.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.GONE);
    }
    /**
     * Needs emptyView and adapter already created, which is why initData sets those up first. The
     * divider is 1px, inset 10dp from the left.
     */
    private void setupRecyclerView() {
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        MyItemDecoration decoration = new MyItemDecoration(MyItemDecoration.VERTICAL);
        decoration.setLeftPadding(DensityUtils.dip2px(getContext(), 10.0F));
        decoration.setSize(1);
        decoration.setColor(getResources().getColor(R.color.item_division_line));
        mRecyclerView.addItemDecoration(decoration);
        adapter.setEmptyView(emptyView);
    }
    private void showNetError() {
        emptyImageView.setVisibility(View.VISIBLE);
        emptyProgressBar.setVisibility(View.GONE);
        emptyTipView.setVisibility(View.VISIBLE);
        emptyTipView.setText(getString(R.string.tip_net_error_again));
        // Tapping the error view returns it to the loading state and clears the listener first, so
        // repeated taps cannot queue more than one retry.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyTipView.setVisibility(View.GONE);
                emptyImageView.setVisibility(View.GONE);
                emptyProgressBar.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(null);
                loadRecommendations();
            }
        });
    }
    /**
     * Matches the broadcast's package name against packageName and updates only the first
     * matching row: installed becomes true on add and false on remove.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
                    || intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                // These broadcasts carry a package: URI whose scheme-specific part is the bare
                // package name, for example com.example.app.
                String pkName = intent.getData().getSchemeSpecificPart();
                if (StringUtils.isEmpty(pkName)) {
                    return;
                }
                for(int i=0;i<studyItems.size();i++) {
                    if (pkName.equals(studyItems.get(i).packageName)) {
                        studyItems.get(i).installed = intent.getAction().equals("android.intent.action.PACKAGE_ADDED");
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    };
    private void loadInstalledPackages() {
        PackageManager pm = MyApplication.AppContext.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo info = packageInfos.get(i);
            // Keeps only apps without the system flag, so system packages are left out of the
            // list.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installedPackages.add(info.packageName);
            }
        }
    }
    public void openOrInstall(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return;
        }

        // Installation is checked live here rather than from the row's flag, so a stale flag
        // cannot send the user to the market for an app that is present.
        if (AppUtils.isAppInstalled(getContext(), packageName)) {
            AppUtils.launchApp(getContext(), packageName);
        } else {
            // Before the market opens, this recreates an empty directory named after the target
            // package under the apps directory and places a zero-length file in it named after
            // this app's package.
            String savePath = PathUtils.join(DirectoryProvider.getDir(DirectoryProvider.DIR_APPS), packageName);
            FileUtils.delete(savePath);
            FileUtils.mkdirs(savePath);

            String markPath = PathUtils.join(savePath, MyApplication.PACKAGE_NAME);
            FileUtils.createFile(markPath, 0L);
            AppMarketLauncher.launchMarket(getContext(), packageName);
        }
    }
    @Override
    protected void initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_study, null);
        presenter = new StudyPresenter<>();
        presenter.attachView(this);
        if (packageReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry package: data URIs; without this scheme the filter would
            // match none of them.
            filter.addDataScheme("package");
            getActivity().registerReceiver(packageReceiver, filter);
        }
    }

    @Override
    protected void initData() {
        // The package list is filled before the load request, so the presenter receives a complete
        // list.
        loadInstalledPackages();
        loadRecommendations();
        setupEmptyView();
        setupAdapter();
        setupRecyclerView();
    }

    @Override
    public void loadRecommendations() {
        // Also the retry entry point used by the error view's click handler.
        presenter.loadRecommendations(studyItems, installedPackages);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showRecommendations() {
        // Redraws every row after the presenter has filled studyItems.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoadFailed() {
        showNetError();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        // Unregisters from the same activity that registered the receiver in initView.
        if (packageReceiver != null) {
            getActivity().unregisterReceiver(packageReceiver);
        }
    }

}
