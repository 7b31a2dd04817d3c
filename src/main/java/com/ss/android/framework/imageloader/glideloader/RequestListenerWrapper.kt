package com.ss.android.framework.imageloader.glideloader

import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.callback.ImageLoadCallback
import com.ss.android.framework.imageloader.base.coroutine.ImageDispatchers
import com.ss.android.framework.imageloader.base.debug.ImageRequestTrace
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.framework.imageloader.base.request.RequestModel
import com.ss.android.framework.imageloader.base.request.RequestModel.ModelType.IMAGE_URL_LIST
import com.ss.android.framework.imageloader.base.request.RequestModel.ModelType.URL
import com.ss.android.framework.imageloader.base.statistics.FailInfo
import com.ss.android.framework.imageloader.base.statistics.FailRequestInfo
import com.ss.android.framework.imageloader.base.statistics.LoadFrom
import com.ss.android.framework.imageloader.base.statistics.RequestMonitor
import com.ss.android.framework.imageloader.base.statistics.SucceedInfo
import com.ss.android.framework.imageloader.base.statistics.SuccessRequestInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @param wrapGif whether matching drawable resources are wrapped before they are delivered
 */
class RequestListenerWrapper<T>(private val requestModel: RequestModel,
                                private val listener: ImageLoadCallback<T>?,
                                private val sync: Boolean,
                                private val callback: ImageRequestInfo,
                                private val wrapGif: Boolean) : RequestListener<T> {

  private val config = GlideLoader.get()
  private val statistics = GlideLoader.get().statistics

  override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
    reportFailure(target, e, requestModel, model)
    listener?.onLoadFailed(sync, callback)
    // Returning false lets Glide go on to deliver the result to the target, so this wrapper only
    // observes the failure.
    return false
  }

  override fun onResourceReady(resource: T, model: Any?, target: Target<T>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
    // Reporting runs asynchronously, so the listener may be called before the statistics are
    // recorded.
    reportSuccess(target, dataSource, requestModel, model, resource)
    // The resource is wrapped only when wrapGif is set and it matches the checked type; otherwise
    // it passes through unchanged.
    val res = if (resource is com.bumptech.glide.load.resource.d.c && wrapGif) {
          GlideDrawableWrapper(resource) as T
        } else resource
    listener?.onLoadSucceed(res, sync, callback)
    // Returning false keeps Glide's normal delivery to the target.
    return false
  }

  private fun reportFailure(target: Target<T>, exception: Throwable?,
                            model: RequestModel, glideModel: Any?) {
    // Nothing is reported unless a fetch executor is configured and Glide supplied a model.
    if (!BaseImageLoader.imageFetchExecutor.isNullOrEmpty() && glideModel != null) {
      // Statistics and trace work run on the worker context, off the thread Glide calls back on.
      GlobalScope.launch(ImageDispatchers.workerContext) {
        // Only URL and IMAGE_URL_LIST models are reported; other model types are silently skipped.
        when (model.modelType) {
          URL, IMAGE_URL_LIST -> {
            val failInfo = FailRequestInfo(requestModel.toString(), resolveViewContext(target), exception)
            val info = FailInfo(statistics.modelInfo(glideModel), failInfo, model.tag)
            // Traces are recorded only when defaultOption is enabled.
            if (BaseImageLoader.defaultOption) {
              requestModel.addTrace(ImageRequestTrace.ImageRequestStage.DECODE_FINISH, "fail info is $info", exception)
            }
            RequestMonitor.handleFailInfo(info)
          }
          else -> {
          }
        }
      }
    }
  }

  /**
   * Yields null when the target is not of the checked type or its view is not an ImageLoaderView.
   */
  private fun resolveViewContext(target: Target<*>): ImageLoaderView.ViewContext? {
    val v = (target as? com.bumptech.glide.request.a.c<*>)?.bB_()
    return if (v is ImageLoaderView) v.viewContext else null
  }

  private fun resolveViewOf(target: Target<*>): View? {
    // Tries one target type, then the other, and yields null if neither matches.
    return (target as? com.bumptech.glide.request.a.h<*, *>)?.bB_()
            ?: (target as? com.bumptech.glide.request.a.b<*, *>)?.bC_()
  }

  private fun reportSuccess(target: Target<T>, source: DataSource?,
                            model: RequestModel, glideModel: Any?, resource: T) {
    if (!BaseImageLoader.imageFetchExecutor.isNullOrEmpty() && glideModel != null) {
      GlobalScope.launch(ImageDispatchers.workerContext) {
        val loadFrom = when (source) {
          DataSource.REMOTE  -> LoadFrom.NETWORK
          DataSource.LOCAL,
          DataSource.DATA_DISK_CACHE,
          DataSource.RESOURCE_DISK_CACHE -> LoadFrom.DISK
          DataSource.MEMORY_CACHE -> LoadFrom.MEMORY
          else -> null
        }
        // A missing cache file or one that does not exist counts as 0 bytes.
        val (diskSize, type) = when (model.modelType) {
          URL -> {
            Pair(config.getCacheFile(model.url)?.let { if (it.exists()) it.length() else 0L }
                ?: 0L,
                URL)
          }
          IMAGE_URL_LIST -> {
            Pair(config.getCacheFile(model.imageUrlList)?.let { if (it.exists()) it.length() else 0L }
                ?: 0L,
                IMAGE_URL_LIST)
          }
          else -> Pair(0L, null)
        }

        // An unrecognised data source or an unsupported model type skips the success report
        // entirely.
        if (loadFrom != null && type != null) {
          val networkInfo = SuccessRequestInfo(requestModel.toString(), resolveViewContext(target), diskSize)
          val info = SucceedInfo(statistics.sourceInfo(glideModel), statistics.modelInfo(glideModel),
              networkInfo, loadFrom, model.tag)

          if (BaseImageLoader.defaultOption) {
            requestModel.traces.add(ImageRequestTrace.create(info, requestModel,
                resolveViewOf(target), resource, GlideLoader.get()))
          }
          RequestMonitor.handleSucceedInfo(info)
        }
      }
    }
  }

}
