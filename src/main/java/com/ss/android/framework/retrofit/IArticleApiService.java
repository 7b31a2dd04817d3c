/*
 * Declares the Retrofit endpoint table for the app's backend: Retrofit generates an implementation
 * at runtime that turns each method call into an unsent Call<String> for the annotated verb and
 * path. Most paths embed the int apiVersion through {api_version}, reads pass filters as a Map
 * that Retrofit appends as query parameters, and every POST sends an already serialized String as
 * its body. Callers run the Call with execute() or enqueue(); one Call runs only once, so a retry
 * needs clone(). The String body and the String result both rely on a converter registered on the
 * Retrofit instance.
 */
package com.ss.android.framework.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface IArticleApiService {
    // 拉取push列表
    @GET("api/{api_version}/push")
    Call<String> getLocalPullMessage(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    // 获取评论回复
    @GET("/api/{api_version}/comment/replies")
    Call<String> getCommentReplies(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    // 获取用户画像
    @GET("/api/{api_version}/cold_boot")
    Call<String> getUserPortrait(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    // 上传数据
    @POST("/api/{api_version}/service/update_user_info")
    Call<String> postUserPortrait(@Path("api_version") int apiVersion, @Body String request);

    // 获取用户Attribute
    @GET("/api/{api_version}/interest/list")
    Call<String> getUserAttribute(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    // 上传用户Attribute
    @POST("/api/{api_version}/interest/update")
    Call<String> postUserAttribute(@Path("api_version") int apiVersion, @Body String request);

    @POST("/api/{api_version}/action/interests")
    Call<String> postInterestPersonalize(@Path("api_version") int apiVersion, @Body String request);

    // 上传设备DeviceToken
    @POST("/api/{api_version}/service/update_device_token")
    Call<String> postDeviceToken(@Path("api_version") int apiVersion, @Body String request);

    @POST
    Call<String> postUserApps(@Url String url, @Body String request);

    /**刷新时拉取的 信息 */
    @GET("/api/{api_version}/stream")
    Call<String> getBlinkFeedTimeLine(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /**获取流中的具体一个卡片item */
    @GET("/api/{api_version}/stream/card")
    Call<String> getCardItem(@Path("api_version") int apiVersion, @QueryMap Map<String, String> params);

    /**
     * The three article/pgc endpoints mix template forms: publish and delete lack the leading
     * slash and resolve under the base URL's path, while check_title starts at the host root.
     */
    @POST("api/{api_version}/article/pgc/publish")
    Call<String> publishArticle(@Path("api_version") int apiVersion, @Body String request);

    @POST("/api/{api_version}/article/pgc/check_title")
    Call<String> checkUgcUploadVideoTitle(@Path("api_version") int apiVersion, @Body String request);

    @POST("api/{api_version}/article/pgc/delete")
    Call<String> deleteArticle(@Path("api_version") int apiVersion, @Body String request);

    @GET("/api/{api_version}/ugc/info")
    Call<String> getUgcArticleStatus(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /**
     * search_song, collection_list and song_list share the /api/{api_version}/music prefix and
     * differ only in the last segment, so a prefix change must touch all three.
     */
    @GET("/api/{api_version}/music/search_song")
    Call<String> searchUgcBgmList(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/music/collection_list")
    Call<String> fetchUgcBgmCollections(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/music/song_list")
    Call<String> fetchUgcBgmListByCollection(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /**
     * Both ad fetches take a query map, but getInterstitialAd below embeds the version as
     * v{api_version}, so apiVersion 1 gives /api/ad/v1/interstitial/ rather than a path like
     * /api/1/ad/get.
     */
    @GET("/api/{api_version}/ad/get")
    Call<String> getApiAd(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /*** 插页广告接口*/
    @GET("/api/ad/v{api_version}/interstitial/")
    Call<String> getInterstitialAd(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    //广告点踩
    @POST("/api/{api_version}/ad/dislike")
    Call<String> postAdDislike(@Path("api_version") int apiVersion, @Body String request);

    /**
     * Sends nothing but the version, with no query map and no body, so apiVersion 3 yields the
     * relative api/3/ad/splash under the base URL's path.
     */
    @GET("api/{api_version}/ad/splash")
    Call<String> getSplashAd(@Path("api_version") int apiVersion);

    /**
     * Fills two placeholders: cardType goes into {card_type} after URL encoding, so apiVersion 2
     * with cardType "topic" gives /api/2/stream_card/topic; a null cardType makes Retrofit throw
     * instead of sending.
     */
    @GET("/api/{api_version}/stream_card/{card_type}")
    Call<String> getMoreStreamCard(@Path("api_version") int apiVersion,
                                   @Path("card_type") String cardType,
                                   @QueryMap Map<String, Object> params);

    /**
     * Conditional fetch of a caller-built url: a non-null token is sent as If-None-Match, and
     * Retrofit drops the header when token is null, which makes the request unconditional; a
     * server that matches the token can reply 304 with no body.
     */
    @GET
    Call<String> getArticleDetail(@Url String url, @Header("If-None-Match") String token, @QueryMap Map<String, Object> params);

    /** 获取文章的json体数据 */
    @POST("/api/{api_version}/article/info")
    Call<String> getArticleInfo(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params, @Body String params_post);

    /** 获取文章的VideoInfo直接链接 */
    @GET("/api/{api_version}/video/get_by_video_id")
    Call<String> getVideoURLByVideoID(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    @GET
    Call<String> getJsBridgeRequest(@Url String url, @QueryMap Map<String, Object> params);

    /**
     * Paired with getJsBridgeRequest above, which appends its map to the given url as query
     * parameters; here the data travels as the body instead.
     */
    @POST
    Call<String> postJsBridgeRequest(@Url String url, @Body String params);

    /**
     * Named get but sent as POST with a body; list, info and read below share the notification
     * segment, while the Helo count uses helo_notification and takes only the version.
     */
    @POST("/api/{api_version}/notification/count")
    Call<String> getNotificationCount(@Path("api_version") int apiVersion, @Body String requestData);
    @POST("/api/{api_version}/notification/list")
    Call<String> getNotificationList(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params, @Body String requestData);
    @GET("/api/{api_version}/notification/info")
    Call<String> getNotificationInfo(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);
    @GET("/api/{api_version}/helo_notification/count")
    Call<String> getNotificationHeloCount(@Path("api_version") int apiVersion);

    @POST("/api/{api_version}/notification/read")
    Call<String> postNotificationRead(@Path("api_version") int apiVersion, @Body String request);

    /** 获取短链接 */
    @POST("/short_url/create")
    Call<String> getShortUrl(@Body String request);

    /**
     * Has no {api_version} placeholder: the path is fixed at v1, so the version passed to other
     * methods never reaches this endpoint; params go to the query and request to the body.
     */
    @POST("/api/ad/post_patch/topbuzz/v1/")
    Call<String> getPostVideoAd(@QueryMap Map<String, Object> params, @Body String request);

    /**
     * fake_add and fake_del differ only in the last segment and both lack the leading slash, so
     * they resolve under the base URL's path.
     */
    @POST("api/{api_version}/stream/fake_add")
    Call<String> addToDebug(@Path("api_version") int apiVersion, @Body String body);

    @POST("api/{api_version}/stream/fake_del")
    Call<String> deleteFromDebug(@Path("api_version") int apiVersion, @Body String body);

    //取pgc分辨率链接
    @GET("/api/{api_version}/video/get_url")
    Call<String> getPGCVideoLink(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    //取pgc全码率链接
    @GET("/api/{api_version}/video/get_url_list")
    Call<String> getPGCVideoBitrateLink(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    //分享短视频下载链接
    @GET("api/{api_version}/video/get_download_url")
    Call<String> getShareVideoDownloadLink(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /**
     * The location templates reverse, search, poi_list and location_list all lack the leading
     * slash, while nearby_nav_list at the end starts with one.
     */
    @GET("api/{api_version}/location/reverse")
    Call<String> getLocation(@Path("api_version") int apiVersion,@QueryMap Map<String, Object> params);

    //切换城市
    @POST("api/{api_version}/location/search")
    Call<String> postCitySearch(@Path("api_version") int apiVersion,@Body String request);

    @GET("api/{api_version}/location/poi_list")
    Call<String> getLocationList(@Path("api_version") int apiVersion,@QueryMap Map<String, Object> params);

    @GET("api/{api_version}/service/location_list")
    Call<String> getCityList(@Path("api_version") int apiVersion,@QueryMap Map<String, Object> params);

    /** 推荐关注列表接口 */
    @GET("/api/{api_version}/follow_recommends/supplement_cards")
    Call<String> getFollowRecommendSupplementItem(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /** 推荐关注列表接口 */
    @GET("/api/{api_version}/follow_recommends")
    Call<String> getFollowRecommendList(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /** 我的粉丝列表接口 */
    @GET("/api/{api_version}/user/profile/follower")
    Call<String> getFollowerList(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /** 我的关注列表接口 */
    @GET("/api/{api_version}/user/profile/following")
    Call<String> getFollowingList(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /** 专栏的粉丝用户列表接口 */
    @GET("/api/{api_version}/forum/follower")
    Call<String> getForumFollowerList(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /** 获取申请关注个数的接口 */
    @GET("/api/{api_version}/community/permission/request_count")
    Call<String> getFollowRequestCount(@Path("api_version") int apiVersion);

    /** 获取订阅列表接口 */
    @GET("/api/{api_version}/subscription/subscribed_full_list")
    Call<String> getSubscribedSourceList(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /** 获取新版订阅列表接口 */
    @GET("/api/{api_version}/subscription/subscribed_list")
    Call<String> getSubscribeList(@Path("api_version") int apiVersion);

    /** 获取订阅分类接口 */
    @GET("/api/{api_version}/subscription/media_category")
    Call<String> getSubscribeCategories(@Path("api_version") int apiVersion);

    /** 根据category_id获取分类下的订阅列表接口 */
    @GET("/api/{api_version}/subscription/media_collection")
    Call<String> getSubscribeMediasByCategory(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /** 获取关注的公众号列表接口 */
    @GET("/api/{api_version}/subscription/following")
    Call<String> getSubscriptionFollowing(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    /**
     * Its leading slash makes it resolve from the host root, unlike the other location endpoints.
     */
    @GET("/api/{api_version}/location/nearby_nav_list")
    Call<String> getNearbyNavList(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);
}
