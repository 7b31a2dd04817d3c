/*
 * Gson-mapped holder for the integer read from the "status" key.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity;

import com.google.gson.annotations.SerializedName;

public class TopicStatus {

    @SerializedName(value = "status")
    public int status;
}
