// Part of the stand-in for the TT video engine (not served by any registry; a video
// engine): its data-loader and network-client contracts, which the app implements.
// utils.Error: an engine error (domain, code, description).
package com.ss.ttvideoengine.utils;

public class Error {
    public final String domain;
    public final int code;
    public final String description;

    public Error(String domain, int code, String description) {
        this.domain = domain;
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return domain + ":" + code + " " + description;
    }
}
