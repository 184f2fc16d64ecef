/*
 * Serves rows from a list of items: setList replaces the list and refreshes the view, count and
 * items are read from that list, and subclasses use the shared inflater to build row views.
 */
package com.melnodex.video.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses make the row views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 before setList; setList keeps the caller's list itself, not a
     * copy.
     */
    private List<T> list = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the same item can get a different id after setList.
        return position;
    }
}
