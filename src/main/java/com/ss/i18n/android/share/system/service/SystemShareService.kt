/*
 * Shares plain text through an ACTION_SEND intent. The intent goes to a preset app component, to
 * the only app that can take it, or through a system chooser. When a chooser is used, a receiver
 * is registered on the application context and its PendingIntent is handed to the chooser, so the
 * picked target is reported back. The same receiver is kept in SystemShareReceiverHolder, so the
 * receiver itself, or onActivityResult when the share activity returns, can unregister it.
 */
package com.ss.i18n.android.share.system.service

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import com.ss.android.utils.kit.AppUtils
import com.ss.i18n.share.config.SystemPollenModel
import com.ss.i18n.share.helper.ShareHelper
import com.ss.i18n.share.log.ShareLogger
import com.ss.i18n.share.manager.ShareReporter

/**
 * 系统分享
 */
class SystemShareService(shareModel: SystemPollenModel, activity: Activity) :
    ShareHelper<SystemPollenModel>(shareModel, activity) {

    private var chosenAction: String? = null
    private var receiver: SystemShareTargetChosenReceiver? = null
    private val lock = Any()
    /**
     * Used for startActivityForResult on both launch paths; isRequestCode matches incoming results
     * against it.
     */
    private val requestCode = 111

    override fun isRequestCode(code: Int): Boolean {
        return code == requestCode
    }

    override fun share() {
        val intent = Intent(Intent.ACTION_SEND)
        val info = model.channelPkgInfo
        if (info != null) {
            intent.setClassName(info.packageName, info.className)
        }
        intent.putExtra(Intent.EXTRA_TEXT, model.text)
        intent.putExtra(Intent.EXTRA_SUBJECT, ShareReporter.appName)
        ShareLogger.log("SystemShare", "share", "text-->" + model.text)
        ShareLogger.log("SystemShare", "share", "subject-->" + ShareReporter.appName)
        intent.setType("text/plain")
        // Counts the activities that can take the intent. None throws, exactly one is launched
        // directly with no chooser, and two or more go through startChooser.
        val resolveInfoList = activity.packageManager.queryIntentActivities(intent, 0)
        if (resolveInfoList == null || resolveInfoList.size == 0) {
            throw Exception("no action send intent")
        } else if (resolveInfoList.size == 1) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            startChooser(activity, intent, model)
        }
    }

    override fun onActivityResult(activity: Activity, resultCode: Int, data: Intent?, requestCode: Int) {
        super.onActivityResult(activity, resultCode, data, requestCode)
        SystemShareReceiverHolder.unregister(activity)
    }

    private fun startChooser(activity: Activity, intent: Intent, model: SystemPollenModel) {
        synchronized(lock) {
            if (chosenAction == null) {
                // Built once per service from the package name plus the receiver class name, so
                // the registered filter and the broadcast intent use the same app-specific action.
                chosenAction = "${activity.packageName}/${SystemShareTargetChosenReceiver::class.java.name}_ACTION"
            }
            val appContext = activity.applicationContext
            // Unregisters the receiver this instance registered on an earlier share before
            // replacing it, so repeated shares do not pile up registrations.
            if (receiver != null) {
                appContext.unregisterReceiver(receiver)
            }
            // Stored in the holder before registering, so the receiver's own check that it is the
            // holder's current receiver passes only for this newest one.
            SystemShareReceiverHolder.receiver = SystemShareTargetChosenReceiver(model)
            receiver = SystemShareReceiverHolder.receiver
            appContext.registerReceiver(receiver, IntentFilter(chosenAction))
        }
        val chosenIntent = Intent(chosenAction)
        chosenIntent.`package` = activity.packageName
        // The receiver's hash code travels as a token; onReceive ignores broadcasts whose token
        // differs from its own hash code.
        chosenIntent.putExtra("receiver_token", receiver.hashCode())
        // FLAG_CANCEL_CURRENT drops any earlier pending broadcast with the same action, and
        // FLAG_ONE_SHOT lets this one be sent only once.
        val chosenPendingIntent = PendingIntent.getBroadcast(
            activity,
            0,
            chosenIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT
        )
        var finalIntent = intent
        // The chooser overload that takes an IntentSender exists only from API 22. On older
        // versions the plain intent is started and no chosen-target broadcast is sent.
        if (AppUtils.isLollipopMr1OrLater()) {
            val chooserIntent = Intent.createChooser(
                intent,
                model.title,
                chosenPendingIntent.intentSender
            )
            finalIntent = chooserIntent
        }
        activity.startActivityForResult(finalIntent, requestCode)
    }
}
