/*
 * Each of the three calls pairs a path holding an {api_version} placeholder with an int argument
 * tagged by that same name and a map of further parameters, and answers String text; the paths
 * match the Retrofit interface's one for one.
 */
package com.ss.android.application.app.topic.service;

import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.b.w;
import com.bytedance.retrofit2.b.z;
import com.bytedance.retrofit2.b_2;

import java.util.Map;

/** The same topic endpoints as ITopicApiService, for the TTNet stack. */
public interface ITopicApiServiceForTTNet {
    /**
     * The tag name on apiVersion must stay equal to the placeholder in the path string.
     */
    @h(a = "/api/{api_version}/topic/detail")
    b_2<String> getTopicDetailInfo(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    @s(a = "/api/{api_version}/topic/follow")
    b_2<String> postTopicFollow(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    @s(a = "/api/{api_version}/topic/unfollow")
    b_2<String> postTopicUnFollow(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);
}
