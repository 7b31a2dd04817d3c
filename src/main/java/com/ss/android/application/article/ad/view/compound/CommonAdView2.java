package com.ss.android.application.article.ad.view.compound;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.ad.event.AdEventTracker;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.compound.presenter.AdPresenter;
import com.ss.android.application.article.video.PlaybackCallback;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * The ad that AdPresenter shows in a video's place: the native ad of CommonAdView under a bar with
 * the seconds left and a close button. The presenter runs the countdown; the host's player is told
 * that its video stands still while the ad shows.
 */
public class CommonAdView2 extends CommonAdView {

    private final TextView countdownView;
    private final TextView closeView;
    private NativeAd ad;
    private WeakReference<PlaybackCallback> playbackRef;
    private boolean displaying;

    /** [presenter] is the one that shows this view and drives its countdown. */
    public CommonAdView2(Context context, AdPresenter presenter) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        countdownView = new TextView(context);
        closeView = new TextView(context);
        closeView.setText("\u00D7");
        closeView.setPadding((int) ViewUtils.dpToPx(context, 12), 0, 0, 0);
        bar.addView(countdownView);
        bar.addView(closeView);
        addView(bar, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    /**
     * Shows [ad] with its events on [listener]'s params; [clickListener], when given, also hears a
     * click on the ad. Returns whether a filled ad is shown.
     */
    public boolean bindAd(NativeAd ad, ArticleEventListener listener, View.OnClickListener clickListener, boolean hasMore) {
        this.ad = ad;
        bindAd(ad, listener);
        setHasMore(hasMore);
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }
        return getVisibility() == VISIBLE;
    }

    /** The seconds left of the ad's display time. */
    public void setCountdown(long seconds) {
        countdownView.setText(String.valueOf(seconds));
        countdownView.setVisibility(seconds > 0 ? VISIBLE : GONE);
    }

    /** A full-screen ad stands centred on black in the video's place. */
    public void setFullScreen(boolean fullScreen) {
        setGravity(fullScreen ? Gravity.CENTER_VERTICAL : Gravity.TOP);
        setBackgroundColor(fullScreen ? Color.BLACK : Color.TRANSPARENT);
    }

    public void setPlaybackCallback(WeakReference<PlaybackCallback> playbackRef) {
        this.playbackRef = playbackRef;
        if (displaying) {
            notifyPlaying(false);
        }
    }

    /** The ad came into view. */
    public void onShow() {
        resume();
    }

    public void startDisplay() {
        displaying = true;
        notifyPlaying(false);
    }

    /** The close button was tapped after the ad showed for [shownMillis]. */
    public void onCloseClick(long shownMillis) {
        AdEventTracker.trackAdClose(getContext(), ad, shownMillis);
    }

    /** The display time ran out. */
    public void onCountdownFinish() {
        AdEventTracker.trackAdDisappear(getContext(), ad);
    }

    /** Ends the ad: it leaves its container and the host's video may go on. */
    public void stop() {
        displaying = false;
        pause();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        notifyPlaying(true);
        release();
    }

    private void notifyPlaying(boolean playing) {
        PlaybackCallback callback = playbackRef == null ? null : playbackRef.get();
        if (callback != null) {
            callback.onPlayingChanged(playing);
        }
    }
}
