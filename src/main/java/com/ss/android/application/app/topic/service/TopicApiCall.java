/*
 * Declares three topic requests, each sending a parameter map and returning the response body as a
 * string, or throwing.
 */
package com.ss.android.application.app.topic.service;

import java.util.Map;

public interface TopicApiCall {
    String fetchByParams(Map<String, Object> params) throws Exception;

    String followTopic(Map<String, Object> params) throws Exception;

    String unfollowTopic(Map<String, Object> params) throws Exception;
}
