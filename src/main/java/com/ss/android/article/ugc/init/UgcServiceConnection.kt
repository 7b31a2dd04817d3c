/*
 * Binds UgcUploadService once per Context, holding that Context only weakly, and publishes the
 * service's IUploadManager to the shared uploadManagerLiveData. getOrCreate keeps one instance per
 * Context in the companion set. bind moves an instance from IDLE to CONNECTING, the system
 * callbacks move it to CONNECTED or DISCONNECTED, and unbind moves it to DISCONNECTING and drops
 * it from the set. An instance never returns to IDLE, so after unbind a later getOrCreate builds a
 * fresh one.
 */
package com.ss.android.article.ugc.init

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ss.android.article.ugc.upload.IUploadManager
import com.ss.android.article.ugc.upload.service.UgcUploadService
import com.ss.android.utils.ErrorReporter
import java.lang.ref.WeakReference

class UgcServiceConnection(context: Context) : WeakReference<Context>(context), ServiceConnection {

  private var status = Status.IDLE
  private var uploadManager: IUploadManager? = null

  /**
   * Binds at most once per instance; a given lifecycle ties unbind to its onDestroy, and one
   * already DESTROYED skips binding.
   */
  fun bind(lifecycle: Lifecycle?) {
    if (status != Status.IDLE) {
      return
    }

    if (lifecycle?.currentState == Lifecycle.State.DESTROYED) {
      return
    }

    try {
      lifecycle?.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
          this@UgcServiceConnection.unbind()
        }
      })
    } catch (t: Throwable) {
      ErrorReporter.logError(t)
    }

    // If the Context was collected, status stays IDLE and no service is bound.
    val context = this.get() ?: return
    status = Status.CONNECTING
    context.bindService(Intent(context, UgcUploadService::class.java), this, Context.BIND_AUTO_CREATE)
  }

  fun unbind() {
    when (status) {
      // Nothing is bound yet, but DISCONNECTING makes onServiceConnected release the binding as
      // soon as it arrives.
      Status.CONNECTING -> {
        status = Status.DISCONNECTING
        connections.remove(this)
      }
      Status.CONNECTED -> {
        val context = this.get()
        // With the Context gone unbindService cannot be called, so the instance is only marked and
        // dropped.
        if (context == null) {
          status = Status.DISCONNECTED
          connections.remove(this)
          return
        }
        status = Status.DISCONNECTING
        connections.remove(this)
        context.unbindService(this)
      }
      Status.DISCONNECTING -> {
      }
      Status.DISCONNECTED -> {
        // The binding is still registered, so release it to stop a later reconnect.
        status = Status.DISCONNECTING
        connections.remove(this)
        this.get()?.unbindService(this)
      }
      Status.IDLE -> {
      }
    }
  }

  /**
   * DISCONNECTED is accepted because it means a reconnect after the service died; any other state,
   * such as DISCONNECTING after an early unbind, releases the binding at once.
   */
  override fun onServiceConnected(name: ComponentName, service: IBinder) {
    if (status != Status.CONNECTING && status != Status.DISCONNECTED) {
      status = Status.DISCONNECTING
      connections.remove(this)
      this@UgcServiceConnection.get()?.unbindService(this)
      return
    }
    status = Status.CONNECTED
    uploadManager = IUploadManager.Stub.asInterface(service)
    // Only the first manager is published, or a fresh one in place of one whose service died;
    // other connected instances remain fallbacks for onServiceDisconnected.
    if (uploadManagerLiveData.value?.asBinder()?.isBinderAlive != true) {
      (uploadManagerLiveData as MutableLiveData<IUploadManager>).value = uploadManager
    }
  }

  /**
   * If no other instance is CONNECTED, the live data keeps the dead manager until a later
   * onServiceConnected finds its binder not alive and replaces it.
   */
  override fun onServiceDisconnected(name: ComponentName) {
    status = Status.DISCONNECTED
    val oldUploadManager = uploadManager
    uploadManager = null
    // Hand the live data over to another still connected connection
    if (uploadManagerLiveData.value == oldUploadManager) {
      val connectedConnection = connections.firstOrNull { it.status == Status.CONNECTED }
      if (connectedConnection != null) {
        (uploadManagerLiveData as MutableLiveData<IUploadManager>).value = connectedConnection.uploadManager
      }
    }
  }

  enum class Status {
    IDLE,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
  }

  companion object {
    private val connections = mutableSetOf<UgcServiceConnection>()

    val uploadManagerLiveData: LiveData<IUploadManager> = MutableLiveData<IUploadManager>()

    /**
     * Matches by referent, so an instance whose Context was collected never matches again.
     */
    fun getOrCreate(context: Context): UgcServiceConnection {
      var connection = connections.firstOrNull { it.get() == context }
      if (connection == null) {
        connection = UgcServiceConnection(context)
        connections.add(connection)
      }
      return connection
    }
  }
}
