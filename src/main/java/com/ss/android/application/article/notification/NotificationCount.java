/*
 * Gson model for the red-dot counters of the notification areas, filled by the serialized names
 * below. Each count arrives as a string, not a number, and categories lists the tabs that carry a
 * dot. toString prints only the update, comment, digg, income and tpoint counts.
 */
package com.ss.android.application.article.notification;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 通知计数model
 */
public class NotificationCount {
    @SerializedName(value = "update_count")
    public String mUpdateCount; // 通知小红点计数

    @SerializedName(value = "message")
    public String mMessageCount; // 评论小红点计数

    @SerializedName(value = "digg")
    public String mDiggCount; // 赞&喜爱小红点计数

    @SerializedName(value = "income")
    public String mIncomeCount; // 收益小红点计数

    @SerializedName(value = "forum_update_count")
    public String mForumUpdateCount; // 圈子小红点计数

    @SerializedName(value = "mentioned")
    public String mMentionCount; // @小红点计数

    @SerializedName(value = "other")
    public String mOtherCount; //  与我相关小红点计数

    @SerializedName(value = "category")
    public ArrayList<String> categories; // 拥有小红点的tabs

    @SerializedName(value = "tpoint_count")
    public String tpoinitAmount;

    @Override
    public String toString() {
        return getClass().getSimpleName() + " = {\n" +
                "update_count = " + mUpdateCount + ",\n" +
                "comment = " + mMessageCount + ",\n" +
                "digg = " + mDiggCount + ",\n" +
                "income = " + mIncomeCount + "tpoint_count = " + tpoinitAmount +
                "}";
    }

}
