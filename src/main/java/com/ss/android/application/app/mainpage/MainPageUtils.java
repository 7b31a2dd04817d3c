/*
 * Main-activity helpers. One decides from an intent's flags and the device whether to skip a
 * redirect. The other refreshes the locale and starts the article prefetch for an activity.
 */
package com.ss.android.application.app.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.ss.android.application.article.feed.ArticleQueryThread;

public class MainPageUtils {

    /**
     * True when the intent is present, lacks FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
     * and the device is not an HTC on Android 8.0/8.1.
     */
    public static boolean shouldSkipRedirect(Intent intent) {
        int flag = intent != null ? intent.getFlags() : 0;
        // Only the reset-task-if-needed bit survives the mask; an intent that carries it leaves
        // flag nonzero, so the method returns false.
        flag = flag & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        boolean htcAbove8 = false;
        if ((Build.VERSION_CODES.O == Build.VERSION.SDK_INT || Build.VERSION_CODES.O_MR1 == Build.VERSION.SDK_INT)
                && "HTC".equalsIgnoreCase(Build.BRAND)) {
            htcAbove8 = true;
        }
        return intent != null && flag == 0 && !htcAbove8;
    }

    public static void initForActivity(Activity act) {
        MineServiceHolder.INSTANCE.getLocaleUpdater().refreshLocale(act);
        ArticleQueryThread.prefetchAsync(act);
    }
}
