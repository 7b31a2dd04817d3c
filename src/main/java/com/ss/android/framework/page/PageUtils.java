/*
 * Reports whether a context is still usable: PageObserver contexts answer for themselves,
 * activities count as alive until finishing, and anything else, including null, counts as alive.
 */
package com.ss.android.framework.page;

import android.app.Activity;
import android.content.Context;

import com.ss.android.uilib.base.page.PageObserver;

public class PageUtils {
    public static boolean isContextAlive(Context context) {
        if (context instanceof PageObserver) {
            return ((PageObserver) context).isAlive();
        }
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        }
        return true;
    }
}
