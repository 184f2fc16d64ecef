/*
 * Keeps one root view for a fragment's whole life, so a fragment whose view is recreated (in a
 * pager, say) reuses its views and data instead of inflating again. Subclasses must assign
 * rootView inside initView, because binding and initData both run on it.
 */
package com.soldaren.duoduoenglish.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Parent of the home tabs. The view is built once: initView sets rootView, its views are bound,
 * then initData fills it.
 */
public abstract class BaseFragment extends Fragment {
	protected View rootView;
	protected Activity activity;
	protected int position;
	protected String title;
	private Unbinder unbinder;

	/**
	 * Returns this so the call can be chained where the tab is created.
	 */
	public BaseFragment setPositionAndTitle(int position, String title) {
		this.position = position;
		this.title = title;
		return this;
	}

	protected abstract void initView(LayoutInflater inflater);

	protected abstract void initData();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On a later call the kept view may still sit in its old container; it is detached first,
		// since a view that has a parent cannot be added to another.
		if (rootView == null) {
			initView(inflater);
			unbinder = ButterKnife.bind(this, rootView);
			initData();
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	public void showToast(String text) {
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
