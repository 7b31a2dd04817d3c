/*
 * Models one ad creative as Gson maps it from server JSON, with each field bound to the key in its
 * SerializedName. Because the class has a no-argument constructor, a field with a default keeps it
 * when the key is absent, but an explicit JSON null replaces it. The helper methods read the image
 * list, the type string and the video info without throwing on missing data. preloadImages sends
 * each url from getImageUrls to the default image loader.
 */
package com.ss.android.application.article.ad.model.ad;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.buzzad.model.AdDislikeAndReportReason;
import com.ss.android.application.article.buzzad.model.AdVideoInfo;
import com.ss.android.application.article.buzzad.model.BuzzAdModel;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装一个创意的不同类型（应用或网页）的数据
 */

public class AdData {
    /**
     * isAppType and isWebType compare mType to these exact lowercase strings, so the default empty
     * mType, or a null one, matches neither.
     */
    private final String appType = "app";
    private final String webType = "web";
    //-----------common
    @SerializedName("id")
    public long mId;
    @SerializedName("type")
    public String mType = "";
    @SerializedName("open_url")
    public String mOpenUrl;
    @SerializedName("web_url")
    public String mWebUrl;
    @SerializedName("web_title")
    public String mWebTitle;
    @SerializedName("download_url")
    public String mDownloadUrl;
    @SerializedName("label")
    public String mLabel = "";
    @SerializedName("log_extra")
    public String mLogExtra = "";
    @SerializedName("tea_extra")
    public String mTeaExtra = "";
    @SerializedName("source")
    public String mSource = "";

    //是否是dsp广告数据
    @SerializedName("is_dsp")
    public boolean mIsDsp = false;

    //--------appline
    @SerializedName("description")
    public String mDescription;
    @SerializedName("app_name")
    public String mAppName;
    @SerializedName("package")
    public String mPackageName = "";
    @SerializedName("title")
    public String mTitle = "";
    @SerializedName("button_text")
    public String mButtonText = "";
    @SerializedName("icon")
    public AdImage mIcon;
    @SerializedName("image_list")
    public List<AdImage> mImageList = new ArrayList<>();
    @SerializedName("click_track_url_list")
    public List<String> mClickTrackUrlList = new ArrayList<>();
    @SerializedName("track_url_list")
    public List<String> mTrackUrlList = new ArrayList<>();
    //dislike 和 report 列表
    @SerializedName("dislike_reasons")
    public List<AdDislikeAndReportReason> mDislikeReasons = new ArrayList<>();


    // 广告风格
    @SerializedName("ad_style")
    public int mStyle = 0;
    // 具体的模板
    @SerializedName("ad_substyle")
    public int mSubstyle = 0;
    @SerializedName("call_to_action_color")
    public ButtonColor mCallToActionColor;
    @SerializedName("ad_choice_logo")
    public AdImage mAdChoiceLogo;
    @SerializedName("ad_choice_click_url")
    public String adChoiceClickUrl;


    // 广告展示方式
    @SerializedName("display_type")
    public int mDisplayType;
    @SerializedName("display_timeout")
    public long mDisplayTimeout = 15000;
    @SerializedName("auto_play")
    public boolean mAutoPlay = true;
    @SerializedName("show_title_time_on_player")
    public int mShowTitleTimeOnPlayer;
    @SerializedName("expire_seconds")
    public long mExpireSeconds;
    @SerializedName("show_auto_play_tip")
    public boolean mShowAutoPlayTip = false;
    @SerializedName("local_style")
    public int mLocalStyle;

    @SerializedName("ab_extra")
    public AdAbExtra mAbExtra;

    @SerializedName("video_info")
    public AdVideoInfo mVideoInfo = null;
    @SerializedName("viewable_impressions")
    List<BuzzAdModel.ViewableImpression> viewableImpressions;

    // VAST
    @SerializedName("vast_info")
    public VastInfo mVastInfo;

    /**
     * mContent is kept as a raw string, and nothing in this class parses it.
     */
    public static class VastInfo {
        @SerializedName("provider_type")
        public int mProviderType;
        @SerializedName("wrapper_count")
        public int mWrapperCount;
        @SerializedName("content")
        public String mContent;
    }

    public boolean hasTitleAndButton() {
        // Only null is checked, so empty strings count as present; with the defaults this is true
        // unless the JSON sets title or button_text to null.
        return mTitle != null && mButtonText != null;
    }


    // 获取图片数据
    public List<String> getImageUrls() {
        // Keeps list order, skips null images but keeps a null mUrl, and never returns null: for
        // images [x with url "u", null, y with no url] the result is ["u", null].
        List<String> imageUrls = new ArrayList<>();

        if (mImageList != null) {
            for (AdImage image : mImageList) {
                if (image != null) {
                    imageUrls.add(image.mUrl);
                }
            }
        }

        return imageUrls;
    }

    public String getFirstImageUrl() {
        // Returns "" when the list is null or empty or its first image is null, but returns null
        // when that first image has no url.
        if (mImageList != null && !mImageList.isEmpty() && mImageList.get(0) != null) {
            return mImageList.get(0).mUrl;
        } else {
            return "";
        }
    }

    public AdImage getFirstImage() {
        // Unlike getFirstImageUrl, this returns a null first element as it is.
        if (mImageList != null && !mImageList.isEmpty()) {
            return mImageList.get(0);
        } else {
            return null;
        }
    }


    public boolean isWebType() {
        return webType.equals(mType);
    }

    public boolean isAppType() {
        return appType.equals(mType);
    }

    public Boolean hasVideoInfo() {
        // The return type is a boxed Boolean, yet it is never null: a missing video gives false,
        // and otherwise the video's own isValid decides.
        return mVideoInfo != null && mVideoInfo.isValid();
    }

    public static class AdImage {
        @SerializedName("height")
        public int mHeight;

        @SerializedName("url")
        public String mUrl;

        @SerializedName("width")
        public int mWidth;

        @SerializedName("uri")
        public String uri;

        /**
         * getImageUrls and getFirstImageUrl read only mUrl, not this list.
         */
        @SerializedName("url_list")
        public List<AdUrl> mUrlList = new ArrayList<>();
    }

    public static class AdUrl {
        @SerializedName("url")
        public String url;
    }

    public static class ButtonColor {
        @SerializedName("border")
        public String mBorder;

        @SerializedName("text")
        public String mText;
    }

    public static class AdAbExtra {
        @SerializedName("video_should_playback")
        public boolean mVideoShouldPlayback; // 沉浸是否支持视频重播

        @SerializedName("video_complete_icon_display")
        public boolean mIsVideoCompleteIconDisplay; // 视频播放结束页多样重播icon

        @SerializedName("video_complete_layer_transparency_inc")
        public boolean mIsVideoCompleteLayerTransparencyInc; // 沉浸视频播放结束页icon层是否支持透明度预渐入
    }

    /**
     * 预加载所有图片
     */
    void preloadImages(Context context) {
        // Nothing is loaded without a context; getImageUrls never returns null, so an empty list
        // is the only other early exit.
        if (context == null) {
            return;
        }

        List<String> imageUrls = getImageUrls();

        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }

        // There is one preload call per url, in list order, and each duplicate url is requested
        // again.
        for (String url : imageUrls) {
            ImageLoaderServiceManager.getDefaultLoader()
                    .with(context).load(url).preload();
        }
    }

}
