/*
 * One step of the push filter chain: it returns true to stop the message and false to pass it on.
 */
package com.ss.android.application.app.notify.filter;

import android.content.Context;

import com.ss.android.application.app.notify.model.PushMessageModel;

public interface MessageFilter {

    /**
     * @return 如果需要拦截，则返回true，否则返回false
     */
    boolean intercept(Context context, PushMessageModel messageModel);

}
