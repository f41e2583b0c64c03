/*
 * Address bar widget that switches among three modes, showing or hiding its child views for each
 * mode and passing user actions to one AddressActionListener. Views are inflated in the
 * constructors and bound in onFinishInflate, where the click and text listeners are attached.
 * setMode is where visibility changes, and enterEditMode, exitEditMode, exitFindMode and the
 * find-close button all go through it. State kept across calls includes mode, pendingText (text to
 * show once editing ends) and showLoadState (whether the load button comes back in normal mode).
 * The listener must be set before the user interacts or before the mode changes to edit or normal,
 * because those paths call it without a null check.
 */
package com.web.browser.ui.widgets;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.Logger;
import com.web.browser.ui.utils.KeyboardUtils;

import iron.web.jalepano.browser.R;

/**
 * Visibility of the items per mode:
 * <p/>
 * a) menu button: visible only in Normal mode / Hidden in Edit mode
 * b) tab button: visible only in Normal mode / Hidden in Edit mode
 * c) load state button: visible in Normal mode when enabled / Hidden in Edit mode
 * d) fav icon: visible only in Normal mode / Hidden in Edit mode
 * e) remove-all text button: visible only in Edit mode / Hidden in Normal mode
 * f) go button: visible only in Edit mode / Hidden in Normal mode
 * g) find-in-page container: visible only in Find text mode
 */
public class AddressSearchViewContainer extends RelativeLayout {

    public enum Mode {
        NORMAL_MODE, EDIT_MODE, FIND_TEXT
    }

    /**
     * Starts in NORMAL_MODE. It is public and writable, but assigning it directly skips the
     * visibility updates that setMode performs.
     */
    public Mode mode = Mode.NORMAL_MODE;

    /**
     * Set when window focus is lost during edit mode, and read when focus returns so the pending
     * text can be replayed.
     */
    private boolean editModeOnFocusLost = false;
    @BindView(R.id.remove_all_text)
    View removeAllText;
    @BindView(R.id.iv_tsb_selector_favicon)
    public ImageView favIcon;
    @BindView(R.id.progress_bar)
    View progressBar;

    /**
     * Search view for the URL or any user search text
     */
    @BindView(R.id.home_address_search)
    public AddressSearchView addressSearchView;

    /**
     * Menu button
     */
    @BindView(R.id.home_menu_button)
    View menuBtn;

    @BindView(R.id.toolbar_tabs_icon) TextView tabsCountBtn;

    /**
     * Loading state button
     */
    @BindView(R.id.loading_status_button)
    public ImageView loadStateButton;

    @BindView(R.id.home_address_search_gradient)
    View gradientView;

    // Edit mode specific views
    @BindView(R.id.go_image_button)
    View goBtn;

    // Find-in-page mode specific views
    @BindView(R.id.address_bar_find_container)
    View findInPageContainer;

    @BindView(R.id.address_bar_find_text)
    public EditText findText;

    @BindView(R.id.address_bar_find_clean)
    View cleanFindTextBtn;

    @BindView(R.id.address_bar_find_down)
    View findTextDownBtn;

    @BindView(R.id.address_bar_find_up)
    View findTextUpBtn;

    @BindView(R.id.address_bar_find_counter)
    public TextView findTextCounter;

    /**
     * Text to show in the address view once edit mode is left
     */
    public String pendingText;


    /**
     * onSearch is called here only from the find-in-page field, on each non-empty edit, so it
     * receives page search text rather than address input.
     */
    public interface AddressActionListener {

        void onAddressLongClick();

        void onSearch(String input);

        void onEditModeStarted();

        void onEditModeEnded();

        void onFindPrevious();

        void onFindNext();

        void onFindClosed();
    }

    public AddressActionListener actionListener;

    public void setActionListener(AddressActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * One instance is created per container in onFinishInflate and reused; setMode posts it with a
     * delay each time edit mode starts.
     */
    private class AppearanceAnimationRunnable implements Runnable {

        private View target;
        private boolean cancelled = false;

        public AppearanceAnimationRunnable(View target) {
            this.target = target;
        }

        /**
         * Fades the target view in.
         */
        @Override
        public void run() {
            // Fades alpha from 0 to 1 over 225 ms and plays once, so with the 150 ms post delay
            // the go button is fully shown about 375 ms after edit mode starts.
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(225);
            alpha.setRepeatCount(0);

            alpha.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    target.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // cancel sets this flag so that a fade ending after edit mode is left does not
                    // show again the button that setMode has just hidden.
                    if (! cancelled) {
                        target.setVisibility(View.VISIBLE);
                    }
                }

            });

            target.startAnimation(alpha);
        }

        /**
         * Stops a fade already running; a fade still waiting in its post delay is removed
         * separately by removeCallbacks at each call site.
         */
        public final void cancel() {
            cancelled = true;
            target.clearAnimation();
        }
    }

    public AddressSearchViewContainer(Context context) {
        super(context);
        initView(context);
    }

    public AddressSearchViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AddressSearchViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.address_search_view_container, this);
        // Installs DigitTransition as the layout transition; setProgressBarVisibility detaches it
        // for a moment.
        setLayoutTransition(new DigitTransition());
    }

    private AppearanceAnimationRunnable appearanceAnimation;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before every listener setup below, since each one uses a bound field.
        ButterKnife.bind(this);

        // Created after binding because it needs the bound go button.
        appearanceAnimation = new AppearanceAnimationRunnable(goBtn);
        removeAllText.setOnClickListener(view -> {
            // In edit or find mode, a first tap clears the text and a second tap on the empty
            // field puts pendingText back and leaves edit mode. For example, while editing a page
            // URL, one tap empties the box and a second tap restores the URL.
            if (mode != Mode.NORMAL_MODE) {
                if (TextUtils.isEmpty(addressSearchView.getText().toString())) {
                    restoreText();
                    exitEditMode();
                } else {
                    addressSearchView.setText("");
                }
            }
        });

        // Long click is handled only in normal mode
        addressSearchView.setOnLongClickListener(view -> {
            // Returning false outside normal mode leaves the long press to the view's own handling
            // instead of the listener.
            boolean handled = false;

            if (mode == Mode.NORMAL_MODE) {
                actionListener.onAddressLongClick();
                handled = true;
            }

            return handled;
        });

        // Does the same steps as exitFindMode and also clears the counter; clearing findText also
        // fires the watcher below, which empties the counter again.
        cleanFindTextBtn.setOnClickListener(view -> {
            findText.setText("");
            actionListener.onFindClosed();
            findTextCounter.setText("");
            Logger.debug("User quit the Find-in-Page mode use 'x' button", "USER_ACTION");
            setMode(Mode.NORMAL_MODE);
        });

        // Searches the page whenever the find text changes
        findText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit searches again with the whole text, so typing "abc" issues
                // three searches: a, ab, abc.
                if (s.length() > 0) {
                    Logger.debug("User in Find-in-Page mode searched for: " + s.toString(), "USER_ACTION");
                    actionListener.onSearch(s.toString());
                } else {// empty find text: clear the counter
                    findTextCounter.setText("");
                }
            }
        });

        // The down button maps to onFindPrevious and the up button to onFindNext.
        findTextDownBtn.setOnClickListener(view -> {
            Logger.debug("User in Find-in-Page mode presed Prev", "USER_ACTION");
            actionListener.onFindPrevious();
        });

        findTextUpBtn.setOnClickListener(view -> {
            actionListener.onFindNext();
            Logger.debug("User in Find-in-Page mode presed Next", "USER_ACTION");
        });

    }

    /**
     * Sets the progress bar width as a share of its parent's width and shows the bar.
     *
     * @param progress progress in percent
     */
    public void setProgressBar(int progress) {
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1080 px parent at 25 gives 270
        // px, and at 99 gives 1069 px. Before the parent is laid out its width is 0, so the bar
        // gets width 0.
        params.width = ((View) progressBar.getParent()).getWidth() * progress / 100;
        progressBar.setLayoutParams(params);

        setProgressBarVisibility(View.VISIBLE);
    }

    public final void setProgressBarVisibility(int visibility) {
        LayoutTransition transition = getLayoutTransition();

        // The transition is detached so this visibility change applies at once instead of
        // animating. It is then reattached so other child changes still use it.
        setLayoutTransition(null);
        progressBar.setVisibility(visibility);
        setLayoutTransition(transition);
    }

    public final void showDefaultFavIcon() {
        favIcon.setImageResource(R.drawable.ic_earth);
    }

    public void setFavIcon(Bitmap icon) {
        if (icon != null) {
            favIcon.setImageBitmap(icon);
        } else {
            showDefaultFavIcon();
        }
    }

    /**
     * Shows the page's large favicon file when there is one, else the default icon.
     */
    public final void setFavIcon(File faviconFile, ImageLoader imageLoader) {
        // faviconFile must not be null. When the file exists, the loader fills favIcon from its
        // file URI.
        if (faviconFile.exists()) {
            imageLoader.load(Uri.fromFile(faviconFile).toString(), favIcon);
        } else {
            showDefaultFavIcon();
        }
    }

    /**
     * The button shows stop while the page loads and reload after.
     */
    public final void showLoadStateButton(boolean loading) {
        // The flag is recorded even outside normal mode so setMode shows the button on the return
        // to normal. The activated state is set now either way.
        showLoadState = true;
        loadStateButton.setActivated(loading);
        if (mode == Mode.NORMAL_MODE) {
            loadStateButton.setVisibility(View.VISIBLE);
        }
    }

    public final void hideLoadStateButton() {
        showLoadState = false;
        loadStateButton.setVisibility(View.GONE);
    }

    public final void exitFindMode() {
        findText.setText("");
        actionListener.onFindClosed();
        setMode(Mode.NORMAL_MODE);
    }

    public View getMenuBtn() {
        return menuBtn;
    }

    public TextView getTabsCountBtn() {
        return tabsCountBtn;
    }

    public void setText(String text) {
        addressSearchView.setText(text);
    }

    public void setTextWithoutFilter(String text) {
        // The text is always stored but applied only outside edit mode, so it does not overwrite
        // what the user is typing; restoreText applies it later.
        pendingText = text;
        if (mode != Mode.EDIT_MODE) {
            addressSearchView.setTextWithoutFilter(pendingText);
        }
    }

    public AddressSearchView getAddressSearchView() {
        return addressSearchView;
    }

    public ImageView getLoadStateButton() {
        return loadStateButton;
    }

    public View getGradientView() {
        return gradientView;
    }

    public final void enterEditMode() {
        if (mode != Mode.EDIT_MODE) {
            Logger.info("User entered the Address bar edit mode", "USER_ACTION");
        }
        setMode(Mode.EDIT_MODE);
    }

    public final void exitEditMode() {
        if (mode != Mode.NORMAL_MODE) {
            Logger.info("User left the Address bar edit mode", "USER_ACTION");
        }
        setMode(Mode.NORMAL_MODE);
    }

    public final void restoreText() {
        // Acts only in edit mode, so callers must restore before leaving edit mode, as the clear
        // button and the focus handler do.
        if (!TextUtils.isEmpty(pendingText) && mode == Mode.EDIT_MODE) {
            addressSearchView.setTextWithoutFilter(pendingText);
        }
    }

    /**
     * True by default; showLoadStateButton and hideLoadStateButton change it, and setMode reads it
     * when returning to normal mode.
     */
    public boolean showLoadState = true;

    /**
     * Switches to the given mode and updates the visibility of the views.
     *
     * @param newMode Mode to be assigned
     */
    public final void setMode(Mode newMode) {
        // Returning early when the mode is unchanged prevents duplicate listener callbacks and a
        // second delayed fade.
        if (mode == newMode) {
            return;
        }
        mode = newMode;

        if (newMode == Mode.EDIT_MODE) {
            findInPageContainer.setVisibility(View.GONE);
            tabsCountBtn.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the menu button's space in the layout.
            menuBtn.setVisibility(View.INVISIBLE);
            favIcon.setVisibility(View.GONE);
            removeAllText.setVisibility(View.VISIBLE);
            loadStateButton.setVisibility(View.GONE);
            // Go button fades in after a small delay
            postDelayed(appearanceAnimation, 150);
            actionListener.onEditModeStarted();
        } else if (newMode == Mode.NORMAL_MODE) {
            findInPageContainer.setVisibility(View.GONE);
            tabsCountBtn.setVisibility(View.VISIBLE);
            menuBtn.setVisibility(View.VISIBLE);
            favIcon.setVisibility(View.VISIBLE);
            removeAllText.setVisibility(View.GONE);
            if (showLoadState) {
                loadStateButton.setVisibility(View.VISIBLE);
            }
            // cancel the pending Go button appearance
            appearanceAnimation.cancel();
            removeCallbacks(appearanceAnimation);

            goBtn.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(this);
            actionListener.onEditModeEnded();
        } else if (newMode == Mode.FIND_TEXT) {
            // Find mode only shows its container; views set by the previous mode keep their
            // visibility, and the listener is not notified.
            findInPageContainer.setVisibility(View.VISIBLE);
            findText.requestFocus();
            KeyboardUtils.showKeyboard(findText);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // If editing was under way when focus was lost and the mode is now normal, a brief
            // enter, restore and exit puts pendingText into the field, because restoreText works
            // only in edit mode. This also fires onEditModeStarted and onEditModeEnded.
            if (mode == Mode.NORMAL_MODE && editModeOnFocusLost) {
                enterEditMode();
                restoreText();
                exitEditMode();
            }
        } else {
            editModeOnFocusLost = (mode == Mode.EDIT_MODE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops both a running fade and a pending one so the runnable does not act on a detached
        // view.
        appearanceAnimation.cancel();
        removeCallbacks(appearanceAnimation);
        super.onDetachedFromWindow();
    }

}
