/*
 * Singleton receiver for Play services SMS Retriever broadcasts that pulls a numeric code out of
 * the SMS and hands it to a single listener. register calls unregister, which clears the listener,
 * so setListener must come after register or no code is delivered. onReceive checks the action and
 * status, forwards timeouts, and on success scans the message for digits.
 */
package com.ss.android.buzz.login.smsretriever

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.send
import java.util.regex.Pattern

/**
 * 提取短信验证码，并帮助用户填充完成
 */
object SMSBroadcastReceiver : BroadcastReceiver() {

    private var listener: SmsCodeListener? = null

    /**
     * 设置短信验证码监听回调
     */
    fun setListener(listener: SmsCodeListener?) {
        this.listener = listener
    }

    /**
     * 注册短信验证码广播
     */
    fun register(context: Context) {
        // Unregistering first keeps the receiver from being registered twice; any registration
        // error is swallowed, leaving the receiver silent.
        unregister(context)
        try {
            context.applicationContext.registerReceiver(
                this,
                IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                // SmsRetriever.SEND_PERMISSION, which this library version does not declare; only
                // Play services holds it, so other apps cannot send a code.
                "com.google.android.gms.auth.api.phone.permission.SEND",
                null
            )
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 反注册短信验证码广播
     */
    fun unregister(context: Context) {
        // Cleared before unregisterReceiver, so later broadcasts do nothing even if that call
        // throws.
        listener = null
        try {
            context.applicationContext.unregisterReceiver(this)
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) {
            return
        }
        // Missing extras or extras of the wrong type are ignored.
        val extras = intent.extras ?: return
        val status = extras[SmsRetriever.EXTRA_STATUS] as? Status ?: return
        when (status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as? String ?: return
                listener?.let {
                    // Drops the last 12 characters before matching; for example, a 40-character
                    // SMS leaves its first 28 characters, and a message shorter than 12 makes
                    // substring throw.
                    val content = message.substring(0, message.length - 12)
                    // A five-digit run is only sent as an analytics event tagged "error_code" and
                    // does not stop the four-digit match below.
                    val errorMatcher = Pattern.compile("[0-9]{5}").matcher(content)
                    if (errorMatcher.find()) {
                        val errorOtp = errorMatcher.group()
                        send(BuzzEvents.AutoOtp(errorOtp, "error_code"), context)
                    }
                    // find returns the first four consecutive digits, so content "code 12345" logs
                    // "12345" above and delivers "1234" here.
                    val matcher = Pattern.compile("[0-9]{4}").matcher(content)
                    if (matcher.find()) {
                        val otp = matcher.group()
                        it.onCodeReceived(otp, content)
                    }
                }
            }
            CommonStatusCodes.TIMEOUT -> {
                listener?.onTimeout()
            }
        }
    }

    interface SmsCodeListener {
        /**
         * 短信验证码已读取
         */
        fun onCodeReceived(code: String, msg: String)

        /**
         * 短信验证码超时
         */
        fun onTimeout()
    }
}
