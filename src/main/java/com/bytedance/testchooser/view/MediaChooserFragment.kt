/*
 * Shows a full-screen dialog where the user picks pictures and videos from the device, browses
 * albums, optionally captures a new photo or video, and sets a photo quality, then hands the picks
 * to ChooserController. onCreate reads the current MediaChooserParams from ChooserController and
 * gets the two view models. onCreateView binds the views and subscribes to the view model's
 * LiveData, so rendering is driven by the view model. onResume checks the permission and asks the
 * view model to load media. Every exit path goes through finishWithResult, which reports a status
 * and selection to ChooserController, then dismisses the dialog and finishes the host activity.
 * The capture flow stores its target in cameraUri, which is shared between CameraPermissionHandler
 * and onActivityResult.
 */
package com.bytedance.testchooser.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.content.ContentValues
import android.graphics.Rect
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.UIUtils
import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.mediachooser.MediaChooserResultStatus
import com.bytedance.mediachooser.MediaChooserType
import com.bytedance.mediachooser.viewmodel.MediaFileHelper
import com.bytedance.testchooser.BucketListener
import com.bytedance.testchooser.ChooserController
import com.bytedance.testchooser.ChooserLifecycleListener
import com.bytedance.testchooser.ChooserPreviewListener
import com.bytedance.testchooser.VfTypeListener
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.model.BucketInfo2
import com.bytedance.testchooser.model.ImageInfo2
import com.bytedance.testchooser.model.MediaChooserVfType
import com.bytedance.testchooser.model.MediaInfo2
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.model.VfModel
import com.bytedance.testchooser.model.VideoMediaInfo
import com.bytedance.testchooser.utils.MediaDiffCallback
import com.bytedance.testchooser.utils.PublishStatusReporter
import com.bytedance.testchooser.viewholder.adapter.BucketAdapter
import com.bytedance.testchooser.viewholder.adapter.MediaMultiTypeAdapter
import com.bytedance.testchooser.viewmodel.MediaChooserViewModel
import com.bytedance.testchooser.viewmodel.PhotoQualityViewModel
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.trace2.TraceIdStore
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.buzz.util.setOnDebounceClickListener
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.permission.PermissionManager
import com.ss.android.framework.statistic.model.EventUtils.StoragePermissionResultEvent
import com.ss.android.framework.statistic.model.EventUtils.StoragePermissionShowEvent
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.base.setDebounceOnClickListener
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.notch.NotchUtils
import com.ss.android.utils.file.AppFilePath
import com.ss.android.utils.file.AppFileProvider

import java.io.File
import java.util.Date
import java.util.UUID

class MediaChooserFragment : AbsDialogFragment() {

    /**
     * Only bindViews assigns these lateinit views and adapters, and it returns before assigning
     * them when viewModel is null, so code touching them must run only after a successful
     * onCreate.
     */
    private lateinit var actionBar: MediaChooserActionBar
    private lateinit var mediaGridView: RecyclerView
    private lateinit var bucketContainer: FrameLayout
    private lateinit var bucketRecyclerView: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var btnPhotoQuality: TextView
    private lateinit var btnPreview: TextView
    /**
     * Assigned in onCreate only once ChooserController has returned a non-null option.
     */
    private lateinit var chooserOption: MediaChooserParams
    private lateinit var bucketAdapter: BucketAdapter
    private lateinit var mediaAdapter: MediaMultiTypeAdapter
    /**
     * Stays null when onCreate bails out for lack of an option; most methods check it and skip
     * their work when it is null.
     */
    private var viewModel: MediaChooserViewModel? = null
    private lateinit var photoQualityViewModel: PhotoQualityViewModel

    /**
     * Target of the current capture, written by CameraPermissionHandler (insert result, observer
     * update or file-provider fallback) and read back in onActivityResult.
     */
    private var cameraUri: Uri? = null
    /**
     * At most one observer is registered at a time: a new capture unregisters the previous one,
     * and onDestroy unregisters and clears it.
     */
    private var cameraObserver: ContentObserver? = null
    /**
     * Makes the permission prompt appear at most once per fragment instance; later resumes without
     * the permission neither prompt again nor load.
     */
    private var permissionRequested = false
    private val maxCount = 30

    /**
     * Supplies the data for the diff dispatched to the grid adapter in the preview-list observer.
     */
    private val chooserUtils = MediaDiffCallback()
    private val logTag = "MCFragment: "

    //<editor-fold desc="lifecycle">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an option nothing else can be set up, so the dialog is dismissed and viewModel
        // stays null, which makes bindViews, observeViewModel and finishWithResult take their null
        // paths.
        val option = ChooserController.getCurrentOption()
        if (option == null) {
            ErrorReporter.logError(RuntimeException("no media chooser option"))
            dismiss()
            return
        }

        // Notched screens get a separate dialog style, and onCreateView also adds padding for
        // them.
        if (NotchUtils.isNotch(context)) {
            setStyle(STYLE_NORMAL, R.style.MediaChooserDialog_FullscreenNotch_BottomInOut)
        } else {
            setStyle(STYLE_NORMAL, R.style.MediaChooserDialog_Fullscreen_BottomInOut)
        }

        chooserOption = option
        // The chooser view model is scoped to this fragment, while the quality view model is
        // scoped to the activity, so other fragments of the same activity that request it get this
        // instance with chooserParams already set.
        viewModel = ViewModelProviders.of(this).get(MediaChooserViewModel::class.java)

        activity?.let {
            photoQualityViewModel = ViewModelProviders.of(it).get(PhotoQualityViewModel::class.java)
            photoQualityViewModel.chooserParams = chooserOption
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_media_chooser, container, false)
        bindViews(view)
        // Must follow bindViews because the observers write into the adapters and views that
        // bindViews assigns.
        observeViewModel()

        if (NotchUtils.isNotch(context)) {
            // Adds the notch height to the top padding so the content starts below the cutout.
            view.setPadding(view.paddingLeft, view.paddingTop + NotchUtils.getNotchHeight(context), view.paddingRight, view.paddingBottom)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the root view regains focus and keeps receiving the back key.
        setupKeyListener()
        val hasPermission = PermissionHelper.hasPermissions(5)
        // First resume without the permission: prompt and set the flag. Any later resume: load
        // only if the permission is now granted, otherwise do nothing.
        if (!permissionRequested && !hasPermission) {
            requestStoragePermission()
            permissionRequested = true
        } else {
            activity?.let { fragmentActivity ->
                if (hasPermission) {
                    viewModel?.loadMediaInfoList(fragmentActivity)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 101 and 401 are the request codes CameraPermissionHandler passes to capturePicture and
        // captureVideo; the result intent is ignored and the shared cameraUri is used instead.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            cameraUri?.let { uri ->
                handleCapturedUri(uri, true)
            }
        } else if (requestCode == 401 && resultCode == Activity.RESULT_OK) {
            cameraUri?.let { videoUri ->
                handleCapturedUri(videoUri, false)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Broadcasts a media-scan request for the captured item, parses it into an entity through the
     * view model and selects it. Any exception is only logged, so a failed capture leaves the
     * selection unchanged.
     */
    private fun handleCapturedUri(targetUri: Uri, isImage: Boolean) {
        try {
            val context = activity
            if (context != null) {
                val viewModel = viewModel
                if (viewModel != null) {
                    val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                        data = targetUri
                    }
                    context.sendBroadcast(scanIntent)
                    val entity = viewModel.parseMediaInfo(context, targetUri, isImage)
                    if (entity != null) {
                        viewModel.selectMedia(entity)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(logTag, e.toString())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The non-null assertion requires the fragment to be attached when the result arrives.
        PermissionManager.getInstance().onRequestPermissionsResult(activity!!, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observer is registered on the activity's content resolver, so it is unregistered
        // here before the reference is dropped.
        cameraObserver?.let { observer -> context?.contentResolver?.unregisterContentObserver(observer) }
        cameraObserver = null
        // fireEvent is false, so finishWithResult reports FAILED with an empty list; if the
        // fragment is already detached, activity is null and the call does nothing.
        finishWithResult(emptyList(), false, MediaChooserResultStatus.FAILED)
    }
    //</editor-fold>

    //<editor-fold desc="views">
    private fun bindViews(root: View) {
        // Taken only when onCreate bailed out; every lateinit view stays unset in that case.
        val viewModel = viewModel ?: return
        actionBar = root.findViewById(R.id.action_bar)
        // onOpen ends the chooser as CANCELED with the current selection, onClose toggles the
        // album list, and onReset finishes as SUCCEEDED only when the selection is within limits.
        actionBar.setOnClickListener(object : ChooserLifecycleListener {
            override fun onOpen() {
                finishWithResult(viewModel.buildSelectPreviewList(), true, MediaChooserResultStatus.CANCELED)
            }

            override fun onClose() {
                // The new state is the opposite of the list's current visibility, so each call
                // flips both the album hint and the list.
                val visible = bucketRecyclerView.visibility != View.VISIBLE
                actionBar.setAlbumHint(visible)
                setBucketListVisible(visible)
            }

            override fun onReset() {
                val entity = this@MediaChooserFragment.viewModel ?: return
                val limit = chooserOption.maxCount
                // A null or false limit value shows the toast with chooserOption.maxCount instead
                // of finishing.
                if (entity.withinLimitLive.value == true) {
                    finishWithResult(viewModel.buildSelectPreviewList(), true, MediaChooserResultStatus.SUCCEEDED)
                } else {
                    UIUtils.showToast(activity, getString(R.string.ugc_template_image_num_min, limit), Toast.LENGTH_SHORT)
                }
            }
        })

        // As an expression, this when must cover every MediaChooserType, so a new type needs its
        // own title branch here.
        val mediaType = when (chooserOption.type) {
            MediaChooserType.VIDEO -> getString(R.string.album_bucket_title_video)
            MediaChooserType.PICTURE -> getString(R.string.album_bucket_title_image)
            MediaChooserType.ALL_MEDIA -> getString(R.string.album_bucket_title_media)
        }
        actionBar.setAlbumTitle(mediaType)

        mediaGridView = root.findViewById(R.id.media_gridview)
        // Uses a four-column grid. Setting the item animator to null disables item animations, so
        // diff updates redraw without animation.
        mediaGridView.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        mediaGridView.itemAnimator = null
        // toInt truncates the fractional pixel, so 1.5 px becomes 1 px. GridSpacingDecoration puts
        // this offset on every side, so neighbouring cells are two offsets apart.
        val offset = UIUtils.dip2Px(context, 0.5f).toInt()
        mediaGridView.addItemDecoration(GridSpacingDecoration(offset))
        // Both preview callbacks call selectEntity, so showing or dismissing a preview each
        // toggles that item's selection once.
        mediaAdapter = MediaMultiTypeAdapter(this, viewModel, object : ChooserPreviewListener {
            override fun onPreviewShow(viewEntity: MediaInfoViewEntity) {
                selectEntity(viewEntity)
            }

            override fun onPreviewDismiss(viewEntity: MediaInfoViewEntity) {
                selectEntity(viewEntity)
            }
        }, object : VfTypeListener {
            // Choosing a capture type from the capture tile starts the permission request and then
            // the capture.
            override fun onVfTypeChanged(vfType: MediaChooserVfType) {
                requestVfCapture(vfType)
            }
        })

        bucketContainer = root.findViewById(R.id.bucket_container)
        // Tapping the container outside the list closes the album list.
        bucketContainer.setOnClickListener {
            hideBucketList()
        }
        bucketRecyclerView = root.findViewById(R.id.bucket_recycler_view)
        bucketRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        bucketRecyclerView.addItemDecoration(ListSpacingDecoration(offset))
        bucketAdapter = BucketAdapter(object : BucketListener {
            // The list itself is hidden by the selectedBucketLive observer once the view model
            // publishes the new bucket.
            override fun selectBucket(bucket: BucketInfo2) {
                viewModel.selectBucket(bucket)
                actionBar.setAlbumHint(false)
            }
        })

        tvEmpty = root.findViewById(R.id.tv_empty)
        tvEmpty.visibility = View.GONE
        btnPhotoQuality = root.findViewById(R.id.btn_photo_quality)
        // The quality button appears only when chooserOption.autoClose is set.
        btnPhotoQuality.visibility = if (chooserOption.autoClose) View.VISIBLE else View.GONE
        btnPhotoQuality.setDebounceOnClickListener {
            PhotoQualityDialog().show(childFragmentManager, null)
        }
        // Each quality value is written into chooserOption.extras under a fixed key, and the
        // bundle is created if it is missing, so the choice travels with the options.
        photoQualityViewModel.qualityLive
                .observe(this, Observer {
                    val extras = chooserOption.extras
                    if (extras == null) {
                        chooserOption.extras = bundleOf(Pair("ugc_photo_quality_select", it))
                    } else {
                        extras.putInt("ugc_photo_quality_select", it)
                    }
                })
        btnPreview = root.findViewById(R.id.btn_preview)
    }

    private fun hideLoadingViews() {
        // requireView throws when no view exists; the safe calls allow a layout without these
        // loading views.
        val v = requireView().findViewById<CircularProgressView>(R.id.progress)
        v?.visibility = View.GONE

        val t = requireView().findViewById<TextView>(R.id.txt_loading)
        t?.visibility = View.GONE
    }

    private fun observeViewModel() {
        val viewModel = viewModel ?: return
        viewModel.showTipLive?.observe(this, Observer {
            if (it) {
                // A true value from showTipLive finishes the chooser at once with the current
                // selection as SUCCEEDED.
                finishWithResult(viewModel.buildSelectPreviewList(), true, MediaChooserResultStatus.SUCCEEDED)
            }
        })

        viewModel.bucketListLive?.observe(this, Observer {
            // A null or empty bucket list is ignored, so the adapter keeps its previous buckets.
            // The adapter is attached to the list only after the first non-empty list arrives.
            if (it.isNullOrEmpty()) return@Observer
            bucketAdapter.list = it
            bucketRecyclerView.adapter = bucketAdapter
            bucketRecyclerView.adapter!!.notifyDataSetChanged()
        })

        viewModel.previewListLive?.observe(this, Observer { data ->
            data?.run {
                // With a capture type set, an empty media list still yields one item, the VfModel
                // tile, so the empty state shows only when vfType is VF_NONE and no media came
                // back.
                val list = buildItemList(data)
                if (list.isEmpty()) {
                    hideLoadingViews()
                    mediaAdapter.setItems(list)
                    setEmptyState(true)
                } else {
                    setEmptyState(false)
                    hideLoadingViews()
                    mediaAdapter.setItems(list)
                    // The grid adapter is attached on the first non-empty list. Later lists reuse
                    // it, and the diff below dispatches the changes to it.
                    if (mediaGridView.adapter == null) {
                        mediaGridView.adapter = mediaAdapter
                    }

                    val selectedCount = viewModel.selectedCount
                    actionBar.setSelectedCount(selectedCount)
                    chooserUtils.replaceData(list).calculateDiff().dispatchUpdatesTo(mediaGridView.adapter!!)
                }
            }
        })

        viewModel.withinLimitLive?.observe(this, Observer {
            actionBar.setDoneBtnActive(it)
        })

        viewModel.selectedBucketLive?.observe(this, Observer {
            it?.run {
                actionBar.setAlbumTitle(bucketName)
                bucketAdapter.notifyDataSetChanged()
                hideBucketList()
            }
        })

        // A second observer on withinLimitLive turns the preview button on or off.
        viewModel.withinLimitLive?.observe(this, PreviewVisibilityObserver(this))
    }
//</editor-fold>

    //<editor-fold desc="private">
    // The capture entry, when enabled, goes ahead of the media items
    private fun buildItemList(list: List<MediaInfoViewEntity>): List<MediaInfo2> {
        val results = mutableListOf<MediaInfo2>()
        if (chooserOption.vfType != MediaChooserVfType.VF_NONE) {
            results.add(VfModel(chooserOption.vfType))
        }
        results.addAll(list)
        return results
    }

    /**
     * Picks the status sent to ChooserController. No viewModel: clear the trace and close without
     * reporting. fireEvent false: always FAILED. fireEvent true with an empty list: always
     * CANCELED, even when SUCCEEDED was passed. Otherwise the given status is kept. Example:
     * onReset with nothing selected but within limits reports CANCELED. Inside run, this is the
     * activity, and nothing happens when the fragment is detached.
     */
    private fun finishWithResult(list: List<BaseMediaInfo>, fireEvent: Boolean, status: MediaChooserResultStatus) {
        activity?.run {
            val viewModel = viewModel
            if (viewModel == null) {
                clearOldUgcForm()
                dismissAndFinish()
                return
            }

            if (fireEvent) {
                if (list.isNotEmpty()) {
                    if (status == MediaChooserResultStatus.SUCCEEDED) {
                        // Publish status is reported only on success and only from the last item's
                        // type: a video passes its duration, a picture passes 0, and other types
                        // are not reported.
                        val lastItem = list.last()
                        if (lastItem is VideoMediaInfo) {
                            val type = chooserOption.ugcType
                            PublishStatusReporter.report(this, type?.publishType, list.size, lastItem.duration)
                        } else if (lastItem is ImageInfo2) {
                            val type = chooserOption.ugcType
                            PublishStatusReporter.report(this, type?.publishType, list.size, 0L)
                        }
                    }
                    ChooserController.finishChooser(this, status,
                            viewModel.allMediaCount,
                            viewModel.firstCost, viewModel.secondCost,
                            viewModel.enabledMediaCount, viewModel.notSelectableCount, list)
                } else {
                    // An empty selection also clears the trace id when the current option uses the
                    // old form.
                    clearOldUgcForm()
                    ChooserController.finishChooser(this, MediaChooserResultStatus.CANCELED,
                            viewModel.allMediaCount,
                            viewModel.firstCost, viewModel.secondCost,
                            viewModel.enabledMediaCount, viewModel.notSelectableCount, list)
                }
            } else {
                ChooserController.finishChooser(this, MediaChooserResultStatus.FAILED,
                        viewModel.allMediaCount,
                        viewModel.firstCost, viewModel.secondCost,
                        viewModel.enabledMediaCount, viewModel.notSelectableCount, list)
            }
            // Every reported path ends by closing the dialog and finishing the host activity.
            dismissAndFinish()
        }
    }

    private fun hideBucketList() {
        // Hides the list only when it is visible, so a repeated call is a no-op.
        if (bucketRecyclerView.visibility == View.VISIBLE) {
            setBucketListVisible(false)
        }
    }

    private fun setBucketListVisible(visible: Boolean) {
        bucketContainer.visibility = if (visible) View.VISIBLE else View.GONE
        bucketRecyclerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun requestStoragePermission() {
        val isStoragePermissionGranted = PermissionHelper.hasPermissions(5)
        // If the permission is already granted, load right away. Otherwise show the permission
        // dialog and send the show event.
        activity?.run {
            if (isStoragePermissionGranted) {
                viewModel?.loadMediaInfoList(this)
            } else {
                PermissionHelper.requestPermissionsWithDialog(this, object : PermissionCallback {
                    // Granting only logs and sends a statistic; loading happens on a later
                    // onResume, which calls loadMediaInfoList once the check passes.
                    override fun onGranted() {
                        Log.d(logTag, "STORAGE PERMISSION - storage permission: get")
                        StoragePermissionResultEvent().apply {
                            this.position = "album"
                            this.result = "allow"
                            StatisticSender.send(this)
                        }
                    }

                    override fun onDenied(permissions: List<String?>?) {
                        Log.d(logTag, "STORAGE PERMISSION - storage permission: deny")
                        StoragePermissionResultEvent().apply {
                            this.position = "album"
                            this.result = "deny"
                            StatisticSender.send(this)
                        }
                        // Denial closes the dialog without going through finishWithResult.
                        dismissAllowingStateLoss()
                    }
                }, 5)
                StoragePermissionShowEvent().apply {
                    this.position = "album"
                    StatisticSender.send(this)
                }
            }
        }
    }

    private fun selectEntity(viewEntity: MediaInfoViewEntity) {
        // Selection is tracked in the view model by media id, and each call flips that id.
        viewModel?.toggleSelectedId(viewEntity.mediaInfo.id)
    }

    private fun previewEntity(viewEntity: MediaInfoViewEntity) {
        activity?.let { context ->
            viewModel?.let { viewModel ->
                val mediaInfo = viewEntity.mediaInfo
                // The chosen entity is published to selectedPreviewLive before the matching
                // preview opens; media that is neither a picture nor a video is ignored.
                when (mediaInfo) {
                    is ImageInfo2 -> {
                        viewModel.selectedPreviewLive.value = viewEntity
                        ChooserController.showImagePreview(context, viewEntity)
                    }
                    is VideoMediaInfo -> {
                        viewModel.selectedPreviewLive.value = viewEntity
                        ChooserController.showVideoPreview(context, viewEntity)
                    }
                }
            }
        }
    }

    /**
     * Enables the preview button when the selection is within limits and disables it otherwise. It
     * reaches into the fragment's private members, so it must only run after bindViews has
     * assigned btnPreview.
     */
    private class PreviewVisibilityObserver(private val fragment: MediaChooserFragment) : Observer<Boolean> {

        override fun onChanged(t: Boolean?) {
            updatePreviewState(t)
        }

        fun updatePreviewState(enablePreview: Boolean?) {
            fragment.activity?.let { activity ->
                if (enablePreview == true) {
                    fragment.btnPreview.setTextColor(ContextCompat.getColor(activity, R.color.media_preview_allow_click_color))
                    fragment.btnPreview.setOnDebounceClickListener {
                        // The click refreshes the preview data first, then previews the last
                        // entity in selectedMediaLive.
                        fragment.viewModel?.refreshSelectPreview()
                        fragment.viewModel?.selectedMediaLive?.value?.last()?.run {
                            fragment.previewEntity(this)
                        }
                    }
                } else {
                    fragment.btnPreview.setTextColor(ContextCompat.getColor(activity, R.color.media_preview_not_allow_click_color))
                    fragment.btnPreview.isClickable = false
                }
            }
        }
    }

    /**
     * Runs once the capture permission is granted. It creates the output target, stores it in the
     * fragment's cameraUri and launches the system camera with the matching request code.
     */
    private class CameraPermissionHandler(private val activity: FragmentActivity,
                                          private val context: Context,
                                          private val fragment: MediaChooserFragment,
                                          private val vfType: MediaChooserVfType) : PermissionCallback {
        override fun onGranted() {
            val permissions = intArrayOf(3, 5)
            // Both permissions 3 and 5 are checked again, and the handler returns without
            // capturing unless both are held.
            if (!PermissionHelper.hasPermissions(*permissions)) {
                return
            }

            val dateFormat = Date(System.currentTimeMillis())
            // The title is the current time laid out as year, month, day, an underscore, then
            // hour, minute and second.
            val fileNameOfCapturePhoto = String.format("%tY%<tm%<td_%<tH%<tM%<tS", dateFormat)

            var extension = ".jpg"
            // Defaults to the image collection and .jpg; only the video branch switches the
            // collection, mime type and extension.
            var uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val values = ContentValues()
            when (vfType) {
                MediaChooserVfType.VF_SYS_SHOOT_PHOTO -> {
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
                    values.put(MediaStore.Images.Media.TITLE, fileNameOfCapturePhoto)
                    extension = ".jpg"
                }
                MediaChooserVfType.VF_SYS_SHOOT_VIDEO -> {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    values.put(MediaStore.Video.Media.TITLE, fileNameOfCapturePhoto)
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                    values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
                    extension = ".mp4"
                }
                else -> {
                    // Other types keep the image defaults; no capture is launched for them.
                }
            }
            val contentResolver = activity.contentResolver
            contentResolver?.let {
                try {
                    // insert may return null, which leaves cameraUri null and means no capture is
                    // launched below.
                    fragment.cameraUri = it.insert(uri, values)
                    // Unregistering the previous observer keeps only one registered observer
                    // across repeated captures.
                    fragment.cameraObserver?.let { old -> activity.contentResolver.unregisterContentObserver(old) }
                    fragment.cameraObserver = object : ContentObserver(Handler()) {
                        override fun onChange(selfChange: Boolean, uri: Uri?) {
                            super.onChange(selfChange, uri)
                            // The observer replaces cameraUri only for self-originated changes.
                            if (selfChange) {
                                fragment.cameraUri = uri
                            }
                        }
                    }
                    // notifyForDescendants is false, so only changes reported for the collection
                    // URI itself reach the observer.
                    activity.contentResolver.registerContentObserver(uri, false, fragment.cameraObserver!!)
                } catch (e: Exception) {
                    // Fall back to a file in the app's own directory when the media store insert fails
                    val dir = AppFilePath.imagesItem.resolveDir(context)
                    // A random UUID name avoids collisions in the app's images directory, and the
                    // file provider turns the file into a content URI the camera app can write to.
                    val file = File(dir, "${UUID.randomUUID()}${extension}")
                    fragment.cameraUri = AppFileProvider.getUriForFile(context, file)
                    ErrorReporter.logError(e)
                }
            }
            // Capture starts only with a non-null URI and a photo or video type; the codes 101 and
            // 401 are the ones onActivityResult matches.
            fragment.cameraUri?.let {
                when (vfType) {
                    MediaChooserVfType.VF_SYS_SHOOT_PHOTO -> {
                        MediaFileHelper.ensureParentDirectory(activity, it, true)
                        ChooserController.capturePicture(fragment, 101, it)
                    }
                    MediaChooserVfType.VF_SYS_SHOOT_VIDEO -> {
                        MediaFileHelper.ensureParentDirectory(activity, it, false)
                        ChooserController.captureVideo(fragment, 401, it, fragment.chooserOption.durationLimit)
                    }
                    else -> {
                    }
                }
            }
        }

        /**
         * Denial does nothing, and the chooser stays open.
         */
        override fun onDenied(permissions: List<String?>?) = Unit

    }

    private class GridSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // getChildAdapterPosition returns a negative value for views with no adapter position,
            // such as ones being removed, and those keep a zero offset.
            if (parent.getChildAdapterPosition(view) < 0) {
                return
            }
            // Every side gets the same spacing, so a gap between two cells is twice the offset.
            outRect.set(spacing, spacing, spacing, spacing)
        }

    }

    private class ListSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) < 0) {
                return
            }
            // Only top and bottom spacing, because the album list is a single vertical column.
            outRect.set(0, spacing, 0, spacing)
        }

    }

    private fun requestVfCapture(vfType: MediaChooserVfType) {
        activity?.let {
            // The application context is passed for the file fallback, and the activity is used
            // for the dialog and the content resolver.
            val context = it.applicationContext
            val handler = CameraPermissionHandler(it, context, this, vfType)
            PermissionHelper.requestPermissionsWithDialog(it, handler, 3)
        }
    }

    private fun setEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            // With no items, the album controls on the action bar are disabled and the empty text
            // is shown.
            actionBar.setAlbumControlsEnabled(false)
            tvEmpty.visibility = View.VISIBLE
        } else {
            actionBar.setAlbumControlsEnabled(true)
            tvEmpty.visibility = View.GONE
        }
    }

    private fun setupKeyListener() {
        view?.run {
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    var consumed = false
                    // Only ACTION_UP of the back key is consumed, and it ends the chooser as
                    // CANCELED with the current selection; the matching ACTION_DOWN passes
                    // through.
                    if (event!!.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        consumed = true
                        viewModel?.run {
                            finishWithResult(buildSelectPreviewList(), true, MediaChooserResultStatus.CANCELED)
                        }
                    }
                    return consumed
                }
            })
        }
    }

    private fun dismissAndFinish() {
        // The state-loss variant allows dismissal even after the activity has saved its state.
        dismissAllowingStateLoss()
        activity?.finish()
    }

    private fun clearOldUgcForm() {
        // Reads the option again from ChooserController rather than chooserOption, so it also
        // works on the path where onCreate never set chooserOption.
        val option = ChooserController.getCurrentOption()
        val ugcType = option?.ugcType
        if (ugcType != null && ugcType.isOldUgcFormMediaChoose) {
            TraceIdStore.clearTraceId()
        }
    }
//</editor-fold>

}
