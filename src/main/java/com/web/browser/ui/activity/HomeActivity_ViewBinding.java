/*
 * Binds the views of a HomeActivity layout to the activity's fields through Butter Knife. The
 * constructor looks up six views by id in source using the given Finder. Each view is required and
 * cast to its field's type, so a missing id or a wrong view type fails at bind time with a message
 * that names the field. unbind() only drops the reference to the activity and leaves the views
 * already set on it in place.
 */
package com.web.browser.ui.activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.web.browser.ui.widgets.AddressSearchViewContainer;
import com.web.browser.ui.widgets.CustomRecyclerView;
import com.web.browser.ui.widgets.InterceptTouchFrameLayout;

import iron.web.jalepano.browser.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
    /**
     * The bound activity, set to null by unbind().
     */
    protected T target;

    public HomeActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.addressBarContainer = finder.findRequiredViewAsType(source, R.id.top_bar_wrapper,
                "field 'addressBarContainer'", AddressSearchViewContainer.class);
        target.tabContainerView = finder.findRequiredViewAsType(source, R.id.container_tab,
                "field 'tabContainerView'", ViewGroup.class);
        target.homeView = finder.findRequiredViewAsType(source, R.id.home_empty_page,
                "field 'homeView'", CustomRecyclerView.class);
        target.homeViewContainer = finder.findRequiredViewAsType(source, R.id.home_page_frame_layout,
                "field 'homeViewContainer'", InterceptTouchFrameLayout.class);
        target.mainContent = finder.findRequiredViewAsType(source, R.id.main_content,
                "field 'mainContent'", LinearLayout.class);
        target.fullScreenVideoContainer = finder.findRequiredViewAsType(source, R.id.full_screen_video_container,
                "field 'fullScreenVideoContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
