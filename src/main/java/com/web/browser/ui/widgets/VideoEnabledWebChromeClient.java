/*
 * Shows web page video full screen by moving the FrameLayout that the WebView hands to
 * onShowCustomView into the tab's fullscreen container and hiding the normal content container.
 * onHideCustomView reverses this, and does so only after a show has succeeded. The two methods
 * share inCustomView, the container, the WebView's callback and an optional VideoView. When the
 * focused child is a VideoView, the end of playback also runs onHideCustomView. The class also
 * supplies a loading view and a default video poster for the WebView.
 */
package com.web.browser.ui.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.web.browser.managers.Logger;

import iron.web.jalepano.browser.R;

public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Set only when the fullscreen view's focused child was a VideoView, and cleared on hide, so
     * it is non-null only while such a view is on screen.
     */
    private VideoView videoView;
    /**
     * Guards onHideCustomView: if show rejected the view or a hide already ran, a later hide does
     * nothing and does not touch the null container.
     */
    private boolean inCustomView = false;

    private TabListener tabListener;
    private CustomViewCallback customViewCallback;

    private FrameLayout customViewContainer;

    public VideoEnabledWebChromeClient(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only a FrameLayout is handled; any other view is just logged, no state is stored and
        // inCustomView stays false.
        if (view instanceof FrameLayout) {
            Logger.debug("Go to full screen mode show custom view", "WEBVIEW");
            tabListener.onEnterFullscreen();
            FrameLayout contentView = (FrameLayout) view;
            // The focused child is read before the view is moved into the fullscreen container.
            View focusedChild = contentView.getFocusedChild();

            inCustomView = true;

            customViewContainer = contentView;
            customViewCallback = callback;

            tabListener.getContentContainer().setVisibility(View.INVISIBLE);

            tabListener.getFullscreenContainer().addView(customViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabListener.getFullscreenContainer().setVisibility(View.VISIBLE);

            // The player listeners are attached only for a VideoView, so the end of playback can
            // close fullscreen only in that case.
            if (focusedChild instanceof VideoView) {
                videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            }
        } else {
            Logger.warn("Failed go to full screen mode customView class:" + view.getClass().getSimpleName(), "WEBVIEW");
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored; this overload behaves exactly like the
        // two-argument one.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if(inCustomView) {
            Logger.debug("Go to default mode hide custom view", "WEBVIEW");
            tabListener.onExitFullscreen();
            // The view is hidden before it is removed, and the content container is shown only
            // after the fullscreen container is emptied.
            customViewContainer.setVisibility(View.GONE);

            tabListener.getFullscreenContainer().setVisibility(View.INVISIBLE);
            tabListener.getFullscreenContainer().removeView(customViewContainer);
            tabListener.getContentContainer().setVisibility(View.VISIBLE);
            // callbacks of Chromium-based WebView implementations are not notified
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                // An IllegalStateException from the callback is swallowed so that the state reset
                // below still runs.
                try {
                    customViewCallback.onCustomViewHidden();
                } catch(IllegalStateException e) { }
            }

            // Resetting here makes a repeat hide a no-op and lets the next show start from a clean
            // state.
            inCustomView = false;
            customViewContainer = null;
            customViewCallback = null;

            if (videoView != null) {
                Logger.debug("Stop Playback with VideoView", "WEBVIEW");
                videoView.stopPlayback();
                // Clearing the listeners stops a later completion event from calling
                // onHideCustomView again for a view already gone.
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
                videoView = null;
            }
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The inflated layout is used only when the superclass supplies no view.
        View progressView = super.getVideoLoadingProgressView();
        if(progressView == null) {
            Logger.debug("Show video loading view", "WEBVIEW");
            // Inflated with a null parent, so the root takes no layout params from a parent.
            progressView = LayoutInflater.from(tabListener.getActivityContext()).inflate(R.layout.video_progress, null);
        }
        return progressView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("MediaPlayer is prepared to play", "WEBVIEW");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of playback closes fullscreen the same way as a hide request from the WebView.
        onHideCustomView();
        Logger.debug("MediaPlayer is completion to play", "WEBVIEW");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as not handled, so the player's own error handling
        // still applies.
        return false;
    }

    @Nullable
    @Override
    public Bitmap getDefaultVideoPoster() {
        // A platform drawable is decoded on every call; nothing is cached.
        return BitmapFactory.decodeResource(tabListener.getActivityContext().getResources(), android.R.drawable.spinner_background);
    }

}
