/*
 * A SchemaHelper that does nothing. Each method either has an empty body or returns false or null,
 * so any caller using this handler gets null from every method that returns an object and false
 * from every check, and no routing or URI handling ever takes place.
 */
package com.ss.android.application.app.schema.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ss.android.application.app.schema.LinkCallback;
import com.ss.android.application.app.schema.api.SchemaHelper;
import com.ss.android.utils.app.ParamBuilder;

public class NoopSchemaHandler implements SchemaHelper {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public LinkCallback resolveRoute(ParamBuilder paramBuilder) {
        return null;
    }

    @Override
    public void openSchema(Context context, String routerUrl, String routerUri, String schemaUrl,
                           LinkCallback callback) {

    }

    @Override
    public void handleUri(Uri uri) {

    }

    @Override
    public String buildSchemaUrl(Context context, String routerUrl, String routerUri) {
        return null;
    }

    @Override
    public String getQueryParam(Uri uri, String key) {
        return null;
    }

    @Override
    public String bundleToQuery(Bundle bundle) {
        return null;
    }

    @Override
    public String formatBoolean(String key, boolean value) {
        return null;
    }

    @Override
    public String appendParam(String url, String param) {
        return null;
    }

    @Override
    public String appendUriParam(String schema, Uri uri) {
        return null;
    }

    @Override
    public String buildUrl(String schema, String path, String params) {
        return null;
    }

    @Override
    public String encodeValue(String value) {
        return null;
    }

    @Override
    public boolean isValidUri(Uri uri) {
        return false;
    }

    @Override
    public boolean isSchemaSupported(String schema) {
        return false;
    }

    @Override
    public Uri parseUri(String uri) {
        return null;
    }
}
