package com.bytedance.i18n.business.framework.legacy.service.callback;

/**
 * An app update that the server offers, and when the user was last told about it.
 */
public class UpdateInfo {

    public String id;

    public String url;

    public String title;

    public String message;

    public boolean forceUpdate;

    public String cancelTitle;

    public String confirmTitle;

    public long lastNotifyTime;

    public void copyFrom(UpdateInfo other) {
        id = other.id;
        url = other.url;
        title = other.title;
        message = other.message;
        forceUpdate = other.forceUpdate;
        cancelTitle = other.cancelTitle;
        confirmTitle = other.confirmTitle;
        lastNotifyTime = other.lastNotifyTime;
    }
}
