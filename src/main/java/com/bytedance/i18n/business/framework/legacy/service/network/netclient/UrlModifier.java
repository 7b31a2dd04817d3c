/*
 * Hook that receives an OkHttp HttpUrl.Builder and returns a builder, so a caller can adjust a URL
 * before it is built.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient;

import okhttp3.HttpUrl;

public interface UrlModifier {

    HttpUrl.Builder modify(HttpUrl.Builder builder);
}
