/*
 * Shares plain text through Android's ACTION_SEND. For share type 8 it targets the component in
 * action 8's platform info; otherwise any app that accepts the intent can take it. startShare
 * resolves the matching activities. With one match it launches it; with several it opens a chooser
 * whose PendingIntent reports the picked component to a dynamically registered
 * SystemShareReceiver. The static activeReceiver, guarded by receiverLock, is replaced on each
 * chooser launch and removed when the chooser broadcast arrives or onActivityResult handles
 * request code 111. On the broadcast, the receiver reads the chosen app's English label, updates
 * the summary, notifies the listener, and has ShareManager record the app unless its label matches
 * an existing action name.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.article.mynews.br.R;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.PlatformShareInfo;
import com.ss.android.share.ShareArticle;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareStateListener;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shares through the system share sheet.
 */
public class SystemShareHandler extends ShareActivityAction {

    // guards activeReceiver
    static final Object receiverLock = new Object();
    /**
     * The only receiver whose broadcast is acted on; any other instance ignores its broadcast.
     * Because it is static, it is shared by all handler instances.
     */
    static SystemShareReceiver activeReceiver;

    /**
     * Built once per handler from the app package and the receiver class name. The broadcast
     * intent and the IntentFilter both use this string.
     */
    private String actionName;

    @Override
    public void fillShareText(Context context, ShareArticle st, IShareSummary summary) {
        // The ShareArticle argument is not used; the text comes from the summary alone.
        summary.setShareText(buildShareText(context, summary));
    }

    /**
     * Substitutes title and share_url into ShareManager's "system" template. An empty summary
     * title falls back to ShareManager's share title. The URL comes from the summary, so
     * setShareUrl must run before this.
     */
    private String buildShareText(Context context, IShareSummary summary) {
        String shareText = ShareManager.getInstance().getShareTitle();
        // format for ShareBody.
        Map<String, String> replaceParas = new HashMap<>();
        if (TextUtils.isEmpty(summary.getTitle())) {
            replaceParas.put("title", shareText);
        } else {
            replaceParas.put("title", summary.getTitle());
        }
        replaceParas.put("share_url" , summary.getShareUrl());
        return ShareManager.getInstance().formatUrlForShare("system", replaceParas, summary,
                summary.getShareUrl());
    }

    @Override
    protected void applyText(Activity activity, IShareSummary moveInfo, String message) {
        // super stores the message as the URL first, so the rebuilt text contains the new URL.
        super.applyText(activity, moveInfo, message);
        String appShareText = buildShareText(activity, moveInfo);
        moveInfo.setShareText(appShareText);
    }

    @Override
    public boolean startShare(Activity activity, final IShareSummary summary,
                              final ShareStateListener callback) {
        if (activity ==  null) {
            return false;
        }
        Intent sendIntent;
        // For type 8, ShareManager must hold an action for 8, or getPlatformInfo throws
        // NullPointerException. Without platform info, the intent stays an open ACTION_SEND.
        if (summary.getShareType() == 8) {
            sendIntent = new Intent(Intent.ACTION_SEND);
            DetailActionItem2 item = ShareManager.getInstance().getAction(8);
            PlatformShareInfo platformInfo = item.getPlatformInfo();
            if (platformInfo!= null) {
                sendIntent.setClassName(platformInfo.getPackageName(), platformInfo.getClassName());
            }
        } else {
            sendIntent = new Intent(Intent.ACTION_SEND);
        }
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, summary.getShareText());
        // The subject is always ShareManager's share title, not the summary title.
        String shareText = ShareManager.getInstance().getShareTitle();
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareText);
        Logger.debug("SystemShare", "text-->" + summary.getShareText());
        Logger.debug("SystemShare", "subject-->" + shareText);
        sendIntent.setType("text/plain");

        // This query decides the path: zero apps reports APP_NOT_INSTALL and finishes, one app
        // launches directly, and more go through the chooser. With an explicit class name, the
        // query matches at most that component.
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
        if (apps != null && apps.size() != 0) {
            if (apps.size() == 1) {
                if (callback != null) {
                    // On the single-app path onShareStart fires before the launch. On the chooser
                    // path the receiver fires it after a pick.
                    callback.onShareStart(summary);
                }
                try {
                    // 111 is the only request code onActivityResult handles.
                    activity.startActivityForResult(sendIntent, 111);
                    return true;
                } catch (Exception e) {
                    // A failed launch is reported to ShareManager and falls through to return
                    // false, so the caller finishes the activity.
                    ShareManager.getInstance().onError(e);
                }
            } else {
                // has multiple intent handlers
                launchChooser(activity, sendIntent, summary, callback);
                return true;
            }
        } else {
            if (callback != null) {
                callback.onShareError(summary,
                        new ShareException(summary.getShareType(), ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
            // The activity is finished here and false is still returned, so the caller may call
            // finish a second time.
            activity.finish();
            return false;
        }
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, IShareSummary summary, ShareStateListener callback,
                                 int requestCode, int resultCode, Intent data) {
        if (requestCode != 111) {
            return;
        }
        if (callback != null) {
            // RESULT_OK reports success, RESULT_CANCELED reports cancel, and any other code
            // reports an UNEXPECTED_RESULT error. Without a callback, nothing is reported, but
            // cleanup still runs.
            if (Activity.RESULT_OK == resultCode) {
                callback.onShareSuccess(summary);
            } else if (resultCode == Activity.RESULT_CANCELED){
                callback.onShareCancel(summary);
            } else {
                callback.onShareError(summary,
                        new ShareException(summary.getShareType(), ShareException.UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
            }
        }
        // Drops the chooser receiver when no pick broadcast arrived, e.g. when the user backed out
        // of the chooser.
        unregisterReceiver2(activity);
        activity.finish();
    }

    /**
     * createChooser with an IntentSender, and EXTRA_CHOSEN_COMPONENT, are available from API 22
     * (LOLLIPOP_MR1).
     */
    static boolean isChooserSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    void launchChooser(Activity activity, Intent intent, IShareSummary summary, ShareStateListener callback) {
        Context context;
        // Any previous receiver is unregistered and replaced inside the lock. A late broadcast for
        // an older chooser then fails the identity check in onReceive.
        synchronized (receiverLock) {
            // generate an action for a PendingIntent with package name & receiver name.
            if (actionName == null) {
                actionName = activity.getPackageName() + "/" + SystemShareReceiver.class.getName() + "_ACTION";
            }
            // The receiver is registered on the application context, which outlives this activity.
            // unregisterReceiver2 unregisters through the application context as well, so both
            // calls use the same context.
            context = activity.getApplicationContext();
            if (activeReceiver != null) {
                context.unregisterReceiver(activeReceiver);
            }
            activeReceiver = new SystemShareReceiver(callback, summary);
            context.registerReceiver(activeReceiver, new IntentFilter(actionName));
        }
        Intent genIntent = new Intent(actionName);
        genIntent.setPackage(activity.getPackageName());
        // receiver_token carries the new receiver's hashCode, which onReceive compares with its
        // own.
        genIntent.putExtra("receiver_token", activeReceiver.hashCode());
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same action, and
        // FLAG_ONE_SHOT lets this one fire only once.
        PendingIntent pending = PendingIntent.getBroadcast(activity, 0, genIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        if (isChooserSupported()) {
            intent = Intent.createChooser(intent, activity.getString(R.string.action_system_share),
                    pending.getIntentSender()); // for API 22 or later
        }

        // Below API 22 the plain ACTION_SEND intent is started, so Android shows its own resolver
        // and no pick broadcast arrives. The receiver then stays registered until onActivityResult
        // removes it.
        activity.startActivityForResult(intent, 111);
    }

    /**
     * Does nothing when no receiver is active, so calls from both onReceive and onActivityResult
     * are harmless. onReceive calls it while holding receiverLock.
     */
    static void unregisterReceiver2(Context context) {
        if (activeReceiver == null) {
            return;
        }
        if (context != null) {
            context.getApplicationContext().unregisterReceiver(activeReceiver); // use context first
        } else {
            ShareManager.application.unregisterReceiver(activeReceiver); // fallback to application context
        }
        activeReceiver = null;
    }

    /**
     * Returns null for a package that is not installed, since NameNotFoundException is caught. It
     * uses the application's package manager, so no caller context is needed.
     */
    public static Drawable getAppIcon(String packageName) {
        Drawable icon = null;
        PackageManager packageManager = ShareManager.application.getPackageManager();
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
            if (ai != null) {
                icon = ai.loadIcon(packageManager);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    @Override
    protected String getChannelName() {
        return "system";
    }

    /**
     * receiver used in system share, it will be removed immediately.
     */
    private static class SystemShareReceiver extends BroadcastReceiver {
        /**
         * Both references are weak, so a pending broadcast does not keep the listener or summary
         * alive. If either is collected, no start is reported, but recording still runs.
         */
        private WeakReference<ShareStateListener> listenerRef;
        private WeakReference<IShareSummary> summaryRef;

        @SuppressWarnings("unused")
        private SystemShareReceiver() {
            // default constructor is prohibited;
        }

        public SystemShareReceiver(ShareStateListener callback, IShareSummary moveInfo) {
            listenerRef = new WeakReference<>(callback);
            summaryRef = new WeakReference<>(moveInfo);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (receiverLock) {
                // Only the current receiver acts, and it unregisters itself first, so each chooser
                // pick is handled once.
                if (activeReceiver != this) { // not the active receiver
                    return;
                }
                unregisterReceiver2(context); // unregister active receiver
            }
            // A missing token, a token other than this receiver's hashCode, or an API level below
            // 22 all skip the handling.
            if (intent.hasExtra("receiver_token") && intent
                    .getIntExtra("receiver_token", 0) == hashCode() &&
                    isChooserSupported()) {
                ComponentName chosenComponent = (ComponentName) intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                if (chosenComponent == null) {
                    return;
                }
                PackageManager packageManager = ShareManager.application.getPackageManager();
                String packageName = chosenComponent.getPackageName();
                // give up for unknown package;
                try {
                    ApplicationInfo ai = packageManager
                            .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (ai == null) {
                        return;
                    }
                    Resources resources = packageManager.getResourcesForApplication(packageName);

                    // The chosen app's resources are switched to an English configuration before
                    // its label is read, so one app yields the same name whatever the device
                    // language.
                    Configuration configuration = new Configuration();
                    configuration.setLocale(Locale.ENGLISH);
                    resources.updateConfiguration(configuration, context.getResources().getDisplayMetrics());
                    CharSequence name = "";
                    // Apps without a label resource (labelRes 0) keep an empty name and are
                    // skipped by the check below.
                    if (ai.labelRes > 0) {
                        name = resources.getString(ai.labelRes) ;
                    }
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    // Apps whose icon cannot be loaded are skipped as well.
                    Drawable drawable = getAppIcon(packageName);
                    if (drawable == null) {
                        return;
                    }
                    ShareStateListener listener = listenerRef.get();
                    IShareSummary summary = summaryRef.get();
                    if (listener != null && summary != null) {
                        summary.setPlatformName(name.toString());
                        // The summary is changed in place before onShareStart, so the listener
                        // sees the chosen app's name.
                        summary.setChannelType(18);
                        listener.onShareStart(summary);
                    }

                    // onShareStart has already fired at this point. The block check only prevents
                    // recordAction for apps whose label matches an existing action name.
                    if (!isNotBlocked(name.toString())) {
                        return;
                    }
                    ShareManager.getInstance().recordAction(
                            name.toString(), packageName, chosenComponent.getClassName());

                    Logger.debug("SystemShareReceiver", "application enLabel = " + name);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShareManager.getInstance().onError(e);
                }
            }
        }

        /**
         * Compares the trimmed label, case-insensitively, against every action name. For example,
         * the label " Mail " is blocked by an action named "mail". Empty action names never block.
         */
        private boolean isNotBlocked(String appName) {
            if (appName == null) {
                return false;
            }

            List<DetailActionItem2> items = ShareManager.getInstance().getActions();
            for (DetailActionItem2 item : items) {
                String name = item.getName();
                if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(appName.trim().toLowerCase(Locale.ENGLISH))) {
                    return false;
                }
            }
            return true;
        }
    }
}
