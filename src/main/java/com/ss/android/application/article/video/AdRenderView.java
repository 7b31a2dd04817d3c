/*
 * Layers ad controls over the base native render view. The constructor adds the complete layout
 * across the whole view, then four labels through addLabel; all start hidden until their setters
 * show them. The two off flags filter the base class's own show requests, so a disabled progress
 * bar or play button stays hidden whatever the player asks.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * The native player's view for an ad video (AdVideoManager): on top of the player it shows the
 * remaining-time countdown, the skip button, the mute and mobile-data tips, and at the end the
 * ad's complete layout (action button, icon, replay). The ad can switch off the progress bar, the
 * mute button and the play button.
 */
public class AdRenderView extends NativeRenderView {
    private final BuzzVideoAdCompleteLayout completeLayout;
    private final TextView countdownView;
    private final TextView skipView;
    private final TextView muteTipView;
    private final TextView wifiTipView;
    // Kept as "off" flags: NativeRenderView's constructor already calls the overrides below,
    // before this class's field initializers run.
    private boolean progressBarOff;
    private boolean playButtonOff;

    public AdRenderView(Context context) {
        super(context);
        completeLayout = new BuzzVideoAdCompleteLayout(context);
        // The complete layout, its replay button and the skip label share the base view's
        // clickListener.
        completeLayout.setOnCompleteClickListener(clickListener);
        // replayLayout is checked for null before the listener is set.
        if (completeLayout.replayLayout != null) {
            completeLayout.replayLayout.setOnClickListener(clickListener);
        }
        completeLayout.setVisibility(GONE);
        // It is added before the labels, so the labels draw above it.
        addView(completeLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        countdownView = addLabel(context, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT, null);
        skipView = addLabel(context, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT,
                context.getString(R.string.ad_video_skip));
        // The id travels with the view that the shared listener receives on a skip tap.
        skipView.setId(R.id.ad_video_skip);
        skipView.setOnClickListener(clickListener);
        muteTipView = addLabel(context, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT,
                context.getString(R.string.ad_video_mute_tip));
        // Passing CENTER_IN_PARENT as both rules centres the tip both ways.
        wifiTipView = addLabel(context, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_IN_PARENT,
                context.getString(R.string.ad_video_wifi_tip));
    }

    /**
     * Gives a white label on half-transparent black, padded and hidden, placed by one vertical and
     * one horizontal rule; null text leaves it empty.
     */
    private TextView addLabel(Context context, int vertical, int horizontal, String text) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x80000000);
        label.setGravity(Gravity.CENTER);
        // At density 2.0 this is 12px on each side; the float is truncated.
        int padding = (int) ViewUtils.dpToPx(context, 6);
        label.setPadding(padding, padding, padding, padding);
        label.setText(text);
        label.setVisibility(GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(vertical);
        params.addRule(horizontal);
        addView(label, params);
        return label;
    }

    /** The countdown shows the seconds left of the ad. */
    @Override
    public void updateProgress(long mediaTimePosition, long mediaTimeDuration, int second) {
        super.updateProgress(mediaTimePosition, mediaTimeDuration, second);
        if (countdownView != null) { // null while NativeRenderView's constructor runs
            // Duration 15000 ms at position 3500 gives 11500 / 1000 = 11, so "11s". Integer
            // division truncates, so 900 ms left shows "0s". A position past the end is clamped to
            // "0s".
            long left = Math.max(0L, mediaTimeDuration - mediaTimePosition) / 1000L;
            countdownView.setText(left + "s");
        }
    }

    @Override
    public void setProgressVisible(boolean show) {
        // A show request is dropped while the bar is off, but hide requests always pass.
        super.setProgressVisible(show && !progressBarOff);
    }

    @Override
    public void setPauseButtonVisible(boolean show) {
        super.setPauseButtonVisible(show && !playButtonOff);
    }

    public void setProgressBarEnabled(boolean enabled) {
        // Turning it off hides the bar at once; turning it on shows nothing until the next
        // setProgressVisible(true).
        progressBarOff = !enabled;
        if (!enabled) {
            super.setProgressVisible(false);
        }
    }

    public void setPlayButtonEnabled(boolean enabled) {
        playButtonOff = !enabled;
        // As with the progress bar, a re-enabled button stays hidden until it is shown again.
        if (!enabled) {
            super.setPauseButtonVisible(false);
        }
    }

    public void setMuteButtonEnabled(boolean enabled) {
        ViewUtils.setVisibility(findViewById(R.id.ic_mute), enabled ? VISIBLE : GONE);
    }

    public void setSoundEnabled(boolean enabled) {
        // setMuteIcon gets true when sound is off.
        setMuteIcon(!enabled);
    }

    public void setStartButtonVisible(boolean visible) {
        // This goes through the override, so a disabled play button stays hidden.
        setPauseButtonVisible(visible);
    }

    public void setCountdownVisible(boolean visible) {
        countdownView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showSkipButton() {
        skipView.setVisibility(VISIBLE);
    }

    public void setMuteTipVisible(boolean visible) {
        muteTipView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setWifiTipVisible(boolean visible) {
        wifiTipView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The player's picture: hidden while the complete layout shows. */
    public void showVideo(boolean visible) {
        View player = getPlayerView();
        if (player != null) {
            // INVISIBLE keeps the player's space in the layout while it is hidden.
            player.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void showCompleteLayout(boolean visible) {
        completeLayout.setVisibility(visible ? VISIBLE : GONE);
        // The replay button follows the complete layout's visibility.
        completeLayout.setReplayVisible(visible);
    }

    public void setCompleteLayoutBgClickable(boolean clickable) {
        completeLayout.setOnCompleteLayoutBgClickable(clickable);
    }

    public void setActionBtnColor(String color) {
        completeLayout.setActionButtonColor(color);
    }

    public void setCompleteButtonText(String text) {
        completeLayout.setButtonText(text);
    }

    public void setCompleteIconStyle(int style) {
        completeLayout.setIconStyle(style);
    }

    /**
     * The icon url and the icon style go to the complete layout through separate calls.
     */
    public void setCompleteIconUrl(String iconUrl) {
        completeLayout.setCustomIcon(iconUrl);
    }
}
