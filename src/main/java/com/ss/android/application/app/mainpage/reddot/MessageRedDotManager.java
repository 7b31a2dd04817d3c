/*
 * Derives a tab's red-dot value from feedback messages. refreshRedDot asks the FeedbackNavigator
 * service to check for new feedback and passes it a MessageHandler2 bound to this object.
 * handleMsg takes a message with what 10 carrying a FlaggedFeedbackItem, counts matching items,
 * and stores the count through updateValue.
 */
package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;
import android.os.Message;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.feedback.FeedbackItem;
import com.ss.android.application.app.feedback.FeedbackNavigator;
import com.ss.android.application.app.mainpage.FlaggedFeedbackItem;
import com.ss.android.framework.handler.MessageHandler2;

import java.util.List;

public class MessageRedDotManager extends BaseRedDotManager implements MessageHandler2.FragmentCallback {

    private MessageHandler2 messageHandler;

    public MessageRedDotManager(Context context, int tabId) {
        super(context, tabId);
        // Built with this object as its FragmentCallback, whose handleMsg is overridden below.
        messageHandler = new MessageHandler2(this);
    }

    @Override
    public void refreshRedDot(Context context, boolean forceRefresh) {
        ServiceManager.getServiceOrNull(FeedbackNavigator.class).checkNewFeedback(messageHandler, true, true, forceRefresh);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 10: {
                if (msg.obj instanceof FlaggedFeedbackItem) {
                    FlaggedFeedbackItem flaggedFeedbackItem = (FlaggedFeedbackItem) msg.obj;
                    int unreadCount = 0;
                    List<FeedbackItem> werewolfLogs = flaggedFeedbackItem.mItems;
                    if (werewolfLogs != null) {
                        int size = werewolfLogs.size();
                        if (size > 0) {
                            for (int i = 0; i < size; ++i) {
                                FeedbackItem item = werewolfLogs.get(i);
                                // Counts only non-null items with type 1 and a status other than
                                // 2. For example, types [1,1,3] with statuses [0,2,0] give a count
                                // of 1.
                                if (item != null && item.type == 1 && item.status != 2) {
                                    ++unreadCount;
                                }
                            }
                        }
                    }
                    // The count is stored only when dismissed is set; otherwise it is discarded.
                    // It becomes a decimal string such as "1", so updateValue returns false when
                    // it equals the stored value.
                    if (flaggedFeedbackItem.dismissed) {
                        updateValue(BaseApplication.getInstance(), String.valueOf(unreadCount));
                    }
                }
                break;
            }
        }
    }
}
