/*
 * Sends topic requests by building two service proxies at construction and picking one of them
 * again on every request. When useTTnetByDefault() holds, the TTNet proxy runs the call
 * synchronously and its body is returned directly. Otherwise the Retrofit call is handed to the
 * inherited executeCall with a null second argument. Both paths pass HostConfig.apiVersion and the
 * caller's map unchanged.
 */
package com.ss.android.application.app.topic.service;

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.ttnet_wrapper.TtnetWrapper;
import com.bytedance.ttnet_wrapper.apiclient.client.TtnetApiClient;
import com.ss.android.framework.retrofit.BaseApiClient;

import java.util.Map;

/**
 * Sends topic requests over either TTNet or Retrofit, choosing the transport separately for each
 * call through useTTnetByDefault().
 */
public class TopicApiClient extends BaseApiClient implements TopicApiCall {
    private ITopicApiService topicApiService;
    private ITopicApiServiceForTTNet topicApiServiceForTtnet;
    private final TtnetApiClient ttnetApiClient;

    public TopicApiClient() {
        // Built once per client from the inherited retrofitBuilder; each request makes a new call
        // object from this proxy.
        this.topicApiService = retrofitBuilder.build().create(ITopicApiService.class);
        this.ttnetApiClient = TtnetWrapper.INSTANCE.getApiClient();
        // The TTNet proxy targets HostConfig.httpsIHost and is also built up front, so both
        // transports are ready whichever one the per-call check picks.
        this.topicApiServiceForTtnet = this.ttnetApiClient
                .createService(HostConfig.httpsIHost, ITopicApiServiceForTTNet.class);
    }

    @Override
    public String fetchByParams(Map<String, Object> params) throws Exception {
        // The check runs on every call, so the transport can switch between two calls on the same
        // client. This path executes synchronously and returns the body.
        if (useTTnetByDefault()) {
            return this.topicApiServiceForTtnet
                    .getTopicDetailInfo(HostConfig.apiVersion, params)
                    .execute()
                    .body();
        }
        return executeCall(topicApiService.getTopicDetailInfo(HostConfig.apiVersion,
                params), null);
    }

    @Override
    public String followTopic(Map<String, Object> params) throws Exception {
        // Uses the same transport choice as fetchByParams, so a follow can go over a different
        // transport than the fetch before it.
        if (useTTnetByDefault()) {
            return this.topicApiServiceForTtnet
                    .postTopicFollow(HostConfig.apiVersion, params)
                    .execute()
                    .body();
        }
        return executeCall(topicApiService.postTopicFollow(HostConfig.apiVersion
                , params), null);
    }

    @Override
    public String unfollowTopic(Map<String, Object> params) throws Exception {
        // Mirrors followTopic and differs only in the service method called.
        if (useTTnetByDefault()) {
            return this.topicApiServiceForTtnet
                    .postTopicUnFollow(HostConfig.apiVersion, params)
                    .execute()
                    .body();
        }
        return executeCall(topicApiService.postTopicUnFollow(HostConfig.apiVersion
                , params), null);
    }
}
