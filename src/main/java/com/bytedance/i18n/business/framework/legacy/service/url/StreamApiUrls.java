/*
 * Extends the ApiUrls set with feed, article, user-content, points and static page URLs, all
 * computed once when the class initializes. Because it extends ApiUrls, which extends HostConfig,
 * both parents' static blocks have already run, so the hosts and webHost it reads are the values
 * chosen then. Most API URLs pair an /api/{apiVersion}/... path with buildIUrl or buildIsubUrl.
 * Legal pages use a fixed site host and the FAQ follows webHost, while the two article paths carry
 * no host at all. It also holds four fixed int arrays.
 */
package com.bytedance.i18n.business.framework.legacy.service.url;

public class StreamApiUrls extends ApiUrls {
    /**
     * Legal pages end with appName and use neither hostSuffix nor webHost.
     */
    public static final String userAgreementUrl;
    public static final String contestRulesUrl;

    public static final String privacyUrl;
    public static final String faqUrl;
    public static final String articleCategoryUrl;
    public static final String redPointUrl;

    /**
     * These hold only a path, with no scheme or host, unlike the neighbouring URL fields.
     */
    public static final String articleContentUrl;
    public static final String articleFullUrl;
    public static final String streamUrl;
    /**
     * The same stream path as streamUrl, but on the i16-tb host.
     */
    public static final String streamAltUrl;
    public static final String getOnePostUrl;
    public static final String streamRefreshTipUrl;
    public static final String articleInfoUrl;
    public static final String checkInviteUrl;

    public static final String cookiesUrl;
    public static final String tpointsBalanceUrl;
    public static final String tpointsCashOutUrl;
    public static final String accountStatusUrl;
    public static final String accountUnbindUrl;
    public static final String doTaskUrl;
    public static final String sharePageDataUrl;
    public static final String deviceInfoCollectionUrl;
    /**
     * The user-content lists, from favorites through forumUrl, use the isub host; the other API
     * URLs here use the i host.
     */
    public static final String favoritesUrl;
    public static final String myPostsUrl;
    public static final String historyUrl;
    public static final String historyDeleteUrl;
    public static final String likedUrl;
    public static final String shortVideoUrl;
    public static final String forumHomeHeadUrl;
    /** The post stream of one forum (the forum list, listType 13). */
    public static final String forumUrl;
    public static final String deleteCommentUrl;

    public static final int[] gridLayoutPrimary;
    public static final int[] gridLayoutSecondary;
    public static final int[] gridLayoutTertiary;
    public static final int[] gridLayoutQuaternary;

    /** The build's distribution channel as a path ("/" + channel), as the uploader asks for it. */
    public static final String CHANNEL_PATH;

    static {
        CHANNEL_PATH = "/" + AppConstants.CHANNEL;
        String sb_user_agreement_url = "https://www.newsreader.example/useragreement/" + appName;

        userAgreementUrl = sb_user_agreement_url;
        String sb_contest_rules_url = "http://www.newsreader.example/contest_rules/" + appName;

        contestRulesUrl = sb_contest_rules_url;

        String sb_privacy_url = "https://www.newsreader.example/privacy/" + appName;
        privacyUrl = sb_privacy_url;
        String sb_cookies_url = "https://www.newsreader.example/cookies/" + appName;
        cookiesUrl = sb_cookies_url;
        String sb_faq_url = "https://" + webHost + "/faq/intelligent/";

        faqUrl = sb_faq_url;
        String sb_article_category_api_uri = "/api/" + apiVersion + "/service/article_category";

        articleCategoryUrl = buildIUrl(sb_article_category_api_uri);
        String sb_red_point_api_uri = "/api/" + apiVersion + "/service/red_point";
        redPointUrl = buildIUrl(sb_red_point_api_uri);
        // No build*Url call is applied to these two paths, so they are stored as bare paths.
        String sb_article_content_api_uri = "/api/" + apiVersion + "/article/content/1/";

        articleContentUrl = sb_article_content_api_uri;
        String sb_article_full_api_uri = "/api/" + apiVersion + "/article/full/1/";
        articleFullUrl = sb_article_full_api_uri;
        // One path feeds two URLs, one on the i host and one on the i16-tb host.
        String sb_stream_api_uri = "/api/" + apiVersion + "/stream";
        streamUrl = buildIUrl(sb_stream_api_uri);
        streamAltUrl = buildI16Url(sb_stream_api_uri);
        String sb_one_post_api_uri = "/api/" + apiVersion + "/stream/get_one_post";
        getOnePostUrl = buildIUrl(sb_one_post_api_uri);
        String sb_stream_refresh_tip_api_uri = "/api/" + apiVersion + "/stream/refresh_tip";
        streamRefreshTipUrl = buildIUrl(sb_stream_refresh_tip_api_uri);
        String sb_article_info_api_uri = "/api/" + apiVersion + "/article/info";

        articleInfoUrl = buildIUrl(sb_article_info_api_uri);
        String sb_tp_check_invite_api_uri = "/api/" + apiVersion + "/tpoints/check_invite";
        checkInviteUrl = buildIUrl(sb_tp_check_invite_api_uri);
        String sb_balance_api_uri = "/api/" + apiVersion + "/tpoints/balance";

        tpointsBalanceUrl = buildIUrl(sb_balance_api_uri);
        String sb_cash_out_api_uri = "/api/" + apiVersion + "/tpoints/cash_out";
        tpointsCashOutUrl = buildIUrl(sb_cash_out_api_uri);
        String sb_account_status_api_uri = "/api/" + apiVersion + "/tpoints/account/get_status";
        accountStatusUrl = buildIUrl(sb_account_status_api_uri);
        String sb_account_unbind_api_uri = "/api/" + apiVersion + "/tpoints/account/unbind";
        accountUnbindUrl = buildIUrl(sb_account_unbind_api_uri);
        String sb_do_task_api_uri = "/api/" + apiVersion + "/tpoints/do_task";
        doTaskUrl = buildIUrl(sb_do_task_api_uri);
        String sb_share_page_data_api_uri = "/api/" + apiVersion + "/tpoints/share_page_data";
        sharePageDataUrl = buildIUrl(sb_share_page_data_api_uri);
        // This path is not under /api/{apiVersion} and is used as given on the i host.
        String sb_device_info_collection_api_uri = "/rc/device_info/v1/collection/";
        deviceInfoCollectionUrl = buildIUrl(sb_device_info_collection_api_uri);
        String sb_favorites_api_uri = "/api/" + apiVersion + "/favorites";

        // From here through forumUrl, the URLs are built on the isub host.
        favoritesUrl = buildIsubUrl(sb_favorites_api_uri);
        String sb_my_posts_api_uri = "/api/" + apiVersion + "/stream/my_posts";
        myPostsUrl = buildIsubUrl(sb_my_posts_api_uri);
        String sb_history_api_url = "/api/" + apiVersion + "/history";
        historyUrl = buildIsubUrl(sb_history_api_url);
        String sb_history_delete_api_url = "/api/" + apiVersion + "/history/delete";
        historyDeleteUrl = buildIsubUrl(sb_history_delete_api_url);
        String sb_liked_api_url = "/api/" + apiVersion + "/liked";
        likedUrl = buildIsubUrl(sb_liked_api_url);
        String sb_short_video_api_uri = "/api/" + apiVersion + "/stream/short_video";
        shortVideoUrl = buildIsubUrl(sb_short_video_api_uri);
        String sb_forum_home_head_api_uri = "/api/" + apiVersion + "/forum/home/head";
        forumHomeHeadUrl = buildIsubUrl(sb_forum_home_head_api_uri);
        String sb_forum_stream_api_uri = "/api/" + apiVersion + "/forum/stream";
        forumUrl = buildIsubUrl(sb_forum_stream_api_uri);
        String sb_delete_comment_api_url = "/api/" + apiVersion + "/comment/delete_comment";
        // Comment deletion returns to the i host.
        deleteCommentUrl = buildIUrl(sb_delete_comment_api_url);

        // These are literal values with no dependence on the host choice.
        gridLayoutPrimary = new int[]{17, 14, 18, 20};
        gridLayoutSecondary = new int[]{15, 14, 18, 20};
        gridLayoutTertiary = new int[]{14, 13, 15, 16};
        gridLayoutQuaternary = new int[]{13, 12, 14, 15};
    }
}
