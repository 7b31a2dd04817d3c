/*
 * Keeps a base url and a list of name/value pairs, then joins them into one request url. The add
 * overloads turn numbers and booleans into text with String.valueOf, and addParam and put forward
 * to add. buildParams encodes and joins the pairs, buildUrl attaches them to the base, and build
 * and toString return buildUrl's result.
 */
package com.ss.android.utils.app;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a request url: the base url and query parameters, in the order they are added, with
 * names and values url-encoded. A parameter with a null value is left out.
 */
public class ParamBuilder {

    private String url;
    /**
     * Pairs stay in the order they were added, and a name added twice appears twice.
     */
    private final List<String[]> params = new ArrayList<>();

    public ParamBuilder() {
        this(null);
    }

    public ParamBuilder(String url) {
        this.url = url;
    }

    public ParamBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * A pair is dropped when either its name or its value is null.
     */
    public ParamBuilder add(String name, String value) {
        if (name != null && value != null) {
            params.add(new String[] {name, value});
        }
        return this;
    }

    public ParamBuilder add(String name, int value) {
        return add(name, String.valueOf(value));
    }

    public ParamBuilder add(String name, long value) {
        return add(name, String.valueOf(value));
    }

    public ParamBuilder add(String name, double value) {
        return add(name, String.valueOf(value));
    }

    public ParamBuilder add(String name, boolean value) {
        return add(name, String.valueOf(value));
    }

    public ParamBuilder addParam(String name, String value) {
        return add(name, value);
    }

    public ParamBuilder addParam(String name, int value) {
        return add(name, value);
    }

    public ParamBuilder addParam(String name, long value) {
        return add(name, value);
    }

    public ParamBuilder put(String name, String value) {
        return add(name, value);
    }

    /**
     * Encodes as form data: add("q", "a b") gives "q=a+b", and '&' becomes "%26".
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The query alone: name=value pairs joined by '&'. */
    public String buildParams() {
        StringBuilder sb = new StringBuilder();
        for (String[] param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(param[0])).append('=').append(encode(param[1]));
        }
        return sb.toString();
    }

    /** The url with the parameters after its own query, if it has one. */
    public String buildUrl() {
        String query = buildParams();
        String base = url == null ? "" : url;
        // With no pairs, the base url is returned as given, or "" when it is null.
        if (TextUtils.isEmpty(query)) {
            return base;
        }
        // With no base url, the query is returned without a leading '?'.
        if (base.isEmpty()) {
            return query;
        }
        char joint = base.indexOf('?') < 0 ? '?' : (base.endsWith("?") || base.endsWith("&") ? 0 : '&');
        return joint == 0 ? base + query : base + joint + query;
    }

    public String build() {
        return buildUrl();
    }

    @Override
    public String toString() {
        return buildUrl();
    }
}
