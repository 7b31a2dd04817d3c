/*
 * Turns a raw push string into a PushMessageModel and decides whether to display it. Empty strings
 * are reported and dropped. Other messages pass through the filter chain, and those that survive
 * are shown by the show package's handler and recorded in NotifyHistory. After display, the
 * last-show time is stored, and on a background scheduler a delayed re-show is queued or reset,
 * depending on whether the screen was off when the message arrived. Parse and display errors are
 * reported as cause-click statistics rather than thrown.
 */
package com.ss.android.application.app.notify;

import android.content.Context;

import com.bytedance.i18n.business.framework.push.service.PushClickReporter;
import com.bytedance.i18n.business.framework.push.service.PushDataSource;
import com.bytedance.i18n.business.framework.push.service.ShareEventReporter;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.notify.filter.FilterChain;
import com.ss.android.application.app.notify.model.MessageExtras;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.schedule.NotifyHistory;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MessageShowHandler implements ShareEventReporter {
    @Override
    public void showMessage(Context context, String msg, MessageExtras info) {
        try {
            if(isEmptyMessage(context, msg)){
                return;
            }
            PushMessageModel message = new PushMessageModel();

            // A parse failure throws here and goes to reportParseError together with the original
            // string.
            message.loadFromString(msg);
            message.mMessageExtras = info;
            showNotifyMessage(context, message, info);


        } catch (Throwable e) {
            reportParseError(context, msg, e);
        }
    }

    @Override
    public void showNotifyMessage(Context context, final PushMessageModel msgModel,final MessageExtras messageExtras) {
        if (msgModel == null) {
            return;
        }
        try {
            AppData app = AppData.getInstance();


            msgModel.mMessageExtras = messageExtras;

            // The copy is taken before wasScreenOn is set and before filtering and showing act on
            // msgModel; a delayed show later queues this copy.
            final PushMessageModel copyModel = msgModel.copy();

            msgModel.wasScreenOn = ActivityUtils.isScreenOn(context);

            NotifyHistory.init(context);
            // An intercepted message stops here, so it is neither shown nor added to the history.
            if (FilterChain.getInstance().intercept(context, msgModel)) {
                return;
            }

            // The name is fully qualified because this class has the same simple name as the show
            // package's handler.
            com.ss.android.application.app.notify.show.MessageShowHandler.getInstance().show(context, msgModel);
            afterMessageShowed(copyModel, msgModel);
            // The id is recorded only after a successful show; an exception from show skips this
            // step and goes to reportException.
            NotifyHistory.addNotify(context, msgModel.id, app);
        } catch (Throwable e) {
            reportException(context, msgModel, e);
        }
    }

    // Reports an empty message and tells the caller to drop it.
    private static boolean isEmptyMessage(Context context, String msg){
        if(StringUtils.isEmpty(msg)){
            NotifyStatistics.reportCauseClick(context,new PushMessageModel(),"MessageShowHandler.handleMessage","msg is null",0);
            return true;
        }
        return false;
    }

    private static void reportParseError(Context context, String msg, Throwable e) {
        PushMessageModel model = new PushMessageModel();
        try {
            // Parsing again fills whatever fields the model gets before failing, so the report
            // below carries them; if this parse throws, its cause is reported first as a JSON
            // error.
            model.loadFromString(msg);
        }catch (Throwable throwable){
                  NotifyStatistics.reportCauseClick(context,model,"MessageShowHandler.handleMessage JSONException",
                            throwable.getCause() == null ? "Unknown Cause: "+ throwable.getClass() : throwable.getCause().toString(),0);
        }
        reportException(context,model,e);
    }

    private static void reportException(Context context,PushMessageModel msgModel,Throwable e){
        // The reason is the cause's text, or the class when there is no cause; a
        // NullPointerException without a cause gives "Unknown Cause: class
        // java.lang.NullPointerException".
        NotifyStatistics.reportCauseClick(context,msgModel,"MessageShowHandler.handleMessage Exception",
                e.getCause() == null ? "Unknown Cause: "+ e.getClass() : e.getCause().toString(),0);

    }

    private static void afterMessageShowed(final PushMessageModel copyModel, final PushMessageModel msgModel) {
        ServiceManager.getServiceOrNull(PushDataSource.class).getLastShowTime().setValue(System.currentTimeMillis());

        ServiceManager.getServiceOrNull(PushClickReporter.class).onMessageShown(System.currentTimeMillis());
        Observable.create(new Observable.OnSubscribe<Boolean>(){
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {

                    // A delayed show is scheduled only for pass-through messages that arrived with
                    // the screen off; every other case resets any pending delayed show.
                    if (!msgModel.wasScreenOn && msgModel.isPassThrough()) {
                        scheduleDelayedShow(copyModel, msgModel);
                    } else {
                        cancelDelayedShow(msgModel);
                    }
                    ServiceManager.getServiceOrNull(PushClickReporter.class).setDelayShowState(-100L,false);

                } catch (Throwable t) {
                    Logger.error("MessageShowHandler", "afterMessageShowed Error " + t);
                }
                // The observable emits only completion and no items, so the Action1 below is never
                // called; subscribing only makes this block run on the background scheduler.
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools2.getBackgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>(){
            @Override
            public void call(Boolean ignored){

            }
        });



    }

    static void scheduleDelayedShow(PushMessageModel originalMsgModel, PushMessageModel msgModel) {
        // A message that itself came from a delayed show is not queued again, so a re-shown
        // message cannot reschedule itself.
        if (null == originalMsgModel || null == msgModel || msgModel.isFromDelayShow()) {
            return;
        }
        try {
            // Strategy type 1 queues the unmodified copy; any other type resets the delayed-show
            // state instead.
            if (msgModel.delayShowStrategyType == 1) {
                ServiceManager.getServiceOrNull(PushClickReporter.class).addDelayShowMessage(originalMsgModel);
            } else {
                ServiceManager.getServiceOrNull(PushClickReporter.class).resetDelayShow();
            }
        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
        }
    }

    static void cancelDelayedShow(PushMessageModel msgModel) {
        if (null == msgModel) {
            return;
        }
        try {
          ServiceManager.getServiceOrNull(PushClickReporter.class).resetDelayShow();

        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
        }
    }
}
