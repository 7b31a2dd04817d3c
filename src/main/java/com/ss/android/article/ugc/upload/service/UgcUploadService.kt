/*
 * Runs as an Android service that owns a single upload manager and turns incoming intents into
 * task commands or binder access. onCreate builds the local task manager first. Whichever of
 * onStartCommand or onBind runs first then creates the manager from it and a notification manager,
 * and later calls reuse that instance. Intents carry one of three actions: start a known task,
 * stop or delete a task, or push a new uploader configuration.
 */
package com.ss.android.article.ugc.upload.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.local.task.LocalTaskManager
import com.ss.android.article.ugc.upload.notification.NotificationManager2
import com.ss.android.article.ugc.upload.ttuploader.UploaderConfigManager

class UgcUploadService : Service() {
    private var uploadManager: UploadManagerImpl? = null
    /**
     * Set in onCreate, which Android always calls before onStartCommand or onBind, so both can use
     * it.
     */
    private lateinit var localTaskManager: LocalTaskManager

    override fun onCreate() {
        super.onCreate()
        localTaskManager = LocalTaskManager(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Android passes a null intent when it recreates a sticky service after killing it, so
        // this marks a restart that no caller asked for.
        val auto = intent == null
        UgcDependencies.get().getLogger().aLogI(
            TAG,
            "onStartCommand: {create: ${uploadManager == null}, auto: $auto, action: ${intent?.action}}"
        )

        // The auto flag only matters for the call that creates the manager; later intents do not
        // change it.
        if (uploadManager == null) {
            uploadManager = UploadManagerImpl(
                this@UgcUploadService, localTaskManager,
                NotificationManager2(this@UgcUploadService), auto
            )
        }
        when (intent?.action) {
            UgcUploadService.ACTION_START_TASK -> {
                val taskId = intent.getLongExtra(UgcUploadService.EXTRA_TASK_ID, 0L)
                // Ids of 0 or less, including a missing extra, are ignored, and an id not found
                // among the manager's tasks is skipped without effect.
                if (taskId > 0L) {
                    uploadManager?.allTasks?.find { it.taskId == taskId }?.let {
                        uploadManager?.startTask(it)
                    }
                }
            }

            UgcUploadService.ACTION_STOP_TASK -> {
                val taskId = intent.getLongExtra(UgcUploadService.EXTRA_TASK_ID, 0L)
                if (taskId > 0L) {
                    // Whether the task is also deleted defaults to false when the extra is absent.
                    val delete = intent.getBooleanExtra(UgcUploadService.EXTRA_DELETE, false)
                    uploadManager?.deleteTask(taskId, delete)
                }
            }

            UgcUploadService.ACTION_UPDATE_CONFIG -> {
                // A missing config string leaves the current uploader config unchanged.
                intent.getStringExtra(UgcUploadService.EXTRA_CONFIG)
                    ?.let { UploaderConfigManager.updateConfig(UgcDependencies.get().getContext(), it) }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        UgcDependencies.get().getLogger().aLogI(
            TAG,
            "onBind: {create: ${uploadManager == null}}"
        )
        // A bind that arrives before any start command creates the manager with auto set to false.
        if (uploadManager == null) {
            uploadManager = UploadManagerImpl(
                this@UgcUploadService, localTaskManager,
                NotificationManager2(this@UgcUploadService), false
            )
        }
        return uploadManager?.asBinder()
    }

    companion object {
        private const val TAG = "ugc_upload_server"

        fun createStartTaskIntent(context: Context, taskId: Long) =
            Intent(context, UgcUploadService::class.java).apply {
                action = ACTION_START_TASK
                putExtra(EXTRA_TASK_ID, taskId)
            }

        fun createUpdateConfigIntent(context: Context, config: String) =
            Intent(context, UgcUploadService::class.java).apply {
                action = ACTION_UPDATE_CONFIG
                putExtra(EXTRA_CONFIG, config)
            }

        const val ACTION_START_TASK = "com.ss.android.article.ugc.upload.ACTION_START_TASK"
        const val ACTION_STOP_TASK = "com.ss.android.article.ugc.upload.ACTION_STOP_TASK"
        const val ACTION_UPDATE_CONFIG = "com.ss.android.article.ugc.upload.ACTION_UPDATE_CONFIG"
        const val EXTRA_TASK_ID = "extra_task_id"
        const val EXTRA_CONFIG = "extra_config"
        const val EXTRA_DELETE = "extra_delete"
    }
}
