// Stand-in for the TTNet wrapper's apiclient.frame.FrameApiClient (not served by any registry):
// plain requests by url through the app's interceptors and OkHttp. Each gives the response body
// of a success and throws HttpResponseException (status and reason) for any other status.
package com.bytedance.ttnet_wrapper.apiclient.frame;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttnet_wrapper.TtnetEngine;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

public class FrameApiClient {
    private final boolean secondary;

    public FrameApiClient() {
        this(false);
    }

    public FrameApiClient(boolean secondary) {
        this.secondary = secondary;
    }

    public String get(String url, Map<String, String> params, List<Header> headers, Object extraInfo) throws Exception {
        return TtnetEngine.execute(TtnetEngine.request("GET", TtnetEngine.withQueryParams(url, params), headers, null,
                extraInfo), secondary);
    }

    public String getRaw(String url, List<Header> headers) throws Exception {
        return TtnetEngine.execute(TtnetEngine.request("GET", url, headers, null, null), true);
    }

    public Call<String> newGetCall(String url, Map<String, String> params, List<Header> headers) {
        return TtnetEngine.newCall(TtnetEngine.request("GET", TtnetEngine.withQueryParams(url, params), headers, null,
                null), secondary);
    }

    public void head(String url) throws Exception {
        TtnetEngine.execute(TtnetEngine.request("HEAD", url, null, null, null), true);
    }

    /** Posts a JSON body (the app's bodies are JSON text). */
    public String post(String url, String body, Map<String, String> params, List<Header> headers) throws Exception {
        return TtnetEngine.execute(TtnetEngine.request("POST", TtnetEngine.withQueryParams(url, params), headers,
                TypedByteArray.ofString("application/json; charset=utf-8", body), null), secondary);
    }

    public String postRaw(String url, String body, List<Header> headers) throws Exception {
        return TtnetEngine.execute(TtnetEngine.request("POST", url, headers,
                TypedByteArray.ofString("application/json; charset=utf-8", body), null), true);
    }

    public String postWithHeaders(String url, String body, Map<String, String> params, List<Header> headers,
            Map<String, String> extraInfo) throws Exception {
        return TtnetEngine.execute(TtnetEngine.request("POST", TtnetEngine.withQueryParams(url, params), headers,
                TypedByteArray.ofString("application/x-www-form-urlencoded; charset=utf-8", body), extraInfo), secondary);
    }

    /** Like postWithHeaders, for the second version of the endpoints (the same request here). */
    public String postWithHeadersV2(String url, String body, Map<String, String> params, List<Header> headers,
            Map<String, String> extraInfo) throws Exception {
        return postWithHeaders(url, body, params, headers, extraInfo);
    }

    public String postForm(String url, Map<String, String> params, List<Header> headers) throws Exception {
        return TtnetEngine.execute(TtnetEngine.request("POST", url, headers, TtnetEngine.form(params), null), secondary);
    }

    public String postBytes(String url, byte[] data, Map<String, String> params, List<Header> headers) throws Exception {
        return TtnetEngine.execute(TtnetEngine.request("POST", TtnetEngine.withQueryParams(url, params), headers,
                new TypedByteArray("application/octet-stream", data), null), secondary);
    }

    /** Each entry is a form part named by its key, with that name as file name too. */
    public String postFiles(String url, Map<String, byte[]> files) throws Exception {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (files != null) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getKey(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
        }
        return postMultipart(url, multipart);
    }

    /** The params as form fields, the file as part "file" and the log as part "fantasy_log". */
    public String uploadFile(String url, Map<String, String> params, File file, byte[] log) throws Exception {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        if (file != null) {
            multipart.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), Files.readAllBytes(file.toPath())));
        }
        if (log != null) {
            multipart.addFormDataPart("fantasy_log", "fantasy_log",
                    RequestBody.create(MediaType.parse("application/json"), log));
        }
        return postMultipart(url, multipart);
    }

    private String postMultipart(String url, MultipartBody.Builder multipart) throws Exception {
        MultipartBody body = multipart.build();
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return TtnetEngine.execute(TtnetEngine.request("POST", url, null,
                new TypedByteArray(body.contentType().toString(), buffer.readByteArray()), null), secondary);
    }
}
