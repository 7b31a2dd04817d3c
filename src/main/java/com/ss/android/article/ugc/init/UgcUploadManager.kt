/*
 * Client-side upload API that sends each request to the IUploadManager published by
 * UgcServiceConnection, or queues it as an ActionMessage when none is published yet. Each queuing
 * path also binds the service, so a manager will later appear. The observer set up in init then
 * drains pendingActions through dispatch. Both the drain and enqueue hold the pendingActions lock,
 * so an action is never lost between the two. An action whose delivery fails with RemoteException
 * stays queued for the next published manager.
 */
package com.ss.android.article.ugc.init

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.event.UgcEventReporter
import com.ss.android.article.ugc.upload.IUploadCallback
import com.ss.android.article.ugc.upload.IUploadManager
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.service.UgcUploadService
import com.ss.android.article.ugc.upload.service.UgcUploadServiceApi
import com.ss.android.article.ugc.upload.ttuploader.auth.UploaderAuthModel
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ErrorReporter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val TAG = "ugc_upload_client"

class UgcUploadManager : UgcUploadServiceApi {
  // Actions queued until an upload manager is available
  private val pendingActions = mutableListOf<ActionMessage>()

  init {
    // On the main thread the observer is registered at once, so no upload action queued after
    // this can miss it.
    GlobalScope.launch(ThreadPools.getFastMainDispatcher().immediate) {
      // The lambda is not stored anywhere, so this observer stays registered on the shared live
      // data; it runs again on every value set.
      UgcServiceConnection.uploadManagerLiveData.observeForever { uploadManager ->
        if (uploadManager != null) {
          synchronized(pendingActions) {
            // Copying before clearing lets failed actions go back into an empty queue; for
            // example, with [A, B] and A failing, the queue ends as [A].
            val actions = mutableListOf<ActionMessage>()
            actions.addAll(pendingActions)
            pendingActions.clear()
            for (action in actions) {
              if (!dispatch(uploadManager, action)) {
                pendingActions.add(action)
              }
            }
          }
        }
      }
    }
  }

  override fun prepare() {
    UploaderAuthModel.preload()
  }

  @Throws(RemoteException::class)
  override fun submitTask(context: Context, task: UgcUploadTask) {
    UgcEventReporter.reportPostRecord(task)
    UgcDependencies.get().getLogger().aLogI(TAG, "startTask_${task.taskId}: $task")
    bindUploadService(context)
    startForegroundService(context)
    // The AIDL calls return Unit, so the elvis branch is taken only when no manager is published;
    // a RemoteException from a published manager propagates to the caller.
    UgcServiceConnection.uploadManagerLiveData.value?.submitTask(task)
      ?: enqueue(ActionMessage(ActionMessage.ACTION_SUBMIT_TASK, task))
  }

  @Throws(RemoteException::class)
  override fun updateTaskState(context: Context, taskId: Long, enabled: Boolean) {
    // Unlike submitTask, the service is bound only when the request has to be queued, and no
    // foreground start is made.
    UgcServiceConnection.uploadManagerLiveData.value?.updateTaskState(taskId, enabled)
      ?: return run {
        bindUploadService(context)
        enqueue(ActionMessage(ActionMessage.ACTION_UPDATE_TASK_STATE, Pair(taskId, enabled)))
      }
  }

  @Throws(RemoteException::class)
  override suspend fun queryUploadTasks(context: Context): List<UgcUploadTask> {
    // Completed either here or later by dispatch when the queued ACTION_GET_ALL_TASK runs; await
    // has no timeout, so the caller stays suspended until a manager is published.
    val result = CompletableDeferred<List<UgcUploadTask>>()
    UgcDependencies.get().getLogger().aLogI(TAG, "getAllTasks")
    UgcServiceConnection.uploadManagerLiveData.value?.let { uploadManager ->
      result.complete(uploadManager.allTasks)
    } ?: run {
      bindUploadService(context)
      enqueue(ActionMessage(ActionMessage.ACTION_GET_ALL_TASK, result))
    }
    return result.await()
  }

  @Throws(RemoteException::class)
  override fun setCallback(context: Context, callback: IUploadCallback) {
    startForegroundService(context)
    bindUploadService(context)
    UgcServiceConnection.uploadManagerLiveData.value?.registerCallback(callback)
      ?: enqueue(ActionMessage(ActionMessage.ACTION_REGISTER_CALLBACK, callback))
  }

  @Throws(RemoteException::class)
  override fun registerCallback(callback: IUploadCallback) {
    UgcServiceConnection.uploadManagerLiveData.value?.registerCallback(callback)
      ?: enqueue(ActionMessage(ActionMessage.ACTION_REGISTER_CALLBACK, callback))
  }

  @Throws(RemoteException::class)
  override fun unregisterCallback(callback: IUploadCallback) {
    // With no manager published, nothing is queued, so a registration still waiting in
    // pendingActions is delivered later.
    UgcServiceConnection.uploadManagerLiveData.value?.unregisterCallback(callback)
  }

  override fun setConfig(context: Context, configJson: String) {
    // Config travels by a start intent rather than the binder, so it needs no connection.
    context.startService(UgcUploadService.createUpdateConfigIntent(context, configJson))
  }

  override fun initialize(context: Context) {
    try {
      // Any exception from starting the service is ignored, so this never throws.
      context.startService(Intent(context, UgcUploadService::class.java))
    } catch (e: Exception) {
    }
  }

  /** Returns false when the action could not be delivered and should stay queued. */
  private fun dispatch(uploadManager: IUploadManager, actionMessage: ActionMessage): Boolean {
    try {
      when (actionMessage.action) {
        ActionMessage.ACTION_REGISTER_CALLBACK -> {
          uploadManager.registerCallback(actionMessage.payload as IUploadCallback)
        }
        ActionMessage.ACTION_UNREGISTER_CALLBACK -> {
          uploadManager.unregisterCallback(actionMessage.payload as IUploadCallback)
        }
        ActionMessage.ACTION_SUBMIT_TASK -> {
          uploadManager.submitTask(actionMessage.payload as UgcUploadTask)
        }
        ActionMessage.ACTION_UPDATE_TASK_STATE -> {
          val pair = actionMessage.payload as Pair<*, *>
          uploadManager.updateTaskState(pair.first as Long, pair.second as Boolean)
        }
        ActionMessage.ACTION_SET_ENABLED -> {
          uploadManager.setEnabled(actionMessage.payload as Boolean)
        }
        ActionMessage.ACTION_GET_ALL_TASK -> {
          val tasks = uploadManager.allTasks
          @Suppress("UNCHECKED_CAST")
          (actionMessage.payload as? CompletableDeferred<List<UgcUploadTask>>)?.let {
            it.complete(tasks)
          }
        }
        else -> {
          throw RuntimeException("Unsupported action: ${actionMessage.action}")
        }
      }

      return true
    } catch (e: RemoteException) {
      ErrorReporter.logError(e)
      // The action is retried only when the live data publishes a value again.
      return false
    }
  }

  private fun enqueue(action: ActionMessage) {
    synchronized(pendingActions) {
      // A manager published since the caller found none has already flushed the queue, so it
      // takes the action at once.
      val uploadManager = UgcServiceConnection.uploadManagerLiveData.value
      if (uploadManager == null || !dispatch(uploadManager, action)) {
        pendingActions.add(action)
      }
    }
  }

  private fun bindUploadService(context: Context): Boolean {
    // Binds through the lifecycle owner so the binding ends on its destroy, and also through the
    // application context, whose binding has no lifecycle and is never unbound by it; for an
    // Application the second getOrCreate finds the same, already bound instance.
    if (context is LifecycleOwner) {
      if (context.lifecycle.currentState != Lifecycle.State.DESTROYED) {
        UgcServiceConnection.getOrCreate(context).bind(context.lifecycle)
      }
    }
    context.applicationContext?.let { UgcServiceConnection.getOrCreate(it).bind(null) }
    // Always true.
    return true
  }

  private fun startForegroundService(context: Context) {
    try {
      // Exceptions from the foreground start are ignored, and the caller goes on to bind or queue
      // regardless.
      ContextCompat.startForegroundService(context, Intent(context, UgcUploadService::class.java))
    } catch (e: Exception) {
    }
  }
}
