/*
 * Adapts Glide request callbacks to the loader's ImageLoadCallback. Each failure or ready resource
 * is first handed to monitoring, then passed to the listener along with the sync flag and the
 * request info. GIF drawables can be wrapped first. Monitoring runs in a GlobalScope coroutine on
 * the worker context, so the listener does not wait for it. Results go to RequestMonitor and, when
 * debugging is on, to the request's traces.
 */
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
import com.ss.android.framework.imageloader.base.statistics.LoadFrom
import com.ss.android.framework.imageloader.base.statistics.RequestFailInfo
import com.ss.android.framework.imageloader.base.statistics.RequestInfo
import com.ss.android.framework.imageloader.base.statistics.RequestMonitor
import com.ss.android.framework.imageloader.base.statistics.RequestSuccessInfo
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.ViewTarget
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @param wrapGif whether matching drawable resources are wrapped before they are delivered
 */
class RequestListenerWrapper<T>(private val requestModel: RequestModel,
                                private val listener: ImageLoadCallback<T>?,
                                private val sync: Boolean,
                                private val callback: ImageRequestInfo?,
                                private val wrapGif: Boolean) : RequestListener<T> {

  /**
   * Both values are read once from the GlideLoader singleton. reportSuccess uses config to look up
   * cache files and statistics to describe the source and the model.
   */
  private val config = GlideLoader.INSTANCE
  private val statistics = GlideLoader.INSTANCE.statistics

  override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
    reportFailure(target, e, requestModel, model)
    listener?.onLoadFailed(sync, callback)
    // Returning false tells Glide the failure was not handled, so the target still runs its own
    // failure handling.
    return false
  }

  override fun onResourceReady(resource: T, model: Any?, target: Target<T>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
    reportSuccess(target, dataSource, requestModel, model, resource)
    // Only a GifDrawable is wrapped, and only when wrapGif is set. The cast to T is unchecked.
    val res = if (resource is GifDrawable && wrapGif) {
          GlideDrawableWrapper(resource) as T
        } else resource
    listener?.onResourceReady(res, sync, callback)
    return false
  }

  private fun reportFailure(target: Target<T>, exception: Throwable?,
                            model: RequestModel, glideModel: Any?) {
    // Nothing is reported unless monitoring is on and Glide supplied a model.
    if (BaseImageLoader.monitorEnabled && glideModel != null) {
      // launch returns at once, so the listener is notified before this report is built and sent.
      GlobalScope.launch(ImageDispatchers.workerContext) {
        // Only URL and IMAGE_URL_LIST models are reported. Any other model type produces nothing.
        when (model.modelType) {
          URL, IMAGE_URL_LIST -> {
            val failInfo = RequestInfo(requestModel.toString(), resolveViewContext(target), throwable = exception)
            val info = RequestFailInfo(statistics.modelInfo(glideModel), failInfo, model.tag)
            // Traces are recorded only while debugging is on.
            if (BaseImageLoader.debugEnabled) {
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

  private fun resolveViewContext(target: Target<*>): ImageLoaderView.ViewContext? {
    // The view comes from either a ViewTarget or a CustomViewTarget. Any other target, such as a
    // SimpleTarget, gives no view context.
    val v = (target as? ViewTarget<*, *>)?.view ?: (target as? CustomViewTarget<*, *>)?.view
    return if (v is ImageLoaderView) v.viewContext else null
  }

  private fun resolveViewOf(target: Target<*>): View? {
    return (target as? ViewTarget<*, *>)?.view
            ?: (target as? CustomViewTarget<*, *>)?.view
  }

  private fun reportSuccess(target: Target<T>, source: DataSource?,
                            model: RequestModel, glideModel: Any?, resource: T) {
    if (BaseImageLoader.monitorEnabled && glideModel != null) {
      GlobalScope.launch(ImageDispatchers.workerContext) {
        // REMOTE counts as network. LOCAL and both disk caches count as disk. A null or unlisted
        // source leaves loadFrom null, which stops the report below.
        val loadFrom = when (source) {
          DataSource.REMOTE  -> LoadFrom.NETWORK
          DataSource.LOCAL,
          DataSource.DATA_DISK_CACHE,
          DataSource.RESOURCE_DISK_CACHE -> LoadFrom.DISK
          DataSource.MEMORY_CACHE -> LoadFrom.MEMORY
          else -> null
        }
        // The disk size is the length of the cache file for the model's URL or URL list. It is 0
        // when there is no file or the file does not exist, so a missing file gives Pair(0L, URL).
        // Other model types give a null type.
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

        // A report needs both a known data source and a URL-type model. For example, a
        // MEMORY_CACHE hit for a URL model is reported as LoadFrom.MEMORY with the cached file's
        // length.
        if (loadFrom != null && type != null) {
          val networkInfo = RequestInfo(requestModel.toString(), resolveViewContext(target), diskSize)
          val info = RequestSuccessInfo(statistics.sourceInfo(glideModel), statistics.modelInfo(glideModel),
              networkInfo, loadFrom, model.tag)

          if (BaseImageLoader.debugEnabled) {
            // The failure path only records a DECODE_FINISH note through addTrace. Here, a full
            // trace is built from the info, the view and the resource.
            requestModel.traces.add(ImageRequestTrace.create(info, requestModel,
                resolveViewOf(target), resource, GlideLoader.INSTANCE))
          }
          RequestMonitor.handleSucceedInfo(info)
        }
      }
    }
  }

}
