// Part of the stand-in for the socialbase app-downloader SDK (not served by any registry), under
// the obfuscated name the app's apk download helper calls: a(context, authority) sets it up with
// the app's file provider, a(task) starts a task on the stand-in Downloader and returns its id.
package com.ss.android.socialbase.appdownloader.b;

import android.content.Context;

import com.ss.android.socialbase.appdownloader.a;
import com.ss.android.socialbase.appdownloader.d;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.f;

public class l {
    static Context appContext;
    static String fileProviderAuthority;

    public void a(Context context, String authority) {
        appContext = context.getApplicationContext();
        fileProviderAuthority = authority;
    }

    public int a(d task) {
        Context context = appContext != null ? appContext : task.getContext();
        Downloader downloader = Downloader.with(context)
                .url(task.getUrl())
                .name(a.a(task.getUrl(), task.getName(), task.getMimeType()))
                .savePath(task.getSavePath());
        if (task.getListener() != null) {
            downloader.listener(f.listenerOf(task.getListener()));
        }
        return downloader.download();
    }
}
