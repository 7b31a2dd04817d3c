/*
 * Holds what a share needs of one item and answers the share summaries' questions about it. The
 * nine constructor values fix the item's identity. The pictures, author, video and flags are
 * filled afterwards through setters and stay null, false or 0 until then. A few getters choose
 * between two fields: summaryText, getImageUrl and getVideoUrl. Several getters return the same
 * field under another name.
 */
package com.ss.android.share;

import android.text.TextUtils;

import com.ss.android.buzz.RichSpan;
import com.ss.android.buzz.UserAuthorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What a share takes from the item being shared (an article, a post, a profile): its ids, texts,
 * pictures and video. The summaries of each share channel (IShareSummary) are built from it.
 */
public class ShareArticle {
    /**
     * Set once by the constructor; content is the only constructor value that a setter can replace
     * later.
     */
    private final String title;
    private final String description;
    private final String shareUrl;
    private String content;
    private final long groupId;
    private final long itemId;
    private final String imprId;
    private final long mediaId;
    private final String articleClass;

    /**
     * Each flag is false until its setter runs, so an item built by the constructor alone counts
     * as a plain article.
     */
    private boolean adDetail;
    private boolean video;
    private boolean specialVideoSource;
    private boolean music;
    private boolean galleryGif;
    /**
     * Gates getVideoUrl: while false, that getter returns null even when videoShareDownloadUrl
     * holds an address.
     */
    private boolean enableVideoShareDownload;
    private String oneLinkScheme;
    private String shareCover;
    private String shareImageUrl;
    private String authorName;
    private String authorAvatarUrl;
    private UserAuthorInfo authorInfo;
    private int shareCount;
    private String videoShareDownloadUrl;
    private String videoId;
    private String adCreativeId;
    /**
     * Null until setRichTitle runs, so getShareTitle returns null for an item that is not a
     * repost.
     */
    private String richTitle;
    private RichSpan richSpan;
    /**
     * Created empty with the object and never replaced. getExtraParams hands out this same map, so
     * entries a caller puts in are seen by every later reader of this item.
     */
    private final Map<String, Object> extraParams = new HashMap<>();

    /**
     * What an item of another kind may carry besides: none of them is known for an article, so
     * each stays unset (null or 0) unless a subclass fills it.
     */
    protected String category;
    protected String source;
    protected int videoDuration;
    protected int aggrType;
    protected int articleType;
    protected int groupSource;
    protected String logPb;
    protected String trackExtra;
    protected String extraPayload;
    protected String shareExtra;

    public ShareArticle(String title, String description, String shareUrl, String content, long groupId,
                        long itemId, String imprId, long mediaId, String articleClass) {
        this.title = title;
        this.description = description;
        this.shareUrl = shareUrl;
        this.content = content;
        this.groupId = groupId;
        this.itemId = itemId;
        this.imprId = imprId;
        this.mediaId = mediaId;
        this.articleClass = articleClass;
    }

    public String getTitle() {
        return title;
    }

    /** The title that a repost shares (the quote text), else null. */
    public String getShareTitle() {
        return richTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Returns the same shareUrl as getShareUrl.
     */
    public String getUrl() {
        return shareUrl;
    }

    public String getContent() {
        return content;
    }

    /** The text that stands for the item in a share: its abstract, else its content. */
    public String summaryText() {
        // TextUtils.isEmpty treats null and "" alike. A description of "" with content "abc" gives
        // "abc". When both are empty, the content (null or "") is returned.
        return TextUtils.isEmpty(description) ? content : description;
    }

    /** This item as the share summaries take it. */
    public ShareArticle shareInfo() {
        // Returns this very object, not a copy, so setters called on the result change this item
        // too.
        return this;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getItemId() {
        return itemId;
    }

    public String getImprId() {
        return imprId;
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getArticleClass() {
        return articleClass;
    }

    /** The picture of the share: the one chosen for sharing, else the cover. */
    public String getImageUrl() {
        // A shareImageUrl of "" or null with a cover of "c.jpg" gives "c.jpg". With both unset the
        // result is the cover's null or "".
        return TextUtils.isEmpty(shareImageUrl) ? shareCover : shareImageUrl;
    }

    /**
     * Always the cover, even when a separate share picture was set.
     */
    public String getVideoCover() {
        return shareCover;
    }

    public String getVideoId() {
        return videoId;
    }

    /** The address from which a shared video is downloaded, when the item allows it. */
    public String getVideoUrl() {
        // Both setEnableVideoShareDownload(true) and setVideoShareDownloadUrl are needed for a
        // non-null result; they may be called in either order.
        return enableVideoShareDownload ? videoShareDownloadUrl : null;
    }

    public String getAuthorName() {
        return authorName;
    }

    /**
     * The source icon is the author's avatar set through setAuthorAvatarUrl.
     */
    public String getSourceIcon() {
        return authorAvatarUrl;
    }

    public String getShareSource() {
        // The share source is the article class, the same value getArticleClass returns.
        return articleClass;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isAdDetail() {
        return adDetail;
    }

    public void setAdDetail(boolean adDetail) {
        this.adDetail = adDetail;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setSpecialVideoSource(boolean specialVideoSource) {
        this.specialVideoSource = specialVideoSource;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public void setOneLinkScheme(String oneLinkScheme) {
        this.oneLinkScheme = oneLinkScheme;
    }

    public void setShareCover(String shareCover) {
        this.shareCover = shareCover;
    }

    public void setGalleryGif(boolean galleryGif) {
        this.galleryGif = galleryGif;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorAvatarUrl(String authorAvatarUrl) {
        this.authorAvatarUrl = authorAvatarUrl;
    }

    public void setAuthorInfo(UserAuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * A new content shows in summaryText only while the description is empty.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setEnableVideoShareDownload(boolean enableVideoShareDownload) {
        this.enableVideoShareDownload = enableVideoShareDownload;
    }

    public void setVideoShareDownloadUrl(String videoShareDownloadUrl) {
        this.videoShareDownloadUrl = videoShareDownloadUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public void setAdCreativeId(String adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    public void setRichTitle(String richTitle) {
        this.richTitle = richTitle;
    }

    public void setRichSpan(RichSpan richSpan) {
        this.richSpan = richSpan;
    }

    public String getCategory() {
        return category;
    }

    public String getSource() {
        return source;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getAggrType() {
        return aggrType;
    }

    public int getArticleType() {
        return articleType;
    }

    public int getGroupSource() {
        return groupSource;
    }

    public String getLogPb() {
        return logPb;
    }

    public String getTrackExtra() {
        return trackExtra;
    }

    public String getExtraPayload() {
        return extraPayload;
    }

    public String getShareExtra() {
        return shareExtra;
    }
}
