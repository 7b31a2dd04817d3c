/*
 * FrameLayout base for ad cards. It inflates a subclass layout, finds the shared ad sub-views by
 * fixed ids, fills them from a NativeAd in bindAd, and clears them and releases the ad in unbind.
 * For media, a video container or playable pin view is tried first, and the cover image is used
 * only as a fallback. While the cover loads, imageLoaded and lastImageLoadTime are updated to
 * report cache misses, slow loads, bad responses and quick dismissals for video ad instances.
 * Ad-choice or VAST icons go into a top-end LinearLayout, and a scroll listener reports an icon
 * impression whenever that layout becomes visible on screen.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.vast.model.Icon;
import com.ss.android.application.article.ad.event.adx.AdxEventHelper;
import com.ss.android.application.article.ad.model.ad.AdMaterial;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.util.ObjectSink;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.application.article.buzzad.model.AdVideoInfo;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.callback.ImageLoadCallback;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.util.Collection;
import java.util.List;

public abstract class BaseAdView extends FrameLayout implements AdView {
    private static final String logTag = "BaseAdView";
    protected View rootView;
    protected NativeAd ad;
    protected SSImageView appIconView;
    protected SSImageView contentImageView;
    protected TextView titleView;
    protected TextView bodyView;
    protected TextView labelView;
    protected TextView callToActionView;
    protected ImageView popIconView;
    protected TextView advertiserView;
    protected ViewGroup pinView;
    protected SSImageView videoPlayView;
    protected SSTextView durationView;
    protected AdClickListeners adClickListeners;
    protected Context context;
    protected View bottomDividerView;
    protected View topDividerView;
    protected LinearLayout choiceLayout;
    /**
     * Drawable shown in image views before their real image arrives; subclasses may replace it
     * before binding.
     */
    protected int placeholderImageRes = R.drawable.default_simple_image_holder_listpage;
    /**
     * True once the cover is found in the disk cache or finishes loading, false after a failed
     * load, a cache miss or an unbind, and null until first set.
     */
    public MutableLiveData<Boolean> imageLoaded = new MutableLiveData<>();
    /**
     * Time in milliseconds when the last cover load started, or 0 after an unbind; the 200 ms
     * thresholds in loadImage and reportQuickShow measure from it.
     */
    long lastImageLoadTime = 0;

    protected static final int adAppIconId = R.id.ad_app_icon;
    protected static final int adTitleId = R.id.ad_title;
    protected static final int adContentImageId = R.id.ad_content_image;
    protected static final int adVideoPlayIconId = R.id.ad_video_play_icon;
    protected static final int adVideoDurationLabelId = R.id.ad_video_duration_label;
    protected static final int adMediaContainerId = R.id.ad_media_content_container;
    protected static final int adBodyId = R.id.ad_body;
    protected static final int adLabelId = R.id.ad_label;
    protected static final int adPopIconId = R.id.ad_pop_icon;
    protected static final int adCallToActionId = R.id.ad_call_to_action_button;
    protected static final int adAdvertiserId = R.id.ad_advertiser;
    protected static final int adBackId = R.id.ad_back;
    protected static final int bottomAdDividerId = R.id.bottom_ad_divider;
    protected static final int adTopDividerId = R.id.ad_top_divider;
    protected static final int adChoiceLayoutId = R.id.ad_choice_layout;
    protected static final int adRightCloseId = R.id.ad_right_close;
    protected static final int adRightCloseWithNumberId = R.id.ad_right_close_with_number;

    /**
     * The order is fixed: rootView exists only after initViews, so addView must follow it.
     * Subclass hooks run inside the super constructor, before subclass field initializers have
     * run.
     */
    public BaseAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
        addView(rootView);
        onInit();
        initLayout();
        onPostInit();
    }

    /**
     * 先于 initLayout 回调，注意此时 contentView 已经 inflate 结束
     */
    protected void onInit() {}

    /**
     * 在所有业务初始化动作后回调
     */
    protected void onPostInit() {}

    public abstract String getLogTag();

    protected abstract int getLayoutId();

    protected void initViews() {
        // Inflating against this with attachToRoot false resolves the root's layout params for a
        // FrameLayout without attaching it; the constructor attaches it. Ids missing from a layout
        // leave their field null, and every setter checks for that.
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        rootView = contentView;
        appIconView = (SSImageView)contentView.findViewById(adAppIconId);
        titleView = (TextView)contentView.findViewById(adTitleId);
        contentImageView = (SSImageView)contentView.findViewById(adContentImageId);
        videoPlayView = (SSImageView)contentView.findViewById(adVideoPlayIconId);
        durationView = (SSTextView)contentView.findViewById(adVideoDurationLabelId);
        pinView = (ViewGroup) contentView.findViewById(adMediaContainerId);
        bodyView = (TextView) contentView.findViewById(adBodyId);
        labelView = (TextView) contentView.findViewById(adLabelId);
        popIconView = (ImageView) contentView.findViewById(adPopIconId);
        callToActionView = (TextView)contentView.findViewById(adCallToActionId);
        advertiserView = (TextView)contentView.findViewById(adAdvertiserId);
        bottomDividerView = contentView.findViewById(bottomAdDividerId);
        topDividerView = contentView.findViewById(adTopDividerId);


    }

    protected abstract void initLayout();

    @Override
    public void setFromContext(AdFromContext fromContext) {}

    @Override
    public void bindAd(NativeAd ad) {
        // An unusable ad leaves the view exactly as it was, including any earlier bound ad.
        if (ad == null || !ad.isProxyBound()) {
            Logger.d(logTag, "bindAd, ad is null or inValid");
            return;
        }
        // The ad must be stored first because every setter below reads this.ad. Only the app icon
        // is hidden when empty; the other views stay visible with their previous content when
        // their value is empty.
        this.ad = ad;
        setAppIcon(true);
        setTitle(false);
        setBody(false);
        setLabel(false);
        setPopIcon();
        setCallToActionBtn(false);
        bindMedia();
        setAdvertiserText(false);
        registerClickViews(null);
        bindIcons();

    }

    @Override
    public void unbind(boolean useWebService) {
        // clearImage runs before releaseAd because reportQuickShow still needs the ad and the load
        // start time; releaseAd then sets ad to null.
        clearAppIcon();
        clearTitle();
        clearLabel();
        clearCallToAction();
        clearAdvertiser();
        clearImage();
        hideContainer();
        hideDividers();
        clearBody();
        releaseAd(useWebService);
        removeScrollListener();
    }


    @Override
    public ViewGroup getPinView() {
        return pinView;
    }

    /**
     * The cover image is bound here only when bindContainer did not take over the media area;
     * showContainer binds its own image.
     */
    protected void bindMedia() {
        onBindExtra();
        if (!bindContainer()) {
            bindImage();
        }
    }

    protected void onBindExtra() {}

    protected void hideDividers() {
        if (bottomDividerView != null){
            bottomDividerView.setVisibility(View.GONE);
        }
        if (topDividerView != null){
            topDividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdClickListeners(AdClickListeners adClickListeners) {
        this.adClickListeners = adClickListeners;
    }

    /**
     * Sets imageLoaded from whether the disk cache already holds the cover. For video ad
     * instances, a miss is also reported as "miss_image_cache". On an exception the error is
     * reported and imageLoaded keeps its old value.
     */
    public void checkImageCache() {
        if (ad != null && !TextUtils.isEmpty(ad.getImageUrl())) {
            try {
                File file = ImageLoaderServiceManager.getDefaultLoader().getCachedFile(ad.getImageUrl());
                if (file == null && ad.isVideoAdInstance()) {
                    AdxEventHelper.reportLoadError(ad.getNativeAd(), "miss_image_cache");
                }
                imageLoaded.setValue(Boolean.valueOf(file != null));
            } catch (Exception e) {
                ThrowableReporter.reportSafely(e);
            }
        }
    }

    protected void setCallToActionBtn(boolean hideIfNull) {
        setTextView(callToActionView, ad.getButtonText(), hideIfNull);
    }

    protected void setAdvertiserText(boolean hideIfNull) {
        setTextView(advertiserView, cleanAdvertiserName(ad.getSponsor()), hideIfNull);
    }

    private String cleanAdvertiserName(String advertiserName) {
        if (StringUtils.isEmpty(advertiserName)) return advertiserName;
        try {
            //remove www
            if (advertiserName.startsWith("www.") || advertiserName.startsWith("WWW.")) {
                advertiserName = advertiserName.substring(4, advertiserName.length());
            }
            //remove domain
            advertiserName = removeSuffix(advertiserName, ".com");
            advertiserName = removeSuffix(advertiserName, ".edu");
            advertiserName = removeSuffix(advertiserName, ".org");
            advertiserName = removeSuffix(advertiserName, ".COM");
            advertiserName = removeSuffix(advertiserName, ".EDU");
            advertiserName = removeSuffix(advertiserName, ".ORG");
        } catch (Exception e) {

        }
        return advertiserName;
    }

    /**
     * Cuts at the first occurrence anywhere in the name, not only at the end; "brand.com.br"
     * becomes "brand".
     */
    private String removeSuffix(String advertiserName, String suffix) {
        if (advertiserName.contains(suffix)) {
            advertiserName = advertiserName.substring(0, advertiserName.indexOf(suffix));
        }
        return advertiserName;
    }

    protected void setAppIcon(boolean hideIfNull) {
        setImageView(appIconView, ad.getImageUrl(), hideIfNull);
    }

    protected void setTitle(boolean hideIfNull) {
        setTextView(titleView, ad.getTitle(), hideIfNull);
    }

    /**
     * Returns true only when a load was started. The view is made visible first so one hidden by
     * an earlier bind comes back. An empty URL with hideIfNull false leaves the old image in
     * place.
     */
    protected boolean setImageView(SSImageView imageView, String imageUrl, boolean hideIfNull) {
        if (imageView ==  null) {
            return false;
        }
        imageView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(imageUrl)) {
            imageView.placeholder(placeholderImageRes).load(imageUrl);
            return true;
        } else {
            if (hideIfNull) {
                imageView.setVisibility(View.GONE);
            }
            return false;
        }
    }

    /**
     * Same visibility rules as setImageView: empty text with hideIfNull false keeps the view
     * visible and its previous text.
     */
    protected void setTextView(TextView textView, String text, boolean hideIfNull) {
        if (textView ==  null) {
            return;
        }
        textView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            if (hideIfNull) {
                textView.setVisibility(View.GONE);
            }
        }

    }

    protected void setBody(boolean hideIfNull) {
        setTextView(bodyView, ad.getDescription(), hideIfNull);
    }

    /**
     * With the debug label flag on and a non-empty landing URL, the label reads "url,description",
     * using the inner native ad's description; otherwise it shows only the landing URL.
     */
    protected void setLabel(boolean hideIfNull) {
        String landUrl = ad.getLandingUrl();
        if (!StringUtils.isEmpty(landUrl) && ServiceManager.getServiceOrNull(FeatureFlags.class).isAdDebugLabelEnabled()) {
            landUrl = landUrl + "," + ad.getNativeAd().getDescription();
        }
        setTextView(labelView, landUrl, hideIfNull);
    }

    /**
     * The ad-choice listener is attached only if setAdClickListeners ran before bindAd; listeners
     * set later take effect on the next bind.
     */
    protected void setPopIcon() {
        if (popIconView != null) {
            popIconView.setVisibility(View.VISIBLE);
            if (adClickListeners != null) {
                popIconView.setOnClickListener(adClickListeners.getAdChoiceClickListener());
            }
        }
    }

    /**
     * 绑定 container，当 container 内容未准备好时，会绑定封面图片
     */
    protected boolean bindContainer() {
        // There are three outcomes. A video ad that the subclass agrees to show gets the full
        // container. A playable, non-blocked ad renders itself into pinView. Otherwise the
        // container is hidden and false sends bindMedia to the plain cover image.
        if (hasAd(ad) && isVideoAd((ad)) && shouldShowContainer()) {
            // 业务层覆盖该方法决定是否展示 container
            showContainer();
            return true;
        }
        if (ad.isPlayable() && !isBlockedAd()) {
            if (pinView != null) {
                pinView.setVisibility(View.VISIBLE);
                ad.bindView(pinView);
                return true;
            }
        }
        hideContainer();
        return false;
    }


    /**
     * 子类覆盖后按需求设置 container，包括是否显示，添加点击事件等
     * 必须调用 bindDuration() 和 bindImage()
     */
    protected void showContainer() {
        // Subclasses that override this method take over visibility, click handling, duration and
        // cover binding for the container.
        if (pinView != null) {
            pinView.setVisibility(View.VISIBLE);
            ViewUtils.setVisibility(durationView, View.VISIBLE);
            ViewUtils.setVisibility(videoPlayView, View.VISIBLE);
            if (adClickListeners != null) {
                pinView.setOnClickListener(adClickListeners.getContainerClickListener());
                // open if container has listener
                pinView.setClickable(adClickListeners.getContainerClickListener() != null);
            }
            bindDuration();
            bindImage();
        }
    }


    /**
     * 绑定 Duration
     */
    protected void bindDuration() {
        // Only skippable feed ads carry AdVideoInfo here. Its duration in seconds is formatted by
        // secondsToTimer, and other ads keep the empty text that hideContainer leaves.
        AdVideoInfo adVideoInfo = null;
        if (NativeAd.isSkippableFeedAd(ad)) {
            adVideoInfo = ((AdSource)ad.getProxyAd()).getAdModel();
        }

        if (adVideoInfo != null) {
            String duration = StringUtils.secondsToTimer(adVideoInfo.getMDuration());
            ViewUtils.setText(durationView, duration);
        }
    }

    /**
     * 显示封面图片
     */
    protected boolean bindImage() {
        // The cache check runs first, so imageLoaded reflects the cache state as soon as the ad is
        // bound. The placeholder is set directly so a previous ad's cover is not shown while
        // loading.
        if (contentImageView != null && !StringUtils.isEmpty(ad.getImageUrl())) {
            checkImageCache();
            contentImageView.setVisibility(VISIBLE);
            contentImageView.setImageResource(placeholderImageRes);
            loadImage();
            return true;
        }
        return false;
    }

    /**
     * Reuses the layout from the inflated XML or from an earlier bind, or creates one at the
     * top-end corner; removeAllViews drops the previous ad's icons. For VAST, each icon with at
     * least one click entry gets a view using that first entry, an empty list hides the layout,
     * and the scroll listener is attached. Otherwise a single ad-choice icon is added when the ad
     * has one.
     */
    protected void bindIcons() {
        if (ad == null || !ad.isNativeFeedAd()) {
            return;
        }
        View linearLayout = findViewById(adChoiceLayoutId);
        if (linearLayout instanceof LinearLayout) {
            choiceLayout = (LinearLayout) linearLayout;
        }
        if (choiceLayout == null) {
            choiceLayout = new LinearLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
            choiceLayout.setId(adChoiceLayoutId);
            addView(choiceLayout, layoutParams);
        } else {
            choiceLayout.removeAllViews();
        }
        ViewUtils.setVisibility(choiceLayout, View.VISIBLE);
        if (ad.getNativeAd().isVast()) {
            List<Icon> iconList = ((AdMaterial) ad.getNativeAd()).getIcons();
            choiceLayout.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
            if (iconList != null && !iconList.isEmpty()) {
                for (Icon icon : iconList) {
                    if (icon.clickList != null && icon.clickList.size() > 0) {
                        addIconView(icon.staticResource, icon.clickList.get(0).clickThrough, icon.clickList.get(0).clickTracking);
                    }
                }
            } else {
                ViewUtils.setVisibility(choiceLayout, View.GONE);
            }
        } else if(ad.getNativeAd().hasAdChoice()) {
            addIconView(ad.getNativeAd().getAdChoiceUrl(), ad.getNativeAd().getAdChoiceClickUrl(), null);
        } else {
            ViewUtils.setVisibility(choiceLayout, View.GONE);
        }
    }

    // Reports the icon impression each time the choice layout becomes visible on screen
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        // Last visibility seen. An impression fires only on a change from not visible to visible,
        // so scrolling into view, out and back in reports twice.
        private boolean globallyVisible = false;

        @Override
        public void onScrollChanged() {
            checkGlobalVisibility(choiceLayout);
        }

        private void checkGlobalVisibility(View view) {
            if (view == null) return;
            // Hidden or detached layouts leave the stored state as it was, so nothing is reported
            // for them.
            if (view.getVisibility() == VISIBLE && view.getParent() != null && view.isShown()) {
                Rect rect = new Rect();
                boolean currentGlobalVisibility = view.getGlobalVisibleRect(rect);
                if (globallyVisible != currentGlobalVisibility) {
                    globallyVisible = currentGlobalVisibility;
                    if (currentGlobalVisibility) {
                        reportImpression();
                    }
                }
            }
        }
    };

    /**
     * Adds a 16 dp square icon with a 4 dp left margin. Without an icon URL it shows the built-in
     * ad-choice drawable and is not clickable; with one, a click is wired only when a click URL is
     * present.
     */
    private void addIconView(String icon, String clickUrl, Collection<String> tracker) {
        SSImageView chooseView = new SSImageView(getContext());
        chooseView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = (int)ViewUtils.dpToPx(getContext(), 16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size,size);
        layoutParams.leftMargin = (int)ViewUtils.dpToPx(getContext(), 4);
        choiceLayout.addView(chooseView, layoutParams);
        if (!TextUtils.isEmpty(icon)){
            chooseView.request().load(icon);
            if (!TextUtils.isEmpty(clickUrl)) {
                chooseView.setOnClickListener(view -> onIconClicked(clickUrl, tracker, view));
            }
        } else {
            chooseView.setImageResource(R.drawable.vector_adchoice);
        }
    }

    /**
     * Forwards the click URL and tracking URLs to the inner native ad; the clicked view is not
     * used.
     */
    private void onIconClicked(String clickUrl, Collection tracker, View view) {
        ad.getNativeAd().handleIconClick(null, clickUrl, tracker);
    }

    private void reportImpression() {
        if (ad != null && ad.isNativeFeedAd()) {
            ad.getNativeAd().reportIconImpression();
        }
    }

    /**
     * The whole card and the call-to-action view are handed to the ad as clickable; subclasses can
     * pass extra views.
     */
    protected void registerClickViews(List<View> extraClickViews) {
        ad.bindClickableViews(this, callToActionView, extraClickViews);
    }

    protected void clearBody() {
        clearView(bodyView);
    }

    /**
     * Only clickable views lose their listener. Images, text and ratings are blanked, while the
     * view's visibility is left unchanged.
     */
    protected void clearView(View view) {
        if (view != null) {
            if (view.isClickable()) {
                view.setOnClickListener(null);
            }
            if (view instanceof ImageView) {
                ((ImageView)view).setImageBitmap(null);
            } else if (view instanceof TextView){
                ((TextView)view).setText("");
            } else if (view instanceof RatingBar) {
                ((RatingBar)view).setRating(0);
            }
        }
    }

    protected void clearTitle() {
        clearView(titleView);
    }

    protected void clearLabel() {
        clearView(labelView);
    }

    protected void clearCallToAction() {
        clearView(callToActionView);
    }

    protected void clearAdvertiser() {
        clearView(advertiserView);
    }

    protected void clearAppIcon() {
        clearView(appIconView);
    }

    /**
     * Resets the ad's proxy before dropping the reference, so later callbacks see a null ad.
     */
    private void releaseAd(boolean useWebService) {
        if (ad != null) {
            ad.resetProxy(useWebService);
        }
        ad = null;
    }

    /**
     * reportQuickShow must run before imageLoaded is forced to false, because it reads the loaded
     * state of the cover being dismissed.
     */
    private void clearImage() {
        clearView(contentImageView);
        reportQuickShow();
        imageLoaded.setValue(Boolean.FALSE);
    }

    /**
     * Also removes the container's click listener and clears the duration text, so a reused view
     * starts blank.
     */
    protected void hideContainer() {
        if (pinView != null) {
            pinView.setVisibility(View.GONE);
            pinView.setOnClickListener(null);
        }
        ViewUtils.setVisibility(durationView, View.GONE);
        ViewUtils.setText(durationView, "");
        ViewUtils.setVisibility(videoPlayView, View.GONE);
    }

    /**
     * Undoes the listener bindIcons added for VAST icons and hides the icon row.
     */
    protected void removeScrollListener(){
        if(choiceLayout != null) {
            choiceLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            ViewUtils.setVisibility(choiceLayout, View.GONE);
        }
    }

    protected <T> void logView(T view) {
        ObjectSink.consume(view);
    }

    protected boolean hasAd(NativeAd ad) {
        return ad != null && ad.getNativeAd() != null;
    }

    protected boolean isVideoAd(NativeAd ad) {
        return hasAd(ad) && ad.getNativeAd().isVideoAd();
    }

    /**
     * 子类覆盖该方法，按需决定是否显示 container
     */
    protected boolean shouldShowContainer() {
        return true;
    }

    private boolean isBlockedAd() {
        return NativeAd.isLoadFailed(ad) && !BuzzAdProvider.INSTANCE.getAdTracker().getConfig().isFailedAdVisible();
    }

    /**
     * Returns null when there is no content image view or its parent is not a ViewGroup.
     */
    public ViewGroup getAdImageViewContainer() {
        if (contentImageView != null && contentImageView.getParent() instanceof ViewGroup) {
            return (ViewGroup) contentImageView.getParent();
        } else {
            return null;
        }
    }


    public void onDetached() {

    }

    /**
     * Records the start time. For video ad instances, a success after more than 200 ms reports
     * "native_display_fail" and a failure reports "native_imagelink_bad_response". The ad is
     * null-checked because unbind may have released it before the callback runs.
     */
    private void loadImage() {
        lastImageLoadTime = System.currentTimeMillis();
        ImageLoaderServiceManager.getDefaultLoader().with(this).load(ad.getImageUrl()).listener(new ImageLoadCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable, boolean isPreview, ImageRequestInfo requestInfo) {
                imageLoaded.setValue(Boolean.TRUE);
                if (ad != null && ad.isVideoAdInstance()) {
                    long duration = System.currentTimeMillis() - lastImageLoadTime;
                    if (duration > 200) {
                        AdxEventHelper.reportLoadError(ad.getNativeAd(), "native_display_fail");
                    }
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
            }

            @Override
            public void onFailure(boolean isPreview, ImageRequestInfo requestInfo) {
                imageLoaded.setValue(Boolean.FALSE);
                if (ad != null && ad.isVideoAdInstance()) {
                    AdxEventHelper.reportLoadError(ad.getNativeAd(), "native_imagelink_bad_response");
                }
            }
        }).into(contentImageView);
    }

    /**
     * Reports "ad_quick_show" when a video ad is unbound less than 200 ms after its cover load
     * began and the image had not loaded. For example, start t and unbind t+150 reports, but t+250
     * does not. The reference comparison works because every write here stores the cached
     * Boolean.FALSE, and a null value never matches. The time is then reset and the pending load
     * cleared from the image view.
     */
    private void reportQuickShow() {
        if (ad != null && ad.isVideoAdInstance()) {
            long duration = System.currentTimeMillis() - lastImageLoadTime;
            if (duration < 200 && imageLoaded.getValue() == Boolean.FALSE) {
                AdxEventHelper.reportLoadError(ad.getNativeAd(), "ad_quick_show");
            }
        }
        lastImageLoadTime = 0;
        ImageLoaderServiceManager.getDefaultLoader().with(this).clear(contentImageView);
    }
}
