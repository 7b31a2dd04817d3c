/*
 * Adapts Twitter Kit to AuthService. initialize configures the Twitter singleton with the keys,
 * the executor and the debug flag, and must come before the calls that read TwitterCore. login
 * starts authorization through a TwitterAuthClient kept in authHandler, which onActivityResult and
 * getPlatformId then use, so the activity result must be forwarded for login to finish. Sessions
 * are read from TwitterCore's session manager and converted to and from AuthSession, and
 * reportStatus posts a tweet with the given session.
 */
package com.bytedance.i18n.twitter.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.i18n.auth.AuthCallback
import com.bytedance.i18n.auth.AuthService
import com.bytedance.i18n.auth.AuthSession
import com.bytedance.i18n.auth.AuthStatusCallback
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterConfig
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.twitter.sdk.android.core.models.Tweet
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import java.net.URL
import java.util.concurrent.ExecutorService

class TwitterAuthService :
    AuthService {

    /**
     * Null until login runs; each login replaces it, so only the latest client receives forwarded
     * results.
     */
    private var authHandler : TwitterAuthClient? = null

    override fun getPlatformId(): Int {
        // Returns 0 before any login.
        return authHandler?.requestCode ?: 0
    }

    override fun getSession(): AuthSession {
        // Expects an active session, as isLoggedIn reports; its fields are read without a null
        // check.
        return TwitterCore.getInstance().sessionManager.activeSession.let {
            AuthSession(it.authToken.token, it.authToken.secret, it.userId, it.userName)
        }
    }

    override fun reportStatus(
        session: AuthSession,
        status: String,
        callback: AuthStatusCallback
    ) {
        // The session is rebuilt from AuthSession fields and only the status text is set; enqueue
        // runs the request asynchronously and reports through the callback below.
        TwitterApiClient(toTwitterSession(session)).statusesService.update(status, null, null, null, null, null, null, true, null).enqueue(object : Callback<Tweet>() {
            override fun success(result: Result<Tweet>?) {
                // A null result, or a response not marked successful, reports false with the HTTP
                // message, or with an empty string when there is none.
                if (result?.response?.isSuccessful == true) {
                    callback.onResult(true, "")
                } else {
                    callback.onResult(false, result?.response?.message() ?: "")
                }
            }

            override fun failure(e: TwitterException) {
                callback.onError(e.localizedMessage, e.cause)
            }
        })
    }

    override fun createAuthIntent(context: Context, title: String, url: URL): Intent {
        return TweetComposer.Builder(context.applicationContext).text(title).url(url).createIntent()
    }

    override fun isLoggedIn(): Boolean {
        return TwitterCore.getInstance().sessionManager.activeSession != null
    }

    override fun initialize(
        context: Context,
        consumerKey: String?,
        consumerSecret: String?,
        service: ExecutorService,
        debug: Boolean
    ) {
        Twitter.initialize(
            TwitterConfig.Builder(context)
                .twitterAuthConfig(TwitterAuthConfig(consumerKey, consumerSecret))
                .executorService(service)
                .debug(debug)
                .build()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        authHandler?.onActivityResult(requestCode, resultCode, data)
    }

    override fun login(activity: Activity, callback: AuthCallback) {
        // authorize runs inside also, before the assignment, and its outcome arrives later through
        // onActivityResult.
        authHandler = TwitterAuthClient().also {
            it.authorize(activity, object : Callback<TwitterSession>() {
                override fun success(result: Result<TwitterSession>?) {
                    var twitterSession: AuthSession? = null
                    // With no result data, onSuccess still fires, with a null session.
                    if (result?.data != null) {
                        result.data.let { session ->
                            twitterSession = AuthSession(session.authToken.token, session.authToken.secret, session.userId, session.userName)
                        }
                    }
                    callback.onSuccess(twitterSession)
                }

                override fun failure(e: TwitterException?) {
                    callback.onFail(e?.localizedMessage ?: "null twitter exception", e?.cause)
                }
            })
        }
    }

    private fun toTwitterSession(session: AuthSession): TwitterSession {
        // The second TwitterSession argument takes session.timestamp, while getSession and login
        // fill AuthSession's third argument with the Twitter user id.
        return TwitterSession(TwitterAuthToken(session.authToken, session.secret), session.timestamp, session.userName)
    }
}
