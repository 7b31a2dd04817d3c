/*
 * Gates user actions such as like, bury, follow and favorite behind a login prompt. performAction
 * checks shouldPromptLogin; when no prompt is needed it reports the action as allowed at once.
 * Otherwise it shows a social sign-in dialog whose dismiss listener calls onDialogConfirmed. That
 * method checks the login state after the dialog closes and reports the action as allowed or
 * blocked. On success it may post an ActionResultEvent and open a follow-up screen. The one-slot
 * actionHandled array is shared between these calls, so one prompt yields at most one allowed
 * result.
 */
package com.ss.android.application.community.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.guide.service.GuideHost;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.spipe.SpipeStorage;
import com.ss.android.application.community.CommunityAction;
import com.ss.android.application.social.GuideModifyInfo;
import com.ss.android.application.social.SocialDialog;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BuzzSPModel;
import com.ss.android.buzz.social.SocialMarker;
import com.ss.android.buzz.social.SocialSessionFactory;
import com.ss.android.framework.statistic.helper.EventParamHelper;

import org.greenrobot.eventbus.EventBus;

public class CommunityActionHandler implements CommunityAction {
    /**
     * 0 while a prompt's result is pending and 1 once it has been reported as allowed;
     * performAction resets it to 0 before each prompt.
     */
    private final int[] actionHandled = new int[1];

    /**
     * Both the stored login-dialog switch and the app id check must pass; if either fails, no
     * prompt is ever shown.
     */
    private boolean isCommentEnabled() {
        return BuzzSPModel.INSTANCE.getLoginDialogSwitch().getValue() && isSpecialChannel();
    }

    // only enabled for these two app ids
    private boolean isSpecialChannel() {
        return AppConstants.APP_ID == 1184
                || AppConstants.APP_ID == 1185;
    }

    /**
     * A logged-in user always skips the prompt, even when the gate is on.
     */
    public boolean shouldPromptLogin() {
        return !AccountDataManager.getInstance().isLogin() && isCommentEnabled();
    }

    @Override
    public void performAction(final String action, final View viewTobeActed, final Context context,
                              EventParamHelper eventParamHelper
            , final ActionCallback actionCallback) {
        if (shouldPromptLogin()) {
            // Reset before showing the dialog so that this prompt's dismissal can report one
            // allowed result.
            actionHandled[0] = 0;
            // The alert label comes from getSignInHint, so the dialog text depends on the action
            // string.
            final SocialDialog socialDialog =
                    ServiceManager.getServiceOrNull(SocialSessionFactory.class)
                            .createSocialSession(context)
                            .setEventHelper(eventParamHelper)
                            .setLoginFrom(action)
                            .setAlertLabel(getSignInHint(context, action))
                            .setRequestCode(0)
                            .createDialog();
            // In the prompt branch, dismissal is the only route back to the caller, whether the
            // user signed in or just closed the dialog.
            socialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogConfirmed(actionCallback, viewTobeActed, action, context, dialog);
                }
            });
            socialDialog.show();
        } else {
            actionCallback.onActionAllowed(viewTobeActed, action);
        }
    }

    private void onDialogConfirmed(ActionCallback actionCallback, View viewTobeActed,
                                   String action, Context context, DialogInterface dialog) {
        // After the first allowed report sets the flag to 1, any further dismiss call takes the
        // blocked branch until performAction resets it.
        if (AccountDataManager.getInstance().isLogin() && actionHandled[0] == 0) {
            actionHandled[0] = 1;
            actionCallback.onActionAllowed(viewTobeActed, action);
            // The class comparison uses ==, so it matches only the exact main activity class and
            // not a subclass.
            if (context.getClass() ==
                    TopbuzzServiceProxy.INSTANCE.getMainActivityClass()) {
                EventBus.getDefault().post(new ActionResultEvent(true));
            }
            // The follow-up screen needs an Activity to start from; with any other kind of context
            // this step is skipped.
            if (context instanceof Activity) {
                openLoginActivity((Activity) context);
            }
        } else {
            actionCallback.onActionBlocked(action);
        }
    }

    private void openLoginActivity(Activity context) {
        GuideModifyInfo guideModifyInfo = new GuideModifyInfo();
        // platform takes the stored user's id, or the literal "unKnown" when no stored user
        // exists.
        if (ServiceManager.getServiceOrNull(SpipeStorage.class).getUser() != null) {
            guideModifyInfo.platform = ServiceManager.getServiceOrNull(SpipeStorage.class).getUser().id;
        } else {
            guideModifyInfo.platform = "unKnown";
        }
        guideModifyInfo.userid = AccountDataManager.getInstance().getUserId();
        GuideHost guideHost = ServiceManager.getServiceOrNull(GuideHost.class);
        // The guide host service is optional; if it is absent, the model is not bound and the
        // intent still starts.
        if (guideHost != null) {
            guideHost.bindModel(guideModifyInfo);
        }
        // The target activity is the runtime class of the registered SocialMarker service.
        Intent intent = new Intent(context, ServiceManager.getServiceOrNull(SocialMarker.class).getClass());
        // Only the main activity starts the screen for a result, with request code 9898; other
        // activities start it without expecting a result.
        if (context.getClass() ==
                TopbuzzServiceProxy.INSTANCE.getMainActivityClass()) {
            context.startActivityForResult(intent, 9898);
        } else {
            context.startActivity(intent);
        }
    }


    private String getSignInHint(Context context, String action) {
        String hintStr;
        // For example, "favorite" maps to like_sign_in_hint and "like" maps to dig_sign_in_hint;
        // an action outside the five cases, such as "share", gets an empty label.
        switch (action) {
            case "favorite":
                hintStr = context.getString(R.string.like_sign_in_hint);
                break;
            case "like":
                hintStr = context.getString(R.string.dig_sign_in_hint);
                break;
            case "bury":
                hintStr = context.getString(R.string.bury_sign_in_hint);

                break;
            case "follow":
                hintStr = context.getString(R.string.follow_sign_in_hint);
                break;
            case "comment_like":
                hintStr = context.getString(R.string.like_comment_sign_in_hint);
                break;
            default:
                hintStr = "";
        }
        return hintStr;
    }
}
