/*
 * Handles hybrid web URIs by host for four feedback actions, and registers those hosts in the
 * inherited handledHosts map when the class loads. handleUri picks the action by host. Three of
 * the actions call back into the context only when it implements FeedbackCallback, and
 * prevent_back marks feedback state through the feedback service.
 */
package com.ss.android.framework.k;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.application.app.feedback.FeedbackCallback;
import com.ss.android.application.app.feedback.FeedbackServiceLocator;
import com.ss.android.framework.hybird.HybridUrlHandler;

public class FeedbackUrlHandler extends HybridUrlHandler {
    private Context context;
    public FeedbackUrlHandler(Context context) {
        super(context);
        this.context = context;
    }

    static {
        handledHosts.put("show_feedback", true);
        handledHosts.put("prevent_back", true);
        handledHosts.put("feedback", true);
        handledHosts.put("reset_user", true);
    }


    @Override
    public boolean handleUri(WebView webView, Uri uri) {
        String host = uri.getHost();
        if ("show_feedback".equals(host)) {
            showFeedback();
        } else if ("prevent_back".equals(host)) {
            handlePreventBack(uri);
        } else if ("feedback".equals(host)) {
            handleFeedback(uri);
        } else if("reset_user".equals(host)){
            resetUser();
        }
        // Returns true for every host, including ones not matched above, in which case nothing
        // else is done.
        return true;
    }


    /**
     * 处理feedback事件
     */
    private void handleFeedback(Uri uri) {
        if (context instanceof FeedbackCallback) {
            // Both values stay null when uri is null or a parameter is absent, and reportEvent is
            // still called with them.
            String position = null;
            String id = null;
            try {
                if (uri != null) {
                    position = uri.getQueryParameter("position");
                    id = uri.getQueryParameter("id");
                }
            } catch (Exception exception) {
                // keep whatever was read before the failure
            }
            ((FeedbackCallback) context).reportEvent(position, id);
        }
    }


    /**
     * 显示feedback
     */
    private void showFeedback() {
        if (context != null && context instanceof FeedbackCallback) {
            ((FeedbackCallback) context).submit();
        }
    }


    /**
     * 处理防止回退事件
     */
    private void handlePreventBack(Uri uri) {
        // Only prevent=0 gives true; prevent=1, any other value or no prevent parameter gives
        // false.
        Boolean aBoolean = "0".equals(uri.getQueryParameter("prevent"));
        FeedbackServiceLocator.getFeedbackService().markFeedbackSent(context, aBoolean);
    }


    /**
     * 重置用户
     */
    private void resetUser(){
        if (context != null && context instanceof FeedbackCallback) {
            ((FeedbackCallback) context).cancel();
        }
    }

}
