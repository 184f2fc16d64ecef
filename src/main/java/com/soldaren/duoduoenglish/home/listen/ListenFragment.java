/*
 * Shows a vertical list of 30 placeholder text rows and a floating button that opens a popup.
 * Scrolling shows or hides the button depending on direction. The popup is built on the first tap
 * and reused after that.
 */
package com.soldaren.duoduoenglish.home.listen;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.base.BaseFragment;
import com.soldaren.duoduoenglish.widget.ListenPopup;

import java.util.ArrayList;
import java.util.List;

public class ListenFragment extends BaseFragment {
    @BindView(R.id.listen_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.listen_fab)
    FloatingActionButton mFab;

    /**
     * Filled in initData before initList hands it to the adapter; nothing changes it afterwards.
     */
    private List<String> items = new ArrayList<>();
    private ListenPopup popup;

    private void initList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new ListenAdapter(R.layout.fragment_listen_item, items));
        // show the button when scrolling down, hide it when scrolling up
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical scroll amount: positive when content moves up and negative
                // when it moves down, while zero leaves the button as it is. Visibility is only
                // changed when it differs from the wanted state.
                if (dy > 0) {
                    if (mFab.getVisibility() == View.GONE) {
                        mFab.setVisibility(View.VISIBLE);
                    }
                }
                if (dy < 0) {
                    if (mFab.getVisibility() == View.VISIBLE) {
                        mFab.setVisibility(View.GONE);
                    }
                }

            }
        });
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popup == null){
                    popup = new ListenPopup(getContext());
                }
                popup.show(v);
            }
        });
    }

    @Override
    protected void initData() {
        // Rows 0 to 29, each made of the fixed text followed by its index.
        for(int i = 0; i < 30; i++){
            items.add("item    melnodex " + i);
        }
        initList();
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        // Only inflates the root layout; the list and button are set up in initData.
        rootView = inflater.inflate(R.layout.fragment_listen, null);
    }
}
