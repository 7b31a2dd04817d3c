/*
 * Implements the article-side NetClient calls, sending each request over one of two transports
 * chosen per call by useTTnetByDefault(). One transport is a Retrofit service built from the
 * inherited retrofitBuilder. The other is a TTNet service bound to HostConfig.httpsIHost, plus a
 * TTNet frame client for calls that take a full url. Most methods send HostConfig.apiVersion with
 * either a parameter map or a body. On the TTNet side string bodies go through parseJson and
 * objects through toJsonObject, while the Retrofit side receives plain strings. Three video-link
 * methods also decode the reply into ApiResponse and return one field of its data, or null.
 */
package com.ss.android.framework.retrofit;

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.config.NetConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.CitySearchRequest;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttnet_wrapper.TtnetWrapper;
import com.bytedance.ttnet_wrapper.apiclient.frame.FrameApiClient;
import com.bytedance.ttnet_wrapper.apiclient.service.ServiceCreator;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.event.NotificationReadEvent;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.article.share.channel2.ShareVideoHelper;
import com.ss.android.application.article.video.NetworkRequester;
import com.ss.android.application.article.video.VideoUrlResponse;
import com.ss.android.application.article.video.VideoUrlResult;
import com.ss.android.application.article.video.bitrate.VideoUrlInfo;
import com.ss.android.framework.MessageIdsBody;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.MapUtils;
import com.ss.android.utils.kit.string.StringUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class ArticleApiClient extends BaseApiClient implements NetClient {
    /**
     * Created once per instance. Subclass field initializers run after BaseApiClient's
     * constructor, so retrofitBuilder must already be set there or statically, or this line
     * throws.
     */
    IArticleApiService articleApi = retrofitBuilder.build().create(IArticleApiService.class);
    public static String minCursorKey = "min_cursor";
    public static String maxCursorKey = "max_cursor";
    /**
     * Frame client used where the caller supplies a full url (JS bridge and article detail)
     * instead of a typed endpoint.
     */
    private final FrameApiClient ttnetClient = TtnetWrapper.instance.getFrameClient();
    private final ServiceCreator ttnetApiClient = TtnetWrapper.instance.getServiceCreator();
    /**
     * Must stay below ttnetApiClient, because field initializers run in textual order and this
     * line reads that field. The services created here resolve their paths against
     * HostConfig.httpsIHost.
     */
    IArticleApiServiceForTTNet articleApiForTtnet = ttnetApiClient.create(HostConfig.httpsIHost, IArticleApiServiceForTTNet.class);

    @Override
    public String deleteUrl(String body) throws Exception {
        // Calls the addToDebug endpoint. TTNet receives the body parsed by parseJson, while
        // Retrofit receives the same text unchanged.
        if(this.useTTnetByDefault()) {
            return this.articleApiForTtnet.addToDebug(HostConfig.apiVersion, this.parseJson(body)).execute().body();
        }
        return this.executeCall(this.articleApi.addToDebug(HostConfig.apiVersion, body), null);
    }

    @Override
    public String headUrl(String body) throws Exception {
        // Calls deleteFromDebug, with the same body handling as deleteUrl.
        if(this.useTTnetByDefault()) {
            return this.articleApiForTtnet.deleteFromDebug(HostConfig.apiVersion, this.parseJson(body)).execute().body();
        }
        return this.executeCall(this.articleApi.deleteFromDebug(HostConfig.apiVersion, body), null);
    }

    @Override
    public String optionsUrl(String body) throws Exception {
        // Calls deleteArticle, with the same body handling as deleteUrl.
        if(this.useTTnetByDefault()) {
            return this.articleApiForTtnet.deleteArticle(HostConfig.apiVersion, this.parseJson(body)).execute().body();
        }
        return this.executeCall(this.articleApi.deleteArticle(HostConfig.apiVersion, body), null);
    }

    /**
     * Posts to the caller's full url, not to HostConfig.apiVersion. The first and last branches make
     * the same call, so TTNet is used only when forceRetrofit is false and useTtnet() is true.
     */
    @Override
    public String fetchByUrlAndBody(String url, String body) throws Exception {
        // JS bridge requests skip TTNet while retrofit is forced
        if(NetConfig.forceRetrofit) {
            return this.executeCall(this.articleApi.postJsBridgeRequest(url, body), null);
        }
        else if(this.useTTnetByDefault()) {
            // Frame post to the caller's url with no extra headers or interceptors.
            return this.ttnetClient.post(url, body, null, null);
        }
        return this.executeCall(this.articleApi.postJsBridgeRequest(url, body), null);
    }

    @Override
    public String fetchByUrlWithParams(String url, Map<String, Object> params) throws Exception {
        // Same precedence as fetchByUrlAndBody. A forced Retrofit setting wins over TTNet, and the
        // last branch repeats the first.
        if(NetConfig.forceRetrofit) {
            return this.executeCall(this.articleApi.getJsBridgeRequest(url, params), null);
        }
        else if(this.useTTnetByDefault()) {
            // The frame client takes string values, so MapUtils.toStringMap converts the map
            // first. Retrofit receives the Object map as given.
            return this.ttnetClient.get(url, MapUtils.toStringMap(params), null, null);
        }
        return this.executeCall(this.articleApi.getJsBridgeRequest(url, params), null);
    }

    @Override
    public String requestParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            // Parameters go to getSubscriptionFollowing unchanged on both paths.
            return this.articleApiForTtnet.getSubscriptionFollowing(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getSubscriptionFollowing(HostConfig.apiVersion, params), null);
    }

    @Override
    public String postUrl(String videoId) throws Exception {
        // The request map comes from the NetworkRequester service for this videoId, with the flag
        // true. postUrl and fetchVideoChannels build it the same way.
        Map<String, Object> params = ServiceManager.getService(NetworkRequester.class).requestMap(videoId, true);
        String json = this.useTTnetByDefault() ? this.articleApiForTtnet.getPGCVideoLink(HostConfig.apiVersion, params).execute().body()
                : this.executeCall(this.articleApi.getPGCVideoLink(HostConfig.apiVersion, params), null);
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds the data as
        // VideoUrlResult. The raw ApiResponse cast drops that type, which is why the data is cast
        // again below.
        ApiResponse response = (ApiResponse) GsonProvider.getGson()
                .fromJson(json, new TypeToken<ApiResponse<VideoUrlResult>>() {
                }.getType());
        // Yields mVideoUrl only when isSuccess() is true and data is present. A success reply with
        // no data returns null, as does any failed reply.
        return response.isSuccess() && response.getData() != null ? ((VideoUrlResult) response.getData()).mVideoUrl : null;
    }

    @Override
    public List<VideoUrlInfo> fetchVideoChannels(String videoId) throws Exception {
        Map<String, Object> params = ServiceManager.getService(NetworkRequester.class).requestMap(videoId, true);
        // Same request shape as postUrl, sent to the bitrate endpoint.
        String json = this.useTTnetByDefault() ? this.articleApiForTtnet.getPGCVideoBitrateLink(HostConfig.apiVersion, params).execute().body()
                : this.executeCall(this.articleApi.getPGCVideoBitrateLink(HostConfig.apiVersion, params), null);
        ApiResponse response = (ApiResponse) GsonProvider.getGson()
                .fromJson(json, new TypeToken<ApiResponse<VideoUrlResponse>>() {
                }.getType());
        // Returns the list of VideoUrlInfo, or null under the same two conditions as postUrl.
        return response.isSuccess() && response.getData() != null ? ((VideoUrlResponse) response.getData()).mVideoUrls : null;
    }

    @Override
    public String fetchDefault() throws Exception {
        if(this.useTTnetByDefault()) {
            // getSubscribeCategories takes no parameters beyond the API version.
            return this.articleApiForTtnet.getSubscribeCategories(HostConfig.apiVersion).execute().body();
        }
        return this.executeCall(this.articleApi.getSubscribeCategories(HostConfig.apiVersion), null);
    }

    @Override
    public String fetchByParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            return this.articleApiForTtnet.getSubscribeMediasByCategory(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getSubscribeMediasByCategory(HostConfig.apiVersion, params), null);
    }

    @Override
    public String fetchByUrlWithRetry(String groupId, String itemId, int type) throws Exception {
        // The share-video parameters come from ShareVideoHelper, built from groupId, itemId and
        // type.
        Map<String, Object> params = ShareVideoHelper.buildVideoParams(groupId, itemId, type);
        String json = this.useTTnetByDefault() ? this.articleApiForTtnet.getShareVideoDownloadLink(HostConfig.apiVersion, params).execute().body()
                : this.executeCall(this.articleApi.getShareVideoDownloadLink(HostConfig.apiVersion, params), null);
        ApiResponse response = (ApiResponse) GsonProvider.getGson()
                .fromJson(json,
                new TypeToken<ApiResponse<ShareVideoHelper.ShareResponse>>() {
                }.getType());
        // Returns ShareResponse.mVideoUrl, or null when the reply failed or had no data. No retry
        // happens in this method.
        return response.isSuccess() && response.getData() != null ? ((ShareVideoHelper.ShareResponse) response.getData()).mVideoUrl : null;
    }

    @Override
    public String fetchByUrl(String token) throws Exception {
        if(this.useTTnetByDefault()) {
            // The token string is parsed as JSON for TTNet and sent as raw text to Retrofit.
            return this.articleApiForTtnet.postDeviceToken(HostConfig.apiVersion, this.parseJson(token)).execute().body();
        }
        return this.executeCall(this.articleApi.postDeviceToken(HostConfig.apiVersion, token), null);
    }

    @Override
    public String deleteParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            // Calls the getBlinkFeedTimeLine endpoint with the given map.
            return this.articleApiForTtnet.getBlinkFeedTimeLine(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getBlinkFeedTimeLine(HostConfig.apiVersion, params), null);
    }

    @Override
    public String postParamsAndJson(Map<String, Object> params, JsonObject json) throws Exception {
        // Posted to the default EventBus before the request, so subscribers get it even when the
        // request later throws.
        EventBus.getDefault().post(new NotificationReadEvent());
        if(this.useTTnetByDefault()) {
            // TTNet receives the JsonObject itself. Retrofit receives its toString() text.
            return this.articleApiForTtnet.getNotificationList(HostConfig.apiVersion, params, json).execute().body();
        }
        return this.executeCall(this.articleApi.getNotificationList(HostConfig.apiVersion, params, json.toString()), null);
    }

    @Override
    public String headParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            // Calls getFollowRecommendSupplementItem with the given map.
            return this.articleApiForTtnet.getFollowRecommendSupplementItem(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getFollowRecommendSupplementItem(HostConfig.apiVersion, params), null);
    }

    @Override
    public String optionsParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            // Calls getFollowerList with the given map.
            return this.articleApiForTtnet.getFollowerList(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getFollowerList(HostConfig.apiVersion, params), null);
    }

    @Override
    public String fetchByRequest(MessageIdsBody body) throws Exception {
        if(this.useTTnetByDefault()) {
            // The MessageIdsBody becomes a JsonObject through toJsonObject for TTNet, and a Gson
            // JSON string for Retrofit.
            return this.articleApiForTtnet.postNotificationRead(HostConfig.apiVersion, this.toJsonObject(body)).execute().body();
        }
        return this.executeCall(this.articleApi.postNotificationRead(HostConfig.apiVersion, GsonProvider.getGson().toJson(body)), null);
    }

    @Override
    public String postParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            // Calls getNotificationInfo with the given map.
            return this.articleApiForTtnet.getNotificationInfo(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getNotificationInfo(HostConfig.apiVersion, params), null);
    }

    @Override
    public String patchParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            // Calls getFollowRecommendList with the given map.
            return this.articleApiForTtnet.getFollowRecommendList(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getFollowRecommendList(HostConfig.apiVersion, params), null);
    }

    @Override
    public String patchUrl(String body) throws Exception {
        if(this.useTTnetByDefault()) {
            // getShortUrl is one of the few endpoints here called without HostConfig.apiVersion.
            return this.articleApiForTtnet.getShortUrl(this.parseJson(body)).execute().body();
        }
        return this.executeCall(this.articleApi.getShortUrl(body), null);
    }

    @Override
    public String uploadParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            // The interstitial ad endpoint gets the literal 1 in place of HostConfig.apiVersion on
            // both paths.
            return this.articleApiForTtnet.getInterstitialAd(1, params).execute().body();
        }
        return this.executeCall(this.articleApi.getInterstitialAd(1, params), null);
    }

    @Override
    public String syncParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            // Calls getNearbyNavList with the given map.
            return this.articleApiForTtnet.getNearbyNavList(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getNearbyNavList(HostConfig.apiVersion, params), null);
    }

    @Override
    public String putParams(Map<String, Object> params) throws Exception {
        // Unlike the other map-taking methods here, a null map returns null before any request is
        // made.
        if(params == null) {
            return null;
        }
        return this.useTTnetByDefault() ? this.articleApiForTtnet.getLocalPullMessage(HostConfig.apiVersion, params).execute().body() : this.executeCall(this.articleApi.getLocalPullMessage(HostConfig.apiVersion, params), null);
    }

    @Override
    public String postJson(JsonObject json) throws Exception {
        if(this.useTTnetByDefault()) {
            // TTNet receives the JsonObject. Retrofit receives its text form.
            return this.articleApiForTtnet.postAdDislike(HostConfig.apiVersion, json).execute().body();
        }
        return this.executeCall(this.articleApi.postAdDislike(HostConfig.apiVersion, json.toString()), null);
    }

    @Override
    public String fetchByJson(JsonObject json) throws Exception {
        if(this.useTTnetByDefault()) {
            return this.articleApiForTtnet.getNotificationCount(HostConfig.apiVersion, json).execute().body();
        }
        return this.executeCall(this.articleApi.getNotificationCount(HostConfig.apiVersion, json.toString()), null);
    }

    @Override
    public String putParamsAndJson(Map<String, Object> params, JsonObject json) throws Exception {
        if(this.useTTnetByDefault()) {
            // Sent without an API version. The map and JSON are passed as on the other
            // params-and-JSON calls.
            return this.articleApiForTtnet.getPostVideoAd(params, json).execute().body();
        }
        return this.executeCall(this.articleApi.getPostVideoAd(params, json.toString()), null);
    }

    @Override
    public String fetchByOptions(CitySearchRequest request) throws Exception {
        if(this.useTTnetByDefault()) {
            // The CitySearchRequest is converted to a JsonObject for TTNet and to a Gson string
            // for Retrofit.
            return this.articleApiForTtnet.postCitySearch(HostConfig.apiVersion, this.toJsonObject(request)).execute().body();
        }
        return this.executeCall(this.articleApi.postCitySearch(HostConfig.apiVersion, GsonProvider.getGson().toJson(request)), null);
    }

    @Override
    public String queryParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            // Calls getLocationList with the given map.
            return this.articleApiForTtnet.getLocationList(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getLocationList(HostConfig.apiVersion, params), null);
    }

    @Override
    public String fetchByLocation(double longitude, double latitude) throws Exception {
        // A fresh map with two boxed doubles, for example longitude 103.8 and latitude 1.35 become
        // {longitude=103.8, latitude=1.35}. No other parameters are sent.
        Map<String, Object> params = new HashMap<>();
        params.put("longitude", Double.valueOf(longitude));
        params.put("latitude", Double.valueOf(latitude));
        if(this.useTTnetByDefault()) {
            return this.articleApiForTtnet.getLocation(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getLocation(HostConfig.apiVersion, params), null);
    }

    @Override
    public String sendParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            // Calls getForumFollowerList with the given map.
            return this.articleApiForTtnet.getForumFollowerList(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getForumFollowerList(HostConfig.apiVersion, params), null);
    }

    @Override
    public String downloadParams(Map<String, Object> params) throws Exception {
        if(this.useTTnetByDefault()) {
            // Calls getCityList with the given map.
            return this.articleApiForTtnet.getCityList(HostConfig.apiVersion, params).execute().body();
        }
        return this.executeCall(this.articleApi.getCityList(HostConfig.apiVersion, params), null);
    }

    @Override
    public String fetchByParamsAndJson(Map<String, Object> params, JsonObject json) throws Exception {
        if(this.useTTnetByDefault()) {
            // Article info takes query parameters plus a JSON body, in the same shape as
            // postParamsAndJson.
            return this.articleApiForTtnet.getArticleInfo(HostConfig.apiVersion, params, json).execute().body();
        }
        return this.executeCall(this.articleApi.getArticleInfo(HostConfig.apiVersion, params, json.toString()), null);
    }

    @Override
    public String fetchMultipart(List<Headers> interceptors, String eTag, String cityCode, boolean isAutoRetry, boolean isAsyncRetry, String groupId) throws Exception {
        // Builds the extra query map for the detail request. isAsyncRetry takes priority, so both
        // flags true gives come_from=preload_push, only isAutoRetry gives push, and neither adds
        // no come_from key.
        Map<String, Object> map = new HashMap<>();
        if(isAsyncRetry) {
            map.put("come_from", "preload_push");
        }
        else if(isAutoRetry) {
            map.put("come_from", "push");
        }

        // city_code is added only for a non-empty code, so null or "" leaves it out.
        if(!StringUtils.isEmpty(cityCode)) {
            map.put("city_code", cityCode);
        }

        // groupId is passed through as the request url.
        return this.loadArticleDetail(groupId, eTag, interceptors, map);
    }

    /**
     * Loads one article detail by url. An eTag enables a conditional request on both paths, and
     * the caller's Headers interceptors are passed to either transport.
     */
    private String loadArticleDetail(String groupId, String eTag, List<Headers> interceptors, Map<String, Object> adInfo) throws Exception {
        if(this.useTTnetByDefault()) {
            List<Header> headerList = new ArrayList<>();
            // A null eTag sends no If-None-Match header, so the server has no cached version to
            // compare against.
            if(eTag != null) {
                headerList.add(new Header("If-None-Match", eTag));
            }

            // The frame client needs string values, so the extra map is converted. groupId is used
            // directly as the url.
            return this.ttnetClient.get(groupId, MapUtils.toStringMap(adInfo), headerList, interceptors);
        }

        // Retrofit receives the eTag and the Object map directly. The interceptors go to
        // executeCall instead of the service method.
        return this.executeCall(this.articleApi.getArticleDetail(groupId, eTag, adInfo), interceptors);
    }
}
