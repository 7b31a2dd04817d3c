/*
 * Gson-mapped pair of a login platform and a user id; the platform starts as an empty string.
 */
package com.ss.android.application.social;

import com.google.gson.annotations.SerializedName;

public class GuideModifyInfo {

    @SerializedName("guide_modify_login_platform")
    public String platform = "";

    @SerializedName("guide_modify_user_id")
    public long userid;

}
