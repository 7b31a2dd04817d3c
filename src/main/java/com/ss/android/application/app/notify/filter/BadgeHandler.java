/*
 * Sets the launcher icon badge count from a push and reports whether that worked. It never stops
 * the chain, because intercept always returns false.
 */
package com.ss.android.application.app.notify.filter;

import android.content.Context;

import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.framework.page.ForegroundMonitor;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeHandler implements MessageFilter {
    @Override
    public boolean intercept(Context context, PushMessageModel messageModel) {
        applyBadge(context, messageModel);
        return false;
    }

    private static void applyBadge(Context context, PushMessageModel message) {
        boolean applied = false;
        try {
            // Only pass-through messages with a non-negative count are applied, and only while the
            // app is in the foreground. Any throw, including one from these checks, is swallowed.
            if (message.isPassThrough() && message.badgeCount >= 0 && ForegroundMonitor.getInstance().isForeground()) {
                try {
                    // The cap is written back into the message, so a local-pull count of 150
                    // becomes 99 for every later filter as well. Counts from other sources keep
                    // their value.
                    if (message.badgeCount > 99 && message.isFromLocalPull()) {
                        message.badgeCount = 99;
                    }
                    ShortcutBadger.applyCount(context, message.badgeCount);
                    applied = true;
                } catch (Exception e) {
                }
                // Reported even when applyCount threw, with applied still false in that case.
                NotifyStatistics.updateBadge(context, message, applied);
            }
        } catch (Throwable th) {
        }
    }
}
