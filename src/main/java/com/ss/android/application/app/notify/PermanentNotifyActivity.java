/*
 * Acts as a screen-less trampoline started from the permanent notification. It reads the intent
 * action, then either opens the tapped article or returns to the main screen, and finishes at
 * once. The detail action removes the article's group from the manager and logs the article event
 * with notify-specific source values. The more action relaunches the main activity and collapses
 * the notification shade.
 */
package com.ss.android.application.app.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.bytedance.i18n.business.framework.push.service.PermanentNotifyService;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.kit.Logger;

public class PermanentNotifyActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(Logger.isDebugEnabled())
            Logger.debug("PermanentNotifyActivity", "onCreate");
        Intent intent = getIntent();
        if(intent == null)
            return;
        // Reported to AppData before dispatch, because the activity finishes right afterwards
        // within this same onCreate.
        AppData.getInstance().onActivityCreated(this);
        dispatchAction(this, intent);
        // No content view is set, so finishing here means the user only sees the screen that
        // dispatchAction opened.
        finish();
    }

    public void dispatchAction(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(TextUtils.isEmpty(action))
            return;
        try
        {
            if(action.equals("permanent_notify_action_detail"))
            {
                // These are the extras PermanentNotifyManager puts on its detail intent; a missing
                // group id reads as 0.
                long groupId = intent.getLongExtra("group_id", 0L);
                long itemId = intent.getLongExtra("item_id", 0L);
                int aggrType = intent.getIntExtra("aggr_type", 0);

                // A group id of 0 or below skips both the group removal and the article event.
                if(groupId > 0L) {
                // Drops the group from the manager's group map; once that map is empty, the next
                // rotation tick reloads the list instead of advancing.
                ServiceManager.getServiceOrNull(PermanentNotifyService.class).removeGroup(groupId);
                EventParamHelper eventParamHelper = new EventParamHelper(getClass().getName());
                eventParamHelper.putString("enter_from", "click_news_notify");
                eventParamHelper.putString("comment_click_by","click_news_notify");
                eventParamHelper.putLong("group_id", groupId);
                eventParamHelper.putLong("item_id", itemId);
                TopbuzzServiceProxy.INSTANCE.logArticleEvent(this, groupId, itemId, aggrType, 0L, 0, false, "", eventParamHelper);
            }
            }
            else
            if(action.equals("permanent_notify_action_more"))
            {
                // Clear-top and single-top reuse an existing main activity instead of stacking a
                // new one; the extras ask for category "0" with the notify bar as source.
                Intent homeIntent = AppData.getInstance().getMainActivityIntent();
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeIntent.putExtra("open_category_name", "0");
                homeIntent.putExtra("from", "click_notify_bar");
                startActivity(homeIntent);
                // This system broadcast collapses the notification shade, so the opened screen is
                // visible.
                Intent intent1 = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                sendBroadcast(intent1);
            }
        }
        catch(Exception e) { Log.e("PermanentNotifyActivity", "dispatchAction error", e); }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The menu key is consumed here, so it does nothing.
        if(KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

}
