/*
 * Hosts one fragment of type T in a fixed container layout. On recreation it reuses the instance
 * the fragment manager restored under a per-class tag, and otherwise it builds one through
 * createFragment. Messages and download results appear as snackbars on that fragment's view.
 */
package com.web.browser.ui.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;

import com.web.browser.managers.Analytics;
import com.web.browser.network.models.DownloadData;

import iron.web.jalepano.browser.R;

public abstract class BaseSingleFragmentActivity<T extends Fragment> extends BaseActivity {

    /**
     * Set in onCreate, either found by tag or newly created.
     */
    protected T fragment;

    protected abstract T createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // Looking up by tag first avoids adding a second copy when the fragment manager has
        // already restored the fragment.
        fragment = (T) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (fragment == null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, getFragmentTag())
                    .commit();
        }
    }

    private String getFragmentTag() {
        // The tag depends only on the activity class, e.g.
        // "BookmarksActivity_single_fragment_tag".
        return getClass().getSimpleName() + "_single_fragment_tag";
    }

    @Override
    public final void showMessage(String text, boolean withOkButton) {
        // withOkButton is not used here; the text always shows as a long snackbar.
        Snackbar.make(fragment.getView(), text, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public final void showDownloadResult(boolean success, DownloadData downloadData, Analytics analytics) {
        // Skipped when the fragment is not attached, since then it has no view to anchor the
        // snackbar.
        if (fragment.isAdded()) {
            showDownloadSnackbar(fragment.getView(), success, downloadData, analytics);
        }
    }
}
