/*
 * Shows a held-back push notification if it is still within its delay window. executeJob reads the
 * stored delayed message on a pool thread and filters it through shouldDelayShow. On the main
 * thread it passes the message to ShareEventReporter marked as a delayed show; messages past their
 * timeout are discarded inside shouldDelayShow.
 */
package com.jalnelin.task;

import android.content.Context;

import com.bytedance.i18n.business.framework.push.service.PushClickReporter;
import com.bytedance.i18n.business.framework.push.service.ShareEventReporter;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.model.PushMessageRecord;
import com.ss.android.application.app.notify.model.MessageExtras;
import com.ss.android.network.threadpool.ThreadPoolSchedulers;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class DelayShowTask {
    public static final String TEST_TAG = "DELAY_TEST";

    public static void executeJob(final Context context) {
        // Emits zero or one record and then completes; any exception, including one from the
        // service lookup, becomes onError instead.
        Observable.create(new Observable.OnSubscribe<PushMessageRecord>() {
            @Override
            public void call(Subscriber<? super PushMessageRecord> subscriber) {
                try {
                    Logger.debug(DelayShowTask.TEST_TAG, "Start tryNotifyDelayShow");
                    PushMessageRecord delayShowMessage = ServiceManager.getServiceOrNull(PushClickReporter.class).getDelayMessage();
                    // shouldDelayShow can discard the stored message as a side effect when it has
                    // expired.
                    if (DelayShowTask.shouldDelayShow(delayShowMessage)) {
                        subscriber.onNext(delayShowMessage);
                    }
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                    Logger.error(DelayShowTask.TEST_TAG, "DelayShowTask executeJob Error " + e);
                }
            }
        }).subscribeOn(ThreadPoolSchedulers.defaultScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PushMessageRecord>() {
            @Override
            public void onCompleted() {
                Logger.info(DelayShowTask.TEST_TAG, "DelayShowTask onCompleted ");
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(DelayShowTask.TEST_TAG, "DelayShowTask onError " + e);
            }

            @Override
            public void onNext(PushMessageRecord delayShowMessage) {
                if (delayShowMessage == null) {
                    return;
                }
                try {
                    PushMessageModel model = delayShowMessage.model;
                    if (model != null) {
                        // Drag-down is always re-enabled, and a zero rule id falls back to the
                        // message id; for example id 42 with mRuleId 0 is shown with rule id 42.
                        model.disableDragDown = false;
                        if (0 == model.mRuleId) {
                            model.mRuleId = model.id;
                        }
                        // The extras mark this show as coming from the delay path and carry over
                        // whether the message came from a local pull.
                        MessageExtras showConfig = new MessageExtras();
                        showConfig.mFromLocalPull = model.isFromLocalPull();
                        showConfig.mFromDelayShow = true;
                        ServiceManager.getServiceOrNull(ShareEventReporter.class).showNotifyMessage(context, model, showConfig);
                    }
                } catch (Throwable e) {
                    Logger.error(DelayShowTask.TEST_TAG, "DelayShowTask handleMessage Error " + e);
                }
            }
        });
    }

    /**
     * Returns true only for a non-null record with a model whose delayShowStrategyType is non-zero
     * and whose age is under delayShowTimeout seconds. Example: a message received 10,000 ms ago
     * with timeout 30 gives 10,000 < 30,000, so true; with timeout 5 it is 10,000 ≥ 5,000, so the
     * message is discarded and false is returned. A null model or strategy 0 returns false without
     * discarding.
     */
    public static boolean shouldDelayShow(PushMessageRecord delayShowMessage) {
        if (delayShowMessage == null) {
            return false;
        }
        PushMessageModel model = delayShowMessage.model;
        if (model != null && model.delayShowStrategyType != 0) {
            long messageReceiveTime = delayShowMessage.messageReceiveTime;
            if (System.currentTimeMillis() - messageReceiveTime < TimeUnit.SECONDS.toMillis(model.delayShowTimeout)) {
                return true;
            }
            Logger.debug(TEST_TAG, "Delay Show Message TimeOut ");
            ServiceManager.getServiceOrNull(PushClickReporter.class).discardMessage();
            return false;
        }
        return false;
    }
}
