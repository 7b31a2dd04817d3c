/*
 * Models one feed item and moves it between three forms: the server JSON object, the public Java
 * fields, and a compact JSON string kept in mExtJson. fillFromJson reads the server object into
 * fields and into derived models such as images, video, author, comments, the transcode payload
 * and coupon or event info. buildExtJson writes a chosen subset of fields into mExtJson, and
 * parseExtJson rebuilds them from it, so the two must agree on key names and value types. copyFrom
 * merges a fresher instance into this one, while updateExtJson, setDetailType and setSmartViewType
 * patch single keys of mExtJson in place. The is and has predicates classify the item from
 * mDetailType, mListStyle, mArticleType and the video model.
 */
package com.ss.android.application.article.article;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.share.service.LunaShareType;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.JsonSyntaxException;
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo;
import com.ss.android.application.article.ArticleMarker;
import com.ss.android.application.article.article.model.BaseCouponEventsInfo;
import com.ss.android.application.article.article.model.CouponInfo;
import com.ss.android.application.article.article.model.EventsInfo;
import com.ss.android.application.article.article.model.MicroBlogProps;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.dislike.ui.DislikeWord;
import com.ss.android.application.article.feed.FeedSourceCard;
import com.ss.android.application.article.opinion.ugc.OpinionForumBean;
import com.ss.android.application.article.share.refactor.article.ShareType;
import com.ss.android.application.article.video.PgcPartner;
import com.ss.android.application.article.video.VideoModel;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.application.ugc.share.ShareUgcChallengeInner;
import com.ss.android.article.ugc.upload.UgcTaskIdentity;
import com.ss.android.buzz.BuzzGroupPermission;
import com.ss.android.buzz.BuzzItem;
import com.ss.android.buzz.BuzzMusic;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.buzz.BzImage;
import com.ss.android.buzz.InteractionSwitches;
import com.ss.android.buzz.LocationInfo;
import com.ss.android.buzz.RichSpan;
import com.ss.android.buzz.UserAuthorInfo;
import com.ss.android.buzz.UserAuthorInfoParser;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.image.GalleryItem;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.label.LabelItem;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.UtilsKt;
import com.ss.android.utils.app.CollectionUtils;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherited fields such as mGroupId, mItemId, mAggrType, mUserRepin, mBanComment and
 * mImpressionTimestamp are read and written here alongside the fields declared below. Most fields
 * are public and assigned directly by the parsers, so a field's current value depends on which of
 * fillFromJson, parseExtJson or copyFrom ran last.
 */
public class Article extends SpipeItem {

    /**
     * Values for articleStatus, which fillFromJson reads from the video object's article_status
     * only when that object also carries video_status.
     */
    public static final int ARTICLE_STATUS_UPLOADING = 0;
    public static final int ARTICLE_STATUS_TRANSCODING = 1;
    public static final int ARTICLE_STATUS_REVIEWING = 2;
    public static final int ARTICLE_STATUS_PUBLISHED = 10;
    public static final int ARTICLE_STATUS_REDECTED = 102;
    /**
     * isDeletedOrBlocked compares mPermissionStatus with PERMISSION_STATUS_403; the blocked
     * constant holds the same number.
     */
    public static final int PERMISSION_STATUS_403 = 403;
    public static final int PERMISSION_BLOCKED_STATUS_403 = 403;
    /**
     * 直接显示文章url
     */
    public static final int DETAIL_SINGLE_WEBVIEW = 0;
    /**
     * 智能视图
     */
    public static final int DETAIL_SMARTVIEW = 1;
    /**
     * 显示transcodeh5
     */
    public static final int DETAIL_WEBVIEW = 2;
    /**
     * DETAIL_VIDEO_BUZZ and DETAIL_LOCAL_VIDEO share the value 5. A detail type of 5 therefore
     * satisfies both isVideoDetail and isLocalVideoDetail.
     */
    public static final int DETAIL_VIDEO_BUZZ = 5;
    public static final int DETAIL_LOCAL_VIDEO = 5;
    public static final int DETAIL_H5_VIDEO = 6;
    /**
     * 图集
     */
    public static final int DETAIL_GALLERY = 7;
    public static final int DETAIL_STATIC_IMAGE = 9;
    /**
     * 引用别人的buzz
     */
    public static final int DETAIL_QUOTE = 10;
    /**
     * 多图buzz
     */
    public static final int DETAIL_MULTI_IMAGE_BUZZ = 12;
    public static final int DETAIL_LIVE_BUZZ = 16;
    public static final int DETAIL_LOCAL_OPINION = 17;
    public static final int DETAIL_LIVE_REPLAY_BUZZ = 18;

    public static final String KEY_IMAGE_URLS = "image_urls";
    /**
     * -1 marks an unknown detail type. The two group ad types, 10001 and 10002, are the values
     * isGroupAdType accepts, and only the video one also counts in isVideoDetail.
     */
    public static final int DETAIL_UNKNOWN = -1;
    public static final int DETAIL_GROUP_AD_IMAGE = 10001;
    public static final int DETAIL_GROUP_AD_VIDEO = 10002;
    public static final String RECOMMEND_REASON = "reason";
    /**
     * The key contains spaces and is used only inside mExtJson: buildExtJson writes it and
     * parseExtJson reads it. In server JSON, showViewCount comes instead from whether view_count
     * is present at all.
     */
    public static final String KEY_SHOW_VIEW_COUNT = "show view count";
    public static final String KEY_LIST_STYLE = "list_style";
    public static final String KEY_SHOW_GID_CARD = "campaign_recall";
    public static final String KEY_ROOT_ITEM = "root_item";
    public static final String KEY_ROOT_FORUM = "root_forum";
    //文章支持的样式
    public static final int LIST_STYLE_ARTICLE_NO = 0;//纯文章无图
    public static final int LIST_STYLE_ARTICLE_RIGHT = 1;//纯文章右图样式
    public static final int LIST_STYLE_ARTICLE_LIST = 2; //纯文章列表样式
    public static final int LIST_STYLE_ARTICLE_LARGE = 3;//纯文章多图样式
    public static final int LIST_STYLE_VIDEO_RIGHT = 5;//短视频右图样式
    public static final int LIST_STYLE_GALLERY_LIST = 14;
    public static final int LIST_STYLE_GALLERY_RIGHT = 15;//图集右图样式
    public static final int LIST_STYLE_VIDEO_NO = 8;//视频无图样式
    public static final int LIST_STYLE_VIDEO_LARGE = 6;//短视频大图样式
    public static final int LIST_STYLE_VIDEO_LARGE_FOR_YOU = 7;
    public static final int LIST_STYLE_WIDGET = 9;
    public static final int LIST_STYLE_GIF_LARGE = 11;
    public static final int LIST_STYLE_GIF_RIGHT = 12;
    public static final int LIST_STYLE_FUNC_DIRECT = 20; //功能直达图文卡
    public static final int LIST_STYLE_REPOSTED_ARTICLE = 55; //转载原文的卡片
    public static final int LIST_STYLE_TEXT_AND_IMAGE = 26; //纯文字或图文 list style
    public static final int LIST_STYLE_PURE_TEXT = 25; //纯文字 list style
    public static final int LIST_STYLE_GIF_STATIC = 13;
    public static final int LIST_STYLE_GIF_COMMUNITY = 43; //gif社区单类型列表
    public static final int LIST_STYLE_VIDEO_COMMUNITY = 44; //短视频社区单类型列表
    public static final int LIST_STYLE_COMMUNITY_GALLERY = 45; //图集社区单类型列表
    public static final int LIST_STYLE_KOL_NO_IMAGE = 47; // kol卡片，无图
    public static final int LIST_STYLE_KOL_SINGLE_IMAGE = 48; // kol卡片单图
    public static final int LIST_STYLE_KOL_DOUBLE_IMAGE = 49; // kol卡片，双图
    public static final int LIST_STYLE_KOL_TRIPLE_IMAGE = 50; // kol卡片，三图
    public static final int LIST_STYLE_KOL_FOUR_IMAGE = 51; // kol卡片，四图
    public static final int LIST_STYLE_KOL_VIDEO = 52;
    public static final int LIST_STYLE_KOL_GIF = 53;
    public static final int LIST_STYLE_KOL_TWITTER_LARGE_IMAGE = 71;  //kol twitter卡片，大图
    public static final int LIST_STYLE_GIF_LARGE_FOR_YOU = 10;
    public static final int LIST_STYLE_GALLERY_LARGE = 16;
    public static final int LIST_STYLE_ARTICLE_LARGE_EXPLORE = 60;
    public static final int LIST_STYLE_GALLERY_LARGE_EXPLORE = 62;
    public static final int LIST_STYLE_GIF_STATIC_RIGHT = 17;
    public static final int LIST_STYLE_ESSAY = 18;//随笔样式
    public static final int LIST_STYLE_ESSAY_RIGHT = 19;//随笔样式
    public static final int LIST_STYLE_FAKE_KOL_LARGE_IMAGE = 59;
    public static final int LIST_STYLE_KOL_TWITTER_NO_IMAGE = 70; //kol twitter卡片，无图
    public static final int LIST_STYLE_VIDEO_FOLLOW_CARD = 30;
    public static final int LIST_STYLE_DOUBLE_LIST = 28;
    public static final int LIST_STYLE_FORUM_CARD_VIDEO = 33;

    public static final int LIST_STYLE_REPOSTED_KOL = 54;
    public static final int LIST_STYLE_REPOSTED_FORUM = 56;//转载原帖的卡片
    public static final int LIST_STYLE_VIDEO_LARGE_EXPLORE = 61;

    public static final int LIST_STYLE_DOUBLE_LIST_FEED = 27; //双列样式

    public static final int LIST_STYLE_KOL_TWITTER_VIDEO_IMAGE = 72;
    public static final int LIST_STYLE_STAGGERED = 23;

    public static final int LIST_STYLE_THUMBNAIL_IMAGE = 24; //缩略图样式

    public static final int LIST_STYLE_PERSON_CARD_GIF = 32;
    public static final int LIST_STYLE_PERSON_CARD_SINGLE_IMAGE = 40;
    public static final int LIST_STYLE_PERSON_CARD_VIDEO = 34;
    public static final int LIST_STYLE_FORUM_CARD_GIF = 31;
    public static final int LIST_STYLE_FORUM_CARD_SINGLE_IMAGE = 39;
    public static final int LIST_STYLE_PROFILE_CARD_GIF = 35; //我的页面 动图列表
    public static final int LIST_STYLE_PROFILE_CARD_VIDEO = 36; //我的页面 视频列表
    public static final int LIST_STYLE_ABEMA_VIDEO_CARD = 46;
    /**
     * fromCouponEvents stores the big-image style (73 for coupons, 74 for events) as mListStyle
     * and the right-image style (75 or 76) as mFavorListStyle.
     */
    public static final int LIST_STYLE_COUPON_BIG_IMAGE = 73;
    public static final int LIST_STYLE_EVENTS_BIG_IMAGE = 74;
    public static final int LIST_STYLE_COUPON_RIGHT_IMAGE = 75;
    public static final int LIST_STYLE_EVENTS_RIGHT_IMAGE = 76;
    /**
     * Values of mGroupType. Only GT_TOPIC items take part in version checks in isVersionChanged.
     */
    public static final int GT_NORML = 0;
    public static final int GT_TOPIC = 1;
    /**
     * Five hours in milliseconds: 1000 * 60 * 60 is computed as the int 3,600,000 and then widened
     * by 5L, giving 18,000,000 without overflow. The try interval below is 30,000 ms, which is 30
     * seconds.
     */
    public static final long RELOAD_WEB_INTERVAL = 1000 * 60 * 60 * 5L;
    public static final long RELOAD_WEB_TRY_INTERVAL = 1000 * 30;
    public static final String TAG = "Article";
    /**
     * 预加载h5: 总是加载
     */
    public static final int PRELOAD_ALWAYS = 1;
    /**
     * 预加载h5: WiFi加载
     */
    public static final int PRELOAD_WIFI = 2;
    public static final int VIDEO_BYTEDANCE_SP = 0;
    public static final int VIDEO_LETV_SP = 1;
    public static final int DISPLAY_TYPE_NORMAL = 0;
    public static final int DISPLAY_TYPE_NO_COMMENT = 1;
    public static final int DISPLAY_TYPE_INVISIBLE = 2;
    public static final int DISPLAY_TYPE_NO_FAVOR = 3;
    public static final int DISPLAY_TYPE_TOPIC_DETAIL = 100;
    public static final int DISPLAY_TYPE_OPINION_DETAIL = 101;
    public static final String KEY_ACTIVITY_TEXT = "activity_text";
    public static final String KEY_ARTICLE_CLASS = "article_class";
    public static final String KEY_ACTIVITY_LINK = "activity_link";
    public static final String KEY_ARTICLE_SUB_CLASS = "article_sub_class";
    public static final String KEY_ARTICLE_ABSTRACT = "abstract";
    public static final String KEY_ARTICLE_STATUS = "article_status";
    public static final String KEY_ARTICLE_STATUS_TEXT = "article_status_text";
    public static final String KEY_CONFIRM_REASON = "confirm_reason";
    public static final String KEY_REASON_TYPE = "reason_type";
    public static final String KEY_DROPPED = "dropped";
    public static final String KEY_LOCATION_INFO = "location_info";
    public static final String KEY_COMSCORE_TRACK_URL = "comscore_track_url";
    public static final String KEY_BASE_PATH = "base_path";
    public static final String KEY_XPATHS = "XPaths";
    public static final String KEY_ARTICLE_TRANSCODE_RULE = "app_transcode_rule";
    public static final String KEY_PRELOAD_CLIENT_TRANSCODE = "preload_client_transcode";
    public static final String KEY_LOG_PB = "log_pb";
    public static final String KEY_IMPR_ID = "impr_id";
    public static final String KEY_GOD_COMMENT_STR = "top_comments";// 热评文章
    public static final String KEY_HASHTAG_INFO = "hashtag_info";
    public static final String KEY_EVENTS_PROS = "events_props";
    public static final String KEY_COUPON_PROS = "coupon_props";
    public static final String KEY_AD_CREATIVE_ID = "creative_id";
    public static final String KEY_BABE_OFFICIAL_FORUM_LIST = "babe_official_forum_list";
    public static final String KEY_GROUP_PERMISSION = "group_permission_config";
    public static final String KEY_TOPIC_LIST = "forum_list";
    public static final String KEY_AUTHOR_VERIFY = "verified";
    public static final String KEY_RECOMMEND_COUNT = "recommend_count";
    public static final int VIDEO_AUTO_PLAY_DISABLE = 0;
    public static final int VIDEO_AUTO_PLAY_ENABLE = 1;
    public static final int H5_VIDEO_ACTIVITY_PAGE = 100;
    public static final String KEY_VIDEO = "video";
    public static final String KEY_VIDEO_AUTHOR_ID = "author_id";
    public static final String KEY_VIDEO_ID = "id";
    public static final String KEY_VIDEO_TYPE = "type";
    public static final String KEY_VIDEO_SITE = "site";
    public static final String KEY_VIDEO_WIDTH = "width";
    public static final String KEY_VIDEO_HEIGHT = "height";
    public static final String KEY_VIDEO_AUTO_PLAY = "auto_play";
    public static final String KEY_VIDEO_DEGRADE = "degrade";
    public static final String KEY_VIDEO_LANDSCAPE_ENABLED = "landscape_enabled";
    public static final String KEY_VIDEO_EXTRA = "extra";
    public static final String KEY_VIDEO_EXTRA_RULE = "rule";
    public static final String KEY_VIDEO_EXTRA_ORIGIN = "origin";
    public static final String KEY_VIDEO_AUTHOR_ANCHOR = "anchor_label";
    public static final String KEY_VIDEO_REFERER_VARS = "referer_vars";
    public static final String KEY_VIDEO_DURATION = "duration";
    public static final String KEY_PGC_DIRECT_URL = "cdn_url";
    public static final String KEY_VIDEO_RULES = "rules";
    public static final String KEY_VIDEO_RULES_OPERATIONS = "operations";
    public static final String KEY_VIDEO_RULES_PATTERN = "pattern";
    public static final String KEY_VIDEO_STATUS = "video_status";
    public static final String KEY_IS_HOT_NEWS = "is_hot_news";
    /**
     * 文章title
     */
    public static final String KEY_VIDEO_TITLE = "title";
    public static final String KEY_DISPLAY_TAG = "display_tag";
    /**
     * 视频作者名字
     */
    public static final String KEY_VIDEO_AUTHOR_NAME = "name";
    /**
     * 视频作者头像
     */
    public static final String KEY_VIDEO_AUTHOR_AVATAR = "avatar";
    /**
     * 视频作者
     */
    public static final String KEY_VIDEO_AUTHOR = "author";
    /**
     * toolbar 样式
     */
    public static final String KEY_TOOLBAR_STYLE = "toolbar_type";
    /**
     * 底部按钮样式
     */
    public static final String KEY_BOTTOM_INFO_ITEMS = "bottom_left_buttons";
    public static final String KEY_BOTTOM_ACTIONS = "bottom_right_buttons";
    public static final String KEY_URL = "url";
    public static final String KEY_SHOW_DETAIL_OPTION_BUTTON = "show_option_button";
    /**
     * 时间
     * */
    public static final String KEY_DISPLAY_TIME = "display_time";
    public static final String KEY_PERMISSION_STATUS = "permission_status";
    /**
     * UGC新增挑战的描述
     */
    public static final String KEY_UGC_DESCRIPTION = "ugc_description";
    public static final String KEY_ARTICLE_TAG = "article_tag";
    public static final String KEY_MUSIC = "song_item";
    public static final String KEY_DISPLAY_READ_COUNT = "display_read_count";
    public static final String KEY_VIEW_COUNT = "view_count";
    public static final String KEY_READ_COUNT = "read_count";
    public static final String KEY_VIDEO_DETAIL_STR = "video_detail_str";
    public static final String KEY_USER_REPIN = "user_repin";
    public static final String KEY_BLOCK_WORDS = "dislike_words";
    public static final String KEY_RICH_TITLE = "rich_title";
    public static final String KEY_RICH_CONTENT = "rich_content";
    public static final String KEY_SHARE_IMAGE_URL = "share_image_url";
    public static final String KEY_URL_PREVIEW_LIST = "url_preview_list";
    public static final String KEY_PUBLISH_TIME_TEXT = "publish_time_text";
    public static final String KEY_SHARE_COUNT = "share_count";
    public static final String KEY_FAVOR_LIST_STYLE = "favor_list_style";
    public static final String KEY_DISPLAY_COMMENT_COUNT_TEXT = "display_comment_count";
    public static final String KEY_DISPLAY_VIEW_COUNT_TEXT = "display_view_count";
    public static final String KEY_LIVE_VIDEO_AVATAR_CLICKABLE = "avatar_clickable";
    public static final String KEY_ARTICE_GROUP_SOURCE = "group_source";
    /**
     * Bit masks for a tip bitfield such as ListFields.tip; bit value 4 has no constant. Test a
     * mask with (tip & mask) != 0. For example, tip 10 has TIP_MASK_RECOMMEND (2) and
     * TIP_MASK_FIRST (8) set.
     */
    public static final int TIP_MASK_HOT = 1;
    public static final int TIP_MASK_RECOMMEND = 1 << 1;
    public static final int TIP_MASK_FIRST = 1 << 3;//小编首发
    public static final int TIP_MASK_EXCLU = 1 << 4;
    /**
     * Bit masks tested against mGroupFlags, which holds the server's group_flags integer.
     */
    public static final int GROUP_FLAG_MASK_VIDEO = 1;
    public static final int GROUP_FLAG_MASK_WAP = 1 << 2;
    /**
     * 是否有底部tc
     */
    public static final int GROUP_FLAG_MASK_TC = 1 << 4;
    public static final int GROUP_FLAG_MASK_HALF_CLOSE = 1 << 8;
    public static final int GROUP_FLAG_MASK_RELATED_SHOW_IMAGE = 1 << 5;
    public static final int GROUP_FLAG_MASK_NO_COMMENT = 1 << 12;
    public static final int GROUP_FLAG_MASK_INVISIBLE = 1 << 13;
    public static final int GROUP_FLAG_MASK_LITE = 1 << 14;
    /**
     * Combined mask: 4096 | 8192 | 16384 = 28672. isRestrictedDisplay treats any one of these bits
     * as enough, so group_flags 8192 alone restricts the item.
     */
    public static final int GROUP_FLAG_MASK_DISPLAYTYPE = GROUP_FLAG_MASK_NO_COMMENT |
            GROUP_FLAG_MASK_INVISIBLE | GROUP_FLAG_MASK_LITE;
    public static final int GROUP_FLAG_VIDEO_LIST_PLAY = 1 << 15;
    public static final int GROUP_FLAG_VIDEO_SP = 1 << 16;
    public static final int INSTANT_VIEW_TYPE_ALERT = 0;
    public static final int INSTANT_VIEW_TYPE_CHECK_BOX = 1;
    public static final String KEY_DELETE = "delete";
    public static final String KEY_DISTANCE = "distance";
    public static final String KEY_MICROBLOG_PROS = "microblog_props";
    public static final String KEY_MEDIA_ID = "media_id";
    public static final String KEY_SUBSCRIPTION = "subscription";
    public static final String KEY_FUNCTION_DIRECT = "function_direct";
    public static final String KEY_OUTER_SCHEMA = "outer_schema";
    public static final String KEY_OPEN_PAGE_URL = "open_page_url";
    public static final String KEY_ENABLE_POST_PATCH_AD = "enable_post_patch_ad";
    public static final String KEY_ACTIVITY_INFO = "activity_info";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PROFILE = 1;
    public static final int TYPE_TOPIC_DETAIL = 2;
    public static final int TYPE_PREVIEW_URL = 3;
    public static final int TYPE_UGC_CHALLENGE = 4;
    public static final int TYPE_CRICKET_SHARE = 5;
    public static final int TYPE_APPBRAND_SHARE = 6;
    public static final String KEY_REBACK_FLAG = "reback_flag";
    public static final String KEY_ENABLE_VIDEO_SHARE_DOWNLOAD = "enable_video_share_download";
    /**
     * Results of getReadState. STATUS_HAS_NOT_SHOWN (0) is returned only for a null article, never
     * for a real one.
     */
    public static final int STATUS_HAS_NOT_SHOWN = 0;
    public static final int STATUS_HAS_SHOWN = 1;
    public static final int STATUS_HAS_READ = 2;
    /**
     * Values of mArticleType: isTranscodeArticle checks 0, while isWebArticle and isInstantArticle
     * check 1.
     */
    public static final int TYPE_TRANSCODE = 0;
    public static final int TYPE_SIMPLE_WAP = 1;
    public static final String KEY_REPOST_LEVEL = "repost_layer";
    public static final String KEY_REPOST_COUNT = "repost_count";
    public static final String KEY_ABEMA_PARTNER = "pgc_partner";
    /**
     * Values of mSmartViewType. fillFromJson falls back to SMART_VIEW_TYPE_FLASH (2) when
     * smart_view_type is absent, but parseExtJson falls back to 0.
     */
    public static final int SMART_VIEW_TYPE_DEFAULT = 1;
    public static final int SMART_VIEW_TYPE_FLASH = 2;
    public static final int SMART_VIEW_TYPE_FLOAT = 3;
    public static final int SMART_VIEW_TYPE_TRANSLUCENT = 4;
    public static final int SMART_VIEW_TYPE_SWIPE = 6;
    public static final String KEY_DETAIL_CONTENT_FOLD = "detail_content_fold";
    public static final String KEY_DETAIL_ORIGINAL_DELAY = "detail_original_delay";
    public static final String KEY_DETAIL_LOAD_URL_SILENCED = "detail_load_url_silenced";
    public static final String KEY_DETAIL_LOAD_URL_SILENCED_URL = "silence_load_url";
    /**
     * The same "r" literal that buildRelatedImpressionKey writes and isRelatedImpressionKey tests
     * for.
     */
    public static final String PREFIX_RELATED_IMPRESSION_KEY = "r";
    /**
     * These four fields are assigned only when the video object contains video_status (isPgc).
     * Otherwise they keep whatever value they had before.
     */
    public int articleStatus;
    public String articleStatusText;
    public String confirmReason;
    public int reasonType;
    /**
     * The top-level article_status, or -1 when absent. It is separate from articleStatus, which
     * fillFromJson reads from inside the video object.
     */
    public int heloCardStatus;
    public int mWrapType = 0;
    /**
     * -1 until parsed. fillFromJson stores 0 when list_style is missing, while parseExtJson stores
     * -1, so the two paths disagree on the absent case.
     */
    public int mListStyle = -1;
    public int mFavorListStyle = -1;
    public boolean mIsGalleryGif = false;
    public int mPreloadWeb = 0;
    public String mAppSchema; //外链的schema
    public String mDisplayUrl;
    public String mDisplayTitle;
    public int mGroupType = 0;//是否有版本
    public long mItemVersion = 0;//版本
    public long mSubjectGroupId = 0;
    public LocationInfo locationInfo;
    public boolean isDelayResolve;
    public UgcTaskIdentity ugcUploadTask;
    public boolean isPgc;
    public boolean isPgcCanPlay;
    public boolean isLocalPgc;
    public boolean isMusic;
    public ArticleDelayInfo articleDelayInfo;
    /**
     * Built once by parseTranscodeRules. mArticleTransCode is the payload object, and the other
     * three are pieces placed inside it. Once mArticleTransCode is non-null, later rule parses
     * skip rebuilding, and isInstantArticle becomes true for web-type articles.
     */
    public JSONObject mArticleTransCode;
    public JSONArray mArticleTransCodeImageUrls;
    public JSONObject mArticleTransCodeRules;
    public JSONArray mArticleTransCodeXpath;
    /**
     * Raw author object text. parseAuthor derives mAuthorName, mAuthorAvatar, mAnchorInfo,
     * mAuthorId, authorVerify and authorVerifyInfo from it, and buildExtJson stores it under
     * "author".
     */
    public String mAuthorJson;
    public ImageInfo mAuthorAvatar;
    public String mAuthorName;
    public String mAuthorId;
    public String mAuthorBriefIntro;
    public String authorVerify;
    public LabelItem mAnchorInfo;
    /**
     * Drives the detail predicates. fillFromJson defaults it to DETAIL_SMARTVIEW (1), and twitter
     * list styles force DETAIL_SINGLE_WEBVIEW. parseExtJson defaults it to 0, which is also
     * DETAIL_SINGLE_WEBVIEW.
     */
    public int mDetailType;
    public FunctionDirect mFunctionDirect; //文章直达
    public ArticleTag mArticleTag;
    public long mMediaId; //自媒体账号Id
    @Deprecated
    public ListFields mListFields; // 处理列表中高亮字符串
    public Object shareModel;
    /**
     * Set to 1 by parseRepostRoot or by the BuzzItem fallback in fillFromJson once a root item or
     * root forum is parsed. No method in this class sets it back to 0.
     */
    public int mHasRepost = 0; // 是否转载
    public int mRepostDeleted = 0;
    public boolean mContentLoaded = false; // 正文是否成功加载
    public int mSmartViewType;
    /**
     * copyFrom keeps the larger of the two articles' mWebTypeLoadTime, so this timestamp only
     * moves forward through merges.
     */
    public long mWebTypeLoadTime = 0; // web文章末次加载时间戳
    public long mWebTypeTryLoadTime = 0;//web文章发起加载时间戳
    public long mWebTcLoadTime = 0; //transcode 文章末次加载时间戳
    public boolean mLiveVideoAvatarClickable = false; //直播流 作者信息可点
    public int mNatantLevel = 0;//促链弹窗
    public int mGroupFlags = 0;
    /**
     * Each parsed image model is paired with its raw JSON text. fillFromJson resets the image list
     * and the large and middle images to "" and null before parsing, and fills the text only when
     * the model parsed. The gallery fields are not reset there.
     */
    public List<ImageInfo> mImageInfoList;
    public String mImageList;
    public List<GalleryItem> mGallery;
    public String mGalleryStr;
    public ImageInfo mLargeImage;
    public String mLargeImageJson;
    public ImageInfo mMiddleImage;
    public String mMiddleImageJson;
    /**
     * 文章原始url
     */
    public String mArticleAltUrl;
    public String mArticleUrl;
    public int mArticleType;
    public int mArticleSubType;
    public String mArticleSubClass;
    /**
     * Starts as an empty VideoModel, so predicates such as isSpecialVideoSource can read videoType
     * before any video JSON arrives. parseVideoDetail replaces the instance, and copyFrom takes
     * tmp's instance itself.
     */
    public VideoModel mVideo = new VideoModel();
    public String mVideoDetailStr;
    public int mVideoWidth;
    public boolean mHasVideo;
    public boolean mHasImage;
    public List<CommentItem> mGodCommentList;
    public CommentItem mComment;
    public String mCommentJson;
    public List<DislikeWord> mBlockWordsList;
    public String mBlockWordsStr;
    public SubscribeSource mSubscribeItem;
    public boolean mIsPreloadedNativeTransCode = false; // 是否已经预加载好transcode
    public boolean mIsImmersive = false; //沉浸式
    /**
     * fillFromJson replaces it only when action_control parses to a non-null object, so a missing
     * key keeps this default. hasActionControl reads its comment switch.
     */
    public InteractionSwitches mActionControl = new InteractionSwitches(); // UGC发布的内容，可被设置为不可评论、不允许分享
    public boolean mEnablePostPathAd = false;
    public boolean isShareGuide = false;
    public boolean mHasEditPerm = false;
    /** group_modify_status.featured_status / stick_status of the post, and its pin_status. */
    public int mFeaturedStatus = 0;
    public int mStickStatus = 0;
    public int mMyPostPinStatus = 0;
    public int initialStatus = -1;
    /**
     * Null when modify_time is absent or negative. fillFromJson reads it with a default of -1 and
     * then turns any negative value into null.
     */
    public Long mLastEditTime = null;
    /**
     * The same sentinel that getCoverImageUrl returns when no image URL is found. getShareImageUrl
     * returns this field only on its isHeloData branch.
     */
    public String mShareImageUrls = "NO_IMAGE_URL";
    public String mCurrentImageMimeType = "image/jpeg";
    public String mCurrentGifUri = "";
    /**
     * Default button keys. fillFromJson and parseExtJson clear and refill these lists only when
     * the incoming array is non-empty, so an empty or missing array keeps the current entries.
     */
    public List<String> bottomActions = new ArrayList<>(Arrays.asList("digg", "comment", "share"));
    public List<String> bottomInfoItems = new ArrayList<>(Arrays.asList("publish-time", "source",
        "comment"));
    public String lastPublishTimeText = "";
    public boolean mUseAppLink = true;
    public String oneLinkScheme = "";
    public String mSearchId = "";
    /**
     * Null unless the article was made by createShareArticleWithPrefix with a non-null prefix.
     */
    public String shareUrlPrefix = null;
    public long adCreativeId = 0;
    public DisplayTag displayTag = null;
    public HashtagInfo hashtagInfo = null;
    public List<HashtagInfo> babeOfficialForumList = null;
    public long followCount = 0;
    public long flowerCount = 0;
    public String backgroundUrl = "";
    public String pendantUrl = "";
    public String comScoreTrackUrl;
    public String mTitle;
    public String mSource;
    public String mSrcUrl;
    public String mCity;
    public String mKeywords;
    public String mContent;
    public String mBrief;
    public String mAbstract;
    public String mSubjectLabel;
    public String mTcHeadText;
    public String mOpenUrl;
    public String mOpenPageUrl;
    public long mPublishTime;
    public int mHot;
    public int mGroupSource;
    public long mViewCount;
    public long mReadCount;
    public long mDisplayReadCount;
    public long mRecommendCount;
    public String mRecommendReason;
    public String mLogPb;
    public boolean mDetailContentFold;
    public boolean mDetailLoadUrlSilenced;
    public String mDetailLoadUrlSilencedUrl;
    public double mDetailOriginalDelay;
    public boolean mEnableVideoShareDownload;
    public int mShowGidArticleCard;
    public int mToolbarStyle = 0;
    /**
     * Both parsers default this to 1 when show_option_button is missing, matching the initial
     * value.
     */
    public int mShowDetailOptionButton = 1;
    public int mShareCount = 0;
    /**
     * Server JSON sends delete as an int, where any value above 0 means deleted. mExtJson stores
     * it as a boolean. isDeletedOrBlocked combines it with mPermissionStatus.
     */
    private boolean mDeleted = false;
    public boolean mDropped = false;
    /**
     * Not read by fillFromJson. Only setPermissionStatus, parseExtJson (default -1) and copyFrom
     * change it; buildExtJson persists it.
     */
    private int mPermissionStatus = -1;
    public String mRichTitle;
    public String mRichContentStr;
    public ArticleMarker mGuideOption;
    public ShareUgcChallengeInner mShareUgcChallengeInner;
    public long mToRepostTopicId;
    public BuzzItem buzzArticle;
    public BuzzItem repostArticleModel;
    public BuzzMusic buzzMusic;
    public BuzzGroupPermission groupPermission;
    public int mUserSubscription;
    public int mRepostCount = 0;
    public int mRepostLevel = 0;
    public AuthorVerifyInfo authorVerifyInfo; //认证相关
    public boolean isInsertedGid; // 是否是插入的gid头条大卡
    public Article mRepostArticle;
    /**
     * 转载卡片
     */
    public OpinionForumBean mRepostForum;
    public JSONObject mRepostArticleJson; //原文json
    public JSONObject mRepostForumJson; //转载原贴json
    public ArticleDetailState mArticleDetail;
    public CouponInfo couponInfo;
    public EventsInfo eventsInfo;
    private boolean isHeloData = false;
    public String shareImageUrl;
    public String whatsAppShareToContactPhone;
    /**
     * fillFromJson sets this from whether view_count is present, so even a count of 0 is shown.
     * parseExtJson reads it back as false when the ext key is missing.
     */
    public boolean showViewCount = true;//是否展示观看量
    public String mDistance; // 领券卡片 距离
    public String mCouponPropsStr;
    public String mEventPropsStr;
    public String mMicroBlogPropsStr; // 会话卡片链接信息
    public MicroBlogProps mMicroBlogPropsObj; // 会话卡片链接信息
    public String mUgcDescription;
    public boolean mIsHotNews = false;
    public PgcPartner pgcPartner;
    public List<FeedSourceCard> mUrlPreviewModelList;
    public String displayViewCount;
    public String displayCommentCount;
    public RichSpan mRichSpan;
    public long mUserRepinTime;
    public LunaShareType lunaShareType;
    public ShareType shareType;

    /**
     * 用户描述信息的跳转地址
     */
    public String mActivityLink;
    public String mActivityText;
    public String mImprId;
    public String mArticleClass;
    public String mExtJson;
    /**
     * 展示列表的时间戳
     */
    public long mDisplayTime;
    public String mDisplayTimeStr;
    /**
     * behot_time in milliseconds, as the feed list keeps a cell's time.
     */
    public long mBehotTime;
    /**
     * 热评文章
     */
    public String mGodCommentStr;
    @Deprecated
    public int mRebackFlag;
    private String mFunctionDirectStr;
    private String mSubscriptionStr;
    public List<BuzzTopic> mTopicList;

    /**
     * Delegates identity to SpipeItem with ItemType.ARTICLE. The ComScore URL may be null;
     * fillFromJson later overwrites it with the JSON value, or "" when absent.
     */
    public Article(long groupId, long itemId, int aggrType, String comScoreTrackUrl) {
        super(ItemType.ARTICLE, groupId, itemId, aggrType);
        this.comScoreTrackUrl = comScoreTrackUrl;
    }

    public Article(long groupId, long itemId, int aggrType) {
        this(groupId, itemId, aggrType, null);
    }

    /**
     * Used only by the share factories. It fills just the share URL and title, and every other
     * field keeps its declared default.
     */
    private Article(String shareUrl, String title) {
        super(ItemType.ARTICLE, 0L);
        mShareUrl = shareUrl;
        this.mTitle = title;
    }

    /**
     * Prefers the item id when it is positive, otherwise the group id. For example, (groupId 42,
     * itemId 0) gives "g_42", and (42, 7) gives "i_7". getItemKey applies the same rule to the
     * instance's own ids.
     */
    public static String buildItemKey(long groupId, long itemId) {
        if (itemId > 0) {
            return "i_" + String.valueOf(itemId);
        } else {
            return "g_" + String.valueOf(groupId);
        }
    }

    /**
     * Builds couponInfo and eventsInfo from their JSON strings, but only while each is still null,
     * so repeated calls keep the first parsed object. Each new object is then stamped with this
     * article's title, ids, distance, media id, image, impression id and repin flag. Callers must
     * therefore set those fields first, which is why both parsers call this at the end. Any
     * exception is reported, and assignments made before it remain.
     */
    public void applyCouponEvents() {
        try {
            if (!StringUtils.isEmpty(mCouponPropsStr) && this.couponInfo == null) {
                couponInfo = GsonProvider.getGson().fromJson(mCouponPropsStr, CouponInfo.class);
                couponInfo.setTitle(mTitle);
                couponInfo.setGroupId(mGroupId);
                couponInfo.setItemId(mItemId);
                couponInfo.setDistance(mDistance);
                couponInfo.setMedia_id(mMediaId);
                couponInfo.setImageInfo(ArticleBzImageKt.getBzImageInfo(this));
                couponInfo.setImprId(mImprId);
                couponInfo.setUser_repin(mUserRepin);
            }
            if (!StringUtils.isEmpty(mEventPropsStr) && this.eventsInfo == null) {
                eventsInfo = GsonProvider.getGson().fromJson(mEventPropsStr, EventsInfo.class);
                eventsInfo.setTitle(mTitle);
                eventsInfo.setGroupId(mGroupId);
                eventsInfo.setItemId(mItemId);
                eventsInfo.setDistance(mDistance);
                eventsInfo.setMedia_id(mMediaId);
                eventsInfo.setImageInfo(ArticleBzImageKt.getBzImageInfo(this));
                eventsInfo.setImprId(mImprId);
                eventsInfo.setUser_repin(mUserRepin);
            }
        } catch (Exception e) {
            ThrowableReporter.reportSafely(e);
        }
    }

    /**
     * Rebuilds a minimal Article from stored coupon or event info. It serializes the info back
     * into mCouponPropsStr or mEventPropsStr, picks the matching list styles, and turns the info's
     * BzImage into mMiddleImage through a JSON round trip. updateExtJson then records these fields
     * so that parseExtJson on the saved item can restore them.
     */
    public static Article fromCouponEvents(BaseCouponEventsInfo couponEventsInfo) {
        Article article = new Article(couponEventsInfo.getGroupId(), couponEventsInfo.getItemId(), 0);
        // Concatenating with "" turns the impression id into text whatever its type; a null would
        // become the string "null".
        article.setImprId("" + couponEventsInfo.getImprId());
        article.mUserRepin = couponEventsInfo.getUser_repin();
        article.mMediaId = couponEventsInfo.getMedia_id();
        if (couponEventsInfo instanceof CouponInfo) {
            article.couponInfo = (CouponInfo) couponEventsInfo;
            article.mCouponPropsStr = UtilsKt.toJson(couponEventsInfo);
            article.mTitle = article.couponInfo.getTitle();
            article.mDistance = couponEventsInfo.getDistance();
            article.mListStyle = LIST_STYLE_COUPON_BIG_IMAGE;
            article.mFavorListStyle = LIST_STYLE_COUPON_RIGHT_IMAGE;
            BzImage bzImage = article.couponInfo.getImageInfo();
            if (bzImage != null) {
                article.mMiddleImageJson = UtilsKt.toJson(bzImage);
                article.mMiddleImage = ImageInfo.fromJsonStr(article.mMiddleImageJson);
            }
        } else if (couponEventsInfo instanceof EventsInfo) {
            article.eventsInfo = (EventsInfo) couponEventsInfo;
            article.mEventPropsStr = UtilsKt.toJson(couponEventsInfo);
            article.mDistance = couponEventsInfo.getDistance();
            article.mTitle = article.eventsInfo.getTitle();
            article.mListStyle = LIST_STYLE_EVENTS_BIG_IMAGE;
            article.mFavorListStyle = LIST_STYLE_EVENTS_RIGHT_IMAGE;
            BzImage bzImage = article.eventsInfo.getImageInfo();
            if (bzImage != null) {
                article.mMiddleImageJson = UtilsKt.toJson(bzImage);
                article.mMiddleImage = ImageInfo.fromJsonStr(article.mMiddleImageJson);
            }
        }
        Article.updateExtJson(article);
        return article;
    }

    /**
     * Null gives 0. A read timestamp of 0 or less gives STATUS_HAS_SHOWN (1), and any positive
     * timestamp gives STATUS_HAS_READ (2).
     */
    public static int getReadState(Article article) {
        if (article == null) {
            return 0;
        }

        return article.getReadTimestamp() <= 0 ? STATUS_HAS_SHOWN : STATUS_HAS_READ;
    }

    /**
     * Writes the six coupon and event fields into mExtJson. With no existing JSON it starts a
     * fresh object; otherwise it merges into the parsed existing object and keeps its other keys.
     * putOpt skips null values, so a null mDistance leaves "distance" missing in a fresh object,
     * or unchanged in a merged one. Parse errors leave mExtJson untouched.
     */
    public static void updateExtJson(Article article) {
        if (article.mExtJson == null) {
            JSONObject object = new JSONObject();
            try {
                object.putOpt(KEY_COUPON_PROS, article.mCouponPropsStr);
                object.putOpt(KEY_EVENTS_PROS, article.mEventPropsStr);
                object.putOpt(KEY_LIST_STYLE, article.mListStyle);
                object.putOpt(KEY_FAVOR_LIST_STYLE, article.mFavorListStyle);
                object.putOpt(KEY_USER_REPIN, article.mUserRepin);
                object.putOpt(KEY_DISTANCE, article.mDistance);
                article.mExtJson = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            JSONObject extJsonObj = new JSONObject(article.mExtJson);
            extJsonObj.putOpt(KEY_COUPON_PROS, article.mCouponPropsStr);
            extJsonObj.putOpt(KEY_EVENTS_PROS, article.mEventPropsStr);
            extJsonObj.putOpt(KEY_FAVOR_LIST_STYLE, article.mFavorListStyle);
            extJsonObj.putOpt(KEY_LIST_STYLE, article.mListStyle);
            extJsonObj.putOpt(KEY_USER_REPIN, article.mUserRepin);
            extJsonObj.putOpt(KEY_DISTANCE, article.mDistance);
            article.mExtJson = extJsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes only coupon or event items that also have source, url and title. For example,
     * non-empty coupon props with source "x", url "" and title "t" return true at the url check.
     */
    public boolean isMissingRequiredFields() {
        if (
            StringUtils.isEmpty(mCouponPropsStr) &&
            StringUtils.isEmpty(mEventPropsStr)) {
            return true;
        }

        if (StringUtils.isEmpty(mSource)) {
            return true;
        }

        if (StringUtils.isEmpty(mUrl)) {
            return true;
        }

        if (StringUtils.isEmpty(mTitle)) {
            return true;
        }

        return false;
    }

    public static Article createShareArticle(String shareUrl, String titleStr, boolean mAppLink) {
        return createShareArticleWithPrefix(shareUrl, titleStr, null, mAppLink);
    }

    /**
     * Produces a share-only article. shareUrlPrefix may be null, and the app-link flag overrides
     * mUseAppLink's default of true.
     */
    public static Article createShareArticleWithPrefix(String shareUrl, String titleStr,
        String shareUrlPrefix, boolean mAppLink) {
        Article article = new Article(shareUrl, titleStr);
        article.shareUrlPrefix = shareUrlPrefix;
        article.mUseAppLink = mAppLink;
        return article;
    }

    @Override
    public String getItemKey() {
        // Same key rule as buildItemKey, applied to this instance's ids. getKey and getUniqueId
        // return this value as well.
        return mItemId > 0 ? "i_" + mItemId : "g_" + mGroupId;
    }

    public String getVideoUrl() {
        return mVideo.getUniqueKey();
    }

    public List getBabeOfficialForumList() {
        return babeOfficialForumList;
    }

    public String getVideoId() {
        return mVideo != null ? mVideo.id : null;
    }

    /**
     * Always the video id followed by ".mp4". For example, id "abc" gives "abc.mp4".
     */
    public String getVideoFileName() {
        StringBuilder sb = new StringBuilder();
        sb.append(mVideo.id).append(".").append("mp4");
        return sb.toString();
    }

    public String getVideoSource(boolean useFileName) {
        return useFileName ? getVideoFileName() : getVideoUrl();
    }

    /** The key that a kept (downloaded or background-preloaded) copy of the video is stored under. */
    public String getPreloadKey() {
        return getVideoSource(true);
    }

    /**
     * 解析用户认证信息
     */
    public UserAuthorInfo getUserAuthorInfo() {
        return UserAuthorInfoParser.parse(authorVerify);
    }

    /**
     * True when either the raw JSON text or the parsed list is non-empty. The text can be set
     * while the list is still empty, for example after an empty array was parsed.
     */
    public boolean hasGodComments() {
        return !TextUtils.isEmpty(mGodCommentStr) || (mGodCommentList != null
            && mGodCommentList.size() > 0);
    }

    /**
     * Fills every field from one server item object, in an order that later steps rely on. Images,
     * author and title are parsed before parseTranscodeRules because its payload copies them.
     * mImprId is set before parseRepostRoot because a root forum copies it. Coupon and event
     * strings are set just before applyCouponEvents. Nested parse failures are caught per section,
     * so one bad section leaves the rest filled.
     */
    @Override
    public void fillFromJson(Context context, JSONObject object, Locale locale) {
        // SpipeItem reads its own fields first, so the checks later in this method see up-to-date
        // ids and counters.
        super.fillFromJson(context, object, locale);
        heloCardStatus = object.optInt(KEY_ARTICLE_STATUS, -1);
        comScoreTrackUrl = object.optString(KEY_COMSCORE_TRACK_URL);
        if (object.has(KEY_ENABLE_VIDEO_SHARE_DOWNLOAD)) {
            mEnableVideoShareDownload = object.optBoolean(KEY_ENABLE_VIDEO_SHARE_DOWNLOAD);
        }
        mSource = object.optString("source");

        if (!TextUtils.isEmpty(mSource)) {
            // char 160 is the non-breaking space. trim() only strips characters up to U+0020, so
            // it is turned into a normal space first; otherwise a leading or trailing one would
            // survive.
            mSource = mSource.replace((char) 160, ' ').trim();
        }

        mTitle = object.optString("title");
        mSrcUrl = object.optString("url");
        mDisplayUrl = object.optString("display_url");
        mDisplayTitle = object.optString("display_title");
        mCity = object.optString("city");
        mKeywords = object.optString("keywords");

        mPublishTime = object.optLong("publish_time");
        // behot_time comes in seconds and may be fractional. Multiplying by 1000 and casting
        // truncates to whole milliseconds, so 12.345 becomes 12345. A missing key gives 0.
        mBehotTime = (long) (object.optDouble("behot_time", 0) * 1000);
        mHot = object.optInt("hot");
        mHasImage = object.optBoolean("has_image");
        mHasVideo = object.optBoolean("has_video");
        mAbstract = object.optString("abstract");
        mListStyle = object.optInt(KEY_LIST_STYLE);
        mGroupSource = object.optInt(KEY_ARTICE_GROUP_SOURCE);
        mUserSubscription = object.optInt("user_subscription");
        mHasEditPerm = object.optBoolean("has_edit_permission", false);
        JSONObject modifyStatus = object.optJSONObject("group_modify_status");
        if (modifyStatus != null) {
            mFeaturedStatus = modifyStatus.optInt("featured_status");
            mStickStatus = modifyStatus.optInt("stick_status");
        }
        mMyPostPinStatus = object.optInt("pin_status");
        initialStatus = object.optInt("initial_article_status", -1);

        mLastEditTime = object.optLong("modify_time", -1L);
        if (mLastEditTime < 0) {
            mLastEditTime = null;
        }

        // Image state is cleared before parsing, so a refill without image_list drops the images
        // of an earlier fill instead of keeping stale ones.
        mImageList = "";
        mImageInfoList = null;
        //文章样式转换
        try {
            // Lets the registered callback adjust the item for its list style before the images
            // are parsed. A missing service or a failing callback is ignored.
            ArticleCallback articleCallback = ServiceManager.getService(ArticleCallback.class);
            articleCallback.onArticleChanged(mListStyle, this);
        } catch (Exception e) {
        }
        // A malformed image array is only logged. mImageList and mImageInfoList then keep the
        // reset values "" and null.
        if (object.has("image_list")) {
            try {
                JSONArray imageArray = object.optJSONArray("image_list");
                parseImageList(imageArray);
            } catch (Exception e) {
                Logger.w(TAG, "parse image_list exception: " + e);
            }
        }

        // Gallery errors go to the callback's onError, and a failure there is swallowed too, so
        // parsing always continues.
        try {
            JSONArray galleryArray = object.optJSONArray("gallery");
            if (galleryArray != null) {
                parseGallery(galleryArray);
            }
        } catch (Exception e) {
            try {
                ArticleCallback articleCallback = ServiceManager
                    .getService(ArticleCallback.class);
                articleCallback.onError(e);
            } catch (Exception ignore) {
            }

        }

        // mCommentJson is filled only when parseComment produced a comment. A missing or
        // non-positive comment_id leaves both fields reset.
        mCommentJson = "";
        mComment = null;

        if (object.has("comment")) {
            try {
                JSONObject commentObject = object.getJSONObject("comment");
                parseComment(commentObject);
                if (mComment != null) {
                    mCommentJson = commentObject.toString();
                }
            } catch (Exception e) {
            }
        }

        mLargeImageJson = "";
        mLargeImage = null;
        if (object.has("large_image")) {
            try {
                JSONObject largeImageObject = object.getJSONObject("large_image");
                if (largeImageObject != null) {
                    mLargeImage = ImageInfo.fromJson(largeImageObject, true);
                    if (mLargeImage != null) {
                        mLargeImageJson = largeImageObject.toString();
                    }
                }
            } catch (Exception e) {
            }
        }

        mMiddleImageJson = "";
        mMiddleImage = null;
        if (object.has("middle_image")) {
            try {
                JSONObject middleImageObject = object.getJSONObject("middle_image");
                mMiddleImage = ImageInfo.fromJson(middleImageObject, false);
                if (null != mMiddleImage) {
                    mMiddleImageJson = middleImageObject.toString();
                }
            } catch (Exception e) {
            }
        }

        // mBrief is assigned only when abstract is present, so it keeps an older value otherwise;
        // mAbstract above always takes the value, or "".
        if (object.has(KEY_ARTICLE_ABSTRACT)) {
            mBrief = object.optString(KEY_ARTICLE_ABSTRACT);
        }

        //文章是否有版本
        mGroupType = object.optInt("group_type");
        mSubjectLabel = object.optString("subject_label");

        mItemVersion = object.optLong("item_version");
        mSubjectGroupId = object.optLong("subject_group_id");

        mArticleType = object.optInt("article_type");
        mArticleSubType = object.optInt("article_sub_type");
        mArticleUrl = object.optString("article_url");
        mArticleAltUrl = object.optString("article_alt_url");
        mPreloadWeb = object.optInt("preload_web");
        mBanComment = object.optInt("ban_comment") > 0;
        mNatantLevel = object.optInt("natant_level");
        mGroupFlags = object.optInt("group_flags");
        mTcHeadText = object.optString("tc_head_text");
        mOpenUrl = object.optString("open_url");
        mAppSchema = object.optString(KEY_OUTER_SCHEMA);
        mOpenPageUrl = object.optString(KEY_OPEN_PAGE_URL);
        mViewCount = object.optLong(KEY_VIEW_COUNT);
        // The display text is derived here from the raw count. parseExtJson instead reads the
        // stored display text, so the two can differ after a restore.
        displayViewCount = CountFormatter.format(context, mViewCount);
        mArticleClass = object.optString(KEY_ARTICLE_CLASS);
        mArticleSubClass = object.optString(KEY_ARTICLE_SUB_CLASS);
        mLogPb = object.optString(KEY_LOG_PB);
        mImprId = object.optString(KEY_IMPR_ID);
        JSONObject userDescObj = object.optJSONObject(KEY_ACTIVITY_INFO);
        if (userDescObj != null) {
            mActivityLink = userDescObj.optString(KEY_URL);
            mActivityText = userDescObj.optString("text");
        }
        mRecommendCount = object.optLong(KEY_RECOMMEND_COUNT);
        mReadCount = object.optLong(KEY_READ_COUNT);
        // -1 marks "not sent", unlike mReadCount, which defaults to 0.
        mDisplayReadCount = object.optLong(KEY_DISPLAY_READ_COUNT, -1);
        mDetailContentFold = object.optBoolean(KEY_DETAIL_CONTENT_FOLD);
        mDetailOriginalDelay = object.optLong(KEY_DETAIL_ORIGINAL_DELAY);
        mDetailLoadUrlSilenced = object.optBoolean(KEY_DETAIL_LOAD_URL_SILENCED);
        mDetailLoadUrlSilencedUrl = object.optString(KEY_DETAIL_LOAD_URL_SILENCED_URL);
        mLiveVideoAvatarClickable = object.optBoolean(KEY_LIVE_VIDEO_AVATAR_CLICKABLE, false);
        // Defaults to true when the key is missing, whereas most other flags here default to
        // false.
        mEnablePostPathAd = object.optBoolean(KEY_ENABLE_POST_PATCH_AD, true);
        mShowGidArticleCard = object.optInt(KEY_SHOW_GID_CARD, 0);

        // The full video object is kept as text and parsed into mVideo. Its presence of
        // video_status marks a PGC item, and only then are the status fields read.
        JSONObject videoDetailObj = object.optJSONObject(KEY_VIDEO);
        if (videoDetailObj != null) {
            mVideoDetailStr = videoDetailObj.toString();
            parseVideoDetail(mVideoDetailStr);

            isPgc = videoDetailObj.has(KEY_VIDEO_STATUS);
            if (isPgc) {
                articleStatus = videoDetailObj.optInt(KEY_ARTICLE_STATUS);
                // optString turns a numeric 1 into "1", so both a number and a string 1 mark the
                // video as playable.
                isPgcCanPlay = "1".equals(videoDetailObj.optString(KEY_VIDEO_STATUS));
                articleStatusText = videoDetailObj.optString(KEY_ARTICLE_STATUS_TEXT);
                confirmReason = videoDetailObj.optString(KEY_CONFIRM_REASON);
                reasonType = videoDetailObj.optInt(KEY_REASON_TYPE);
            }
        } else if (mListStyle == LIST_STYLE_GIF_STATIC && mLargeImage != null) {
            // Static GIF items without a video object borrow the large image's width and height
            // for the video model.
            mVideo.width = mLargeImage.mWidth;
            mVideo.height = mLargeImage.mHeight;
        }
        // God comments and block words are parsed only for non-empty arrays. An empty or missing
        // array leaves the earlier string and list as they were.
        JSONArray godComments = object.optJSONArray(KEY_GOD_COMMENT_STR);
        if (godComments != null && godComments.length() > 0) {
            mGodCommentStr = godComments.toString();
            parseGodComments(mGodCommentStr);
        }
        JSONArray blockWords = object.optJSONArray(KEY_BLOCK_WORDS);
        if (blockWords != null && blockWords.length() > 0) {
            mBlockWordsStr = blockWords.toString();
            parseBlockWords(mBlockWordsStr);
        }

        JSONObject subscriptionObj = object.optJSONObject(KEY_SUBSCRIPTION);
        if (subscriptionObj != null) {
            mSubscriptionStr = subscriptionObj.toString();
            parseSubscription(mSubscriptionStr);
        }

        final JSONObject authorObj = object.optJSONObject(KEY_VIDEO_AUTHOR);
        if (authorObj != null) {
            mAuthorJson = authorObj.toString();
            parseAuthor(mAuthorJson);
        }

        mDetailType = object.optInt("detail_type", DETAIL_SMARTVIEW);

        // Twitter list styles (70, 71, 72) always open as a single web view, whatever detail_type
        // said.
        if (isTwitterListStyle(mListStyle)) {
            mDetailType = DETAIL_SINGLE_WEBVIEW; //KOL 支持样式 无论什么文章均 跳转外链
        }

        mSmartViewType = object.optInt("smart_view_type", SMART_VIEW_TYPE_FLASH);

        if (object.has("user_like")) {
            mUserLike = object.optBoolean("user_like");
        }
        if (object.has("like_count")) {
            mLikeCount = object.optInt("like_count");
        }

        mRecommendReason = object.optString("reason");

        // A new ListFields is made on every fill. Highlight ranges stay null when highlight is
        // missing or invalid, while tip is still read.
        mListFields = new ListFields();
        try {
            JSONObject highlightObj = object.optJSONObject("highlight");
            if (highlightObj != null) {
                mListFields.titleRanges = parseHighlightRanges(highlightObj.optJSONArray("title"));
                mListFields.abstractRanges = parseHighlightRanges(
                    highlightObj.optJSONArray("abstract"));
            }
        } catch (Exception e) {
        }
        mListFields.tip = object.optInt("tip");

        if (object.has(KEY_REBACK_FLAG)) {
            mRebackFlag = object.optInt(KEY_REBACK_FLAG);
        }
        mToolbarStyle = object.optInt(KEY_TOOLBAR_STYLE);
        mShowDetailOptionButton = object.optInt(KEY_SHOW_DETAIL_OPTION_BUTTON, 1);
        mDisplayTime = object.optLong(KEY_DISPLAY_TIME);
        //计算时间
        if (TimeFormatter.instance == null) {
            // The shared formatter is created lazily with this call's context the first time any
            // article needs it.
            TimeFormatter.instance = new TimeFormatter(context);
        }
        mDisplayTimeStr = TimeFormatter.instance.format(mDisplayTime);
        JSONObject functionDirectJsonObj = object.optJSONObject(KEY_FUNCTION_DIRECT);
        if (functionDirectJsonObj != null) {
            mFunctionDirect = FunctionDirect.fromJson(functionDirectJsonObj);
            mFunctionDirectStr = functionDirectJsonObj.toString();
        }
        JSONObject articleTagJsonObj = object.optJSONObject(KEY_ARTICLE_TAG);
        if (articleTagJsonObj != null) {
            mArticleTag = ArticleTag.fromJson(articleTagJsonObj);
        }
        mMediaId = object.optLong(KEY_MEDIA_ID);
        mDeleted = object.optInt(KEY_DELETE) > 0;
        mDropped = object.optInt(KEY_DROPPED) > 0;
        mShareCount = object.optInt(KEY_SHARE_COUNT, 0);
        mRepostLevel = object.optInt(KEY_REPOST_LEVEL, 0);
        mRepostCount = object.optInt(KEY_REPOST_COUNT, 0);
        // Runs after images, author and title are set, because the transcode payload copies those
        // values.
        parseTranscodeRules(object);

        mRichTitle = object.optString(KEY_RICH_TITLE, "");
        mRichContentStr = object.optString(KEY_RICH_CONTENT, "");

        if (!TextUtils.isEmpty(mRichContentStr)) {
            parseRichSpan(mRichContentStr);
        }

        String topics = object.optString(KEY_TOPIC_LIST);
        if (!TextUtils.isEmpty(topics)) {
            parseTopicList(topics);
        }

        // optString gives "" when action_control is missing, and Gson returns null for empty
        // input. The null check then keeps the current switches.
        String actionControlJsonStr = object.optString("action_control");
        InteractionSwitches interactionSwitches = GsonProvider.getGson().fromJson(
                actionControlJsonStr,
                InteractionSwitches.class);
        if (interactionSwitches != null) {
            mActionControl = interactionSwitches;
        }

        if (object.has(KEY_DISPLAY_TAG)) {
            String tagJson = object.optString(KEY_DISPLAY_TAG);
            if (!TextUtils.isEmpty(tagJson)) {
                displayTag = GsonProvider.getGson().fromJson(tagJson, DisplayTag.class);
            }
        }

        try {
            JSONObject locationInfoJsonObject = object.optJSONObject(KEY_LOCATION_INFO);
            if (locationInfoJsonObject != null) {
                locationInfo = GsonProvider.getGson().fromJson(locationInfoJsonObject
                    .toString(), LocationInfo.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        try {
            JSONObject musicJsonObject = object.optJSONObject(KEY_MUSIC);
            if (musicJsonObject != null) {
                buzzMusic = GsonProvider.getGson().fromJson(musicJsonObject.toString(), BuzzMusic.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        try {
            JSONObject groupPermissioJsonObj = object.optJSONObject(KEY_GROUP_PERMISSION);
            if (groupPermissioJsonObj != null) {
                groupPermission = GsonProvider.getGson().fromJson(groupPermissioJsonObj.toString(), BuzzGroupPermission.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // When the callback reports it is active, the root item becomes a full nested Article
        // through parseRepostRoot; otherwise it is only mapped to a BuzzItem. Any exception in
        // either path, including a missing service, is caught and printed.
        try {
            ArticleCallback articleCallback = ServiceManager
                .getServiceOrNull(ArticleCallback.class);
            if (articleCallback.isActive()) {
                parseRepostRoot(context, object, locale);
            } else {
                JSONObject  jsonObject = object.optJSONObject(KEY_ROOT_ITEM);
                if (jsonObject != null) {
                    repostArticleModel = GsonProvider.getGson().fromJson(jsonObject.toString(), BuzzItem.class);
                    mHasRepost = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray bottomInfoItems = object.optJSONArray(KEY_BOTTOM_INFO_ITEMS);
        if (bottomInfoItems != null && bottomInfoItems.length() > 0) {
            this.bottomInfoItems.clear();
            for (int i = 0; i < bottomInfoItems.length(); i++) {
                this.bottomInfoItems.add(bottomInfoItems.optString(i));
            }
        }

        JSONObject pgcPartner = object.optJSONObject(KEY_ABEMA_PARTNER);
        if (pgcPartner != null) {
            this.pgcPartner = GsonProvider.getGson().fromJson(pgcPartner.toString(), PgcPartner.class);
        }

        lastPublishTimeText = object.optString(KEY_PUBLISH_TIME_TEXT);

        if (object.has(KEY_HASHTAG_INFO)) {
            String hashtagInfoStr = object.optString(KEY_HASHTAG_INFO, "");
            this.parseHashtagInfo(hashtagInfoStr);
        }
        // Entries that are not objects are kept as null at their index, so list positions match
        // the server array.
        JSONArray urlPreviewModelList = object.optJSONArray(KEY_URL_PREVIEW_LIST);
        if (urlPreviewModelList != null && urlPreviewModelList.length() > 0) {
            mUrlPreviewModelList = new ArrayList<>();
            for (int i = 0; i < urlPreviewModelList.length(); i++) {
                JSONObject jsonObject = urlPreviewModelList.optJSONObject(i);
                FeedSourceCard model = null;
                if (jsonObject != null) {
                    model = GsonProvider.getGson().fromJson(jsonObject.toString(), FeedSourceCard.class);
                }
                mUrlPreviewModelList.add(model);
            }
        }

        adCreativeId = object.optLong(KEY_AD_CREATIVE_ID);
        shareImageUrl = object.optString(KEY_SHARE_IMAGE_URL);
        JSONArray bottomLists = object.optJSONArray(KEY_BOTTOM_ACTIONS);
        if (bottomLists != null && bottomLists.length() > 0) {
            this.bottomActions.clear();
            for (int i = 0; i < bottomLists.length(); i++) {
                this.bottomActions.add(bottomLists.optString(i));
            }
        }

        mUrl = object.optString(KEY_URL);
        // Only the integer 1 counts as repinned. parseExtJson reads the same key back as a
        // boolean.
        mUserRepin = object.optInt(KEY_USER_REPIN, 0) == 1;
        showViewCount = object.has(KEY_VIEW_COUNT); //后端不下发时，不显示
        mDistance = object.optString(KEY_DISTANCE);
        // The coupon and event strings are set here, just before applyCouponEvents, which parses
        // them only if the info objects are still null.
        mCouponPropsStr = object.optString(KEY_COUPON_PROS, "");
        mEventPropsStr = object.optString(KEY_EVENTS_PROS, "");
        mMicroBlogPropsStr = object.optString(KEY_MICROBLOG_PROS, "");
        if (!StringUtils.isEmpty(mMicroBlogPropsStr)) {
            mMicroBlogPropsObj = GsonProvider.getGson().fromJson(mMicroBlogPropsStr, MicroBlogProps.class);
        }
        mUgcDescription = object.optString(KEY_UGC_DESCRIPTION, "");

        JSONArray babeOfficalForumListJson = object.optJSONArray(KEY_BABE_OFFICIAL_FORUM_LIST);
        if (babeOfficalForumListJson != null && babeOfficalForumListJson.length() > 0) {
            babeOfficialForumList = new ArrayList<>();
            for (int i = 0; i < babeOfficalForumListJson.length(); i++) {
                JSONObject jsonObject = babeOfficalForumListJson.optJSONObject(i);
                if (jsonObject != null) {
                    HashtagInfo hashtagInfo = new HashtagInfo();
                    hashtagInfo.parseJson(jsonObject);
                    babeOfficialForumList.add(hashtagInfo);
                }
            }
        }

        applyCouponEvents();
    }

    /**
     * Parses a repost's root from root_item or root_forum; root_item wins when both exist. A root
     * item is built as a full nested Article, which can itself parse a further root. A root forum
     * is mapped by Gson, then given its background image and this article's mImprId. Errors are
     * forwarded to the callback's onError.
     */
    public void parseRepostRoot(Context context, JSONObject jsonObject, Locale locale) {
        if (jsonObject == null) {
            return;
        }
        try {
            if (jsonObject.has(KEY_ROOT_ITEM)) {
                mRepostArticleJson = jsonObject.optJSONObject(KEY_ROOT_ITEM);
                if (mRepostArticleJson != null) {
                    long groupId = mRepostArticleJson.optLong("group_id");
                    long itemId = mRepostArticleJson.optLong("item_id");
                    int aggrType = mRepostArticleJson.optInt("aggr_type");
                    mRepostArticle = new Article(groupId, itemId, aggrType);
                    mRepostArticle.fillFromJson(context, mRepostArticleJson, locale);
                    mHasRepost = 1;
                }
            } else if (jsonObject.has(KEY_ROOT_FORUM)) {
                String postJson = jsonObject.optString(KEY_ROOT_FORUM);
                if (postJson != null) {
                    mRepostForum = (OpinionForumBean) GsonProvider.getGson().fromJson(postJson,
                        new com.google.gson.reflect.TypeToken<OpinionForumBean>() {
                        }.getType());
                }
                // Only a successfully parsed forum marks the repost and stores its JSON object.
                if (mRepostForum != null) {
                    mHasRepost = 1;
                    mRepostForumJson = jsonObject.optJSONObject(KEY_ROOT_FORUM);
                    ImageInfo background = ImageInfo.fromJson(mRepostForumJson.optJSONObject
                        ("background"), false);
                    mRepostForum.setBackground(background);
                    mRepostForum.setImprId(mImprId);
                }
            }
        } catch (Exception e) {
            try {
                ArticleCallback articleCallback = ServiceManager
                    .getService(ArticleCallback.class);
                articleCallback.onError(e);
            } catch (Exception ignore) {
            }
        }
    }

    private static String extractHost(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }

        int startIndex = url.indexOf("//");
        if (startIndex == -1) {
            startIndex = 0;
        } else {
            startIndex += 2;
        }

        int endIndex = url.indexOf('/', startIndex);
        if (endIndex < 0) {
            endIndex = url.length();
        }

        int colonIndex = url.indexOf(':', startIndex);
        if (colonIndex > 0 && colonIndex < endIndex) {
            endIndex = colonIndex;
        }

        if (endIndex < 0) {
            endIndex = 0;
        }

        return url.substring(0, endIndex);
    }

    /**
     * Turns [offset, length] pairs into a flat array of [start, end] values, so [[0,3],[5,2]]
     * becomes [0,3,5,7]. Any invalid input returns null for the whole array, discarding pairs
     * already read. That covers more than ten pairs, a pair of the wrong size, overlap
     * ([[0,3],[2,2]] fails because 2 < 3) and zero or negative length. An int overflow in offset +
     * length also fails the end <= offset test.
     */
    private static int[] parseHighlightRanges(JSONArray arrays) throws JSONException {
        if (arrays == null || arrays.length() <= 0) {
            return null;
        }
        int size = arrays.length();
        if (size > 10) {
            return null;
        }
        int[] result = new int[size * 2];
        int lastEnd = 0;
        for (int idx = 0, resultIndex = 0; idx < size; idx++, resultIndex += 2) {
            JSONArray pair = arrays.getJSONArray(idx);
            if (pair.length() != 2) {
                return null;
            }
            int offset = pair.getInt(0);
            int length = pair.getInt(1);
            int end = offset + length;
            if (offset < lastEnd || end <= offset) {
                return null;
            }

            result[resultIndex] = offset;
            result[resultIndex + 1] = end;
            lastEnd = end;
        }

        return result;
    }

    /**
     * Fills mComment only when comment_id is positive. getLong throws when the key is missing;
     * fillFromJson catches that and leaves mComment null.
     */
    public void parseComment(JSONObject object) throws JSONException {
        CommentItem commentItem = new CommentItem();
        commentItem.mId = object.getLong("comment_id");
        if (commentItem.mId <= 0) {
            return;
        }

        commentItem.mPublishTime = object.optLong("create_time");
        commentItem.mUserId = object.optLong("user_id");
        commentItem.mUserName = object.optString("screen_name");
        commentItem.mAvatar = object.optString("avatar_url");
        commentItem.mContent = object.optString("text");
        commentItem.mDiggCount = object.optInt("digg_count");
        commentItem.mBuryCount = object.optInt("bury_count");
        commentItem.mUserDigg = object.optInt("user_digg") > 0;
        commentItem.mUserBury = object.optInt("user_bury") > 0;

        commentItem.mId = object.optLong("comment_id");
        commentItem.mCommentCount = object.optInt("reply_count");
        commentItem.mUserId = object.optLong("user_id");
        commentItem.mAvatar = object.optString("avatar_url");
        commentItem.mUserName = object.optString("user_name");
        commentItem.mUserVerified = object.optBoolean("user_verified");

        // When the user's own digg is set but the count is 0 or less, the count is raised to 1 so
        // the displayed number includes the user's vote.
        if (commentItem.mUserDigg && commentItem.mDiggCount <= 0) {
            commentItem.mDiggCount = 1;
        }
        mComment = commentItem;
    }

    /**
     * Fields change only when at least one image parsed. mIsGalleryGif is then recomputed from the
     * new list.
     */
    public void parseImageList(JSONArray array) throws JSONException {
        List<ImageInfo> images = parseImageInfos(array);
        if (!images.isEmpty()) {
            mImageList = array.toString();
            mImageInfoList = images;
            mIsGalleryGif = hasGifImage(mImageInfoList);
        }
    }

    /**
     * Matches the MIME type "image/gif" without regard to case. It stops at the first match, and a
     * null or empty list gives false.
     */
    public boolean hasGifImage(List<ImageInfo> imageInfos) {
        if (imageInfos == null || imageInfos.isEmpty()) {
            return false;
        }
        for (int i = 0; i < imageInfos.size(); i++) {
            ImageInfo imageInfo = imageInfos.get(i);
            if (imageInfo.mMimeType.equalsIgnoreCase("image/gif")) {
                return true;
            }
        }
        return false;
    }

    public void parseGallery(JSONArray array) throws JSONException {
        List<GalleryItem> galleryItems = parseGalleryItems(array);
        if (!galleryItems.isEmpty()) {
            mGalleryStr = array.toString();
            mGallery = galleryItems;
        }
    }

    /**
     * Entries that ImageInfo.fromJson rejects are dropped. An entry that is not an object throws,
     * and the whole call fails.
     */
    private List<ImageInfo> parseImageInfos(JSONArray array) throws JSONException {
        List<ImageInfo> list = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            ImageInfo info = ImageInfo.fromJson(array.getJSONObject(i), false);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Description defaults to "". Items whose image is missing or fails to parse are dropped, so
     * the result can be shorter than the array.
     */
    private List<GalleryItem> parseGalleryItems(JSONArray array) throws JSONException{
        List<GalleryItem> list = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject imageAndAbstract = array.getJSONObject(i);
            ImageInfo info = ImageInfo.fromJson(imageAndAbstract.optJSONObject("image"), false);
            String txt = imageAndAbstract.optString("description", "");
            GalleryItem item = new GalleryItem(txt, info);
            if (info != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Needs both type 1 and a non-empty article URL. isInstantArticle instead requires a built
     * transcode payload.
     */
    public boolean isWebArticle() {
        return mArticleType == TYPE_SIMPLE_WAP && !StringUtils.isEmpty(mArticleUrl);
    }

    public boolean isTranscodeArticle() {
        return mArticleType == TYPE_TRANSCODE;
    }

    /** The article carries a video (a GIF's video too), as the server's has_video says. */
    public boolean hasVideo() {
        return mHasVideo;
    }

    /** A web article that also has a transcoded (instant view) version, which can be shown natively. */
    public boolean isInstantArticle() {
        return mArticleType == TYPE_SIMPLE_WAP && mArticleTransCode != null;
    }

    /** A plain article: no video and no gallery. */
    public boolean isPlainArticle() {
        return !hasVideo() && !isGalleryDetail();
    }

    /**
     * Unlike isSingleWebviewDetail, this also requires a non-empty article URL.
     */
    public boolean isWebDetail() {
        return mDetailType == DETAIL_SINGLE_WEBVIEW && !StringUtils.isEmpty(mArticleUrl);
    }

    public boolean isSmartViewDetail() {
        return mDetailType == DETAIL_SMARTVIEW;
    }

    public boolean isSingleWebviewDetail() {
        return mDetailType == DETAIL_SINGLE_WEBVIEW;
    }

    public boolean isGalleryDetail() {
        return mDetailType == DETAIL_GALLERY;
    }

    public boolean isWebviewDetail() {
        return !StringUtils.isEmpty(mArticleUrl) && mDetailType == DETAIL_WEBVIEW;
    }

    public boolean isVersionChanged(long itemVersion) {
        // Only items of group type GT_TOPIC carry versions; others never report a change.
        return mGroupType == GT_TOPIC && itemVersion != mItemVersion;
    }

    /**
     * && binds tighter than ||, so this reads: ((web detail and not a web article) or smart view
     * or gallery), and not loaded, not video, and no open URL. For example, a smart view item with
     * mContentLoaded false and empty mOpenUrl returns true. Setting mOpenUrl or mContentLoaded
     * makes it false.
     */
    public boolean needsContentLoad() {
        return (isWebDetail() && !isWebArticle() || isSmartViewDetail() || isGalleryDetail())
            && !mContentLoaded && !isVideoDetail() && StringUtils.isEmpty(mOpenUrl);
    }

    /**
     * 是否应该限制显示或打开
     */
    public boolean isRestrictedDisplay() {
        // Restricted when any bit of GROUP_FLAG_MASK_DISPLAYTYPE (28672) is set or when the natant
        // level equals 2.
        return ((mGroupFlags & GROUP_FLAG_MASK_DISPLAYTYPE) != 0) || mNatantLevel == 2;
    }

    /**
     * Detail type 17 counts as video only with list style 52. Types 5, 6, 10002 and 100 count on
     * their own.
     */
    public boolean isVideoDetail() {
        return (mDetailType == DETAIL_LOCAL_OPINION && mListStyle == LIST_STYLE_KOL_VIDEO) ||
            (mDetailType == DETAIL_VIDEO_BUZZ || mDetailType == DETAIL_H5_VIDEO || mDetailType == DETAIL_GROUP_AD_VIDEO ||
                mDetailType == H5_VIDEO_ACTIVITY_PAGE);
    }

    public boolean isAdDetail() {
        return isGroupAdType(mDetailType);
    }

    public boolean isMultiImageBuzz() {
        return mDetailType == DETAIL_MULTI_IMAGE_BUZZ;
    }

    public boolean hasPgcPartner() {
        return pgcPartner != null;
    }

    public boolean isFakeKolLargeImage() {
        return mListStyle == LIST_STYLE_FAKE_KOL_LARGE_IMAGE;
    }

    /**
     * True when comments are switched off in the interaction switches; the share switch is not
     * consulted.
     */
    public boolean hasActionControl() {
        return !mActionControl.isEnableComment();
    }

    public int getToolbarStyle() {
        return mToolbarStyle;
    }

    /**
     * Merges a fresher copy of the same item into this one; null or the same instance is a no-op.
     * Most fields are overwritten outright, with a few exceptions: an empty abstract does not
     * replace a stored one, a missing large or middle image keeps the stored image, and the web
     * load time only grows. Fields this method does not assign keep their values.
     */
    public void copyFrom(Article tmp) {
        if (tmp == null || tmp == this) {
            return;
        }
        copyItemFrom(tmp);
        comScoreTrackUrl = tmp.comScoreTrackUrl;
        mSource = tmp.mSource;
        mTitle = tmp.mTitle;
        mSrcUrl = tmp.mSrcUrl;
        mPublishTime = tmp.mPublishTime;
        if (!StringUtils.isEmpty(tmp.mAbstract)) {
            mAbstract = tmp.mAbstract;
        }
        mImageInfoList = tmp.mImageInfoList;
        mGallery = tmp.mGallery;
        if (null == tmp.mLargeImage && null != mLargeImage) {
            // 保留已有的大图
        } else {
            mLargeImage = tmp.mLargeImage;
        }
        if (null == tmp.mMiddleImage && null != mMiddleImage) {
            // 保留已有的中图
        } else {
            mMiddleImage = tmp.mMiddleImage;
        }
        mComment = tmp.mComment;

        mBanComment = tmp.mBanComment;

        mArticleType = tmp.mArticleType;
        mDetailType = tmp.mDetailType;
        mSmartViewType = tmp.mSmartViewType;
        mArticleSubType = tmp.mArticleSubType;
        mArticleUrl = tmp.mArticleUrl;
        mArticleAltUrl = tmp.mArticleAltUrl;
        mPreloadWeb = tmp.mPreloadWeb;
        mDisplayUrl = tmp.mDisplayUrl;
        mDisplayTitle = tmp.mDisplayTitle;
        mGroupType = tmp.mGroupType;
        mItemVersion = tmp.mItemVersion;
        mSubjectGroupId = tmp.mSubjectGroupId;
        mNatantLevel = tmp.mNatantLevel;
        mGroupFlags = tmp.mGroupFlags;
        mTcHeadText = tmp.mTcHeadText;
        mOpenUrl = tmp.mOpenUrl;
        mOpenPageUrl = tmp.mOpenPageUrl;
        mAppSchema = tmp.mAppSchema;
        mVideo = tmp.mVideo;

        mViewCount = tmp.mViewCount;
        mImprId = tmp.mImprId;
        mArticleClass = tmp.mArticleClass;
        mArticleSubClass = tmp.mArticleSubClass;
        mLogPb = tmp.mLogPb;
        mActivityLink = tmp.mActivityLink;
        mActivityText = tmp.mActivityText;
        mVideoDetailStr = tmp.mVideoDetailStr;
        mGodCommentStr = tmp.mGodCommentStr;
        mGodCommentList = tmp.mGodCommentList;
        mSubscriptionStr = tmp.mSubscriptionStr;
        mToolbarStyle = tmp.mToolbarStyle;
        mShowDetailOptionButton = tmp.mShowDetailOptionButton;
        mDisplayTime = tmp.mDisplayTime;
        mDisplayTimeStr = tmp.mDisplayTimeStr;
        mLiveVideoAvatarClickable = tmp.mLiveVideoAvatarClickable;
        mRecommendReason = tmp.mRecommendReason;
        if (tmp.mWebTypeLoadTime > mWebTypeLoadTime) {
            mWebTypeLoadTime = tmp.mWebTypeLoadTime;
        }
        mAuthorJson = tmp.mAuthorJson;
        mAuthorAvatar = tmp.mAuthorAvatar;
        mAuthorName = tmp.mAuthorName;
        mAuthorId = tmp.mAuthorId;
        mDetailContentFold = tmp.mDetailContentFold;
        mDetailOriginalDelay = tmp.mDetailOriginalDelay;
        mDetailLoadUrlSilenced = tmp.mDetailLoadUrlSilenced;

        mListStyle = tmp.mListStyle;
        mFavorListStyle = tmp.mFavorListStyle;
        mFunctionDirectStr = tmp.mFunctionDirectStr;
        mFunctionDirect = tmp.mFunctionDirect;
        mArticleTag = tmp.mArticleTag;
        mMediaId = tmp.mMediaId;
        mDeleted = tmp.mDeleted;
        mPermissionStatus = tmp.mPermissionStatus;
        mDropped = tmp.mDropped;
        mShareCount = tmp.mShareCount;
        mRepostCount = tmp.mRepostCount;
        mRepostLevel = tmp.mRepostLevel;
        mBlockWordsStr = tmp.mBlockWordsStr;
        isDelayResolve = tmp.isDelayResolve;
        articleDelayInfo = tmp.articleDelayInfo;
        authorVerify = tmp.authorVerify;
        mUserSubscription = tmp.mUserSubscription;
        mRichTitle = tmp.mRichTitle;
        mRichContentStr = tmp.mRichContentStr;
        mTopicList = tmp.mTopicList;
        shareImageUrl = tmp.shareImageUrl;
        // Recomputed from authorVerify, which was copied from tmp a few lines above, so this
        // depends on that earlier assignment.
        authorVerifyInfo = UserTypeUtils.parseAuthorVerifyInfo(authorVerify);
        mShowGidArticleCard = tmp.mShowGidArticleCard;
        // The button lists become the very list objects tmp holds, and the parsers refill these
        // lists in place. A later parse on either article therefore changes both.
        bottomInfoItems = tmp.bottomInfoItems;
        bottomActions = tmp.bottomActions;
        lastPublishTimeText = tmp.lastPublishTimeText;
        pgcPartner = tmp.pgcPartner;
        mUrlPreviewModelList = tmp.mUrlPreviewModelList;
        displayViewCount = tmp.displayViewCount;
        mRepostArticle = tmp.mRepostArticle;
        adCreativeId = tmp.adCreativeId;

        mActionControl = tmp.mActionControl;
        displayTag = tmp.displayTag;
        hashtagInfo = tmp.hashtagInfo;

        isInsertedGid = tmp.isInsertedGid;
        mSubscribeItem = tmp.mSubscribeItem;
        mRichSpan = tmp.mRichSpan;
        mRepostForum = tmp.mRepostForum;
        mRepostArticleJson = tmp.mRepostArticleJson;
        mRepostForumJson = tmp.mRepostForumJson;
        mArticleDetail = tmp.mArticleDetail;
        mUrl = tmp.mUrl;
        mCouponPropsStr = tmp.mCouponPropsStr;
        mEventPropsStr = tmp.mEventPropsStr;
        eventsInfo = tmp.eventsInfo;
        couponInfo = tmp.couponInfo;
        mDistance = tmp.mDistance;
        mMicroBlogPropsStr = tmp.mMicroBlogPropsStr;
        mUgcDescription = tmp.mUgcDescription;
        mMicroBlogPropsObj = tmp.mMicroBlogPropsObj;
        babeOfficialForumList = tmp.babeOfficialForumList;
    }

    /**
     * Restores fields saved by buildExtJson; an empty mExtJson does nothing. Defaults differ from
     * fillFromJson: missing list styles become -1, missing detail and smart view types become 0,
     * and booleans such as delete and user_repin are read as booleans. A JSONException stops the
     * restore, and fields already assigned keep their new values.
     */
    public void parseExtJson() {
        if (StringUtils.isEmpty(mExtJson)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(mExtJson);
            // Unlike most keys here, an explicit null default makes this field null when the key
            // is missing, not "".
            comScoreTrackUrl = object.optString(KEY_COMSCORE_TRACK_URL, null);
            mImpressionTimestamp = object.optLong("impression_timestamp");
            mRecommendReason = object.optString("reason");
            mUserLike = object.optBoolean("user_like");
            mLikeCount = object.optInt("like_count");
            mDetailType = object.optInt("detail_type");
            mSmartViewType = object.optInt("smart_view_type");
            String videoDetailStr = object.optString(KEY_VIDEO_DETAIL_STR);
            mViewCount = object.optLong(KEY_VIEW_COUNT);
            showViewCount = object.optBoolean(KEY_SHOW_VIEW_COUNT);
            mImprId = object.optString(KEY_IMPR_ID);
            mArticleClass = object.optString(KEY_ARTICLE_CLASS);
            mArticleSubClass = object.optString(KEY_ARTICLE_SUB_CLASS);
            mLogPb = object.optString(KEY_LOG_PB);
            mActivityLink = object.optString("activity_link");
            mActivityText = object.optString("activity_text");
            mRecommendCount = object.optLong("recommend_count");
            mReadCount = object.optLong(KEY_READ_COUNT);
            mDisplayReadCount = object.optLong(KEY_DISPLAY_READ_COUNT, -1);
            mDetailOriginalDelay = object.optLong(KEY_DETAIL_ORIGINAL_DELAY);
            mDetailContentFold = object.optBoolean(KEY_DETAIL_CONTENT_FOLD);
            mDetailLoadUrlSilenced = object.optBoolean(KEY_DETAIL_LOAD_URL_SILENCED);
            mDetailLoadUrlSilencedUrl = object.optString(KEY_DETAIL_LOAD_URL_SILENCED_URL);

            String subscription = object.optString(KEY_SUBSCRIPTION);
            String godCommentArticle = object.optString(KEY_GOD_COMMENT_STR);
            String blockWords = object.optString(KEY_BLOCK_WORDS);
            String topicList = object.optString(KEY_TOPIC_LIST);

            if (!TextUtils.isEmpty(godCommentArticle)) {
                parseGodComments(godCommentArticle);
            }
            if (!TextUtils.isEmpty(videoDetailStr)) {
                parseVideoDetail(videoDetailStr);
            }
            if (!TextUtils.isEmpty(subscription)) {
                parseSubscription(subscription);
            }
            if (!TextUtils.isEmpty(blockWords)) {
                parseBlockWords(blockWords);
            }
            if (!TextUtils.isEmpty(topicList)) {
                parseTopicList(topicList);
            }
            mAuthorJson = object.optString("author");
            if (mAuthorJson != null) {
                parseAuthor(mAuthorJson);
            }
            mToolbarStyle = object.optInt(KEY_TOOLBAR_STYLE);
            mShowDetailOptionButton = object.optInt(KEY_SHOW_DETAIL_OPTION_BUTTON, 1);
            mDisplayTime = object.optLong(KEY_DISPLAY_TIME);
            //预防时间格式化为空
            if (TimeFormatter.instance == null) {
                try {
                    ArticleCallback articleCallback = ServiceManager
                        .getService(ArticleCallback.class);
                    final Context context = articleCallback.getContext();
                    TimeFormatter.instance = new TimeFormatter(context);
                } catch (Exception e) {
                }
            }
            mDisplayTimeStr = TimeFormatter.instance.format(mDisplayTime);
            // Rebuilt from the stored string only when the object itself is missing.
            if (!TextUtils.isEmpty(mFunctionDirectStr) && mFunctionDirect == null) {
                mFunctionDirect = FunctionDirect.fromJsonStr(mFunctionDirectStr);
            }
            // The same style callback as in fillFromJson runs whenever a list style is restored.
            if (object.has(KEY_LIST_STYLE)) {
                this.mListStyle = object.optInt(KEY_LIST_STYLE);
                //文章样式转换
                try {
                    ArticleCallback articleCallback = ServiceManager
                        .getService(ArticleCallback.class);
                    articleCallback.onArticleChanged(mListStyle, this);
                } catch (Exception e) {
                }
            } else {
                this.mListStyle = -1;
            }
            if (object.has(KEY_FAVOR_LIST_STYLE)) {
                this.mFavorListStyle = object.optInt(KEY_FAVOR_LIST_STYLE);
            } else {
                this.mFavorListStyle = -1;
            }
            this.mGroupSource = object.optInt(KEY_ARTICE_GROUP_SOURCE);
            //自媒体账号Id
            this.mMediaId = object.optLong(KEY_MEDIA_ID);
            //文章是否被删除
            this.mDeleted = object.optBoolean(KEY_DELETE);
            this.mPermissionStatus = object.optInt(KEY_PERMISSION_STATUS, -1);

            mDropped = object.optBoolean(KEY_DROPPED);
            this.mShareCount = object.optInt(KEY_SHARE_COUNT);

            this.mRepostCount = object.optInt(KEY_REPOST_COUNT);

            mRepostLevel = object.optInt(KEY_REPOST_LEVEL);

            this.mLiveVideoAvatarClickable = object.optBoolean(KEY_LIVE_VIDEO_AVATAR_CLICKABLE,
                false);
            mEnablePostPathAd = object.optBoolean(KEY_ENABLE_POST_PATCH_AD, true);
            displayViewCount = object.optString(KEY_DISPLAY_VIEW_COUNT_TEXT);
            displayCommentCount = object.optString(KEY_DISPLAY_COMMENT_COUNT_TEXT);
            final JSONObject pgcPartner = object.optJSONObject(KEY_ABEMA_PARTNER);
            if (pgcPartner != null) {
                this.pgcPartner = GsonProvider.getGson().fromJson(pgcPartner.toString(),
                    PgcPartner.class);
            }

            // Only an action_control object replaces the switches; buildExtJson writes it with
            // keys "1" and "2".
            JSONObject actionControlJSON = object.optJSONObject("action_control");
            if (actionControlJSON != null) {
                mActionControl = GsonProvider.getGson().fromJson(actionControlJSON.toString(),
                    InteractionSwitches.class);
            }
            shareImageUrl = object.optString(KEY_SHARE_IMAGE_URL);
            lastPublishTimeText = object.optString(KEY_PUBLISH_TIME_TEXT);

            JSONArray bottomLeftButtons = object.optJSONArray(KEY_BOTTOM_INFO_ITEMS);
            if (bottomLeftButtons != null && bottomLeftButtons.length() > 0) {
                bottomInfoItems.clear();
                for (int i = 0; i < bottomLeftButtons.length(); i++) {
                    bottomInfoItems.add(bottomLeftButtons.optString(i));
                }
            }
            // Repost roots are re-parsed with the callback's context and locale; any failure,
            // including a missing service, is ignored.
            try {
                ArticleCallback articleCallback = ServiceManager
                    .getService(ArticleCallback.class);
                parseRepostRoot(articleCallback.getContext(), object, articleCallback.getLocale());
            } catch (Exception e) {
            }

            JSONArray bottomRightButtons = object.optJSONArray(KEY_BOTTOM_ACTIONS);
            if (bottomRightButtons != null && bottomRightButtons.length() > 0) {
                bottomActions.clear();
                for (int i = 0; i < bottomRightButtons.length(); i++) {
                    bottomActions.add(bottomRightButtons.optString(i));
                }
            }

            parseTranscodeRules(object);
            if (object.has("user_subscription")) {
                mUserSubscription = object.getInt("user_subscription");
            }

            mRichContentStr = object.optString(KEY_RICH_CONTENT, "");
            if (!TextUtils.isEmpty(mRichContentStr)) {
                parseRichSpan(mRichContentStr);
            }
            mRichTitle = object.optString(KEY_RICH_TITLE, "");

            String displayTagStr = object.optString(KEY_DISPLAY_TAG, "");
            if (!TextUtils.isEmpty(displayTagStr)) {
                displayTag = GsonProvider.getGson().fromJson(displayTagStr, DisplayTag.class);
            }

            if (object.has(KEY_HASHTAG_INFO)) {
                String hashtagInfoStr = object.optString(KEY_HASHTAG_INFO, "");
                this.parseHashtagInfo(hashtagInfoStr);
            }

            mUserRepin = object.optBoolean(KEY_USER_REPIN, false);
            mUrl = object.optString(KEY_URL);
            mDistance = object.optString(KEY_DISTANCE, "");
            mCouponPropsStr = object.optString(KEY_COUPON_PROS, "");
            mMicroBlogPropsStr = object.optString(KEY_MICROBLOG_PROS, "");
            mUgcDescription = object.optString(KEY_UGC_DESCRIPTION, "");
            mEventPropsStr = object.optString(KEY_EVENTS_PROS, "");
            mIsHotNews = object.optBoolean(KEY_IS_HOT_NEWS, false);
            // Runs after the distance and coupon and event strings are restored, and uses mTitle,
            // the ids and the image fields as they stand at this point.
            applyCouponEvents();
            if (!StringUtils.isEmpty(mMicroBlogPropsStr)) {
                mMicroBlogPropsObj = GsonProvider.getGson().fromJson(mMicroBlogPropsStr,
                    MicroBlogProps.class);
            }
        } catch (JSONException e) {
            Logger.d(TAG, "exception in parseExtraData : " + e.toString());
        }
    }

    /**
     * Builds the instant-view payload from app_transcode_rule. The preload flag is read first and
     * defaults to mContentLoaded. Once a payload exists, later calls stop early, so the first
     * non-empty rules win. An empty rules object clears mArticleTransCodeRules and builds nothing.
     * Errors are logged, and a payload may then be left partly filled.
     */
    private void parseTranscodeRules(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has(KEY_PRELOAD_CLIENT_TRANSCODE)) {
            mIsPreloadedNativeTransCode = jsonObject
                .optBoolean(KEY_PRELOAD_CLIENT_TRANSCODE, mContentLoaded);
        }

        if (mArticleTransCode != null) {
            return;
        }

        if (jsonObject.has(KEY_ARTICLE_TRANSCODE_RULE)) {
            try {
                mArticleTransCodeRules = jsonObject.getJSONObject(KEY_ARTICLE_TRANSCODE_RULE);
                if (mArticleTransCodeRules.length() < 1) {
                    mArticleTransCodeRules = null;
                    return;
                }

                mArticleTransCode = new JSONObject();
                if (mAuthorAvatar != null) {
                    mArticleTransCode.put(KEY_VIDEO_AUTHOR_AVATAR, mAuthorAvatar.mImageInfoUrl);
                }
                mArticleTransCodeImageUrls = new JSONArray();
                if (mImageInfoList != null) {
                    for (ImageInfo image : mImageInfoList) {
                        mArticleTransCodeImageUrls.put(image.mImageInfoUrl);
                    }
                }
                mArticleTransCodeXpath = new JSONArray();
                // XPaths is an array holding the single rules object.
                mArticleTransCodeXpath.put(mArticleTransCodeRules);

                mArticleTransCode.put(KEY_VIDEO_TITLE, mTitle);
                mArticleTransCode.put("publish_time", mPublishTime);
                mArticleTransCode.put(KEY_IMAGE_URLS, mArticleTransCodeImageUrls);
                mArticleTransCode
                    .put(KEY_VIDEO_AUTHOR, TextUtils.isEmpty(mAuthorName) ? "" : mAuthorName);
                mArticleTransCode.put(KEY_XPATHS, mArticleTransCodeXpath);
                // base_path is the scheme-plus-host prefix of mArticleUrl described in
                // extractHost, or "" when there is no URL.
                String host = extractHost(mArticleUrl);
                mArticleTransCode.put(KEY_BASE_PATH, host);
            } catch (Exception e) {
                Logger.w(TAG, "parse app_transcode_rule exception: " + e);
            }
        }
    }

    /**
     * Serializes the fields parseExtJson reads back into a new JSON string and assigns it to
     * mExtJson. Android's JSONObject.put removes a key for a null value, so null fields are simply
     * missing. A JSONException, for example from a non-finite mDetailOriginalDelay, skips the
     * final assignment and leaves the previous mExtJson in place.
     */
    public void buildExtJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_COMSCORE_TRACK_URL, comScoreTrackUrl);
            json.put("impression_timestamp", mImpressionTimestamp);
            json.put(RECOMMEND_REASON, mRecommendReason);
            json.put("user_like", mUserLike);
            json.put("like_count", mLikeCount);
            json.put("detail_type", mDetailType);
            json.put("smart_view_type", mSmartViewType);
            json.put(KEY_VIEW_COUNT, mViewCount);
            json.put(KEY_SHOW_VIEW_COUNT, showViewCount);
            json.put(KEY_ACTIVITY_LINK, mActivityLink);
            json.put(KEY_ACTIVITY_TEXT, mActivityText);
            json.put("recommend_count", mRecommendCount);
            json.put(KEY_READ_COUNT, mReadCount);
            json.put(KEY_DISPLAY_READ_COUNT, mDisplayReadCount);
            json.put(KEY_VIDEO_DETAIL_STR, mVideoDetailStr);
            json.put(KEY_GOD_COMMENT_STR, mGodCommentStr);
            json.put(KEY_SUBSCRIPTION, mSubscriptionStr);
            json.put("author", mAuthorJson);
            json.put(KEY_DETAIL_ORIGINAL_DELAY, mDetailOriginalDelay);
            json.put(KEY_DETAIL_CONTENT_FOLD, mDetailContentFold);
            json.put(KEY_DETAIL_LOAD_URL_SILENCED, mDetailLoadUrlSilenced);
            json.put(KEY_DETAIL_LOAD_URL_SILENCED_URL, mDetailLoadUrlSilencedUrl);
            json.put(KEY_TOOLBAR_STYLE, mToolbarStyle);
            json.put(KEY_SHOW_DETAIL_OPTION_BUTTON, mShowDetailOptionButton);
            json.put(KEY_DISPLAY_TIME, mDisplayTime);
            json.put(KEY_LIST_STYLE, mListStyle);
            json.put(KEY_FAVOR_LIST_STYLE, mFavorListStyle);
            json.put(KEY_ARTICE_GROUP_SOURCE, mGroupSource);
            json.put(KEY_FUNCTION_DIRECT, mFunctionDirectStr);
            json.put(KEY_MEDIA_ID, mMediaId);
            json.put(KEY_DELETE, mDeleted);
            json.put(KEY_PERMISSION_STATUS, mPermissionStatus);
            json.put(KEY_DROPPED, mDropped);
            json.put(KEY_SHARE_COUNT, mShareCount);
            json.put(KEY_REPOST_COUNT, mRepostCount);
            json.put(KEY_REPOST_LEVEL, mRepostLevel);
            json.put(KEY_IMPR_ID, mImprId);
            json.put(KEY_ARTICLE_CLASS, mArticleClass);
            json.put(KEY_ARTICLE_SUB_CLASS, mArticleSubClass);
            json.put(KEY_ARTICLE_TRANSCODE_RULE, mArticleTransCodeRules);
            json.put(KEY_ROOT_ITEM, mRepostArticleJson);
            json.put(KEY_ROOT_FORUM, mRepostForumJson);
            json.put(KEY_PRELOAD_CLIENT_TRANSCODE, mIsPreloadedNativeTransCode);
            json.put(KEY_LOG_PB, mLogPb);
            json.put(KEY_LIVE_VIDEO_AVATAR_CLICKABLE, mLiveVideoAvatarClickable);
            json.put(KEY_BLOCK_WORDS, mBlockWordsStr);
            json.put(KEY_ENABLE_POST_PATCH_AD, mEnablePostPathAd);
            json.put(KEY_SHARE_IMAGE_URL, shareImageUrl);
            json.put("user_subscription", mUserSubscription);
            json.put(KEY_PUBLISH_TIME_TEXT, lastPublishTimeText);
            json.put(KEY_DISPLAY_VIEW_COUNT_TEXT, displayViewCount);
            json.put(KEY_DISPLAY_COMMENT_COUNT_TEXT, displayCommentCount);
            json.put(KEY_BOTTOM_INFO_ITEMS, new JSONArray(bottomInfoItems));
            json.put(KEY_BOTTOM_ACTIONS, new JSONArray(bottomActions));
            if (pgcPartner != null) {
                json.put(KEY_ABEMA_PARTNER, pgcPartner.toJson());
            }
            // Switches are stored as {"1": comments enabled, "2": share enabled}.
            if (mActionControl != null) {
                JSONObject actionControlJSON = new JSONObject();
                actionControlJSON
                    .put("1", mActionControl.isEnableComment());
                actionControlJSON.put("2", mActionControl.isEnableShare());
                json.put("action_control", actionControlJSON);
            }
            if (mUrlPreviewModelList != null) {
                json.put(KEY_URL_PREVIEW_LIST, new JSONArray(mUrlPreviewModelList));
            }
            json.put(KEY_RICH_CONTENT, mRichContentStr == null ? "" : mRichContentStr);
            json.put(KEY_RICH_TITLE, mRichTitle == null ? "" : mRichTitle);
            // Null topics are skipped; each remaining topic is converted to a JSON object.
            if (mTopicList != null) {
                JSONArray topicList = new JSONArray();
                for (BuzzTopic topic : mTopicList) {
                    if (topic == null) {
                        continue;
                    }
                    topicList.put(UtilsKt.toJsonObj(topic));
                }

                json.put(KEY_TOPIC_LIST, topicList);
            }
            // displayTag and hashtagInfo are stored as JSON text, not nested objects. parseExtJson
            // reads them with optString and Gson to match.
            if (displayTag != null) {
                String displayTagJsonStr = GsonProvider.getGson().toJson(displayTag);
                json.put(KEY_DISPLAY_TAG, displayTagJsonStr);
            }

            if (hashtagInfo != null) {
                String hashtagInfoStr = GsonProvider.getGson().toJson(this.hashtagInfo);
                json.put(KEY_HASHTAG_INFO, hashtagInfoStr);
            }

            json.put(KEY_USER_REPIN, mUserRepin);
            json.put(KEY_URL, mUrl);
            if (mDistance != null) {
                json.put(KEY_DISTANCE, mDistance);
            }
            if (mCouponPropsStr != null) {
                json.put(KEY_COUPON_PROS, mCouponPropsStr);
            }

            // Micro-blog props and UGC description are written only when non-empty, whereas
            // coupon, event and distance values are written whenever non-null.
            if (!TextUtils.isEmpty(mMicroBlogPropsStr)) {
                json.put(KEY_MICROBLOG_PROS, mMicroBlogPropsStr);
            }
            if (mEventPropsStr != null) {
                json.put(KEY_EVENTS_PROS, mEventPropsStr);
            }

            if (!TextUtils.isEmpty(mUgcDescription)) {
                json.put(KEY_UGC_DESCRIPTION, mUgcDescription);
            }

            json.put(KEY_IS_HOT_NEWS, mIsHotNews);
            mExtJson = json.toString();
        } catch (JSONException e) {
            Logger.d(TAG, "exception in appendExtraData : " + e.toString());
        }
    }

    /**
     * Updates the field and the detail_type key in mExtJson together. When the value is unchanged
     * or mExtJson is null, nothing changes, including the field. For example, going from 0 to 1
     * with an existing mExtJson rewrites the key and sets the field to 1.
     */
    private void setDetailType(int detailType) {
        try {
            if (mDetailType == detailType) {
                return;
            }

            if (mExtJson == null) {
                return;
            }

            JSONObject object = new JSONObject(mExtJson);
            object.put("detail_type", detailType);
            mExtJson = object.toString();
            mDetailType = detailType;
        } catch (Exception e) {
            Logger.d(TAG, "exception in setDetailType : " + e.toString());
        }
    }

    private void setSmartViewType(int smartViewType) {
        try {
            if (mSmartViewType == smartViewType) {
                return;
            }

            if (mExtJson == null) {
                return;
            }

            JSONObject object = new JSONObject(mExtJson);
            object.put("smart_view_type", smartViewType);
            mExtJson = object.toString();
            mSmartViewType = smartViewType;
        } catch (Exception e) {
            Logger.d(TAG, "exception in setSmartViewType : " + e.toString());
        }
    }

    public boolean isPreloadedNativeTransCode() {
        return mIsPreloadedNativeTransCode;
    }

    public void setPreloadedNativeTransCode(boolean isPreloaded) {
        mIsPreloadedNativeTransCode = isPreloaded;
    }

    /**
     * A true prvVideo keeps the current article type. Detail type is always requested as
     * DETAIL_SMARTVIEW, and both setters update mExtJson as described in setDetailType.
     */
    public void updateArticleType(boolean prvVideo, int type, int smartViewType) {
        if (!prvVideo) {
            mArticleType = type;
        }
        setDetailType(DETAIL_SMARTVIEW);
        setSmartViewType(smartViewType);
    }

    /**
     * Any failure, including a Throwable, is swallowed and leaves the previous mSubscribeItem.
     */
    private void parseSubscription(String subscribe) {
        if (subscribe == null) {
            return;
        }
        try {
            mSubscribeItem = GsonProvider.getGson().fromJson(
                subscribe,
                SubscribeSource.class
            );
        } catch (Throwable t) {

        }
    }

    /**
     * Normalizes mGodCommentStr to the parsed array's text. An empty array returns before the list
     * is touched, so an old list survives. Otherwise the existing list object is cleared and
     * refilled. An error part-way leaves only the items added before it.
     */
    private void parseGodComments(String godCommentsStr) {
        if (godCommentsStr == null) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(godCommentsStr);
            mGodCommentStr = jsonArray.toString();
            if (jsonArray.length() <= 0) {
                return;
            }
            if (mGodCommentList == null) {
                mGodCommentList = new ArrayList<>();
            }
            mGodCommentList.clear();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CommentItem commentItem = new CommentItem();
                commentItem.readFromJson(jsonObject);

                mGodCommentList.add(commentItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as parseGodComments, applied to dislike words in mBlockWordsStr and
     * mBlockWordsList.
     */
    private void parseBlockWords(String json) {
        if (json == null) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(json);
            mBlockWordsStr = jsonArray.toString();
            if (jsonArray.length() <= 0) {
                return;
            }
            if (mBlockWordsList == null) {
                mBlockWordsList = new ArrayList<>();
            }
            mBlockWordsList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DislikeWord word = new DislikeWord();
                word.fromJson(jsonObject);

                mBlockWordsList.add(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a JSON array to BuzzTopic objects with Gson; failures go to the callback's onError and
     * leave mTopicList unchanged.
     */
    private void parseTopicList(String topics) {
        try {
            Type type = new com.google.gson.reflect.TypeToken<List<BuzzTopic>>() {
            }.getType();
            this.mTopicList = (List<BuzzTopic>) GsonProvider.getGson().fromJson(
                    topics,
                    type
            );
        } catch (Exception e) {
            try {
                ArticleCallback articleCallback = ServiceManager
                    .getService(ArticleCallback.class);
                articleCallback.onError(e);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * On failure mVideo keeps its previous instance. Callers such as fillFromJson may already have
     * set mVideoDetailStr to the new text.
     */
    private void parseVideoDetail(String videoDetailStr) {
        if (videoDetailStr == null) {
            return;
        }

        try {
            mVideo = VideoModel.parseFromJson(videoDetailStr);
            mVideoDetailStr = videoDetailStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Avatar and anchor are read only when present, so earlier values remain otherwise. Any
     * exception is swallowed, keeping the fields set before it.
     */
    private void parseAuthor(String author) {
        if (StringUtils.isEmpty(author)) {
            return;
        }

        try {
            JSONObject authorObj = new JSONObject(author);
            mAuthorName = authorObj.optString(KEY_VIDEO_AUTHOR_NAME);
            if (authorObj.has(KEY_VIDEO_AUTHOR_AVATAR)) {
                mAuthorAvatar = ImageInfo.fromJson(authorObj.getJSONObject(KEY_VIDEO_AUTHOR_AVATAR), false);
            }
            if (authorObj.has(KEY_VIDEO_AUTHOR_ANCHOR)) {
                mAnchorInfo = LabelItem.parse(authorObj.getJSONObject(KEY_VIDEO_AUTHOR_ANCHOR));
            }
            mAuthorId = authorObj.optString(KEY_VIDEO_AUTHOR_ID);
            authorVerify = authorObj.optString("user_auth_info");
            authorVerifyInfo = UserTypeUtils.parseAuthorVerifyInfo(authorVerify);
        } catch (Exception e) {
        }
    }

    private void parseRichSpan(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                mRichSpan = GsonProvider.getGson().fromJson(content, RichSpan.class);
            }
        } catch (JsonSyntaxException e) {
            Logger.w(TAG, "", e);
        }
    }

    private void parseHashtagInfo(String hashtagInfoStr) {
        if (!TextUtils.isEmpty(hashtagInfoStr)) {
            try {
                this.hashtagInfo = GsonProvider.getGson().fromJson(hashtagInfoStr, HashtagInfo.class);
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        }
    }

    /**
     * Values of 0 or less are ignored, so the timestamp can be raised but never cleared through
     * this method.
     */
    public void setImpressionTimestamp(long timestamp) {
        if (timestamp <= 0) {
            return;
        }

        if (Logger.isDebug()) {
            Logger.d(TAG, "set impression : gid = " + mGroupId +
                ", iid = " + mItemId +
                ", aggr_type = " + mAggrType +
                ", title = " + mTitle +
                ", ts = " + timestamp);
        }
        this.mImpressionTimestamp = timestamp;
    }

    /**
     * True once the item has either been read or recorded as shown.
     */
    public boolean hasBeenSeen() {
        return mReadTimestamp > 0L || mImpressionTimestamp > 0L;
    }

    public boolean hasRebackFlag() {
        return mRebackFlag > 0;
    }

    /**
     * For group 7 and item 9 this gives "r-g-7i-9"; there is no separator between the group id and
     * "i-".
     */
    public String buildRelatedImpressionKey() {
        return "r" + "-" +
            "g-" + String.valueOf(mGroupId) +
            "i-" + String.valueOf(mItemId);
    }

    /**
     * Any non-empty key starting with "r" counts. Item keys begin with "i_" or "g_", so they never
     * match.
     */
    public static boolean isRelatedImpressionKey(String relatedImpressionKey) {
        return !StringUtils.isEmpty(relatedImpressionKey) && relatedImpressionKey.startsWith("r");
    }

    public boolean isDetailVideoType() {
        return isVideoDetail();
    }

    /** A live stream (detail type DETAIL_LIVE_BUZZ). */
    public boolean isLiveVideo() {
        return mDetailType == Article.DETAIL_LIVE_BUZZ;
    }

    /**
     * Shares the value 5 with DETAIL_VIDEO_BUZZ, so every item accepted here also passes
     * isVideoDetail.
     */
    public boolean isLocalVideoDetail() {
        return mDetailType == Article.DETAIL_LOCAL_VIDEO;
    }

    public boolean isStaticImageDetail() {
        return mDetailType == Article.DETAIL_STATIC_IMAGE;
    }

    public boolean isStaticImage() {
        return isStaticImageDetail();
    }

    public boolean isGallery() {
        return isGalleryDetail();
    }

    public boolean isVideoArticle() {
        return isVideoDetail();
    }

    public static boolean isRelatedKey(String key) {
        return isRelatedImpressionKey(key);
    }

    public String getKey() {
        return getItemKey();
    }

    /** The same key as getItemKey: it tells two copies of one item apart from other items. */
    public String getUniqueId() {
        return getItemKey();
    }

    public String getGroupIdString() {
        return String.valueOf(mGroupId);
    }

    public boolean isQuoteOrImageDetail() {
        return isStaticImageDetail() || mDetailType == Article.DETAIL_QUOTE;
    }

    /**
     * Only list styles 70, 71 and 72 return true; fillFromJson uses this to force single web view
     * detail.
     */
    public static boolean isTwitterListStyle(int listStyle) {
        switch (listStyle) {
            case LIST_STYLE_KOL_TWITTER_LARGE_IMAGE:
            case LIST_STYLE_KOL_TWITTER_NO_IMAGE:
            case LIST_STYLE_KOL_TWITTER_VIDEO_IMAGE:
                return true;
            default:
                return false;
        }
    }

    public boolean isSpecialVideoSource() {
        return mVideo.videoType == VideoModel.Type.GIF
            || mVideo.videoType == VideoModel.Type.GIF_ENCRYPT;
    }

    public boolean isLocalVideoBuzz() {
        return isLocalVideoDetail() && mVideo.videoType == VideoModel.Type.NATIVE;
    }

    public boolean isH5VideoSource() {
        return mVideo.videoType == VideoModel.Type.YOUTUBE_PS;
    }

    public boolean isLetvVideo() {
        return mVideo.videoType == VideoModel.Type.YOUTUBE;
    }

    public boolean hasTopics() {
        return mTopicList != null && !mTopicList.isEmpty();
    }

    /**
     * Picks the first entry of mImageInfoList without checking its URL, then a large image with a
     * non-empty URL, then a middle image with one. When the result is still null it returns
     * "NO_IMAGE_URL", so callers never get null.
     */
    public String getCoverImageUrl() {
        String coverImage = null;
        if (!(mImageInfoList == null || mImageInfoList.size() == 0)) {
            coverImage = ImageInfo.getUrlFromImageInfo(mImageInfoList.get(0), false);
        } else if (!(mLargeImage == null || TextUtils
            .isEmpty(ImageInfo.getUrlFromImageInfo(mLargeImage, false)))) {
            coverImage = ImageInfo.getUrlFromImageInfo(mLargeImage, false);
        } else if (!(mMiddleImage == null || TextUtils
            .isEmpty(ImageInfo.getUrlFromImageInfo(mMiddleImage, false)))) {
            coverImage = ImageInfo.getUrlFromImageInfo(mMiddleImage, false);
        }

        if (coverImage == null) {
            coverImage = "NO_IMAGE_URL";
        }
        return coverImage;
    }

    /** The share cover is the article's cover image (or the "NO_IMAGE_URL" sentinel). */
    public String getShareCover() {
        return getCoverImageUrl();
    }

    /**
     * On the isHeloData branch it returns the stored mShareImageUrls; otherwise it returns the
     * cover image URL.
     */
    public String getShareImageUrl() {
        if (isHeloData) {
            return mShareImageUrls;
        }
        return getCoverImageUrl();
    }

    /**
     * Tries the image-info URL first, then the avatar's mUri, and finally returns "" rather than
     * null.
     */
    public String getAuthorAvatarUrl() {
        String avatarUrl = ImageInfo.getUrlFromImageInfo(mAuthorAvatar, false);
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = mAuthorAvatar == null ? null : mAuthorAvatar.mUri;
        }
        if (avatarUrl == null) {
            avatarUrl = "";
        }

        return avatarUrl;
    }

    /**
     * A non-empty image list is returned as the same list object, not a copy. Otherwise a new list
     * holds the large image, or else the middle image, when its URL is non-empty, and may be
     * empty.
     */
    public List<ImageInfo> getDisplayImageInfos() {
        if (!CollectionUtils.isEmpty(mImageInfoList)) {
            return mImageInfoList;
        }
        List<ImageInfo> list = new ArrayList<>();
        ImageInfo targetImage = null;
        if (mLargeImage != null && !TextUtils
            .isEmpty(ImageInfo.getUrlFromImageInfo(mLargeImage, false))) {
            targetImage = mLargeImage;
        } else if (mMiddleImage != null && !TextUtils
            .isEmpty(ImageInfo.getUrlFromImageInfo(mMiddleImage, false))) {
            targetImage = mMiddleImage;
        }

        if (targetImage != null) {
            list.add(targetImage);
        }
        return list;
    }

    public void setPermissionStatus(int status) {
        mPermissionStatus = status;
    }

    public void setDeleted(boolean isDeleted) {
        mDeleted = isDeleted;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    /** Deleted, or blocked for this user (403). */
    public boolean isUnavailable() {
        return isDeletedOrBlocked();
    }

    /** The server switched comments off for this item (ban_comment). */
    public boolean isCommentForbidden() {
        return mBanComment;
    }

    /**
     * Unavailable when marked deleted or when the permission status equals 403.
     */
    public boolean isDeletedOrBlocked() {
        return mDeleted || mPermissionStatus == PERMISSION_STATUS_403;
    }

    public String getImprId() {
        return mImprId;
    }

    public void setImprId(String imprId) {
        mImprId = imprId;
    }

    public String getAuthorId() {
        return mAuthorId;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public long getItemId() {
        return mItemId;
    }

    public int getAggrType() {
        return mAggrType;
    }

    public DisplayTag getDisplayTag() {
        return displayTag;
    }

    public void setRepostCount(int mRepostCount) {
        this.mRepostCount = mRepostCount;
    }

    public int getRepostCount() {
        return mRepostCount;
    }

    public SubscribeSource getSubscribeItem() {
        return mSubscribeItem;
    }

    public int getUserSubscription() {
        return mUserSubscription;
    }

    public void setUserSubscription(int userSubscription) {
        mUserSubscription = userSubscription;
    }

    public boolean isUserDigg() {
        return mUserDigg;
    }

    public int getDiggCount() {
        return mDiggCount;
    }

    public int getBuryCount() {
        return mBuryCount;
    }

    public long getReadTimestamp() {
        return mReadTimestamp;
    }

    public int getShareCount() {
        return mShareCount;
    }

    public boolean isUserRepin() {
        return mUserRepin;
    }

    public String getTitle() {
        return mTitle;
    }

    public static boolean isGroupAdType(int type) {
        return type == DETAIL_GROUP_AD_VIDEO || type == DETAIL_GROUP_AD_IMAGE;
    }

    /**
     * Always false in this class.
     */
    public boolean isDisabled() {
        return false;
    }

    /**
     * Gson field names match the JSON keys, and fromJson mirrors them by hand with style
     * defaulting to 0.
     */
    public static class ArticleTag {
        @com.google.gson.annotations.SerializedName("text")
        public String text;

        @com.google.gson.annotations.SerializedName("style")
        public Integer style;

        public static ArticleTag fromJson(JSONObject object) {
            ArticleTag tag = new ArticleTag();
            tag.text = object.optString("text");
            tag.style = object.optInt("style", 0);

            return tag;
        }
    }

    /**
     * Two ways to build: fromJson reads a JSONObject by hand, and fromJsonStr maps text through
     * Gson using the same key names. parseExtJson uses the text form from mFunctionDirectStr.
     */
    public static class FunctionDirect {
        @com.google.gson.annotations.SerializedName("sub_title")
        public String subTitle;

        @com.google.gson.annotations.SerializedName("button_text")
        public String buttonText;

        public static FunctionDirect fromJson(JSONObject object) {
            FunctionDirect directFunc = new FunctionDirect();
            directFunc.subTitle = object.optString("sub_title");
            directFunc.buttonText = object.optString("button_text");

            return directFunc;
        }

        public static FunctionDirect fromJsonStr(String json) {
            return GsonProvider.getGson().fromJson(
                    json,
                    FunctionDirect.class
            );
        }
    }

    /**
     * titleRanges and abstractRanges hold flat [start, end] pairs from parseHighlightRanges, or
     * null; tip is the raw tip bitfield.
     */
    public static class ListFields {
        public int tip;
        public int[] titleRanges;
        public int[] abstractRanges;
    }
}
