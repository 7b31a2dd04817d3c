/*
 * Implements the network client contract by sending each request to the HttpClient service, which
 * it looks up from ServiceManager on every call. The form-pair and raw-byte POST methods catch any
 * failure and rethrow it as CommonHttpException. That exception carries the HTTP status when the
 * failure is a response error, and status 0 with the exception's simple class name otherwise. The
 * other methods let exceptions through unchanged, and no method reads its ForwardHelper argument.
 */
package com.ss.android.framework.retrofit;

import android.util.Pair;

import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.common.utility.network.ForwardHelper;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.AbsNetworkClient;
import com.ss.android.network.utils.NetworkErrorUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 通过HttpClient服务发起请求，失败时包装为CommonHttpException
 */
public class ApiHttpClient extends AbsNetworkClient {

    @Override
    public String executeGet(String url, Map<String, String> headers, ForwardHelper forwardHelper) throws Exception {
        // The looked-up service is used without a null check, so an HttpClient service must be
        // registered before any call here.
        return ServiceManager.getServiceOrNull(HttpClient.class).getWithParams(url, headers);
    }

    @Override
    public String executePostForm(String url, List<Pair<String, String>> params,
            Map<String, String> headers, ForwardHelper forwardHelper) throws CommonHttpException {
        try {
            // The pair list is turned into the service's parameter form by
            // NetworkErrorUtils.convertParams before posting.
            return ServiceManager.getServiceOrNull(HttpClient.class).postForm(
                    url, NetworkErrorUtils.convertParams(params), headers);
        } catch (Exception e) {
            if (NetworkErrorUtils.isHttpResponseException(e)) {
                throw new CommonHttpException(NetworkErrorUtils.getResponseCode(e), e.getMessage());
            } else {
                // A failure without an HTTP response, such as a thrown IOException, becomes code 0
                // with message "IOException", the class name rather than the original message.
                throw new CommonHttpException(0, e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public String executePostBytes(String url, byte[] content, Map<String, String> headers,
            ForwardHelper forwardHelper) throws CommonHttpException {
        try {
            return ServiceManager.getServiceOrNull(HttpClient.class).postBytes(url, content, headers);
        } catch (Exception e) {
            if (NetworkErrorUtils.isHttpResponseException(e)) {
                throw new CommonHttpException(NetworkErrorUtils.getResponseCode(e), e.getMessage());
            } else {
                throw new CommonHttpException(0, e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public String executePostBody(String url, String content, Map<String, String> headers) throws Exception {
        // Sends a prebuilt string body through the String-content postForm overload, and any
        // exception reaches the caller as is.
        return ServiceManager.getServiceOrNull(HttpClient.class).postForm(url, content, headers);
    }

    @Override
    public String uploadFile(String url, String content, String contentType, File file) throws Exception {
        return ServiceManager.getServiceOrNull(HttpClient.class).uploadFileWithName(url, content, contentType, file);
    }

    @Override
    public String uploadFiles(String url, Map<String, byte[]> fileMap) throws Exception {
        // Each map entry is one named byte part of a single multipart request.
        return ServiceManager.getServiceOrNull(HttpClient.class).postMultipart(url, fileMap);
    }
}
