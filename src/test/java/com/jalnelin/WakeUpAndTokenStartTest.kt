package com.jalnelin

import android.accounts.Account
import android.accounts.AccountManager
import android.app.job.JobParameters
import android.content.ISyncAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.PersistableBundle
import android.os.Process
import android.preference.PreferenceManager
import com.bytedance.retrofit2.a.c
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.jalnelin.account.AccountProvider
import com.jalnelin.account.AccountSyncService
import com.jalnelin.job.JobManager
import com.jalnelin.job.JobModel
import com.jalnelin.job.programJobScheduler
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowLog
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Jobs 78 and 72 from the app's start: the start adds the app's sync account, and a sync run that the system
 * starts on it reports the app as active; the served settings have the start schedule the refresh-token job, whose
 * run sends the push token to the app's server and marks it sent. TTNet's interceptor plays the server.
 */
@RunWith(RobolectricTestRunner::class)
class WakeUpAndTokenStartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val previousNet = TTNetManager.INSTANCE.config
    private val requests = Collections.synchronizedList(mutableListOf<String>())

    private val server = object : a_2 {
        override fun a(chain: a_2.a_3): w<*> {
            val request: c = chain.a()
            requests.add(request.b() + " " + Buffer().also { request.d()?.a(it.outputStream()) }.readUtf8())
            val body = if (request.b().contains("/api/2/service/settings")) {
                """{"message":"success","data":{"app":{"refresh_token_job_interval":3600}}}"""
            } else {
                """{"message":"success","data":{}}"""
            }
            return w.a(body, Response(request.b(), 200, "OK", emptyList(), null))
        }
    }

    @Before
    fun start() {
        TTNetManager.INSTANCE.init(app, answeringConfig(server))
        freeTheBackgroundPool()
        programJobScheduler().cancelAll()
        JobModel.getInstance().mRefreshTokenJobIntervalSeconds.setValue(JobModel.DEFAULT_REFRESH_TOKEN_JOB_INTERVAL)
        // The deferred start follows the application's start by 7 s.
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS)
    }

    @After
    fun restore() {
        JobModel.getInstance().mRefreshTokenJobIntervalSeconds.setValue(JobModel.DEFAULT_REFRESH_TOKEN_JOB_INTERVAL)
        programJobScheduler().cancelAll()
        TTNetManager.INSTANCE.init(app, previousNet)
    }

    @Test
    fun theStartAddsTheSyncAccountAndASyncRunReportsTheAppActive() {
        val account = Account("News", "com.ss.android.application")
        idleUntil { AccountManager.get(app).getAccountsByType(account.type).contains(account) }
        assertTrue(AccountManager.get(app).getAccountsByType(account.type).contains(account))

        // The start reported the app active just now; the report waits out its interval unless none was sent.
        JobModel.getInstance().mLastActiveEventSendTime.setValue(0L)
        val adapter = ISyncAdapter.Stub.asInterface(Robolectric.setupService(AccountSyncService::class.java).onBind(Intent()))
        // The system starts the sync (a sync adapter takes no other caller).
        ShadowBinder.setCallingUid(Process.SYSTEM_UID)
        adapter.startSync(null, AccountProvider.AUTHORITY, account, Bundle())
        ShadowBinder.setCallingUid(Process.myUid())

        fun reported() = ShadowLog.getLogsForTag("AppLog")
            .any { it.msg.startsWith("event app_current_active") && "from_sync_adapter" in it.msg }
        idleUntil { reported() }
        assertTrue(ShadowLog.getLogsForTag("AppLog").toString(), reported())
    }

    @Test
    fun theStartsTokenJobSendsTheTokenAndMarksItSent() {
        idleUntil { programJobScheduler().getPendingJob(JobManager.JOB_ID_REFRESH_TOKEN) != null }
        assertNotNull(programJobScheduler().getPendingJob(JobManager.JOB_ID_REFRESH_TOKEN))
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val job = JobParameters(null, null, JobManager.JOB_ID_REFRESH_TOKEN, PersistableBundle(), Bundle(), null, 0,
            false, false, false, null, null, null)

        Robolectric.setupService(JobSchedulerService::class.java).onStartJob(job)
        idleUntil { prefs.getBoolean("key_gcm_token_sent", false) }

        assertTrue(requests.toString(), requests.any { it.contains("/service/update_device_token") && "gcm_token" in it })
        val direct = try { com.bytedance.i18n.servicecache.ServiceManager.getService(com.bytedance.i18n.business.framework.push.service.PushTokenService::class.java).refreshToken(app, 1, true).toString() } catch (t: Throwable) { android.util.Log.getStackTraceString(t) }
        assertTrue("DBG direct=" + direct + " " + requests + " all=" + prefs.all + " logs=" + ShadowLog.getLogs().filter { it.tag in setOf("JobSchedulerService", "GCM", "AppData") || it.throwable != null }.map { it.tag + ":" + it.msg + ":" + it.throwable }, prefs.getBoolean("key_gcm_token_sent", false))
    }
}
