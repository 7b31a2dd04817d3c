/*
 * Presents one native ad as a story-detail skin. bindAd checks the ad, builds the list of
 * clickable views, sizes the content image and pin container, fills the text and adjusts its own
 * height once, then hands the views to the ad for click binding. onInit resolves the placeholder
 * view that applyLayoutOffsets later resizes. The layoutApplied flag limits that height adjustment
 * to one per bind cycle, and unbind clears it so the next ad is measured again.
 */
package com.ss.android.application.article.ad.view.compound;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.k;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.l;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.ad.view.skin.base.BaseAdSkinView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;

public class DetailAdView extends BaseAdSkinView {

  private static final String TAG = "DetailAdView";

  protected int horizontalMargin;

  protected View placeHolder;

  /**
   * Set by the first applyLayoutOffsets after a bind and cleared only by unbind, so a second
   * bindAd without an unbind in between keeps the first ad's height.
   */
  private boolean layoutApplied;

  public DetailAdView(Context context) {
    super(context);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.symphony_story_detail_ad_view;
  }

  @Override
  public String getLogTag() {
    return TAG;
  }

  @Override
  protected void initLayout() {
    logView(titleView);
    logView(bodyView);
    logView(labelView);
    logView(callToActionView);
    logView(contentImageView);
    logView(pinView);
    logView(appIconView);
  }

  @Override
  protected void onInit() {
    super.onInit();
    horizontalMargin = context.getResources().getDimensionPixelOffset(
        R.dimen.detail_ad_horizontal_margin);
    placeHolder = rootView.findViewById(R.id.place_holder);
  }

  /**
   * Get pin view group.
   *
   * @return Pin view group.
   */
  @Override
  public ViewGroup getPinView() {
    return pinView;
  }

  /**
   * The image and the pin container get the same size, l.a(context) wide and computeImageHeight
   * tall, so whichever is visible fills the same slot. A playable, non-blocked ad renders into
   * pinView and hides the image. A skippable ad shows both, and any other ad shows only the image.
   * Only the two non-playable branches load the sponsor image.
   */
  private void bindAdLayout(NativeAd ad) {
    int screenWidth = l.a(context);
    int height = computeImageHeight(ad);
    UIUtils.updateLayout(contentImageView, screenWidth, height);
    UIUtils.updateLayout(pinView, screenWidth, height);
    if (ad.isPlayable() && !AdTypes.isBlockedAd(ad)) {
      ad.bindView(pinView);
      l.a(pinView, View.VISIBLE);
      l.a(contentImageView, View.GONE);
    } else if (ad.isSkippableAdInstance()) {
      cleanAdvertiserName(ad.getSponsor());
      l.a(pinView, View.VISIBLE);
      l.a(contentImageView, View.VISIBLE);
    } else {
      cleanAdvertiserName(ad.getSponsor());
      l.a(pinView, View.GONE);
      l.a(contentImageView, View.VISIBLE);
    }
  }

  /**
   * Returns this for chaining. When k.a(imageUrl) is false, the content image gets the list-page
   * placeholder and then starts loading imageUrl; otherwise the view is left unchanged.
   */
  public DetailAdView cleanAdvertiserName(String imageUrl) {
    if (!k.a(imageUrl)) {
      contentImageView.setPlaceholderImage(Integer.valueOf(R.drawable.default_simple_image_holder_listpage))
          .loadUrl(imageUrl);
    }
    return this;
  }

  // Image width must match the screen width, height calculate with screen width
  // and the ad's aspect ratio (1.92 if unknown), capped at the screen height
  private int computeImageHeight(NativeAd ad) {
    final int width = ad.getWidth();
    final int height = ad.getHeight();
    final int screenWidth = l.a(context);
    final float ratio = (width > 0 && height > 0) ? (float) width / height : 1.92F;
    // Worked example: with an unknown size the ratio is 1.92, so if l.a(context) returns 1080 the
    // height is (int)(1080 / 1.92) = 562, before the screen-height cap.
    final int minHeight = (int) (screenWidth / ratio);
    return Math.min(minHeight, UIUtils.getScreenHeight(context));
  }

  private void applyLayoutOffsets(NativeAd ad) {
    if (!layoutApplied) {
      layoutApplied = true;
      final int contentHeight = UIUtils.getScreenHeight(context);
      final int imageHeight = computeImageHeight(ad);
      final double ratio = imageHeight / (double) contentHeight;
      // Half the space left over by the image plus the image itself: a content height of 1920 and
      // an image height of 562 give (1920 - 562) / 2 + 562 = 1241 pixels.
      final int imageOffset = (contentHeight - imageHeight) / 2 + imageHeight;
      int adOffset = 0;
      int additionalHeight = 0;
      // computeImageHeight caps at the same UIUtils.getScreenHeight(context) value, so ratio never exceeds 1.0 while
      // that value is positive.
      if (ad.isNativeFeedAd() && ratio <= 1.0) {
        additionalHeight += UIUtils.dip2Px(context, 28.0F);
      }
      // Ads marked valid get 21dp, used both as the placeholder height and as part of the view's
      // extra height; other ads leave the placeholder height at 0.
      if (NativeAd.isAdMarkedValid(ad)) {
        adOffset = (int) UIUtils.dip2Px(context, 21.0F);
        additionalHeight += adOffset;
      }
      UIUtils.updateLayout(placeHolder, UIUtils.LAYOUT_PARAMS_KEEP_OLD, adOffset);
      // The view's height becomes imageOffset plus the extras, e.g. 1241 + 28dp + 21dp for a
      // native feed ad that is also marked valid.
      UIUtils.updateLayout(this, UIUtils.LAYOUT_PARAMS_KEEP_OLD, imageOffset + additionalHeight);
    }
  }

  @Override
  public void unbind(boolean destroy) {
    super.unbind(destroy);
    layoutApplied = false;
  }

  @Override
  public void bindAd(NativeAd ad) {
    // Null or non-proxy-bound ads are ignored without touching the current ad or any view.
    if (ad == null || !ad.isProxyBound()) {
      Logger.d(TAG, "bindAd, ad is null or inValid");
      return;
    }
    this.ad = ad;
    ArrayList<View> views = new ArrayList<>();
    views.add(titleView);
    views.add(bodyView);
    // The app icon joins the clickable views only when k.a(ad.getImageUrl()) is false.
    if (!k.a(ad.getImageUrl())) {
      views.add(appIconView);
    }
    views.add(contentImageView);
    views.add(labelView);
    views.add(callToActionView);
    bindAdLayout(ad);
    setAppIcon(false);
    // Native feed ads put their title in the body view and their source name in the title view;
    // other ads use the description and setTitle.
    if (ad.isNativeFeedAd()) {
      setTextView(bodyView, ad.getTitle(), false);
      setTextView(titleView, ad.getSourceName(), false);
    } else {
      setTextView(bodyView, ad.getDescription(), false);
      setTitle(false);
    }
    applyLayoutOffsets(ad);
    setCallToActionBtn(false);
    // Runs last, after layout and text are set, with the call-to-action view passed separately
    // from the full clickable list.
    ad.bindClickableViews(this, callToActionView, views);
  }
}
