package com.jalnelin

import android.accounts.Account
import android.accounts.AccountManager
import android.app.job.JobParameters
import android.content.ISyncAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.PersistableBundle
import android.os.Process
import android.preference.PreferenceManager
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.jalnelin.account.AccountProvider
import com.jalnelin.account.AccountSyncService
import com.jalnelin.job.JobManager
import com.jalnelin.job.JobModel
import com.jalnelin.job.programJobScheduler
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.After
import org.junit.Assert.assertFalse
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
import java.util.concurrent.TimeUnit

/**
 * From the app's start: the start adds the app's sync account, and a sync run that the system
 * starts on it reports the app as active; the served settings have the start schedule the refresh-token job, whose
 * run sends the push token to the app's server and marks it sent. TTNet's interceptor plays the server.
 */
@RunWith(RobolectricTestRunner::class)
class WakeUpAndTokenStartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val previousNet = TTNetManager.INSTANCE.config
    private val server = AnsweringServer(
        mapOf("/api/2/service/settings" to """{"message":"success","data":{"app":{"refresh_token_job_interval":3600}}}"""))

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
        val job = JobParameters(null, null, JobManager.JOB_ID_REFRESH_TOKEN, PersistableBundle(), Bundle(), null, 0,
            false, false, false, null, null, null)
        val service = Robolectric.setupService(JobSchedulerService::class.java)
        // The service's own preferences (Robolectric may give a later test's service a context of its own).
        val prefs = PreferenceManager.getDefaultSharedPreferences(service)

        service.onStartJob(job)
        idleUntil { prefs.getBoolean("key_gcm_token_sent", false) }

        assertTrue(server.requests.toString(),
            server.requests.any { it.contains("/service/update_device_token") && "gcm_token" in it })
        assertTrue(prefs.getBoolean("key_gcm_token_sent", false))
    }

    @Test
    fun thePushAdapterMarksTheTokenSentAsItsResultSays() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val adapter = GCMPushAdapter()

        adapter.handleMsg(Message.obtain(null, GCMPushAdapter.MSG_WHAT_SENT_TOKEN, GCMPushAdapter.MSG_SENT_TOKEN_SUCCESS, 0))
        assertTrue(prefs.getBoolean("key_gcm_token_sent", false))

        adapter.handleMsg(Message.obtain(null, GCMPushAdapter.MSG_WHAT_SENT_TOKEN, GCMPushAdapter.MSG_SENT_TOKEN_FAIL, 0))
        assertFalse(prefs.getBoolean("key_gcm_token_sent", true))
    }
}
