// Stand-in for the ActivityCleaner (not served by any registry): when an activity is
// destroyed, drops the input method manager's references to its views, which would otherwise
// keep the activity in memory.
package com.ss.cleanup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class ActivityCleaner {
    private static final String[] FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    public static void clean(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // the field is absent or closed on this Android version
            }
        }
    }
}
