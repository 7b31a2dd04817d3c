/*
 * Builds and starts Glide loads for one image request. The load overloads choose the RequestModel,
 * listener stores the callback, and submit, into or preload turn the current ImageOption into
 * Glide RequestOptions and start the load. Every start path runs on the main looper, either
 * directly or by posting to ImageTaskScheduler.mainHandler, and logs any Throwable instead of
 * throwing it. Each load can carry a thumbnail request built from the option's own request model,
 * and both requests report through RequestListenerWrapper, flagged false for the main request and
 * true for the thumbnail. The inner target classes put results into an ImageView, stop animated
 * drawables when cleared, and pass clearing back to GlideImageLoader.clearTarget.
 */
package com.ss.android.framework.imageloader.glideloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.callback.ImageLoadCallback
import com.ss.android.framework.imageloader.base.debug.ImageDebugHelper
import com.ss.android.framework.imageloader.base.debug.ImageRequestTrace
import com.ss.android.framework.imageloader.base.debug.RequestModelDebugInfo
import com.ss.android.framework.imageloader.base.request.DownSampleStrategy
import com.ss.android.framework.imageloader.base.request.ImageDecodeFormat
import com.ss.android.framework.imageloader.base.request.ImageOption
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.request.ImageRequestBase
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.framework.imageloader.base.statistics.ExtraInfo
import org.json.JSONObject
import com.ss.android.framework.imageloader.base.request.Priority
import com.ss.android.framework.imageloader.base.request.RequestModel
import com.ss.android.framework.imageloader.base.size.ImageSizeUtils
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.source.ImageSourceBytes
import com.ss.android.framework.imageloader.base.util.ImageLoaderLogger
import com.ss.android.framework.imageloader.base.util.ImageTaskScheduler
import com.ss.android.framework.imageloader.glideloader.transformation.RoundedCornersTransformation
import java.io.File
import java.util.ArrayList

/**
 * Generic over the Glide resource type. The main load goes through the given requestBuilder, while
 * resourceClass is only used to create the separate thumbnail builder from
 * requestManager.delegate.
 */
internal class GlideImageRequest<ResourceType>(
    model: RequestModel?, val requestManager: GlideImageLoader,
    val requestBuilder: RequestBuilder<ResourceType>, private
    val resourceClass: Class<ResourceType>, imageOption: ImageOption
) : ImageRequestBase<ResourceType>(imageOption) {
    /**
     * Never null: a null constructor model, and a null argument to any nullable load overload,
     * both become RequestModel.empty().
     */
    private var requestModel: RequestModel = model ?: RequestModel.empty()
    val model: RequestModel
        get() = requestModel
    /**
     * Callback stored by listener(). submit returns null without it, while the other start paths
     * hand it to RequestListenerWrapper even when it is null.
     */
    private var target: ImageLoadCallback<ResourceType>? = null

    /**
     * Keeps the thumbnail flag of the current tag and replaces only the log extra. It acts on the
     * requestModel current at call time, and a later load() assigns a new RequestModel.
     */
    override fun setLogExtra(logExtra: JSONObject?): ImageRequest<ResourceType> = apply {
        requestModel.tag = ExtraInfo(requestModel.tag.isThumbnail, logExtra)
    }

    fun getTarget():ImageLoadCallback<ResourceType>?{
        return target
    }

    /**
     * Starts a load into a target built from the callback rather than into a view. The same target
     * object is returned as the ImageRequestInfo.
     */
    override fun submit(): ImageRequestInfo? {
        // With no callback there is nothing to build the target from, so no load is started and
        // null is returned.
        val callback = target ?: return null
        val requestTarget = buildSimpleTarget(callback)
        try {
            // Off the main looper, the whole builder setup is posted to the main handler; on it,
            // the same steps run inline in the else branch.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ImageTaskScheduler.mainHandler
                    .post(object : Runnable {
                        override fun run() {
                            try {
                                // Passing null makes adjustSize always apply its default-size and
                                // max-size rules, because a submit has no view to size against.
                                adjustSize(null)
                                val optionsBuilder = requestBuilder.loadModel(requestModel)
                                    .apply(buildRequestOptions())
                                // buildModelRequest returns null when the option has no usable
                                // request model, and then no thumbnail is attached.
                                val modelBuilder = optionsBuilder.thumbnail(
                                    buildModelRequest(
                                        getOption().getRequestModel(),
                                        requestTarget as ImageRequestInfo
                                    )
                                )
                                // The false flag marks this listener as the main request's; the
                                // thumbnail listener built in buildModelRequest uses true.
                                modelBuilder.listener(
                                    RequestListenerWrapper(
                                        model,
                                        this@GlideImageRequest.getTarget(),
                                        false,
                                        requestTarget as ImageRequestInfo,
                                        getOption().isWrapGif()
                                    )
                                )
                                    .into(requestTarget)
                            } catch (e: Throwable) {
                                // The outer try has already returned by the time this runnable
                                // runs, so the runnable catches and logs on its own.
                                ImageLoaderLogger
                                    .logError(e)
                            }

                        }
                    })
            } else {
                adjustSize(null)
                val builder = requestBuilder.loadModel(requestModel)
                    .apply(buildRequestOptions())
                builder.thumbnail(
                    buildModelRequest(
                        getOption().getRequestModel(),
                        requestTarget as ImageRequestInfo
                    )
                )
                    .listener(
                        RequestListenerWrapper(
                            model,
                            this@GlideImageRequest.getTarget(),
                            false,
                            requestTarget as ImageRequestInfo,
                            this@GlideImageRequest.getOption().isWrapGif()
                        )
                    )
                    .into(requestTarget)
            }
        } catch (e: Throwable) {
            ImageLoaderLogger
                .logError(e)
        }

        // Returned at once. When the work was posted, the load has not started yet at this point.
        return requestTarget as ImageRequestInfo
    }

    /**
     * A null view is ignored. Otherwise the view gets a target from buildViewTarget, and that
     * target is both the Glide target and the ImageRequestInfo given to both listeners.
     */
    override fun into(view: View?) {
        if(view == null){
            return
        }
        // A GONE view only produces a warning; the load still goes ahead.
        if(view.visibility== View.GONE){
            ImageLoaderLogger.logWarning(Exception("view should not be gone,change it to invisible"))
        }
        try{
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ImageTaskScheduler.mainHandler
                    .post(object : Runnable {
                            override fun run() {
                                try {
                                    // Debug tags are attached on the main thread, just before the
                                    // target is built.
                                    attachDebugInfo(view)
                                    val target = buildViewTarget(
                                        view,
                                        getTarget()
                                    )
                                    requestBuilder.loadModel(requestModel)
                                        .thumbnail(
                                            buildModelRequest(
                                                getOption().getRequestModel(),
                                                target as ImageRequestInfo
                                            )
                                        )
                                        .apply(buildRequestOptions())
                                        .listener(
                                            RequestListenerWrapper(
                                                model,
                                                getTarget(),
                                                false,
                                                target as ImageRequestInfo,
                                                getOption().isWrapGif()
                                            )
                                        )
                                        .into(target as Target<ResourceType>)
                                }catch (e:Throwable){
                                    ImageLoaderLogger.logError(e)
                                }
                            }
                        })

                }else {
                    // Main-thread path: the same steps as the posted runnable, run inline.
                    attachDebugInfo(view)
                    val target = buildViewTarget(view, getTarget())
                    requestBuilder.loadModel(requestModel)
                        .thumbnail(
                            buildModelRequest(
                                getOption().getRequestModel(),
                                target as ImageRequestInfo
                            )
                        )
                        .apply(buildRequestOptions())
                        .listener(
                            RequestListenerWrapper(
                                model,
                                getTarget(),
                                false,
                                target as ImageRequestInfo,
                                getOption().isWrapGif()
                            )
                        )
                        .into(target as Target<ResourceType>)
                }


        }catch (e : Throwable){
            ImageLoaderLogger.logError(e)
        }

    }
    /**
     * Does nothing unless BaseImageLoader.debugEnabled is set. It then records on the view,
     * through ImageDebugHelper, this request's model and the option's request model.
     */
    private fun attachDebugInfo(view: View){
        if(BaseImageLoader.debugEnabled){
            ImageDebugHelper.attachRequestInfo(view, RequestModelDebugInfo(this.model))
            ImageDebugHelper.attachModel(view, this.model)
            ImageDebugHelper.attachTargetModel(view, getOption().getRequestModel())
        }
    }

    /**
     * Chooses between a view-measured target and a fixed-size target based on visibility. It
     * merges an ImageLoaderView's own option into the request's option before building the Glide
     * options.
     */
    override fun into(view: ImageView?) {
        if(view == null){
            return
        }
        if(view.visibility == View.GONE){
            ImageLoaderLogger.logWarning(Exception("view should not be gone,change it to invisible,or use submit to commit request"))
        }
        try{
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Off the main thread, the whole setup, including the visibility check, runs later
                // in ImageViewLoadTask.
                ImageTaskScheduler.mainHandler
                    .post(ImageViewLoadTask(view))
            } else {
                attachDebugInfo(view)
                val target : Target<ResourceType>
                // VISIBLE and INVISIBLE views take part in layout, so ImageViewTarget can size the
                // load from the view itself. Only a GONE view reaches the else branch.
                if(view.visibility == View.VISIBLE || view.visibility == View.INVISIBLE){
                     target = PlainImageViewTarget(view, view ) as Target<ResourceType>
                }else{
                    // The view is not VISIBLE, so adjustSize applies its rules. For example, an
                    // option of 0x0 becomes the default size in both dimensions, and the target
                    // then uses that fixed size.
                    adjustSize(view)
                    // A side that is still non-positive after adjustSize falls back to
                    // Target.SIZE_ORIGINAL.
                    val width = if (getOption().getWidth() > 0) getOption().getWidth() else
                        Target.SIZE_ORIGINAL
                    val height = if (getOption().getHeight() > 0) getOption().getHeight() else
                        Target.SIZE_ORIGINAL
                     target = SizedImageViewTarget(width, height, width, height, view) as Target<ResourceType>
                }

                // For an ImageLoaderView, this request's option is merged into
                // view._imageOption.copy(). Otherwise imageOption stays null and
                // buildRequestOptions uses getOption().
                var imageOption : ImageOption? = null
                if(view is ImageLoaderView){
                    imageOption = view._imageOption.copy().mergeFrom(getOption())
                }
               // The view is passed along so that, without circle crop, its scale type can add a
               // transformation.
               val options = buildRequestOptions(option = imageOption, view = view)
                // Traces go to both the main model and the option's request model, each with the
                // option's description.
                if(BaseImageLoader.debugEnabled) {
                    model.trace(
                        ImageRequestTrace.ImageRequestStage.INTO_START,
                        "start load model:$model,request option is ${getOption()}"
                    )
                    getOption().getRequestModel()?.let {
                        it.trace(
                            ImageRequestTrace.ImageRequestStage.INTO_START,
                            "start load model:${getOption().getRequestModel()},request option is ${getOption()}"
                        )
                    }
                }
                // The thumbnail gets the same target as ImageRequestInfo, while its Glide options
                // come from getOption() alone rather than from the merged options.
                requestBuilder.loadModel(requestModel)
                    .thumbnail(
                        buildModelRequest(getOption().getRequestModel(), target as ImageRequestInfo)
                    )
                    .apply(options)
                    .listener(
                        RequestListenerWrapper(
                            model,
                            getTarget(),
                            false, target as ImageRequestInfo, getOption().isWrapGif()
                        )
                    )
                    .into(target)
            }

        } catch (e : Throwable) {
            ImageLoaderLogger.logError(e)
        }
    }

    /**
     * Loads the model with no view. The result goes to a MainThreadTarget, which is also returned
     * as the ImageRequestInfo.
     */
    override fun preload(): ImageRequestInfo {
        // Both sides are SIZE_ORIGINAL, so the target asks for no size limit. A positive width and
        // height in the option still apply through override() in buildRequestOptions.
        val target = MainThreadTarget<ResourceType>(
            requestManager.delegate,
            Target.SIZE_ORIGINAL,
            Target.SIZE_ORIGINAL
        )
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ImageTaskScheduler.mainHandler
                    .post(object : Runnable {
                            override fun run() {
                                try {
                                    // The thumbnail listener gets null as its ImageRequestInfo,
                                    // while the main listener gets the MainThreadTarget.
                                    requestBuilder.loadModel(requestModel)
                                        .thumbnail(
                                            buildModelRequest(
                                                getOption().getRequestModel(),
                                                null
                                            )
                                        )
                                        .apply(buildRequestOptions())
                                        .listener(
                                            RequestListenerWrapper(
                                                model,
                                                getTarget(),
                                                false, target, getOption().isWrapGif()
                                            )
                                        )
                                        .into(target)
                                }catch (e:Throwable){
                                    ImageLoaderLogger.logError(e)
                                }
                            }
                        }
                    )

            } else {
                requestBuilder.loadModel(requestModel)
                    .thumbnail(
                        buildModelRequest(
                            getOption().getRequestModel(),
                            null
                        )
                    )
                    .apply(buildRequestOptions())
                    .listener(
                        RequestListenerWrapper(
                            model,
                            getTarget(),
                            false, target, getOption().isWrapGif()
                        )
                    )
                    .into(target)
            }

        }catch (e : Throwable){
            ImageLoaderLogger.logError(e)
        }
        // Returned before the load finishes, and before it starts when the work was posted.
        return target
    }

    /**
     * Builds the optional thumbnail request. A null result passed to thumbnail() leaves the main
     * request without one.
     */
    private fun buildModelRequest(
        model: RequestModel?,
        requestTarget: ImageRequestInfo?
    ): RequestBuilder<ResourceType>? {
        // A null model, or one of type NONE, means no thumbnail.
        if (model == null || model.modelType == RequestModel.ModelType.NONE) return null
        // A new builder from requestManager.delegate, decoded as resourceClass, instead of the
        // main requestBuilder.
        val builder: RequestBuilder<ResourceType> =
            requestManager.delegate
                .`as`(resourceClass)
        // No option is passed, so the thumbnail gets the same getOption() settings as the main
        // request. Its listener is flagged true, reports to the same callback, and gets the main
        // request's target when there is one.
        return builder.loadModel(model)
            .apply(buildRequestOptions(model))
            .listener(RequestListenerWrapper(model, target, true, requestTarget, getOption().isWrapGif()))
    }

    /**
     * Replaces any earlier callback. The start methods read it only when they build the request.
     */
    override fun listener(callback: ImageLoadCallback<ResourceType>?): ImageRequest<ResourceType> {
        this.target = callback
        return this
    }
    companion object
    /**
     * Translates an ImageOption into a new RequestOptions, using getOption() when option is null.
     * A non-null view can add a transformation based on its scale type.
     */
    private fun buildRequestOptions(model: RequestModel = this.model, option:ImageOption? = null , view: ImageView? = null) : RequestOptions{
        val options = RequestOptions()
        val transformList = ArrayList<Transformation<Bitmap>>()
        val option = option ?: getOption()


        // DEFAULT maps to SampleSizeStrategy.getInstance(). Any other value leaves Glide's
        // downsample setting untouched.
        when(option.getDownSampleStrategy()){
            DownSampleStrategy.AT_MOST -> options.downsample(DownsampleStrategy.AT_MOST)
            DownSampleStrategy.AT_LEAST -> options.downsample(DownsampleStrategy.AT_LEAST)
            DownSampleStrategy.DEFAULT -> options.downsample(
                SampleSizeStrategy.getInstance())
            else -> {

            }
        }

        // Only the two listed formats are set; anything else keeps Glide's default format.
        when(option.getDecodeFormat()){
            ImageDecodeFormat.PREFER_ARGB_8888 -> options.format(DecodeFormat.PREFER_ARGB_8888)
            ImageDecodeFormat.PREFER_RGB_565 ->  options.format(DecodeFormat.PREFER_RGB_565)
            else -> {

            }
        }

        option.getPlaceholderRes()?.let {
            options.placeholder(it)
        }

        // Glide keeps one placeholder, so when the option has both, this drawable call comes last
        // and replaces the resource id set above.
        option.getPlaceholder()?.let {
            options.placeholder(it)
        }
        option.getErrorRes()?.let {
            options.error(it)
        }

        option.getSkipMemoryCache()?.let {
            options.skipMemoryCache(it)
        }

        // true disables the disk cache entirely, false selects AUTOMATIC, and null leaves the
        // strategy unset.
        option.getSkipDiskCache()?.let {
            options.diskCacheStrategy(if(it)  DiskCacheStrategy.NONE else DiskCacheStrategy.AUTOMATIC)
        }

        // A size is forced only when both sides are positive. For example, 300x0 leaves the sizing
        // to the target.
        if(option.getWidth()>0 && option.getHeight()>0){
            options.override(option.getWidth(), option.getHeight())
        }

        option.getAspectRatio()?.let {
            option.applyAspectRatio()
        }

        // When circle crop is in use, the view's scale-type transformation is skipped. CircleCrop
        // is added only if getCircleCrop() is exactly true.
        if(option.isUseCircleCrop()){
            if(option.getCircleCrop()==true)
                transformList.add(CircleCrop())
        }else{
            // Without a view, as in submit and preload, this branch adds nothing.
            view?.getTransformationByScaleType()?.let{
                transformList.add(it)
            }
        }

        // CenterCrop is appended after any circle or scale-type transformation.
        if(option.getCenterCrop()==true){
            transformList.add(CenterCrop())
        }



        // Rounded corners are appended last, using the radii from the option.
        option.getRoundedCorners()?.getRadii()?.let {
            transformList.add(RoundedCornersTransformation(it))
        }
        // MultiTransformation applies its list in order, so circle crop, center crop and rounded
        // corners run as CircleCrop, then CenterCrop, then RoundedCornersTransformation. An empty
        // list sets no transform at all.
        if(transformList.isNotEmpty()){
            options.transform(MultiTransformation(transformList))
        }

        // Maps the loader's Priority onto Glide's. A null priority leaves Glide's default.
        option.getPriority()?.let{
            when(it){
                Priority.NORMAL -> options.priority(com.bumptech.glide.Priority.NORMAL)
                Priority.HIGH -> options.priority(com.bumptech.glide.Priority.HIGH)
                Priority.LOW -> options.priority(com.bumptech.glide.Priority.LOW)
                Priority.IMMEDIATE -> options.priority(com.bumptech.glide.Priority.IMMEDIATE)
                else -> {
                }
            }
        }
        return options
    }

    /**
     * Each load overload replaces requestModel and returns this for chaining. Only a later start
     * call uses the new model.
     */
    override fun load(url: String?): ImageRequest<ResourceType> {
        requestModel = url?.let { RequestModel(it) } ?: RequestModel.empty()
        return this

    }

    /**
     * A resource id cannot be null, and its model is built with requestManager.context.
     */
    override fun load(resId: Int): ImageRequest<ResourceType> {
        requestModel = RequestModel(resId, requestManager.context)
        return this
    }

    override fun load(file: File?): ImageRequest<ResourceType> {
        requestModel = file?.let { RequestModel(it) } ?: RequestModel.empty()
        return this
    }

    override fun load(source: ImageSource?): ImageRequest<ResourceType> {
        requestModel = source?.let { RequestModel(it) } ?: RequestModel.empty()
        return this
    }

    override fun load(uri: Uri?): ImageRequest<ResourceType> {
        requestModel = uri?.let { RequestModel(it) } ?: RequestModel.empty()
        return this
    }

    override fun load(bytes: ImageSourceBytes?): ImageRequest<ResourceType> {
        requestModel = bytes?.let { RequestModel(it) } ?: RequestModel.empty()
        return this
    }


    /**
     * Applies size rules only when there is no view or the view is not VISIBLE. If either side is
     * non-positive, both are set to the default size; then each side is capped at the max size.
     * For example, with a max of 2048, 5000x200 becomes 2048x200.
     */
    private fun adjustSize(view : View?){
        if(view == null ||view.visibility!= View.VISIBLE) {
            // A single missing side, such as 0x300, resets both sides to the default.
            if (getOption().getWidth() <= 0 || getOption().getHeight() <= 0) {
                val defaultSize = ImageSizeUtils.getDefaultSize()
                getOption().setSize(defaultSize, defaultSize)

            }
            // The cap runs after the default step, so it also limits the default size.
            val maxSize = ImageSizeUtils.getMaxSize()
            if (getOption().getWidth() > maxSize || getOption().getHeight() > maxSize) {
                getOption().setSize(Math.min(getOption().getWidth(), maxSize),
                    Math.min(getOption().getHeight(), maxSize))

            }
        }
    }


    /**
     * Fixed-size target used for GONE views on the main-thread path. The targetWidth and
     * targetHeight values are what Glide is told to load at.
     */
    private inner class SizedImageViewTarget(
        private val width: Int, private val height: Int,
        targetWidth: Int, targetHeight: Int, private val imageView: ImageView
    ) :
        CustomTarget<Any>(targetWidth, targetHeight),
        ImageRequestInfo {
        override fun onResourceReady(
            resource: Any,
            transition: Transition<in Any>?
        ) {
            // Hands the resource to the view's setResource extension together with the option's
            // wrapGif flag.
            imageView.setResource(resource, getOption().isWrapGif())
        }

        /**
         * On clear, it traces, detaches the debug model from the view whether or not debugging is
         * on, and stops any Animatable2Compat animation before the drawable is swapped.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            if (BaseImageLoader.debugEnabled) {
                model.trace(
                    ImageRequestTrace.ImageRequestStage.RESOURCE_CLEAR
                )
            }
            com.ss.android.framework.imageloader.base.debug.ImageDebugHelper.attachModel(
                imageView,
                null
            )
            // Callbacks are cleared and the animation stopped, so the outgoing animated drawable
            // does not keep running after it leaves the view.
            val drawable = imageView.drawable
            if (drawable is Animatable2Compat) {
                drawable.clearAnimationCallbacks()
                drawable.stop()
            }
            // The view is set to null first and then to the placeholder, which may be null. The
            // callback is then told the new drawable.
            imageView.setImageDrawable(null)
            imageView.setImageDrawable(placeholder)
            target?.onDrawableChanged(placeholder)

        }

        /**
         * Clearing goes through the loader, so it uses the same path as the loader's other
         * targets.
         */
        override fun clear() {
            requestManager.clearTarget(this)
        }

    }

    /**
     * Behaves the same as SizedImageViewTarget, but is built by ImageViewLoadTask and takes the
     * view as its first argument.
     */
    private inner class SizedNestedImageTarget(private val view: ImageView, private val width: Int, private val height: Int, targetWidth: Int, targetHeight: Int): CustomTarget<Any>(targetWidth,targetHeight),
        ImageRequestInfo {
        override fun onResourceReady(
            resource: Any,
            transition: Transition<in Any>?
        ) {
            view.setResource(resource, this@GlideImageRequest.getOption().isWrapGif())
        }

        /**
         * Same clearing steps as SizedImageViewTarget, including detaching the debug model whether
         * or not debugging is on.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            if (BaseImageLoader.debugEnabled) {
                model.trace(
                    ImageRequestTrace.ImageRequestStage.RESOURCE_CLEAR
                )
            }
            com.ss.android.framework.imageloader.base.debug.ImageDebugHelper.attachModel(
                view,
                null
            )
            val drawable = view.drawable
            if (drawable is Animatable2Compat) {
                drawable.clearAnimationCallbacks()
                drawable.stop()
            }
            view.setImageDrawable(null)
            view.setImageDrawable(placeholder)
            target?.onDrawableChanged(placeholder)
        }

        override fun clear() {
            requestManager.clearTarget(this)
        }
    }
    /**
     * ImageViewTarget gets view, which it uses for sizing and placeholders, and imageView is the
     * view that receives resources and debug detaching; into passes the same ImageView for both.
     */
    private inner class PlainImageViewTarget(
        view: ImageView,
        private val imageView: ImageView
    ) : ImageViewTarget<Any>(view), ImageRequestInfo {
        /**
         * Every resource that ImageViewTarget sets goes through the setResource extension with the
         * wrapGif flag.
         */
        override fun setResource(resource: Any?) {
            imageView.setResource(resource, getOption().isWrapGif())
        }

        /**
         * Calls setResource directly, so ImageViewTarget's own transition handling in
         * onResourceReady is not run.
         */
        override fun onResourceReady(
            resource: Any,
            transition: Transition<in Any>?
        ) {
            setResource(resource)
        }

        /**
         * Unlike the sized targets, this one detaches the debug model only when debugging is on.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            if (BaseImageLoader.debugEnabled) {
                model.trace(
                    ImageRequestTrace.ImageRequestStage.RESOURCE_CLEAR
                )
                com.ss.android.framework.imageloader.base.debug.ImageDebugHelper.attachModel(
                    imageView,
                    null
                )
            }
            val drawable = imageView.drawable
            if (drawable is Animatable2Compat) {
                drawable.clearAnimationCallbacks()
                drawable.stop()
            }
            // The base ImageViewTarget then puts the placeholder into the view before the callback
            // is notified.
            super.onLoadCleared(placeholder)
            target?.onDrawableChanged(placeholder)
        }

        override fun clear() {
            requestManager.clearTarget(this)
        }

    }



    /**
     * Posted by into(ImageView) when it is called off the main thread. It repeats the main-thread
     * branch of into with the nested target classes.
     */
    private inner class ImageViewLoadTask(private val view: ImageView): Runnable{
            override fun run() {
                try {
                        attachDebugInfo(view)
                        val target : Target<ResourceType>
                        // Visibility is read when the task runs on the main thread, not when into
                        // was called.
                        if(view.visibility== View.VISIBLE|| view.visibility== View.INVISIBLE){
                            target  = NestedImageViewTarget(view) as Target<ResourceType>
                        }else{
                            adjustSize(view)
                            val width = if (getOption().getWidth() > 0) getOption().getWidth() else
                                Target.SIZE_ORIGINAL
                            val height = if (getOption().getHeight() > 0) getOption().getHeight() else
                                Target.SIZE_ORIGINAL
                            target = SizedNestedImageTarget(view, width, height, width, height) as Target<ResourceType>

                        }

                        // null when the view is not an ImageLoaderView, in which case
                        // buildRequestOptions falls back to getOption().
                        val imageOption = (view as? ImageLoaderView)?._imageOption?.copy()
                            ?.mergeFrom(getOption())
                        val options = buildRequestOptions(option = imageOption ,view =  view)
                        if(BaseImageLoader.debugEnabled) {
                            model.trace(
                                ImageRequestTrace.ImageRequestStage.INTO_START,
                                "start load model:$model,request option is ${getOption()}"
                            )
                            getOption().getRequestModel()?.let {
                                it.trace(
                                    ImageRequestTrace.ImageRequestStage.INTO_START,
                                    "start load model:${getOption().getRequestModel()},request option is ${getOption()}"
                                )
                            }
                        }
                        // Same chain as the main-thread branch of into: the thumbnail and the main
                        // listener both get the chosen target as ImageRequestInfo.
                        requestBuilder.loadModel(requestModel)
                            .thumbnail(
                                buildModelRequest(getOption().getRequestModel(), target as ImageRequestInfo)
                            )
                            .apply(options)
                            .listener(
                                RequestListenerWrapper(
                                    model,
                                    getTarget(),
                                    false, target as ImageRequestInfo, getOption().isWrapGif()
                                )
                            )
                            .into(target)



                }catch (e : Throwable) {
                    ImageLoaderLogger.logError(e)
                }
            }
            /**
             * View-measured target used by ImageViewLoadTask for VISIBLE and INVISIBLE views.
             */
            private inner class NestedImageViewTarget(view: ImageView): ImageViewTarget<Any>(view), ImageRequestInfo {

                override fun setResource(resource: Any?) {
                    // view here is ImageViewTarget's own view field, the same ImageView that was
                    // passed to the task.
                    view.setResource(resource, this@GlideImageRequest.getOption().isWrapGif())
                }

                override fun onResourceReady(resource: Any, transition: Transition<in Any>?) {
                    setResource(resource)
                }

                /**
                 * The debug model is detached only when debugging is on. Animation is stopped
                 * before the base class puts the placeholder in, and the callback is notified
                 * last.
                 */
                override fun onLoadCleared(placeholder: Drawable?) {
                    if (BaseImageLoader.debugEnabled) {
                        model.trace(
                            ImageRequestTrace.ImageRequestStage.RESOURCE_CLEAR
                        )
                        com.ss.android.framework.imageloader.base.debug.ImageDebugHelper.attachModel(
                            view,
                            null
                        )
                    }
                    val drawable = view.drawable
                    if (drawable is Animatable2Compat) {
                        drawable.clearAnimationCallbacks()
                        drawable.stop()
                    }
                    super.onLoadCleared(placeholder)

                    target?.onDrawableChanged(placeholder)
                }

                /**
                 * Clearing goes through the loader, as with the other targets.
                 */
                override fun clear() {
                    requestManager.clearTarget(this)
                }
            }

        }


}
