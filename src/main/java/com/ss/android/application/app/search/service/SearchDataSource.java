/*
 * Contract for fetching suggestion and trending search data as raw strings from a parameter map.
 */
package com.ss.android.application.app.search.service;

import java.util.Map;

public interface SearchDataSource {

    String fetchByParams(Map<String, Object> map) throws Exception;

    String fetchTrending(Map<String, Object> map) throws Exception;
}
