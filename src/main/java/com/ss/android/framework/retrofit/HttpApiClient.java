/*
 * Implements the generic HttpClient helpers (GET, form and raw POST, multipart upload, HEAD) over
 * either the TTNet frame client or one of three Retrofit services. normalApi is the default,
 * secondaryApi comes from the signed builder and is used only when sourceUrl is true, and
 * thirdPartApi comes from the user-agent builder. Each public entry that issues a request first
 * passes its url to every registered UrlHandler, then picks a transport, usually with
 * useTTnetByDefault() and for two paths with useTTnet(timeout). Null header or parameter maps are
 * replaced with empty ones before use. Several TTNet results pass through recordSessionId, but not
 * all of them.
 */
package com.ss.android.framework.retrofit;

import androidx.collection.ArrayMap;

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientOptions;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.UrlHandler;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttnet_wrapper.TtnetWrapper;
import com.bytedance.ttnet_wrapper.apiclient.frame.FrameApiClient;
import com.ss.android.framework.retrofit.logging.LogTags;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpApiClient extends BaseApiClient implements HttpClient {
    /**
     * Static, so it is shared by every instance. Handlers run in list order on the calling thread
     * before any request starts, so a handler that throws stops the request.
     */
    private static List<UrlHandler> listeners = new LinkedList<UrlHandler>();

    // Lets every registered handler see the url about to be requested
    private void notifyListeners(String groupId) {
        for (UrlHandler handler : HttpApiClient.listeners) {
            handler.handleUrl(groupId);
        }
    }

    private final FrameApiClient ttnetClient;
    private IHttpInterface normalApi;
    /**
     * Retrofit service used by putForm, cancel and patch.
     */
    private IHttpThirdPartInterface thirdPartApi;
    /**
     * Signed Retrofit service, chosen only by executeGetWithRetry when sourceUrl is true.
     */
    private IHttpInterface secondaryApi;

    public HttpApiClient() {
        super();
        this.normalApi = retrofitBuilder.build().create(IHttpInterface.class);
        this.secondaryApi = signedRetrofitBuilder.build().create(IHttpInterface.class);
        this.thirdPartApi = userAgentRetrofitBuilder.build().create(IHttpThirdPartInterface.class);
        this.ttnetClient = TtnetWrapper.instance.getFrameClient();
    }

    /**
     * Makes a single GET attempt. The url goes to listeners first, then a null params map is
     * replaced with an empty one, so both transports always receive a map.
     */
    public String executeGetWithRetry(String groupId, Map<String, String> params, boolean sourceUrl, int timeout) throws Exception {
        notifyListeners(groupId);
        if(params == null) {
            params = new HashMap<>();
        }

        // sourceUrl true always takes Retrofit through secondaryApi, even with TTNet on. TTNet
        // also needs useTTnet(timeout), and callers in this class pass -1. On the TTNet path
        // params are sent as headers.
        return !sourceUrl && this.useTTnet(timeout) ? this.recordSessionId(this.ttnetClient.get(groupId, null, NetworkErrorUtils.toHeaders(params), null)) : this.executeCall(sourceUrl ? this.secondaryApi.normalGet(groupId, params) : this.normalApi.normalGet(groupId, params), null, sourceUrl);
    }

    private String executeGetWithFlag(String groupId, Map<String, String> params, boolean sourceUrl) throws Exception {
        // The timeout -1 is what every caller in this class passes to useTTnet.
        return this.executeGetWithRetry(groupId, params, sourceUrl, -1);
    }

    @Override
    public String getWithFlag(String groupId, boolean sourceUrl) throws Exception {
        // No parameters, so executeGetWithRetry substitutes an empty map.
        return this.executeGetWithFlag(groupId, null, sourceUrl);
    }

    @Override
    public Call<String> enqueueGet(String groupId, Map<String, String> params) throws Exception {
        notifyListeners(groupId);
        if(params == null) {
            params = new HashMap<>();
        }

        // With TTNet off this returns null without making any request, so callers must handle a
        // null Call. The params are sent as headers.
        return this.useTTnetByDefault() ? this.ttnetClient.newGetCall(groupId, null, NetworkErrorUtils.toHeaders(params)) : null;
    }

    @Override
    public String postForm(String groupId, String body, Map<String, String> headers) throws Exception {
        // Delegates with no extraInfo, which in turn uses timeout -1.
        return this.postFormWithHeaders(groupId, body, headers, null);
    }

    @Override
    public String put(String groupId, Map<String, String> params) throws Exception {
        // Sends params as a form POST through getWithParamsAndHeaders, with no caller headers.
        return this.getWithParamsAndHeaders(groupId, params, null);
    }

    @Override
    public String getWithQuery(String groupId, String body) throws Exception {
        // The body is sent by postFormWithHeaders as a POST, with no headers and no extraInfo.
        return this.postFormWithHeaders(groupId, body, null, null);
    }

    @Override
    public String putForm(String groupId, String body, Map<String, String> headers) throws Exception {
        notifyListeners(groupId);
        if(headers == null) {
            headers = new ArrayMap<>();
        }

        // Uses thirdPartApi. The TTNet result from postRaw is returned without recordSessionId.
        return !this.useTTnetByDefault() ? this.executeCall(this.thirdPartApi.normalPost(groupId, body, headers), null) : this.ttnetClient.postRaw(groupId, body, NetworkErrorUtils.toHeaders(headers));
    }

    @Override
    public String getWithParams(String groupId, Map<String, String> params) throws Exception {
        return this.executeGetWithFlag(groupId, params, false);
    }

    @Override
    public String getWithParamsAndHeaders(String groupId, Map<String, String> params, Map<String, String> headers) throws Exception {
        notifyListeners(groupId);
        if(headers == null) {
            headers = new HashMap<>();
        }

        // Form post. With TTNet the headers are converted to Header objects and the reply passes
        // through recordSessionId.
        return !this.useTTnetByDefault() ? this.executeCall(this.normalApi.normalPostForm(groupId, params, headers), null) : this.recordSessionId(this.ttnetClient.postForm(groupId, params, NetworkErrorUtils.toHeaders(headers)));
    }

    @Override
    public String postFiles(String groupId, Map<String, byte[]> files) throws Exception {
        notifyListeners(groupId);
        // TTNet receives the byte map as given, including null. The Retrofit branch below skips a
        // null map and sends an empty multipart form.
        if(this.useTTnetByDefault()) {
            return this.recordSessionId(this.ttnetClient.postFiles(groupId, files));
        }
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if(files != null) {
            for (Map.Entry<String, byte[]> entry : files.entrySet()) {
                // Each entry becomes one form part whose field name and file name are both the map
                // key.
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getKey(), RequestBody.create(MediaType.parse(""), entry.getValue()));
            }
        }
        return this.executeCall(this.normalApi.normalPostFile(groupId, multipartBuilder.build()), null);
    }

    @Override
    public String uploadFileWithName(String groupId, String name, String contentType, File file) throws Exception {
        notifyListeners(groupId);
        // Throws FileNotFoundException for a null, missing or non-regular file. This upload always
        // uses Retrofit, whatever useTTnetByDefault() says.
        if(file == null || !file.exists() || !file.isFile()) {
            // The message embeds the File through string concatenation, so a null file reads "file
            // null not found or not readable".
            throw new FileNotFoundException("file " + file + " not found or not readable");
        }

        RequestBody body = RequestBody.create(MediaType.parse(contentType), file);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(name, file.getName(), body);
        return this.executeCall(this.normalApi.normalPostFile(groupId, multipartBuilder.build()), null);
    }

    @Override
    public String uploadFileWithParams(String groupId, String name, String contentType, File file, HashMap<String, String> params) throws Exception {
        notifyListeners(groupId);
        if(file == null || !file.exists() || !file.isFile()) {
            throw new FileNotFoundException("file " + file + " not found or not readable");
        }

        // Both the content type and the field name come from the caller.
        RequestBody body = RequestBody.create(MediaType.parse(contentType), file);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(name, file.getName(), body);
        // Extra fields are added after the file part, so the file is always the first part of the
        // body.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        return this.executeCall(this.normalApi.normalPostFile(groupId, multipartBuilder.build()), null);
    }

    @Override
    public String uploadFile(String groupId, File file, String log, Map<String, String> params) throws Exception {
        notifyListeners(groupId);
        // Retrofit path: each part is optional, so a missing file, a null log and null params
        // together give an empty form.
        if(!this.useTTnetByDefault()) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if(file != null && file.exists()) {
                // The file part is always named image and typed image/jpeg, whatever the file
                // holds.
                multipartBuilder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
            }

            if(log != null) {
                String partName = "fantasy_log";
                // The log is sent as bytes typed application/json, in a part whose field and file
                // name are both fantasy_log.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), NetworkUtils.toBytes(log));
                multipartBuilder.addFormDataPart(partName, partName, body);
            }

            if(params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }

            return this.executeCall(this.normalApi.normalPostFile(groupId, multipartBuilder.build()), null);
        }
        // TTNet receives file, params and the converted log bytes directly, without the existence
        // check used on the Retrofit path.
        return this.ttnetClient.uploadFile(groupId, params, file, NetworkUtils.toBytes(log));
    }

    @Override
    public void cancel(String groupId) throws Exception {
        // Sends a HEAD request to groupId and returns nothing. The Retrofit reply is discarded.
        notifyListeners(groupId);
        Logger.debug(LogTags.TAG, "executeHeadWithoutParam: " + groupId);
        if(!this.useTTnetByDefault()) {
            this.executeCall(this.thirdPartApi.normalHead(groupId), null);
            return;
        }

        this.ttnetClient.head(groupId);
    }

    @Override
    public String fetchByUrl(String groupId) throws Exception {
        // Same as getWithFlag with sourceUrl false, so it never uses secondaryApi.
        return this.getWithFlag(groupId, false);
    }

    @Override
    public String postFormWithHeaders(String groupId, String body, Map<String, String> headers, Map<String, String> extraInfo) throws Exception {
        // The timeout -1 leaves the transport choice to useTTnet with its default handling.
        return this.postFormWithTimeout(groupId, body, headers, extraInfo, -1);
    }

    @Override
    public String postFormWithTimeout(String groupId, String body, Map<String, String> headers, Map<String, String> extraInfo, int timeout) throws Exception {
        notifyListeners(groupId);
        if(headers == null) {
            headers = new HashMap<>();
        }

        if(this.useTTnet(timeout)) {
            List<Header> headerList = NetworkErrorUtils.toHeaders(headers);
            // The preload policy pref selects postWithHeadersV2. In NetworkSettings that pref is
            // ttnet_enable_image_preload_opt, which setOptionValues fills from values.isDebug().
            if(ServiceManager.getServiceOrNull(NetClientOptions.class).getPreloadPolicy().getBooleanValue()) {
                return this.recordSessionId(this.ttnetClient.postWithHeadersV2(groupId, body, null, headerList, extraInfo));
            }
            return this.recordSessionId(this.ttnetClient.postWithHeaders(groupId, body, null, headerList, extraInfo));
        }
        // extraInfo reaches Retrofit through executeCall, and reaches TTNet as the last argument
        // above.
        return this.executeCall(this.normalApi.normalPost(groupId, body, headers), null, extraInfo);
    }

    @Override
    public String patch(String groupId, Map<String, String> headers) throws Exception {
        notifyListeners(groupId);
        // The log text says executeGetWithoutParam, but the request goes to getRaw or
        // thirdPartApi.normalGet.
        Logger.debug(LogTags.TAG, "executeGetWithoutParam: " + groupId);
        if(headers == null) {
            headers = new ArrayMap<>();
        }

        if(this.useTTnetByDefault()) {
            List<Header> headerList = NetworkErrorUtils.toHeaders(headers);
            // The raw GET result is returned without recordSessionId.
            return this.ttnetClient.getRaw(groupId, headerList);
        }
        return this.executeCall(this.thirdPartApi.normalGet(groupId, headers), null);
    }

    @Override
    public String delete(String groupId) throws Exception {
        // A GET with no headers through patch, not an HTTP DELETE.
        return this.patch(groupId, null);
    }

    @Override
    public String postBytes(String groupId, byte[] data, Map<String, String> headers) throws Exception {
        notifyListeners(groupId);
        if(headers == null) {
            headers = new HashMap<>();
        }

        if(!this.useTTnetByDefault()) {
            // The media type comes from the caller's "Content-Type" header entry, when present.
            String contentType = headers.get("Content-Type");
            // The media type comes from the header map. For example, {"Content-Type":
            // "application/json"} types the body as application/json. Without that key the body
            // has no media type. The same map is also sent as request headers.
            RequestBody body = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), data);
            return this.executeCall(this.normalApi.normalPost(groupId, body, headers), null);
        }

        List<Header> headerList = NetworkErrorUtils.toHeaders(headers);
        return this.recordSessionId(this.ttnetClient.postBytes(groupId, data, null, headerList));
    }

    @Override
    public String getWithRetry(String body, int retryCount) throws Exception {
        // The url comes from HostConfig.appEventUrl through NetworkErrorUtils.buildUrl. The body
        // parameter is the log payload, not a url.
        String url = NetworkErrorUtils.buildUrl(HostConfig.appEventUrl);
        HashMap<String, String> params = new HashMap<>();
        // retry_count is added only for retryCount 1 or more. For example, 0 sends an empty map
        // and 2 sends retry_count=2.
        if(retryCount >= 1) {
            try {
                params.put("retry_count", String.valueOf(retryCount));
            } catch (Exception exception) {
            }
        }
        // Listeners see the built event url, since no url was passed in.
        notifyListeners(url);
        if(this.useTTnetByDefault()) {
            return this.recordSessionId(this.ttnetClient.post(url, body, params, null));
        }
        return this.executeCall(this.normalApi.postAppLog(url, body, params), null);
    }
}
