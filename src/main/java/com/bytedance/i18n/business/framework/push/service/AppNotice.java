package com.bytedance.i18n.business.framework.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * Extracts notice info from an intent and opens its action url
 */
public class AppNotice {

    public boolean decoded = false;

    public long ruleId;

    public String packageName;

    public String title;

    public String ticker;

    public String content;

    public int type;

    public String actionUrl;

    /**
     * Convert from bundle, this process may fail to guarantee essential data integrity but no exception would be thrown
     *
     * @param intent    The incoming intent
     * @param required  Whether an empty content makes the decoding fail
     * @return Whether the notification info generation succeeds, i.e. true when success
     */
    public boolean decodeFromIntent(Intent intent, boolean required) {
        // A successful decode is final: later attempts return false and keep the earlier values.
        if (decoded) {
            Logger.d("AppNotice", "try to re-decode an valid appnotice from intent");
            return false;
        }

        if (intent == null) {
            return false;
        }

        try {
            final Bundle bundle = intent.getExtras();
            // Early returns leave any fields set so far in place while decoded stays false.
            if (bundle == null) {
                return false;
            }
            // A missing rule_id reads as -1; only positive ids pass.
            ruleId = bundle.getLong("rule_id", -1);
            if (ruleId <= 0) {
                return false;
            }
            type = 0;
            actionUrl = bundle.getString("action_url");
            if (StringUtils.isEmpty(actionUrl)) {
                return false;
            }
            // package field can be null
            if (bundle.containsKey("package")) {
                // An absent key leaves the field unchanged rather than clearing it.
                packageName = bundle.getString("package");
            }
            if (bundle.containsKey("content")) {
                content = bundle.getString("content");
            }
            // If the push must have valid content here, further check its integrity
            if (required && StringUtils.isEmpty(content)) {
                return false;
            }
            // title and ticker are read only after the content check passes.
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("ticker")) {
                ticker = bundle.getString("ticker");
            }

            decoded = true;
            return true;
        } catch (Exception e) {
            // Any exception while reading the extras is logged and reported as failure.
            Logger.error("AppNotice", "failed to decode from intent: "+e);
            return false;
        }
    }

    public void openAction(Context context) {
        if (!decoded) {
            return;
        }

        // actionUrl is public, so it is checked again even after a successful decode.
        if (StringUtils.isEmpty(actionUrl)) {
            return;
        }

        ActivityUtils.openUrl(context, packageName, actionUrl);
    }
}
