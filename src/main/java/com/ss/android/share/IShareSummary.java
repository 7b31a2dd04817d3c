package com.ss.android.share;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.model.StatisticEvent2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One share of one item to one channel (a platform or the system share sheet): what is shared
 * (title, text, link, picture, video), how (mode, style, flags), and the events reported about it.
 * The share handlers read it and fill in the text they build.
 *
 * <p>Its three constructors take the values positionally, in the orders that the summaries of an
 * article (ShareSummary), a topic (TopicShareSummary) and a profile (ProfileShareSummary) pass
 * them; the positions that every caller fills with nothing are taken and not kept.
 *
 * <p>It travels to the share screens inside an Intent of this process: the parcel carries a key to
 * the summary itself, kept for the last few shares, so that nothing of it is lost on the way.
 */
public class IShareSummary implements Parcelable {
    private int channel;
    private String positionName;
    private String sectionName;
    private JSONObject logExtra;
    private String title;
    private String shareUrl;
    private String content;
    private String imageUrl;
    private String shareChannel;
    private String mediaName;
    private String videoUrl;
    private boolean video;
    private boolean directShare;
    private int shareFlag;
    private String phoneNumber;
    private ShareArticle shareArticle;

    private String shareText;
    private String shortUrl;
    private String shareUrlPrefix;
    private String articleShareUrl;
    private String summaryText;
    private String platformName;
    private String searchId;
    private String trackExtra;
    private String extraPayload;
    private String shareExtra;
    private String extraText;
    private String multiShareText;
    private String prefixText;
    private boolean prefixHidden;
    private String customText;
    private String urlParams;
    private String contentKind;
    private String systemShareChannel;
    private String shareTrace;
    private String shareView;
    private int isLink;
    private long adId;
    private int contentType;
    private int directShareType;
    private int shareStyle;
    private int shareMode;
    private int interceptMode;
    private int shareChoice;
    private int shareImageStyle;
    private boolean shareGuide;
    private boolean needReportEvent = true;
    private boolean shareWithImage;
    private boolean hasImage;
    private boolean galleryGif;
    private boolean wrapGif;
    private boolean shareDisabled;
    private boolean loginGuideEnabled;
    private boolean loginGuideShown;
    private boolean skipPreview;
    private boolean useWPlan;
    private Uri wPlanUri;
    private boolean whatsAppApkShare;
    private boolean canceledByStatusDialog;
    private boolean fakeGroupRealShare;
    private boolean channelShareSupported = true;
    private boolean adShare;
    private Uri imageUri;
    private Uri apkUri;
    private Uri gifUri;
    private String imageMimeType;
    private List<ImageInfo> imageInfoList;
    private StatisticEvent2 shareEvent;
    private final Map<String, Object> eventParams = new HashMap<>();
    private final Map<String, Object> extraParams = new HashMap<>();
    private final Map<String, Object> extras = new HashMap<>();

    /** The order of an article's summary. */
    public IShareSummary(int channel, String positionName, JSONObject logExtra, String title, String shareUrl,
                         String content, String imageUrl, String unused8, String unused9, String shareChannel,
                         String category, String source, String authorName, String sourceIcon, Boolean directShare,
                         String videoId, String videoUrl, String videoCover, int videoDuration, int shareFlag,
                         long itemId, int aggrType, int articleType, int implantationId, String unused25,
                         int from, String imprId, String unused28, long groupId, int groupSource,
                         String logPb, int unused32, long mediaId, boolean unused34, String unused35,
                         String unused36, String articleClass, boolean unused38, String phoneNumber, long unused40,
                         long unused41, String unused42, String unused43, String unused44, String unused45,
                         String unused46, String unused47, String unused48) {
        this.channel = channel;
        this.positionName = positionName;
        this.logExtra = logExtra;
        this.title = title;
        this.shareUrl = shareUrl;
        this.content = content;
        this.imageUrl = imageUrl;
        this.shareChannel = shareChannel;
        this.mediaName = source;
        this.directShare = directShare != null && directShare;
        this.videoUrl = videoUrl;
        this.video = !TextUtils.isEmpty(videoId) || !TextUtils.isEmpty(videoUrl);
        this.shareFlag = shareFlag;
        this.phoneNumber = phoneNumber;
    }

    /** The order of a topic's summary: [15] tells whether the topic shows a video. */
    public IShareSummary(int channel, String positionName, JSONObject logExtra, String title, String shareUrl,
                         String unused6, String content, String unused8, String unused9, String shareChannel,
                         boolean unused11, boolean unused12, boolean unused13, boolean unused14, boolean video,
                         String unused16, String authorName, String avatarUrl, String imageUrl, int shareFlag,
                         boolean unused21, String unused22, String unused23, int groupSource, String unused25,
                         int unused26, String unused27, String unused28, long unused29, long unused30,
                         String unused31, int unused32, ShareArticle shareArticle) {
        this.channel = channel;
        this.positionName = positionName;
        this.logExtra = logExtra;
        this.title = title;
        this.shareUrl = shareUrl;
        this.content = content;
        this.shareChannel = shareChannel;
        this.video = video;
        this.mediaName = authorName;
        this.imageUrl = TextUtils.isEmpty(imageUrl) ? avatarUrl : imageUrl;
        this.shareFlag = shareFlag;
        this.shareArticle = shareArticle;
    }

    /**
     * The order of a profile's summary: the shared picture is the user's avatar ([18]) and the
     * text the user's description ([19]); [15] asks for the direct app link.
     */
    public IShareSummary(int channel, String positionName, JSONObject logExtra, String title, String shareUrl,
                         String unused6, String content, String unused8, String unused9, String shareChannel,
                         boolean unused11, boolean unused12, boolean unused13, boolean unused14, boolean directShare,
                         String unused16, String authorName, String avatarUrl, String description, int shareFlag,
                         boolean unused21, String unused22, String unused23, int groupSource, String unused25,
                         int unused26, String unused27, String unused28, long unused29, long unused30,
                         String unused31, int unused32, ShareArticle shareArticle, boolean unused34,
                         String unused35, String unused36, String unused37, boolean unused38, String unused39,
                         long unused40, long unused41, String unused42, String unused43, String unused44,
                         String unused45, String unused46, String unused47) {
        this(channel, positionName, logExtra, title, shareUrl, unused6,
                TextUtils.isEmpty(content) ? description : content, unused8, unused9, shareChannel,
                unused11, unused12, unused13, unused14, false, unused16, authorName, null, avatarUrl, shareFlag,
                unused21, unused22, unused23, groupSource, unused25, unused26, unused27, unused28, unused29,
                unused30, unused31, unused32, shareArticle);
        this.directShare = directShare;
    }

    // --- channel and placement

    /** The channel (platform) of this share. */
    public int getChannel() {
        return channel;
    }

    public int getChannelId() {
        return channel;
    }

    public int getShareType() {
        return channel;
    }

    public int getPlatformId() {
        return channel;
    }

    public void setChannelType(int channel) {
        this.channel = channel;
    }

    /** The channel's name, as the share links and events carry it. */
    public String getShareChannel() {
        return shareChannel;
    }

    public String getEnterFrom() {
        return shareChannel;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getShareView() {
        return shareView;
    }

    public String getSystemShareChannel() {
        return systemShareChannel;
    }

    public ShareArticle getShareArticle() {
        return shareArticle;
    }

    // --- what is shared

    public String getTitle() {
        return title;
    }

    public String getShareTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setShareUrlPrefix(String shareUrlPrefix) {
        this.shareUrlPrefix = shareUrlPrefix;
    }

    public void setArticleShareUrl(String articleShareUrl) {
        this.articleShareUrl = articleShareUrl;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public String getContent() {
        return content;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    /** The text that the channel's handler built for this share; the handlers name it variously. */
    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getText() {
        return shareText;
    }

    public void setText(String text) {
        this.shareText = text;
    }

    public String getShareContent() {
        return shareText;
    }

    public void setShareContent(String shareContent) {
        this.shareText = shareContent;
    }

    public void setShareBody(String shareBody) {
        this.shareText = shareBody;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getMultiShareText() {
        return multiShareText;
    }

    public String getPrefixText() {
        return prefixText;
    }

    public boolean isPrefixHidden() {
        return prefixHidden;
    }

    public String getCustomText() {
        return customText;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getContentKind() {
        return contentKind;
    }

    public int getContentType() {
        return contentType;
    }

    // --- pictures and video

    public String getImageUrl() {
        return imageUrl;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /** A picture on the device goes with the share. */
    public boolean hasLocalImage() {
        return imageUri != null || gifUri != null;
    }

    public void setGifUri(Uri gifUri) {
        this.gifUri = gifUri;
    }

    public void setImageMimeType(String imageMimeType) {
        this.imageMimeType = imageMimeType;
    }

    public String getMimeType() {
        return imageMimeType;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public void setShareWithImage(boolean shareWithImage) {
        this.shareWithImage = shareWithImage;
    }

    /** The share carries a picture rather than only a link. */
    public boolean isImageShare() {
        return hasImage || shareWithImage || hasLocalImage();
    }

    public void setShareImageStyle(int shareImageStyle) {
        this.shareImageStyle = shareImageStyle;
    }

    public void setGalleryGif(boolean galleryGif) {
        this.galleryGif = galleryGif;
    }

    public void setWrapGif(boolean wrapGif) {
        this.wrapGif = wrapGif;
    }

    public boolean isVideo() {
        return video;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** The video to share is a file on the device rather than an address on the web. */
    public boolean hasLocalVideo() {
        return videoUrl != null && (videoUrl.startsWith("/") || videoUrl.startsWith("file:")
                || videoUrl.startsWith("content:"));
    }

    public Uri getApkUri() {
        return apkUri;
    }

    public boolean isWhatsAppApkShare() {
        return whatsAppApkShare;
    }

    // --- how it is shared

    public int getShareFlag() {
        return shareFlag;
    }

    public boolean isDirectShare() {
        return directShare;
    }

    public int getDirectShareType() {
        return directShareType;
    }

    public int getShareStyle() {
        return shareStyle;
    }

    public void setShareStyle(int shareStyle) {
        this.shareStyle = shareStyle;
    }

    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    public void setInterceptMode(int interceptMode) {
        this.interceptMode = interceptMode;
    }

    public void setShareChoice(int shareChoice) {
        this.shareChoice = shareChoice;
    }

    public void setShareGuide(boolean shareGuide) {
        this.shareGuide = shareGuide;
    }

    public boolean isShareDisabled() {
        return shareDisabled;
    }

    public boolean isChannelShareSupported() {
        return channelShareSupported;
    }

    public boolean isLoginGuideEnabled() {
        return loginGuideEnabled && !loginGuideShown;
    }

    public void setLoginGuideShown(boolean loginGuideShown) {
        this.loginGuideShown = loginGuideShown;
    }

    public boolean getSkipPreview() {
        return skipPreview;
    }

    public void setSkipPreview(boolean skipPreview) {
        this.skipPreview = skipPreview;
    }

    public boolean isWPlanShare() {
        return useWPlan;
    }

    public void setUseWPlan(boolean useWPlan) {
        this.useWPlan = useWPlan;
    }

    public void setWPlanUri(Uri wPlanUri) {
        this.wPlanUri = wPlanUri;
    }

    public boolean isCanceledByStatusDialog() {
        return canceledByStatusDialog;
    }

    public boolean isFakeGroupRealShare() {
        return fakeGroupRealShare;
    }

    public boolean isAdShare() {
        return adShare;
    }

    public long getAdId() {
        return adId;
    }

    // --- events

    public JSONObject getLogExtra() {
        return logExtra;
    }

    public int getIsLink() {
        return isLink;
    }

    public String getShareTrace() {
        return shareTrace;
    }

    public void setNeedReportEvent(boolean needReportEvent) {
        this.needReportEvent = needReportEvent;
    }

    /** Parameters that go into every event about this share. */
    public Map<String, Object> getEventParams() {
        return eventParams;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, Object> params) {
        extraParams.clear();
        if (params != null) {
            extraParams.putAll(params);
        }
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setTrackExtra(String trackExtra) {
        this.trackExtra = trackExtra;
    }

    public void setExtraPayload(String extraPayload) {
        this.extraPayload = extraPayload;
    }

    public void setShareExtra(String shareExtra) {
        this.shareExtra = shareExtra;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    /** The last event sent about this share (its start, then its result). */
    public StatisticEvent2 getShareEvent() {
        return shareEvent;
    }

    public void setShareEvent(StatisticEvent2 event) {
        this.shareEvent = event;
    }

    public void setResultEvent(StatisticEvent2 event) {
        this.shareEvent = event;
    }

    public void onEventSent(StatisticEvent2 event) {
        this.shareEvent = event;
    }

    private static final Map<Long, IShareSummary> IN_FLIGHT = new LinkedHashMap<Long, IShareSummary>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, IShareSummary> eldest) {
            return size() > 8;
        }
    };
    private static long nextKey;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long key;
        synchronized (IN_FLIGHT) {
            key = ++nextKey;
            IN_FLIGHT.put(key, this);
        }
        dest.writeLong(key);
    }

    /** Gives the summary that was written in this process, null when it is gone (another process, or long ago). */
    public static final Creator<IShareSummary> CREATOR = new Creator<IShareSummary>() {
        @Override
        public IShareSummary createFromParcel(Parcel source) {
            long key = source.readLong();
            synchronized (IN_FLIGHT) {
                return IN_FLIGHT.get(key);
            }
        }

        @Override
        public IShareSummary[] newArray(int size) {
            return new IShareSummary[size];
        }
    };
}
