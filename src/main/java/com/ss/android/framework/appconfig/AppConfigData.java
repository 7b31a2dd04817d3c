/*
 * Gson target for the server's app config JSON; each field takes the value of the snake_case key
 * in its annotation and stays null when that key is absent.
 */
package com.ss.android.framework.appconfig;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfigData {
    
    @SerializedName("https_retry_http")
    public Integer httpsRetryHttp;
    
    @SerializedName("https_retry_http_domains")
    public List<String> httpsRetryHttpDomains;
    @SerializedName("http_protocol_policy")
    @Deprecated
    public Integer httpProtocolPolicy;
    @SerializedName("http_exception_depth")
    public Integer httpExceptionDepth;
}
