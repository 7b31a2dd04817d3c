/*
 * Mutable outcome of a network call: success and cancelled flags, an error, a message, and an
 * OriginOkhttp3ApiClient created with each result.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.okhttp;

public class NetworkResult {

    public boolean success;
    public Exception error;
    public OriginOkhttp3ApiClient extra = new OriginOkhttp3ApiClient();
    public String message;
    public boolean cancelled;
}
