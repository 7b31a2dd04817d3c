/*
 * Keeps the list of upload tasks for UI observers. On creation it registers a listener with the
 * upload service and loads the stored tasks in a coroutine. Each callback merges the changed task
 * into the current list, publishes a copy of that task alone, and republishes the list sorted
 * newest first. onCleared unregisters the listener and cancels the job that owns the load.
 */
package com.ss.android.application.ugc

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.IUploadCallback
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ErrorReporter
import java.util.Comparator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class UgcUploadItemsViewModel(application: Application) : AndroidViewModel(application) {

  val uploadTasksLiveData = MutableLiveData<List<UgcUploadTask>>()

  /**
   * This is typed as read-only LiveData but built as MutableLiveData, so the listener casts it
   * back to set values while callers only get LiveData.
   */
  private val taskLiveData: LiveData<UgcUploadTask> = MutableLiveData<UgcUploadTask>()

  fun getTaskLiveData(): LiveData<UgcUploadTask> = taskLiveData

  private val coroutineScope = SupervisorJob()
  private val uploadService = UgcDependencies.get().getUploadService()

  private val uploadListener = object : IUploadCallback.Listener {

    override fun onTaskUpdated(task: UgcUploadTask?) {
      if (task == null) {
        return
      }

      // The list is rebuilt from current contents without DELETED or FINISHED tasks, for example
      // [A running, B finished] plus an update for A gives [A'].
      val tasks = ArrayList<UgcUploadTask>()
      uploadTasksLiveData.value?.let {
        tasks.addAll(it.filter { task -> task.status != UgcUploadStatus.DELETED && task.status != UgcUploadStatus.FINISHED })
      }

      // The incoming task is always kept, even when it is FINISHED, because it replaces its old
      // slot or is inserted at the front.
      val index = tasks.indexOfFirst { it.taskId == task.taskId }
      if (index >= 0) {
        tasks[index] = task
      } else {
        // new task
        tasks.add(0, task)
      }

      // This builds a new task object with the same field values and error, so observers do not
      // get the instance the service passed in.
      val cloneTask = UgcUploadTask(task.taskId,
        task.traceId,
        task.createTime,
        task.uploadInfo,
        task.publishInfo,
        task.publishResp,
        task.eventExtras,
        task.status,
        task.progress).apply { setError(task.errorStage, task.errorCode, task.errorMsg) }
      (taskLiveData as MutableLiveData<UgcUploadTask>).value = cloneTask
      uploadTasksLiveData.value = tasks.sortedWith(UploadTaskTimeComparator())
    }
  }

  /**
   * The callback is registered before the load starts, so if the query finishes after an update,
   * its result replaces the merged list.
   */
  init {
    uploadService.registerCallback(uploadListener)
    loadAllTasks()
  }

  private fun loadAllTasks() {
    CoroutineScope(coroutineScope + ThreadPools.fastMainDispatcher).launch {
      val tasks = try {
        ServiceManager.getService(UgcDependencies::class.java).getUploadService().queryUploadTasks(BaseApplication.getInst())
      } catch (ignore: Throwable) {
        emptyList<UgcUploadTask>()
      }
      uploadTasksLiveData.value = tasks
    }
  }

  override fun onCleared() {
    super.onCleared()
    uploadService.unregisterCallback(uploadListener)
    try {
      // Cancelling the SupervisorJob also cancels the load launched under it.
      coroutineScope.cancel()
    } catch (ignore: Throwable) {
      ErrorReporter.logError(ignore)
    }
  }

  // newest tasks first
  private class UploadTaskTimeComparator : Comparator<UgcUploadTask> {
    override fun compare(o1: UgcUploadTask?, o2: UgcUploadTask?): Int {
      // The arguments are swapped so a later createTime sorts first; for example, times 5 and 9
      // give compareValues(9, 5) > 0, so 9 comes before 5.
      return compareValues(o2?.createTime, o1?.createTime)
    }
  }
}
