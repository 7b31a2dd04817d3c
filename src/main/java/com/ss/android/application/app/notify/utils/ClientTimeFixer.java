/*
 * Keeps an offset between a server timestamp and the device clock and adds it to times when the
 * feature is enabled. fetchClientTimeFix parses the server time on the IO scheduler, derives the
 * offset and passes it to setClientTimeFix through the service lookup. The offset is stored in
 * LocaleSettingsStore, and correctTime and getCurrentTime read it from there.
 */
package com.ss.android.application.app.notify.utils;

import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleSettingsStore;
import com.bytedance.i18n.business.framework.push.service.ClientTimeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.buzz.BuzzSPModel;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.kit.Logger;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class ClientTimeFixer implements ClientTimeService {

    private static final String TAG = ClientTimeFixer.class.getSimpleName();

    /**
     * Upper bound of the range of offsets that may be zeroed; at zero seconds, that range runs
     * from -10000 to 0 ms.
     */
    private static final long MAX_TIME_FIX_MS = TimeUnit.SECONDS.toMillis(0);

    @Override
    public void fetchClientTimeFix(final String value) {
        boolean isEnabled = BuzzSPModel.INSTANCE.getClientTimeFix().getValue()
                .getEnableClientTimeFix();
        if (!isEnabled) {
            return;
        }

        Observable<String> observable;
        try {
            // The emitted string is the same value passed in, so the callback sees exactly this
            // input.
            observable = Observable.just(value).subscribeOn(ThreadPools2.getIoScheduler());
            observable.subscribe(new Action1<String>() {
                @Override
                public void call(String time) {
                    try {
                        applyClientTimeFix(time);
                    } catch (Throwable t) {
                        ThrowableReporter.reportThrowable(t);
                    }
                }

                public void applyClientTimeFix(String mlocalTime) {
                    if (TextUtils.isEmpty(mlocalTime)) {
                        return;
                    }
                    // The value is read as seconds, possibly fractional, so "12.5" gives 12500 ms.
                    // A non-numeric string throws, and the callback's catch reports it.
                    long serverTimeMills = new BigDecimal(value).
                            multiply(BigDecimal.valueOf(1000)).longValue();

                    // The offset is positive when the server is ahead: a server time of 12500
                    // against a device time of 10000 gives 2500.
                    if (serverTimeMills > 0) {
                        long timeFix = serverTimeMills - System.currentTimeMillis();
                        ServiceManager.getServiceOrNull(ClientTimeService.class).setClientTimeFix(timeFix);
                    }
                }
            });
        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
        }
    }

    @Override
    public void setClientTimeFix(long timeFix) {
        Logger.info(TAG, "setClientTimeFix " + timeFix);
        // With the ignore flag on, an offset from -10000 through 0 ms is stored as 0; offsets
        // outside that range are stored unchanged.
        if (timeFix <= MAX_TIME_FIX_MS && timeFix >= -10 * 1000) {
            if (BuzzSPModel.INSTANCE.getClientTimeFix().getValue()
                    .getEnableTimeFixIgnore()) {
                timeFix = 0;
            }
        }
        Logger.info(TAG, "setted " + timeFix);
        ServiceManager.getServiceOrNull(LocaleSettingsStore.class).setLastUpdate(timeFix);
    }

    @Override
    public long correctTime(long time) {
        // Zero or negative times are returned unchanged, as are all times while the feature is
        // off. For example, an offset of -3000 turns 10000 into 7000.
        if (time > 0) {
            boolean enableClientTimeFix =
                    BuzzSPModel.INSTANCE.getClientTimeFix().getValue()
                            .getEnableClientTimeFix();
            if (enableClientTimeFix) {
                long timeFix = ServiceManager.getServiceOrNull(LocaleSettingsStore.class).getLastUpdate();
                return time + timeFix;
            }
        }
        return time;
    }

    @Override
    public long getCurrentTime() {
        long currentMs = System.currentTimeMillis();
        return correctTime(currentMs);
    }
}
