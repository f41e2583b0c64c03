/*
 * Abstract base for fragments that show one vertical RecyclerView. onCreateView inflates the
 * shared list layout and lets ButterKnife fill recyclerView, then onActivityCreated gives it a
 * vertical linear layout manager, a fixed-size flag and the default item animator. That order
 * matters: recyclerView is null until onCreateView has bound it, so the setup cannot move earlier.
 */
package com.web.browser.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import iron.web.jalepano.browser.R;

public abstract class BaseRecyclerListFragment extends BaseFragment {

	@BindView(R.id.base_recycler_list) protected RecyclerView recyclerView;

	protected LinearLayoutManager layoutManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.fragment_base_list, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		layoutManager = new LinearLayoutManager(recyclerView.getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}
}
