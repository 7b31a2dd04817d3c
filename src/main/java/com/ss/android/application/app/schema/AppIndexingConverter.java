/*
 * Converts between web URLs and app deep links for app indexing, and builds indexing actions.
 * toDeepLinkUrl strips an http or https scheme prefix. toAppIndexUrl maps a web article URL on one
 * of two configured hosts to the app's own detail scheme. createAppAction wraps a name and a URL
 * in a completed schema.org view action. The checks in toAppIndexUrl run in sequence, and any
 * failed check returns null.
 */
package com.ss.android.application.app.schema;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.schema.api.AppIndexHelper;
import com.ss.android.article.mynews.br.R;

import java.util.List;
import java.util.Set;

public class AppIndexingConverter implements AppIndexHelper {
    @Override
    public String toDeepLinkUrl(String url) {
        String prefix;
        boolean isEmpty = TextUtils.isEmpty(url);
        if (!isEmpty) {
            if (url.startsWith("https://")) {
                prefix = "https://";
            } else {
                prefix = url.startsWith("http://") ? "http://" : "";
            }
        } else {
            prefix = "";
        }
        return isEmpty ? url : url.substring(prefix.length());
    }

    /**
     * Example: take a URL on a configured host whose first path segment matches the configured
     * prefix, whose last segment is "i123", and whose query has gid=456 and app_id equal to
     * HostConfig.appId. It yields "snssdk" + appId + "://detail?item_id=123&group_id=456".
     */
    @Override
    public String toAppIndexUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri parse = Uri.parse(url);
        if (!BaseApplication.getInstance().getString(R.string.app_indexing_host).equals(parse.getHost()) && !BaseApplication.getInstance().getString(R.string.app_indexing_host_1).equals(parse.getHost())) {
            return null;
        }
        List<String> pathSegments = parse.getPathSegments();
        if (pathSegments != null && pathSegments.size() != 0) {
            // The first segment is wrapped in slashes before it is compared, so the prefix
            // resource must include both slashes to match.
            String prefix = "/" + pathSegments.get(0) + "/";
            if (!BaseApplication.getInstance().getString(R.string.app_indexing_prefix).equals(prefix)) {
                return null;
            }
            String lastPathSegment = parse.getLastPathSegment();
            // The item id is the last segment without its leading "i". A last segment that does
            // not start with "i" gives null.
            if (lastPathSegment != null && lastPathSegment.startsWith("i")) {
                String itemId = lastPathSegment.substring(1);
                Set<String> queryParameterNames = parse.getQueryParameterNames();
                // Both app_id and gid must be present, and app_id must equal this app's id,
                // otherwise the result is null.
                if (queryParameterNames.contains("app_id") && queryParameterNames.contains("gid")) {
                    if (!("" + HostConfig.appId).equals(parse.getQueryParameter("app_id"))) {
                        return null;
                    }
                    return "snssdk" + HostConfig.appId + "://detail?item_id=" + itemId + "&group_id=" + parse.getQueryParameter("gid");
                }
                return null;
            }
            return null;
        }
        return null;
    }

    @Override
    public Action createAppAction(String name, String url) {
        return new Action.Builder("http://schema.org/ViewAction").setObject(new Thing.Builder().setName(name).setUrl(Uri.parse(url)).build()).setActionStatus("http://schema.org/CompletedActionStatus").build();
    }
}
