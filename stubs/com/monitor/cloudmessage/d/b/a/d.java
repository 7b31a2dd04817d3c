// Stand-in for the cloud-message log SDK's log locator under its obfuscated name d.b.a.d (not
// served by any registry): a(context, {"domain": name}) is the app's log file of that domain
// (files/cloudmessage/<domain>.log), or null when there is none.
package com.monitor.cloudmessage.d.b.a;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

public final class d {
    private d() {
    }

    public static File a(Context context, JSONObject params) {
        String domain = params == null ? null : params.optString("domain", null);
        if (context == null || domain == null || domain.isEmpty() || domain.contains("/") || domain.contains("..")) {
            return null;
        }
        File file = new File(new File(context.getFilesDir(), "cloudmessage"), domain + ".log");
        return file.isFile() ? file : null;
    }
}
