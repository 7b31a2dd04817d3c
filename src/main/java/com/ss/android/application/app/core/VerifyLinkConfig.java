/*
 * Gson-mapped settings that hold three link strings under the serialized keys shown; each stays
 * null when its key is absent.
 */
package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;

public class VerifyLinkConfig {

    @SerializedName("normal_verify_link")
    public String mNomalLink;

    @SerializedName("superior_verify_link")
    public String mSuperLink;

    @SerializedName("punchline_creater_user")
    public String mCommentCreaterLink;
}
