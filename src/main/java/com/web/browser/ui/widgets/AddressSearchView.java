/*
 * Address bar text field with an autocomplete drop-down of SearchItem suggestions that forwards
 * user actions to one OnKeyCustomListener. Enter and IME actions submit the current text, picking
 * a suggestion passes the item, and Back before the keyboard handles it calls onBackPressed.
 * setTextWithoutFilter lets code replace the text without opening suggestions.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.web.browser.ui.models.SearchItem;

public class AddressSearchView extends AppCompatAutoCompleteTextView {

    /**
     * True only during setTextWithoutFilter, where it makes enoughToFilter report false.
     */
    private boolean suppressFilter;
    OnKeyCustomListener keyListener;


    public void setOnKeyCustomListener(OnKeyCustomListener listener) {
        this.keyListener = listener;
    }

    public interface OnKeyCustomListener {
        void onBackPressed();

        void onQuerySubmitted(String query);

        void onItemSelected(SearchItem item);
    }

    public AddressSearchView(Context context) {
        super(context);
        configure();
    }

    public AddressSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public AddressSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    private void configure() {

        // Layout editor previews skip listener setup.
        if (isInEditMode()) return;

        // Filtering starts after the first typed character.
        setThreshold(1);
        setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setSelectAllOnFocus(true);
        setOnKeyListener((v, keyCode, event) -> {
            boolean result = false;

            // Enter is consumed on both down and up so the field does not also handle it, but it
            // submits only on down; with no listener it is left to default handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyListener != null) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) keyListener.onQuerySubmitted(getText().toString());
                result = true;
            }

            return result;
        });

        setOnEditorActionListener((v, actionId, event) -> {
            boolean result = false;

            // These five IME actions are consumed even without a listener, so default editor
            // handling is skipped for them.
            if (actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_SEARCH) {

                if (keyListener != null) keyListener.onQuerySubmitted(getText().toString());
                result = true;
            }

            return result;
        });

        setOnItemClickListener((parent, view, position, id) -> {
            // Adapter items must implement SearchItem, or the cast throws ClassCastException.
            SearchItem item = (SearchItem) parent.getAdapter().getItem(position);
            if (keyListener != null)
                keyListener.onItemSelected(item);
        });
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result;

        if (keyListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both key events are consumed; the press is handled once, on key down.
            if (event.getAction() == KeyEvent.ACTION_DOWN) keyListener.onBackPressed();

            result = true;
        } else {
            result = super.onKeyPreIme(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean enoughToFilter() {
        return super.enoughToFilter() && !suppressFilter;
    }

    public void setTextWithoutFilter(String text) {
        // setText runs the text watchers, and with them the filter check, before it returns, so
        // clearing the flag right after keeps the drop-down closed for this change only.
        suppressFilter = true;
        setText(text);
        suppressFilter = false;
    }
}
