/*
 * Declares a second endpoint table alongside IArticleApiService, with request annotations drawn
 * from com.bytedance.retrofit2.b and the same {api_version} placeholder in the templates. Callers
 * pass the int version, a Map for query values and a JsonObject for any body. In both interfaces,
 * getCardItem is the only method whose query map is Map<String, String>; every other query map is
 * Map<String, Object>. Most templates here start with a slash, even several whose
 * IArticleApiService twins do not.
 */
package com.ss.android.framework.retrofit;

import com.bytedance.retrofit2.b.b;
import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.b.w;
import com.bytedance.retrofit2.b.z;
import com.bytedance.retrofit2.b_2;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Each method here shares its name and path template with a method in IArticleApiService, but
 * takes request bodies as a Gson JsonObject instead of a String and returns b_2<String>. An
 * endpoint change therefore has to be made in both interfaces.
 */
public interface IArticleApiServiceForTTNet {
    // 拉取push列表
    @h(a = "/api/{api_version}/push")
    b_2<String> getLocalPullMessage(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    // 获取评论回复
    @h(a = "/api/{api_version}/comment/replies")
    b_2<String> getCommentReplies(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    // 获取用户画像
    @h(a = "/api/{api_version}/cold_boot")
    b_2<String> getUserPortrait(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    // 上传数据
    @s(a = "/api/{api_version}/service/update_user_info")
    b_2<String> postUserPortrait(@w(a = "api_version") int apiVersion, @b JsonObject request);

    // 上传用户Attribute
    @s(a = "/api/{api_version}/interest/update")
    b_2<String> postUserAttribute(@w(a = "api_version") int apiVersion, @b JsonObject request);

    /**
     * Same template as its twin; only the body type changes, so a caller holding a String body has
     * to turn it into a JsonObject first.
     */
    @s(a = "/api/{api_version}/action/interests")
    b_2<String> postInterestPersonalize(@w(a = "api_version") int apiVersion, @b JsonObject request);

    // 上传设备DeviceToken
    @s(a = "/api/{api_version}/service/update_device_token")
    b_2<String> postDeviceToken(@w(a = "api_version") int apiVersion, @b JsonObject request);

    /**刷新时拉取的 信息 */
    @h(a = "/api/{api_version}/stream")
    b_2<String> getBlinkFeedTimeLine(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /**获取流中的具体一个卡片item */
    @h(a = "/api/{api_version}/stream/card")
    b_2<String> getCardItem(@w(a = "api_version") int apiVersion, @z Map<String, String> params);

    /**
     * Starts with a slash where the IArticleApiService twin's template does not; deleteArticle
     * below differs from its twin the same way, while checkUgcUploadVideoTitle matches its twin.
     */
    @s(a = "/api/{api_version}/article/pgc/publish")
    b_2<String> publishArticle(@w(a = "api_version") int apiVersion, @b JsonObject request);

    @s(a = "/api/{api_version}/article/pgc/check_title")
    b_2<String> checkUgcUploadVideoTitle(@w(a = "api_version") int apiVersion, @b JsonObject request);

    @s(a = "/api/{api_version}/article/pgc/delete")
    b_2<String> deleteArticle(@w(a = "api_version") int apiVersion, @b JsonObject request);

    /**
     * The three music templates match their twins exactly and share the /api/{api_version}/music
     * prefix, so a prefix change must touch all six methods across both interfaces.
     */
    @h(a = "/api/{api_version}/music/search_song")
    b_2<String> searchUgcBgmList(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    @h(a = "/api/{api_version}/music/collection_list")
    b_2<String> fetchUgcBgmCollections(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    @h(a = "/api/{api_version}/music/song_list")
    b_2<String> fetchUgcBgmListByCollection(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /**
     * Same ad/get template as the twin; getInterstitialAd below keeps the v{api_version} form, so
     * the version fills part of a segment rather than a whole one.
     */
    @h(a = "/api/{api_version}/ad/get")
    b_2<String> getApiAd(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /*** 插页广告接口*/
    @h(a = "/api/ad/v{api_version}/interstitial/")
    b_2<String> getInterstitialAd(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    //广告点踩
    @s(a = "/api/{api_version}/ad/dislike")
    b_2<String> postAdDislike(@w(a = "api_version") int apiVersion, @b JsonObject request);

    /**
     * Carries only the version; its template starts with a slash, while the twin's
     * api/{api_version}/ad/splash does not.
     */
    @h(a = "/api/{api_version}/ad/splash")
    b_2<String> getSplashAd(@w(a = "api_version") int apiVersion);

    /**
     * Two placeholders, each annotated with the name inside its braces, so renaming card_type in
     * the template means renaming it in the annotation too.
     */
    @h(a = "/api/{api_version}/stream_card/{card_type}")
    b_2<String> getMoreStreamCard(@w(a = "api_version") int apiVersion,
                                   @w(a = "card_type") String cardType,
                                   @z Map<String, Object> params);

    /** 获取文章的json体数据 */
    @s(a = "/api/{api_version}/article/info")
    b_2<String> getArticleInfo(@w(a = "api_version") int apiVersion, @z Map<String, Object> params, @b JsonObject request);

    /** 获取文章的VideoInfo直接链接 */
    @h(a = "/api/{api_version}/video/get_by_video_id")
    b_2<String> getVideoURLByVideoID(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /**
     * Named get yet annotated s like the body-carrying methods around it, in line with the POST of
     * its twin.
     */
    @s(a = "/api/{api_version}/notification/count")
    b_2<String> getNotificationCount(@w(a = "api_version") int apiVersion, @b JsonObject request);
    /**
     * Takes both a query map and a JsonObject body, as getArticleInfo above does.
     */
    @s(a = "/api/{api_version}/notification/list")
    b_2<String> getNotificationList(@w(a = "api_version") int apiVersion, @z Map<String, Object> params, @b JsonObject request);
    @h(a = "/api/{api_version}/notification/info")
    b_2<String> getNotificationInfo(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);
    /**
     * Only the version is passed, with no query map or body, the same as getFollowRequestCount,
     * getSubscribeList and getSubscribeCategories further down.
     */
    @h(a = "/api/{api_version}/helo_notification/count")
    b_2<String> getNotificationHeloCount(@w(a = "api_version") int apiVersion);

    @s(a = "/api/{api_version}/notification/read")
    b_2<String> postNotificationRead(@w(a = "api_version") int apiVersion, @b JsonObject request);

    /** 获取短链接 */
    @s(a = "/short_url/create")
    b_2<String> getShortUrl(@b JsonObject request);

    /**
     * Fixed v1 path with no {api_version} placeholder, so the version passed to other methods
     * never reaches this endpoint.
     */
    @s(a = "/api/ad/post_patch/topbuzz/v1/")
    b_2<String> getPostVideoAd(@z Map<String, Object> params, @b JsonObject request);

    /**
     * fake_add and fake_del start with a slash here but not in IArticleApiService.
     */
    @s(a = "/api/{api_version}/stream/fake_add")
    b_2<String> addToDebug(@w(a = "api_version") int apiVersion, @b JsonObject body);

    @s(a = "/api/{api_version}/stream/fake_del")
    b_2<String> deleteFromDebug(@w(a = "api_version") int apiVersion, @b JsonObject body);

    //取pgc分辨率链接
    @h(a = "/api/{api_version}/video/get_url")
    b_2<String> getPGCVideoLink(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    //取pgc全码率链接
    @h(a = "/api/{api_version}/video/get_url_list")
    b_2<String> getPGCVideoBitrateLink(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    //分享短视频下载链接
    @h(a = "api/{api_version}/video/get_download_url")
    b_2<String> getShareVideoDownloadLink(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /**
     * Keeps the twin's slash-less template, as poi_list and get_download_url do; these three are
     * the only templates here without a leading slash.
     */
    @h(a = "api/{api_version}/location/reverse")
    b_2<String> getLocation(@w(a = "api_version") int apiVersion,@z Map<String, Object> params);

    //切换城市
    @s(a = "/api/{api_version}/location/search")
    b_2<String> postCitySearch(@w(a = "api_version") int apiVersion,@b JsonObject request);

    @h(a = "api/{api_version}/location/poi_list")
    b_2<String> getLocationList(@w(a = "api_version") int apiVersion,@z Map<String, Object> params);

    /**
     * Like location/search above, it gains a leading slash relative to its twin.
     */
    @h(a = "/api/{api_version}/service/location_list")
    b_2<String> getCityList(@w(a = "api_version") int apiVersion,@z Map<String, Object> params);

    /** 推荐关注列表接口 */
    @h(a = "/api/{api_version}/follow_recommends/supplement_cards")
    b_2<String> getFollowRecommendSupplementItem(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /** 推荐关注列表接口 */
    @h(a = "/api/{api_version}/follow_recommends")
    b_2<String> getFollowRecommendList(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /** 我的粉丝列表接口 */
    @h(a = "/api/{api_version}/user/profile/follower")
    b_2<String> getFollowerList(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /** 我的关注列表接口 */
    @h(a = "/api/{api_version}/user/profile/following")
    b_2<String> getFollowingList(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /** 专栏的粉丝用户列表接口 */
    @h(a = "/api/{api_version}/forum/follower")
    b_2<String> getForumFollowerList(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /** 获取申请关注个数的接口 */
    @h(a = "/api/{api_version}/community/permission/request_count")
    b_2<String> getFollowRequestCount(@w(a = "api_version") int apiVersion);

    /** 获取订阅列表接口 */
    @h(a = "/api/{api_version}/subscription/subscribed_full_list")
    b_2<String> getSubscribedSourceList(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /** 获取新版订阅列表接口 */
    @h(a = "/api/{api_version}/subscription/subscribed_list")
    b_2<String> getSubscribeList(@w(a = "api_version") int apiVersion);

    /** 获取订阅分类接口 */
    @h(a = "/api/{api_version}/subscription/media_category")
    b_2<String> getSubscribeCategories(@w(a = "api_version") int apiVersion);

    /** 根据category_id获取分类下的订阅列表接口 */
    @h(a = "/api/{api_version}/subscription/media_collection")
    b_2<String> getSubscribeMediasByCategory(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /** 获取关注的公众号列表接口 */
    @h(a = "/api/{api_version}/subscription/following")
    b_2<String> getSubscriptionFollowing(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);
    /**
     * Same interest/list template as its twin, placed after the subscription methods rather than
     * next to postUserAttribute as in IArticleApiService.
     */
    @h(a = "/api/{api_version}/interest/list")
    b_2<String> getUserAttribute(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /**
     * Matches its twin's template, leading slash included.
     */
    @h(a = "/api/{api_version}/location/nearby_nav_list")
    b_2<String> getNearbyNavList(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);
}
