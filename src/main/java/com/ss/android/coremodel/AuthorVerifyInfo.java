package com.ss.android.coremodel;

import com.google.gson.annotations.SerializedName;

/**
 * How an author is verified, as the server sends it: the kind of verification (auth_type, e.g.
 * "10" verified, "11" quality author) and its description.
 */
public class AuthorVerifyInfo {

    @SerializedName("auth_type")
    public String auth_type;

    @SerializedName("auth_info")
    public String auth_info;
}
