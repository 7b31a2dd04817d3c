/*
 * Connects the app to an anti-fraud service that AntiFraudManager returns for the application
 * instance. The constructor registers this object as the service's listener. init then installs a
 * config that forwards the service's events to the statistics sender and supplies the app key, app
 * ID and channel. observeDeviceId subscribes to device ID changes, and on each one it pushes the
 * registered device ID into the service and resets it. Results from the service are passed on to
 * the listener field when one is set.
 */
package com.ss.android.application.app.b;

import com.bytedance.common.antifraud.AntiFraudConfig;
import com.bytedance.common.antifraud.AntiFraudManager;
import com.bytedance.common.antifraud.AntiFraudService;
import com.bytedance.i18n.business.framework.init.service.AntiFraudHandler;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.callback.ContextErrorHandler;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.framework.statistic.model.StatisticEventV3;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.app.ActivityUtils;

import org.json.JSONObject;

public class AntifraudInit implements AntiFraudHandler {
    /**
     * Field initializers run before the constructor body, so the service already exists when
     * setListener is called on it.
     */
    AntiFraudService antifraud = AntiFraudManager.INSTANCE.getService(BaseApplication.getInstance());

    private AntiFraudHandler.AntiFraudCallback listener;

    public AntifraudInit() {
        antifraud.setListener(this);
    }

    @Override
    public AntiFraudHandler init() {
        antifraud.setConfig(new AntiFraudConfig() {
            @Override
            public void onEvent(String key, JSONObject jsonObject) {
                StatisticEvent2 event = new StatisticEventV3(key);
                event.combineJsonObjectV3(jsonObject);
                // Each event becomes a V3 statistic with the service's JSON merged in, and is sent
                // using the context from the ContextErrorHandler service.
                StatisticSender.send(ServiceManager.getServiceOrNull(ContextErrorHandler.class).getContext(), event);
            }

            @Override
            public String getAppKey() {
                return AppConstants.appKey;
            }

            @Override
            public int getAppId() {
                return AppConstants.APP_ID;
            }

            @Override
            public String getChannel() {
                return ActivityUtils.getChannel(ServiceManager.getServiceOrNull(ContextErrorHandler.class).getContext());
            }
        });

        // Returns this, so a call to init can be chained right after construction.
        return this;
    }

    @Override
    public void observeDeviceId() {
        // The empty onCompleted and onError mean that a finished or failed stream just stops
        // further updates.
        ServiceManager.getServiceOrNull(StatisticService.class).getDeviceIdObservable().subscribe(new rx.Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String str) {
                // The emitted string is not used. The ID is read again from DeviceRegisterManager
                // before the service is reset.
                antifraud.setDeviceId(DeviceRegisterManager.getDeviceId(BaseApplication.getInstance()));
                antifraud.reset();
            }
        });
    }

    @Override
    public void onAntiFraudResult(boolean firstFlag, boolean secondFlag, String result) {
        // Only the result string is forwarded and both flags are dropped. Nothing happens when no
        // listener is set.
        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }

    @Override
    public String getAntiFraudDeviceId() {
        // Fetches the service from the manager again rather than using the antifraud field.
        AntiFraudManager aFM = AntiFraudManager.INSTANCE;
        AntiFraudService aFS = aFM.getService(BaseApplication.getInstance());
        return aFS.getDeviceId();
    }
}
