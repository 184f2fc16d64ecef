/*
 * Runs the app's four-page home screen, where a pager of song, cartoon, study and mine fragments
 * is kept in step with a bottom navigation bar, and the toolbar has a feedback button. onCreate
 * binds the views and styles the toolbar, then builds or recovers the fragments before wiring the
 * pager and the bar, because the adapter and the tab labels both read the arrays that
 * initFragments fills. loadCollections fills the application's bean cache from the local album
 * database on a worker thread. It then posts message 0 to a handler on the UI thread, which asks
 * the mine fragment to refresh. The back key opens an exit dialog instead of finishing the
 * activity.
 */
package com.soldaren.duoduoenglish.home;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.data.VideoSource;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.base.BaseActivity;
import com.soldaren.duoduoenglish.business.feedback.FeedbackActivity;
import com.soldaren.duoduoenglish.db.AlbumDao;
import com.soldaren.duoduoenglish.home.cartoon.CartoonFragment;
import com.soldaren.duoduoenglish.home.mine.MineFragment;
import com.soldaren.duoduoenglish.home.song.SongFragment;
import com.soldaren.duoduoenglish.home.study.StudyFragment;
import com.soldaren.duoduoenglish.widget.CustViewPager;
import com.soldaren.duoduoenglish.widget.ExitDialog;

import core.stats.agent.UpdateHelper;

import java.lang.ref.WeakReference;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    @BindView(R.id.main_viewpager)
    CustViewPager mainViewpager;
    @BindView(R.id.main_bottom_bar)
    BottomNavigationBar mainBottomBar;
    @BindView(R.id.main_toolbar)
    Toolbar mainToolbar;
    @BindView(R.id.main_abl)
    AppBarLayout mainAbl;
    @BindView(R.id.main_feedback)
    TextView mFeedbackBtn;

    /**
     * Indexed by page position 0 to 3 and shared by the pager adapter, the tab listener and the
     * handler, which casts slot 3 to MineFragment.
     */
    public Fragment[] fragments;
    /**
     * Used both as the fragments' titles and as the bottom tab labels, so it must be filled before
     * initViews builds the tabs.
     */
    private String[] titles;
    /**
     * Created while the activity is constructed, so it is tied to that thread's looper; this lets
     * the worker thread in loadCollections hand work back to the UI thread.
     */
    private MainActivityHandler handler = new MainActivityHandler(this);
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    private void showExitDialog() {
        new ExitDialog(this).show();
    }

    /**
     * After recreation the fragment manager may already hold the pages, so any page found under
     * its pager tag is reused and only the empty slots get new instances; this avoids duplicate
     * fragments for one position.
     */
    private void  initFragments() {
        titles = new String[]{getString(R.string.main_title_song), getString(R.string.main_title_cartoon),
                getString(R.string.main_title_study), getString(R.string.main_title_mine)};
        fragments = new Fragment[4];
        for(int i = 0; i < 4; ++i) {
            // For position 2 this looks up "android:switcher:" followed by the pager's id, ":" and
            // "2".
            String tag = fragmentTag(mainViewpager.getId(), i);
            Fragment fragmentExist = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragmentExist != null) {
                fragments[i] = fragmentExist;
            }
        }

        // setPositionAndTitle returns a Fragment, which is what allows it to be constructed,
        // configured and stored in one statement.
        if(fragments[0] == null) {
            fragments[0] = new SongFragment().setPositionAndTitle(0, titles[0]);
        }
        if(fragments[1] == null) {
            fragments[1] = new CartoonFragment().setPositionAndTitle(1, titles[1]);
        }
        if(fragments[2] == null) {
            fragments[2] = new StudyFragment().setPositionAndTitle(2, titles[2]);
        }
        if(fragments[3] == null) {
            fragments[3] = new MineFragment().setPositionAndTitle(3, titles[3]);
        }
    }

    private void initViews() {
        mFeedbackBtn.setVisibility(View.VISIBLE);
        mFeedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedback();
            }
        });
        // The adapter serves the entries already built in initFragments, so this must come after
        // that call.
        mainViewpager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // With a limit of 4 and only 4 pages, every page stays within range of the current one, so
        // switching tabs does not tear down any page.
        mainViewpager.setOffscreenPageLimit(4);
        mainViewpager.setScrollable(true);
        mainViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passing false keeps the tab listener from firing, so a swipe does not loop back
                // into setCurrentItem.
                mainBottomBar.selectTab(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mainBottomBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // The range check keeps a tab index beyond the array from reaching the pager;
                // false switches pages without the scroll animation.
                if (position >= 0 && position < fragments.length)
                    mainViewpager.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });

        mainBottomBar.setMode(BottomNavigationBar.MODE_FIXED);
        mainBottomBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_DEFAULT);
        // Tab order must match the fragments array, since a tab's index is used directly as the
        // page index; the icon resource numbers do not follow that order for positions 2 and 3.
        mainBottomBar
                .addItem(new BottomNavigationItem(R.mipmap.page_1_2x, titles[0])
                        .setInactiveIconResource(R.mipmap.page_1))
                .addItem(new BottomNavigationItem(R.mipmap.page_2_2x, titles[1])
                        .setInactiveIconResource(R.mipmap.page_2))
                .addItem(new BottomNavigationItem(R.mipmap.page_4_2x, titles[2])
                        .setInactiveIconResource(R.mipmap.page_4))
                .addItem(new BottomNavigationItem(R.mipmap.page_3_2x, titles[3])
                        .setInactiveIconResource(R.mipmap.page_3))
                .setActiveColor(R.color.colorPrimary)
                .setInActiveColor(R.color.bottom_bar_title_text_color)
                .initialise();
        // This overload notifies the tab listener, so the pager is also moved to page 0.
        mainBottomBar.selectTab(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView, since the fields are looked up in the layout it inflates.
        unbinder = ButterKnife.bind(this);
        applyToolbarStyle(mainToolbar, getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary));
        setupToolbar(mainToolbar);

        UpdateHelper.enableAutoUpdate(true);

        // Fragments first, because initViews reads titles and fragments; loadCollections can start
        // early because its results reach the UI only through the handler.
        initFragments();
        loadCollections();
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields, so no code may touch them after this.
        unbinder.unbind();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is handled; returning true stops the default back handling,
        // which would finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // UpdateHelper is told about each pause and resume of this screen.
        UpdateHelper.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateHelper.onResume(this);
    }

    /**
     * Serves the fixed fragments array by position.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Entries come from the prebuilt array, so the adapter never creates fragments itself. The
         * count stays fixed at four. Each page is added under the "android:switcher" tag that
         * initFragments looks up after recreation.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Follows the array length, so the page count and the tab range check agree.
            return fragments.length;
        }
    }

    // Loads the album lists from the local database on a worker thread, then asks the mine page to refresh.
    public void loadCollections() {
        // The database reads run off the UI thread; results reach the UI only through the handler
        // message sent at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Opened here and closed in the finally block whether or not the queries succeed.
                AlbumDao albumDao = AlbumDao.getInstance(MyApplication.AppContext).open();
                Cursor cartoonCursor = null, cartoonSingleCursor = null, songCursor = null,
                        historyCursor = null;
                ((MyApplication) getApplication()).beanCache.loadData();
                try {
                    cartoonCursor = albumDao.queryCartoons();
                    songCursor = albumDao.querySongs();
                    cartoonSingleCursor = albumDao.querySingleCartoons();
                    historyCursor = albumDao.queryHistory();
                    // moveToFirst is false on an empty result, so an empty table adds nothing;
                    // do/while reads the first row before advancing.
                    if (cartoonCursor.moveToFirst()) {
                        do {
                            CommonBean bean = new CommonBean();
                            bean.imgUrl = cartoonCursor.getString(cartoonCursor.getColumnIndexOrThrow("pic"));
                            // The id column is read as text and parsed; a non-numeric value throws
                            // NumberFormatException, which ends the whole load at the catch below.
                            bean.id = Integer.parseInt(cartoonCursor.getString(cartoonCursor.getColumnIndexOrThrow("id")));
                            bean.title = cartoonCursor.getString(cartoonCursor.getColumnIndexOrThrow("name"));
                            ((MyApplication) getApplication()).beanCache.cartoons.add(bean);
                        } while (cartoonCursor.moveToNext());
                    }

                    // Song rows also carry the download url, resource type and play count, which
                    // the cartoon album rows above do not read.
                    if (songCursor.moveToFirst()) {

                        do {
                            CommonBean bean = new CommonBean();
                            bean.id = Integer.parseInt(songCursor.getString(songCursor.getColumnIndexOrThrow("id")));
                            bean.imgUrl = songCursor.getString(songCursor.getColumnIndexOrThrow("pic"));
                            bean.title = songCursor.getString(songCursor.getColumnIndexOrThrow("name"));
                            bean.setUrl(songCursor.getString(songCursor.getColumnIndexOrThrow("downurl")));
                            bean.source = VideoSource.parse(songCursor.getString(songCursor.getColumnIndexOrThrow("restype")));
                            bean.playCount = songCursor.getInt(songCursor.getColumnIndexOrThrow("playcnt"));
                            ((MyApplication) getApplication()).beanCache.songs.add(bean);
                        } while (songCursor.moveToNext());
                    }

                    // Single cartoon rows are read with the same columns as songs, into the
                    // singleCartoons list.
                    if (cartoonSingleCursor.moveToFirst()) {

                        do {
                            CommonBean bean = new CommonBean();
                            bean.id = Integer.parseInt(cartoonSingleCursor.getString(cartoonSingleCursor.getColumnIndexOrThrow("id")));
                            bean.imgUrl = cartoonSingleCursor.getString(cartoonSingleCursor.getColumnIndexOrThrow("pic"));
                            bean.title = cartoonSingleCursor.getString(cartoonSingleCursor.getColumnIndexOrThrow("name"));
                            bean.setUrl(cartoonSingleCursor.getString(cartoonSingleCursor.getColumnIndexOrThrow("downurl")));
                            bean.source = VideoSource.parse(cartoonSingleCursor.getString(cartoonSingleCursor.getColumnIndexOrThrow("restype")));
                            bean.playCount = cartoonSingleCursor.getInt(cartoonSingleCursor.getColumnIndexOrThrow("playcnt"));
                            ((MyApplication) getApplication()).beanCache.singleCartoons.add(bean);
                        } while (cartoonSingleCursor.moveToNext());
                    }

                    // History rows use the same columns again and go into the history list.
                    if (historyCursor.moveToFirst()) {

                        do {
                            CommonBean bean = new CommonBean();
                            bean.id = Integer.parseInt(historyCursor.getString(historyCursor.getColumnIndexOrThrow("id")));
                            bean.imgUrl = historyCursor.getString(historyCursor.getColumnIndexOrThrow("pic"));
                            bean.title = historyCursor.getString(historyCursor.getColumnIndexOrThrow("name"));
                            bean.setUrl(historyCursor.getString(historyCursor.getColumnIndexOrThrow("downurl")));
                            bean.source = VideoSource.parse(historyCursor.getString(historyCursor.getColumnIndexOrThrow("restype")));
                            bean.playCount = historyCursor.getInt(historyCursor.getColumnIndexOrThrow("playcnt"));
                            ((MyApplication) getApplication()).beanCache.history.add(bean);
                        } while (historyCursor.moveToNext());
                    }
                } catch (Exception ex) {
                    // Any failure stops the remaining rows and queries, but items already added to
                    // the cache lists stay there.
                    ex.printStackTrace();
                } finally {
                    // Each cursor is closed only if its query was reached; ones still null were
                    // never opened.
                    if (cartoonSingleCursor != null) {
                        cartoonSingleCursor.close();
                    }
                    if (historyCursor != null) {
                        historyCursor.close();
                    }
                    if (cartoonCursor != null) {
                        cartoonCursor.close();
                    }
                    if (songCursor != null) {
                        songCursor.close();
                    }
                    albumDao.close();
                }
                // Sent after the finally block, so the mine page is asked to refresh even when
                // loading failed part way.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Builds the same "android:switcher:<viewId>:<id>" name that FragmentPagerAdapter gives its
     * pages, e.g. view id 7 and position 3 give "android:switcher:7:3".
     */
    private String fragmentTag(int viewId, long id) {
        StringBuilder builder = new StringBuilder("android:switcher:");
        builder.append(viewId);
        builder.append(":");
        builder.append(id);

        return builder.toString();
    }

    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep the
     * activity alive.
     */
    static class MainActivityHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public MainActivityHandler(MainActivity mainActivity) {
            activityRef = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one sent, by loadCollections once the cache lists are filled.
            if(msg.what == 0) {
                ((MineFragment)activityRef.get().fragments[3]).refreshList();
            }
        }
    }

    /**
     * Opens the feedback screen as a new activity on top of this one.
     */
    private void openFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }
}
