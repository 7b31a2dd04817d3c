/*
 * Answers whether share targets are usable on the device by building an Intent and asking a
 * PackageManager whether some activity resolves it. Some checks use the Context passed in; others
 * use ShareManager.application through resolvePackageName, which turns any failure into null. The
 * SMS app's package is looked up once and cached in sSmsAppPackageName, which getSmsAppIcon, and
 * therefore isSmsAvailable, rely on.
 */
package com.ss.android.application.article.share.channel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri

object ShareAppChecker {
    private var IMAGE_SHARE_DATA_TYPE = "image/*"
    private var FACEBOOK_MESSENGER_PACKAGE = "com.facebook.orca"
    private var KAKAOTALK_PACKAGE = "com.kakao.talk"
    private var KAKAOSTORY_PACKAGE = "com.kakao.story"
    private var FACEBOOK_STORIES_ACTION = "com.facebook.stories.ADD_TO_STORY"

    /**
     * Filled lazily by getSmsAppIcon; while no SMS app resolves it stays null and the lookup is
     * retried.
     */
    private var sSmsAppPackageName: String? = null

    fun isFacebookMessengerInstalled(context: Context): Boolean {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_SEND)
        // This resolves only if FACEBOOK_MESSENGER_PACKAGE has an activity accepting plain-text
        // sends. Unlike isWhatsAppInstalled, any exception from the PackageManager propagates.
        intent.type = "text/plain"
        intent.setPackage(FACEBOOK_MESSENGER_PACKAGE)

        return pm.resolveActivity(intent, 0) != null
    }

    fun isWhatsAppInstalled(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        try {
            val pm = context.packageManager
            val intent = Intent(Intent.ACTION_SEND)
            intent.setPackage("com.whatsapp")
            // The probe uses an image type, so an app that accepts only text is reported as
            // absent; any Throwable gives false.
            intent.type = IMAGE_SHARE_DATA_TYPE

            return pm.resolveActivity(intent, 0) != null
        } catch (e: Throwable) {
            return false
        }
    }

    fun isEmailAvailable(): Boolean {
        // ACTION_SENDTO with a bare mailto: URI matches mail clients without naming a recipient.
        return resolvePackageName(newMailIntent()) != null
    }

    fun isSmsAvailable(): Boolean {
        // Both are needed: an SMS handler must resolve and its icon id must be nonzero, and
        // getSmsAppIcon returns 0 when the package or its info cannot be found.
        return resolvePackageName(newSmsIntent()) != null
            && getSmsAppIcon() != 0
    }

    fun getAppIcon(pakageName: String): Drawable? {
        val app: Application = ShareManager.application
        val manager = app.packageManager
        return try {
            // Returns null when the package is not installed; other exceptions propagate.
            val info = manager.getApplicationInfo(pakageName, 0)
            info?.loadIcon(manager)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun isBandInstalled(context: Context): Boolean {
        val pm = context.packageManager
        // NHN band package
        val packageName = "com.nhn.android.band"
        // Uses the package's launch intent when it has one; otherwise it falls back to an
        // ACTION_VIEW aimed at the same package.
        var intent: Intent? = pm.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            intent = Intent(Intent.ACTION_VIEW)
            intent.`package` = packageName
        }
        return pm.resolveActivity(intent, 0) != null
    }

    fun isStoriesAvailable(context: Context): Boolean {
        val pm = context.packageManager
        val intent = Intent(FACEBOOK_STORIES_ACTION)
        intent.setType(IMAGE_SHARE_DATA_TYPE)

        return pm.resolveActivity(intent, 0) != null
    }

    fun canShareTo(context: Context, channel: Int, mimeType: String): Boolean {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_SEND)
        // Example: channel 24 targets KAKAOTALK_PACKAGE. An unmapped channel gives a null package,
        // so any app that accepts mimeType makes the result true.
        intent.setPackage(getPackageForChannel(channel))
        intent.setType(mimeType)
        return pm.resolveActivity(intent, 0) != null
    }

    /**
     * True when some app takes a plain-text ACTION_SEND, which the system chooser needs.
     */
    fun isSystemShareAvailable(): Boolean {
        return resolvePackageName(Intent(Intent.ACTION_SEND).setType("text/plain")) != null
    }

    /**
     * Copying a link needs the clipboard service.
     */
    fun isCopyLinkAvailable(context: Context): Boolean {
        return context.getSystemService(Context.CLIPBOARD_SERVICE) != null
    }

    private fun newMailIntent(): Intent {
        val mail = Intent(Intent.ACTION_SENDTO)
        mail.data = Uri.parse("mailto:")
        return mail
    }

    private fun newSmsIntent(): Intent {
        val uri = Uri.parse("smsto:")
        return Intent(Intent.ACTION_SENDTO, uri)
    }

    private fun resolvePackageName(intent: Intent): String? {
        val app: Application = ShareManager.application
        val packageManager = app.packageManager
        try {
            // Only the single best match is used and its activity's package name is returned; any
            // Throwable falls through to null.
            val resolveList = packageManager.resolveActivity(intent!!, 0)
            if (resolveList != null && resolveList.activityInfo != null) {
                return resolveList.activityInfo.packageName
            }
        } catch (e: Throwable) {
            // Do nothing
        }

        return null
    }

    fun getSmsAppIcon(): Int {
        if (sSmsAppPackageName == null) {
            // Cached after the first success, so later calls skip resolution; a null result is
            // looked up again on the next call.
            sSmsAppPackageName = resolvePackageName(newSmsIntent())
        }
        if (sSmsAppPackageName != null) {
            val app: Application = ShareManager.application
            val manager = app.packageManager
            try {
                val info = manager.getApplicationInfo(sSmsAppPackageName!!, 0)
                if (info != null) {
                    // The icon resource id, which is 0 when the app declares none.
                    return info.icon
                } else {
                    return 0
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // Ignore error
                return 0
            }
        }
        return 0
    }

    fun getPackageForChannel(channel: Int): String? {
        when (channel) {
            24 -> return KAKAOTALK_PACKAGE
            25 -> return KAKAOSTORY_PACKAGE
            else -> return null
        }
    }
}
