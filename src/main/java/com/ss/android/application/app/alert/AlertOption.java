/*
 * Alert option adding id, event, value, action and image URL fields that parseOptions fills from
 * JSON.
 */
package com.ss.android.application.app.alert;

import com.ss.android.framework.statistic.model.BaseDislikeOption;

public class AlertOption extends BaseDislikeOption {
    public int id;
    public String event;
    public String value;
    public String action;
    public String imageUrl;
}
