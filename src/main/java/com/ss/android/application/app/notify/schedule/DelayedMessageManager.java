/*
 * Persists at most one delayed push message, together with its display state, in the
 * "message_model_delay_show" preferences. saveModel stamps a receive time on the model and stores
 * it; in the same bulk edit it sets the saved flag and clears the showing flag. discardMessage
 * overwrites the record with an empty one and clears both flags. discardById and discardByGroup
 * discard only when the stored message's id or group id matches, and they move that check off the
 * main thread. updateState records the screen-on time and the showing flag, while delayTime lives
 * only in memory.
 */
package com.ss.android.application.app.notify.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bytedance.i18n.business.framework.push.service.PushClickReporter;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.model.PushMessageRecord;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.TimeUnit;

/**
 * 延迟展示的消息管理器
 */
public class DelayedMessageManager extends PrefStore implements PushClickReporter {

    /**
     * Equals 10 000 ms.
     */
    public static final long showDelayMillis = TimeUnit.SECONDS.toMillis(10);

    public volatile LongPref delayShowScreenOnTime;
    public volatile BooleanPref notifyShowing;
    public volatile BooleanPref messageSaved;
    public volatile GsonPref<PushMessageRecord> messageDelayModel;
    /**
     * A plain field rather than a preference, so each new instance starts at -1 and the value is
     * never persisted.
     */
    public volatile long delayTime;

    public  DelayedMessageManager() {
        this.delayShowScreenOnTime = new LongPref("delay_show_screen_on_time", -1L);
        this.notifyShowing = new BooleanPref("notify_is_showing", false);
        this.messageSaved = new BooleanPref("message_is_saved", false);
        this.messageDelayModel = new GsonPref<PushMessageRecord>("key_message_delay_model", null,
                new Lazy<TypeToken<PushMessageRecord>>() {
                    @Override
                    protected TypeToken<PushMessageRecord> create() {
                        return new TypeToken<PushMessageRecord>(){};
                    }
                });
        this.delayTime = -1;
        doMigrate();
    }

    @Override
    protected void onMigrate(int newVersion) {
        // Only the step to version 1 does any work; any other version is a no-op.
        switch (newVersion) {
            case 1:
                try {
                    // Clearing removes every key in this preference file, not only those declared
                    // above.
                    SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE).edit();
                    editor.clear();
                    editor.apply();
                } catch (Throwable t) {
                    ThrowableReporter.reportThrowable(t);
                }
                break;
            default:
                break;
        }
    }


    /**
     * A null record is ignored. The three writes run in one bulk action; if one throws, the rest
     * are skipped and the error is reported.
     */
    public void saveMessage(final PushMessageRecord mesage) {
        if (mesage != null && messageDelayModel != null) {
            bulk(new BulkEditAction() {
                @Override
                public void run(BulkEditor editor) {
                    try {
                        messageDelayModel.setValue(mesage);
                        messageSaved.setValue(true);
                        notifyShowing.setValue(false);
                    } catch (Throwable t) {
                        ThrowableReporter.reportThrowable(t);
                    }
                }
            });
        }
    }

    @Override
    public PushMessageRecord getDelayMessage() {
        if (messageDelayModel != null) {
            try {
                return messageDelayModel.getValue();
            } catch (Throwable t) {
                ThrowableReporter.reportThrowable(t);
            }
        }
        return null;
    }

    /**
     * 丢弃缓存的消息
     */
    @Override
    public void discardMessage() {
        if (messageDelayModel != null) {
            bulk(new BulkEditAction() {
                @Override
                public void run(BulkEditor editor) {
                    try {
                        messageDelayModel.setValue(new PushMessageRecord());
                        messageSaved.setValue(false);
                        notifyShowing.setValue(false);
                    } catch (Throwable t) {
                        ThrowableReporter.reportThrowable(t);
                    }
                }
            });
            Logger.debug("DELAY_TEST", "discardMessage");
        }
    }

    /**
     * On the main thread the lookup goes to ThreadPools2 and this returns before the check runs,
     * so callers there cannot assume the message is already gone. On other threads the check runs
     * inline.
     */
    @Override
    public void discardById(long msgId) {
        if (messageDelayModel != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                discardIdAsync(msgId);
            } else {
                discardIfIdMatches(msgId);
            }
        }
    }

    /**
     * idType 1 compares against the stored model's id.
     */
    void discardIfIdMatches(long msgId) {
        if (messageDelayModel != null && matchesMessage(msgId, 1)) {
            discardMessage();
            Logger.debug("DELAY_TEST", "discardMessage == " + msgId);
        }
    }

    public void discardIdAsync(final long msgId) {
        ThreadPools2.execute(new Runnable() {
            public void run() {
                discardIfIdMatches(msgId);
            }
        });
    }

    /**
     * Same threading split as discardById, but matching on the group id.
     */
    @Override
    public void discardByGroup(long groupId) {
        if (messageDelayModel != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                discardGroupAsync(groupId);
            } else {
                discardIfGroupMatches(groupId);
            }
        }
    }

    /**
     * idType 2 compares against the stored model's groupId.
     */
    void discardIfGroupMatches(long groupId) {
        if (messageDelayModel != null && matchesMessage(groupId, 2)) {
            discardMessage();
            Logger.debug("DELAY_TEST", "discardMessage == " + groupId);
        }
    }

    public void discardGroupAsync(final long groupId) {
        ThreadPools2.execute(new Runnable() {
            public void run() {
                discardIfGroupMatches(groupId);
            }
        });
    }

    /**
     * idType 1 比较消息 id, 2 比较 groupId
     */
    public boolean matchesMessage(long id, int idType) {
        // Any idType other than 1 or 2, or a missing record or model, yields false. For example,
        // with a stored model id of 42 and groupId of 7, matchesMessage(42, 1) is true and
        // matchesMessage(42, 2) is false.
        boolean matchMessage = false;
        PushMessageRecord delayMessage = getDelayMessage();
        if (idType == 1) {
            if (delayMessage != null && delayMessage.model != null && id == delayMessage.model.id) {
                matchMessage = true;
            }
        } else if (idType == 2) {
            if (delayMessage != null && delayMessage.model != null && id == delayMessage.model.groupId) {
                matchMessage = true;
            }
        }
        return matchMessage;
    }

    @Override
    public boolean isMessageSaved() {
        return messageSaved.getBooleanValue();
    }

    /**
     * Synchronized on this instance, so it is serialized with updateState but not with direct
     * calls to saveMessage or discardMessage.
     */
    @Override
    public synchronized void saveModel(PushMessageModel mode) {
        PushMessageRecord modelWrapper = wrapModel(mode);
        if (modelWrapper != null) {
            saveMessage(modelWrapper);
        }
    }

    /**
     * A fresh record is always created. For a model that comes from a delayed show,
     * messageReceiveTime is not set to now and keeps the new record's default value.
     */
    public PushMessageRecord wrapModel(PushMessageModel model) {
        if (model == null) {
            return null;
        }
        PushMessageRecord modelWrapper = new PushMessageRecord();
        modelWrapper.model = model;
        if (!model.isFromDelayShow()) {
            modelWrapper.messageReceiveTime = System.currentTimeMillis();
            Logger.debug("DELAY_TEST", "modelWrapper.messageReceiveTime saved");
        }
        return modelWrapper;
    }

    /**
     * -100 is a sentinel that leaves the screen-on time unchanged, while the showing flag is
     * always written. For example, updateState(-100, true) only sets notifyShowing to true.
     */
    @Override
    public synchronized void updateState(final long delayShowTime, final boolean isShowing) {

        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                try {
                    if (delayShowTime != -100) {
                        delayShowScreenOnTime.setLongValueInBulk(delayShowTime, editor);
                    }
                    notifyShowing.setBooleanValueInBulk(isShowing, editor);
                } catch (Throwable t) {
                    ThrowableReporter.reportThrowable(t);
                }
            }
        });
    }

    @Override
    public long getDelayTime() {
        return this.delayTime;
    }

    @Override
    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public LongPref getDelayShowScreenOnTimePref() {
        return this.delayShowScreenOnTime;
    }

    @Override
    public BooleanPref getNotifyShowingPref() {
        return this.notifyShowing;
    }

    /**
     * 1 matches the only case that onMigrate handles.
     */
    @Override
    protected int getMigrationVersion() {
        return 1;
    }

    @Override
    protected String getPrefName() {
        return "message_model_delay_show";
    }

}
