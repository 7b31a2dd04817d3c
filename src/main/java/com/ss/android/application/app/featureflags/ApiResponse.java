/*
 * Gson-mapped reply envelope holding a generic payload under "data", plus a message, an error
 * message and a permission status code; only data and message carry @Expose.
 */
package com.ss.android.application.app.featureflags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("data")
    @Expose
    public T data;
    @SerializedName("error_message")
    public String errorMsg;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("permission_status")
    public int permissionStatus;

    /**
     * Success depends only on message being exactly "success"; errorMsg and permissionStatus are
     * not consulted.
     */
    public boolean isSuccess() {
        return "success".equals(this.message);
    }

    public T getData() {
        return this.data;
    }
}
