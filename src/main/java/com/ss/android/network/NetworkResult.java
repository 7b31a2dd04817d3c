package com.ss.android.network;

/**
 * A page fetched ahead of showing it: the url it was fetched from, the HTTP status and the body.
 */
public class NetworkResult {
    public String url;
    public int statusCode;
    public String content;
}
