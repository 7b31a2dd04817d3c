/*
 * Gson request body for a city search that sends the query, offset and limit under the JSON keys
 * keyword, offset and limit.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient;

import com.google.gson.annotations.SerializedName;

public class CitySearchRequest {
    /**
     * Serialized as keyword rather than query, because the annotation overrides the field name.
     */
    @SerializedName("keyword")
    private String query;

    @SerializedName("offset")
    private int offset;

    @SerializedName("limit")
    private int limit;

    public CitySearchRequest(String query, int offset, int limit) {
        this.query = query;
        this.offset = offset;
        this.limit = limit;
    }
}
