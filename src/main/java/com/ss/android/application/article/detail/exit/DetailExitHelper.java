/*
 * Finishes the given activity when the related-page back-press setting is 1; any other value, or a
 * null activity, leaves the page open.
 */
package com.ss.android.application.article.detail.exit;

import android.app.Activity;

import com.ss.android.application.app.settings.DisplaySettings;

public class DetailExitHelper {
    public static void exitIfNeeded(Activity activity) {
        Integer relatedPageClickBackButtonOption = DisplaySettings.getInstance().relatedPageBackPressOption.getValue();
        // 配置为1时直接关闭当前页面
        if (relatedPageClickBackButtonOption.intValue() == 1 && activity != null) {
            activity.finish();
        }
    }
}
