/*
 * Wraps the shared AuthService for the share flow. A lazily created singleton supplies the login
 * request code and forwards login results. startSharing initializes the auth service with the
 * given key and secret. The sending flag is set once and never reset here, so initialize runs at
 * most once per process no matter how often startSharing is called.
 */
package com.ss.i18n.android.twitter.share

import android.content.Context
import android.content.Intent
import com.bytedance.i18n.auth.AuthService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.i18n.share.manager.ShareReporter
import java.util.concurrent.atomic.AtomicBoolean

class TwitterShareManager {

    companion object {
        //Twitter平台
        private var platformName: String = "twitter"

        @Volatile
        private var instance: TwitterShareManager? = null
        fun getInstance(): TwitterShareManager {
            if (instance == null) {
                synchronized(TwitterShareManager::class) {
                    if (instance == null) {
                        instance = TwitterShareManager()
                    }
                }
            }
            return instance!!
        }

        private val sending: AtomicBoolean = AtomicBoolean(false)
        fun startSharing(
            context: Context,
            key: String,
            secret: String
        ) {
            // Only the first caller flips false to true and initializes; every later call does
            // nothing.
            if (sending.compareAndSet(false, true)) {
                ServiceManager.getService(AuthService::class.java).initialize(
                    context = context,
                    key = key,
                    secret = secret,
                    executorService = ShareReporter.config.executor,
                    isDebug = ShareReporter.config.enableLog,
                )
            }
        }
    }

    /**
     * 跳转登录页面的requestCode
     */
    fun getRequestCode(): Int {
        // The platform id reported by AuthService serves as the request code for its login page.
        return ServiceManager.getService(AuthService::class.java).getPlatformId()
    }

    /**
     * 第三方平台登录回调。
     */
    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with any other request code are dropped.
        if (requestCode == getRequestCode()) {
            ServiceManager.getService(AuthService::class.java).onActivityResult(requestCode, resultCode, data)
        }
    }

}
