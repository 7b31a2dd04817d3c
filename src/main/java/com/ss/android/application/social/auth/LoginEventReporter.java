/*
 * Turns four kinds of auth callbacks into statistics events and sends each through StatisticSender
 * with the application instance as context. Every method drops a null model without sending
 * anything. Flow events and V3 click events also merge the common parameters built from the
 * EventParamHelper, while request, user and legacy click events leave the helper unused.
 */
package com.ss.android.application.social.auth;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.social.account.delegate.event.AuthEventListener;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthFlowParams;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthIdentity;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthRequestEvent;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthResultEvent;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.kit.string.StringUtils;

public class LoginEventReporter implements AuthEventListener {
    @Override
    public void reportFlowEvent(AuthFlowParams flowEvent, EventParamHelper helper) {
        if (flowEvent == null) {
            return;
        }
        EventUtils.LoginResultEvent event = new EventUtils.LoginResultEvent(helper);
        // Copies every flow field one to one, including both durations and the native and continue
        // flags.
        event.mLoginResult = flowEvent.result;
        event.mLoginType = flowEvent.platform;
        event.mErrorCode = flowEvent.errorCode;
        event.mErrorString = flowEvent.error;
        event.mStep = flowEvent.step;
        event.mApiDuration = flowEvent.durationMs;
        event.mTokenDuration = flowEvent.tokenDuration;
        event.mIsNative = flowEvent.isNative;
        event.mApiContinueDuration = flowEvent.apiContinueDuration;
        event.mIsContinue = flowEvent.isContinue;
        event.combineMapV3(StatisticHelper.buildCommonParams(helper, null));
        StatisticSender.send(BaseApplication.getInstance(), event);
    }

    @Override
    public void reportResultEvent(AuthResultEvent resultEvent, EventParamHelper helper, boolean isMigrateV3) {
        if (resultEvent == null) {
            return;
        }
        // Exactly one event is sent per call: the legacy click event when not migrated, otherwise
        // the V3 click event below.
        if (!isMigrateV3) {
            AppEvents.LoginClickEvent s = new AppEvents.LoginClickEvent();
            s.mLoginType = resultEvent.platform;
            s.mLoginFrom = resultEvent.source;
            s.mLoginStyle = resultEvent.loginStyle;
            s.mNewsletterOptionShow = resultEvent.newsletterOptionShow;
            s.mNewsletterOptionChecked = resultEvent.newsletterOptionChecked;
            // Extra JSON is merged only when non-empty, then the extras map when present, both
            // after the fields set above.
            if (!StringUtils.isEmpty(resultEvent.extraJson)) {
                s.combineJsonObject(resultEvent.extraJson);
            }

            if (resultEvent.extras != null) {
                s.combineMap(resultEvent.extras);
            }
            StatisticSender.send(BaseApplication.getInstance(), s);
            return;
        }

        // The V3 event carries the category name and common parameters but not the login style,
        // newsletter flags or extras map.
        EventUtils.LoginClickEvent event = new EventUtils.LoginClickEvent(helper);
        event.mLoginType = resultEvent.platform;
        event.mLoginFrom = resultEvent.source;
        event.mCategoryName = resultEvent.categoryName;
        if (!StringUtils.isEmpty(resultEvent.extraJson)) {
            event.combineJsonObjectV3(resultEvent.extraJson);
        }
        // Common parameters are built with a null second argument, the same call used for flow
        // events.
        event.combineMapV3(StatisticHelper.buildCommonParams(helper, null));
        StatisticSender.send(BaseApplication.getInstance(), event);
    }

    @Override
    public void reportRequestEvent(AuthRequestEvent reqEvent, EventParamHelper helper) {
        if (reqEvent == null) {
            return;
        }

        // A request event is reported as LoginSuccessEvent; only the extra JSON and the platform (login type) are
        // carried over.
        AppEvents.LoginSuccessEvent event = new AppEvents.LoginSuccessEvent();
        if (!StringUtils.isEmpty(reqEvent.extJson)) {
            event.combineJsonObject(reqEvent.extJson);
        }
        event.mLoginType = reqEvent.platform;
        StatisticSender.send(BaseApplication.getInstance(), event);
    }

    @Override
    public void reportUserEvent(AuthIdentity identity, EventParamHelper helper) {
        if (identity == null) {
            return;
        }

        // Field mapping: action becomes the connect type, status the result and platform the bond
        // type, alongside the error code.
        BuzzEvents.AccountConnectResult event = new BuzzEvents.AccountConnectResult();
        event.setConnectType(identity.action);
        event.setResult(identity.status);
        event.setErrorCode(identity.errorCode);
        event.setBondType(identity.platform);
        StatisticSender.send(BaseApplication.getInstance(), event);

    }
}
