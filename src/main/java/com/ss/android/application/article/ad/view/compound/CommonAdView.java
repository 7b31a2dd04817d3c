/*
 * Builds its children in code in a fixed vertical order: sponsor, image, title, description,
 * button, divider. Two flags guard the show event: bindAd clears showReported and tries
 * reportShow, and resume clears paused and tries again. The show is therefore reported once per
 * bind, at the first moment the view is not paused and holds a bound ad.
 */
package com.ss.android.application.article.ad.view.compound;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.ad.event.AdEventTracker;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.Arrays;

/**
 * A native ad among an article's related items: its sponsor, picture, title, text and action button.
 * The ad itself handles the clicks on them; its show is reported once, while the page is resumed.
 */
public class CommonAdView extends LinearLayout {

    private final TextView sponsorView;
    private final SSImageView imageView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView buttonView;
    private final View dividerView;

    private NativeAd ad;
    /**
     * Starts false, so a bind before any pause reports the show at once.
     */
    private boolean paused;
    /**
     * Cleared by every bindAd, so rebinding, even to the same ad, allows one more show report.
     */
    private boolean showReported;

    public CommonAdView(Context context) {
        this(context, null);
    }

    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Left, top and right get 12dp; bottom is 0 because the divider's top margin gives the gap
        // when it shows.
        int padding = (int) ViewUtils.dpToPx(context, 12);
        setPadding(padding, padding, padding, 0);
        sponsorView = addText(context);
        imageView = new SSImageView(context);
        // The image spans the full width at a fixed 180dp height.
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ViewUtils.dpToPx(context, 180)));
        titleView = addText(context);
        descriptionView = addText(context);
        buttonView = addText(context);
        dividerView = new View(context);
        dividerView.setBackgroundColor(0x1F000000);
        // The int cast can truncate half a dp to 0 px on low-density screens, so max keeps the
        // divider at least 1 px tall.
        LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) ViewUtils.dpToPx(context, 0.5f)));
        dividerParams.topMargin = padding;
        addView(dividerView, dividerParams);
        // Hidden until setHasMore(true).
        dividerView.setVisibility(GONE);
    }

    private TextView addText(Context context) {
        TextView view = new TextView(context);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Shows [ad] (hides the view when there is no filled ad); its events carry the page's params. */
    public void bindAd(NativeAd ad, ArticleEventListener listener) {
        this.ad = ad;
        showReported = false;
        // The ad field is already set, but reportShow repeats the isProxyBound check, so a hidden,
        // unbound ad is never reported.
        if (ad == null || !ad.isProxyBound()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ad.setEventParamHelper(listener == null ? null : listener.getEventParamHelper());
        setText(sponsorView, ad.getSponsor());
        setText(titleView, ad.getTitle());
        setText(descriptionView, ad.getDescription());
        setText(buttonView, ad.getButtonText());
        imageView.load(ad.getImageUrl());
        ad.bindView(this);
        ad.bindClickableViews(this, null, Arrays.<View>asList(imageView, titleView, buttonView));
        // If the view is paused, nothing is sent now and the next resume reports it.
        reportShow();
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides its row, so a missing sponsor or description leaves no blank
        // gap.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Another related item follows this ad: a divider closes it. */
    public void setHasMore(boolean hasMore) {
        dividerView.setVisibility(hasMore ? VISIBLE : GONE);
    }

    public void setHasNext(boolean hasNext) {
        setHasMore(hasNext);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        reportShow();
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        resume();
    }

    private void reportShow() {
        if (!paused && !showReported && ad != null && ad.isProxyBound()) {
            showReported = true;
            AdEventTracker.trackShow(getContext(), ad);
        }
    }

    /** Lets go of the ad: nothing more is reported for it. */
    public void release() {
        // With ad null, reportShow's check fails, so later resumes report nothing; the views keep
        // their last content.
        ad = null;
    }

    public void destroy() {
        release();
        // Beyond release, it drops the image and hides the view.
        imageView.setImageDrawable(null);
        setVisibility(GONE);
    }
}
