// Stand-in for the SmartRouter route builder under its obfuscated name g (not served by
// any registry; SmartRoute is the same builder under its plain name): collects the url and the
// extras of a route, then builds the Intent of the Activity that answers it (after the
// interceptors and the url's query parameters) and starts it.
// a(key, value) is withParam, a(bundle) withParams, a() open, b() buildIntent.
package com.bytedance.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

public class g {
    private final Context context;
    private final String url;
    private final Bundle extras = new Bundle();

    g(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public g withParam(String key, String value) { extras.putString(key, value); return this; }

    public g withParam(String key, int value) { extras.putInt(key, value); return this; }

    public g withParam(String key, long value) { extras.putLong(key, value); return this; }

    public g withParam(String key, boolean value) { extras.putBoolean(key, value); return this; }

    public g withParam(String key, double value) { extras.putDouble(key, value); return this; }

    public g withParam(String key, Bundle value) { extras.putBundle(key, value); return this; }

    public g withParam(String key, Parcelable value) { extras.putParcelable(key, value); return this; }

    public g withParam(String key, Serializable value) { extras.putSerializable(key, value); return this; }

    public g withParam(Bundle values) {
        if (values != null) {
            extras.putAll(values);
        }
        return this;
    }

    public g withParams(Bundle values) { return withParam(values); }

    public g withExtras(Bundle values) { return withParam(values); }

    public g withStringParam(String key, String value) { return withParam(key, value); }

    public g withIntParam(String key, int value) { return withParam(key, value); }

    public g withLongParam(String key, long value) { return withParam(key, value); }

    public g withParcelableParam(String key, Parcelable value) { return withParam(key, value); }

    public g a(String key, String value) { return withParam(key, value); }

    public g a(String key, int value) { return withParam(key, value); }

    public g a(String key, long value) { return withParam(key, value); }

    public g a(String key, boolean value) { return withParam(key, value); }

    public g a(String key, Bundle value) { return withParam(key, value); }

    public g a(String key, Parcelable value) { return withParam(key, value); }

    public g a(String key, Serializable value) { return withParam(key, value); }

    public g a(Bundle values) { return withParam(values); }

    public boolean a() { return open(); }

    public boolean a(int requestCode) { return open(requestCode); }

    public Intent b() { return buildIntent(); }

    /**
     * The Intent of the Activity that answers the route, or null when an interceptor has handled
     * the route or no Activity answers it. The url's query parameters come as string extras,
     * under the extras given here.
     */
    public Intent buildIntent() {
        RouteIntent routeIntent = new RouteIntent(Router.redirect(url), new Bundle(extras));
        if (Router.intercept(context, routeIntent)) {
            return null;
        }
        String target = Router.normalize(routeIntent.getUrl());
        Uri uri = target == null ? null : Uri.parse(target);
        if (uri == null || uri.getHost() == null) {
            Log.w("Router", "not a route: " + url);
            return null;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Class<?> activity = RouteTable.find("//" + uri.getHost() + path);
        if (activity == null) {
            Log.w("Router", "no Activity answers " + url);
            return null;
        }
        Intent intent = new Intent(context, activity);
        Bundle all = new Bundle();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                all.putString(name, uri.getQueryParameter(name));
            }
        }
        all.putAll(routeIntent.getExtras());
        intent.putExtras(all);
        intent.setData(Uri.parse(routeIntent.getUrl()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        RouterIntentHelper.markNormalized(intent);
        return intent;
    }

    public Intent toIntent() {
        return buildIntent();
    }

    public boolean open() {
        return open(-1);
    }

    /** Starts the route's Activity, for a result when requestCode >= 0 and the context is an Activity. */
    public boolean open(int requestCode) {
        Intent intent = buildIntent();
        if (intent == null || context == null) {
            return false;
        }
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        return true;
    }
}
