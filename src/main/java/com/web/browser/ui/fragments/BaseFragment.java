/*
 * Common base for the app's fragments. It logs creation and destruction under the LIFECYCLE tag
 * and, once a view exists, makes an optional toolbar back arrow trigger the hosting activity's
 * back handling.
 */
package com.web.browser.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.web.browser.managers.Logger;

import iron.web.jalepano.browser.R;

public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("Create fragment: " + this.getClass().getSimpleName(), "LIFECYCLE"); //$NON-NLS-1$

	}

	/**
	 * Set in onViewCreated from the inflated layout; stays null when that layout has no back-arrow
	 * id, so no listener is attached.
	 */
	protected View toolbarBackArrow;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		toolbarBackArrow = view.findViewById(R.id.toolbar_back_arrow);
		if (toolbarBackArrow != null)
			toolbarBackArrow.setOnClickListener(v -> getActivity().onBackPressed());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug("Destroy fragment: " + this.getClass().getSimpleName(), "LIFECYCLE"); //$NON-NLS-1$
	}
}
