/*
 * A media picker screen that lets the user choose albums, images or a video, or shoot a new photo
 * or video, and hands the chosen list back to its host activity. An activity-scoped
 * MediaChooserViewModel holds the album list, the grid items, the current selection (imageList)
 * and captured items. The fragment configures it from its arguments, starts the loads and redraws
 * both adapters from its LiveData. A capture goes from a permission request to the delegate, then
 * to onActivityResult, then to a preview dialog that targets this fragment, then to a MediaStore
 * query that marks the new item selected. onViewCreated must fetch the view model before
 * initArguments writes to it, and initArguments must run before initViews reads the config.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.mediachooser.MediaChooserDelegate
import com.bytedance.mediachooser.album.BucketInfo
import com.bytedance.mediachooser.album.ImageInfo
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.album.VideoInfo
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.bytedance.mediachooser.viewmodel.MediaChooserViewModel
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.application.app.opinions.ugc.preview.ImagePreviewFragment
import com.ss.android.application.app.opinions.ugc.preview.VideoPreviewFragment
import com.ss.android.application.app.opinions.ugc.mediachoose.adapter.BucketAdapter
import com.ss.android.application.app.opinions.ugc.mediachoose.adapter.MediaChooseAdapter
import com.ss.android.application.app.opinions.ugc.mediachoose.view.ArrowView
import com.ss.android.application.app.opinions.ugc.mediachoose.view.DragCornerView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.permission.PermissionManager
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.uilib.utils.ViewUtils
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as the click listener for its own views and as the MediaChooseListener for both adapters,
 * so taps on grid cells and album rows come back to the methods below.
 */
class OpinionMediaChooseFragment : AbsFragment(), View.OnClickListener, MediaChooseListener, CoroutineScope {

    /**
     * Built from job plus the main dispatcher each time it is read, so every coroutine launched
     * here is a child of job and stops when onDestroy cancels it; launch with an explicit
     * dispatcher overrides Main for that coroutine.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    private val job: Job = Job()

    private lateinit var mediaRecyclerView: RecyclerView
    private lateinit var bucketRecyclerView: RecyclerView
    private lateinit var bucketLayoutContainer: View
    private lateinit var backView: View

    private lateinit var finishView: SSTextView
    private lateinit var titleView: SSTextView
    private lateinit var arrowView: ArrowView
    private lateinit var rootView: DragCornerView
    private lateinit var bucketBg: View

    private lateinit var viewModel: MediaChooserViewModel
    private lateinit var mediaChooseConfig: ImageChooserConfig
    private lateinit var mediaAdapter: MediaChooseAdapter
    private lateinit var bucketAdapter: BucketAdapter

    /**
     * Changed only by toggleBucketList, and drives the arrow, the dimmed background and the slide
     * animation together, so those three stay in step.
     */
    private var isBucketShown: Boolean = false
    /**
     * Set by the imageList observer when the selection size equals selectMaxCount; while true,
     * both capture entry points return at once without asking for permissions.
     */
    private var isPermissionPending = false
    /**
     * Starts true so the first shouldStartDrag call is refused and clears it; every later call
     * goes on to the scroll check.
     */
    private var isDragInterceptEnabled = true

    // 候选视频的基本信息
    private var pendingMediaInfo: MediaInfo? = null

    /**
     * True only when the arguments carried a non-empty earlier selection; the first videoList
     * emission reads it and clears it, so the restore runs at most once.
     */
    private var hasPreselected = false
    /**
     * The earlier selection in its original order; position i becomes select index i + 1 when it
     * is restored.
     */
    private val lastSelectList = ArrayList<MediaInfo>()

    /**
     * Gives capture file names made of underscore-separated date and time fields, so two photos
     * taken in the same second get the same title.
     */
    private val dateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.opinion_media_choose_fragment, container, false)
        // Top padding equal to the status bar height keeps the content below the status bar area.
        view.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so other fragments of the same activity share this instance; the
        // class comes from the delegate and is cast, and activity!! throws if the fragment is
        // detached.
        viewModel = ViewModelProviders.of(activity!!)
            .get(ServiceManager.getService(MediaChooserDelegate::class.java)
                .getViewModelClass()) as MediaChooserViewModel
        initArguments()
        initViews(view)
        loadMedia()
        observeViewModel()
    }

    private fun initArguments() {
        // Arguments are required: without them mediaChooseConfig is never assigned, and initViews
        // fails on its first access.
        arguments?.let {
            // With no config in the bundle, a default is built with media type 1, up to 5 images
            // and 1 video.
            mediaChooseConfig = it.getParcelable<ImageChooserConfig>(
                "media_chooser_config") ?: ImageChooserConfig.Builder
                .newBuilder().setMediaType(1).setMaxImageCount(5)
                .setMaxVideoCount(1).build()
            // This local has the same name as the field, so the copy below goes through
            // this.lastSelectList.
            val lastSelectList = it.getParcelableArrayList<MediaInfo>(
                "select_media_list_bundle")
            lastSelectList?.let {
                if (it.size > 0) {
                    hasPreselected = true
                    this.lastSelectList.addAll(lastSelectList)
                }
            }

            // Media type 2 starts at 4097 and every other type at 4098; loadMedia passes this
            // value to loadBucketMediaAsync, and onBucketSelected handles these same two ids
            // separately.
            viewModel.selectedCount.value = when (mediaChooseConfig.getMediaType()) {
                2 -> 4097
                1 -> 4098
                else -> 4098
            }

            // Passes the limit for the media type: type 2 uses the video maximum, all others the
            // image maximum, so the default config gives 5.
            viewModel.selectBucket((when (mediaChooseConfig.getMediaType()) {
                1 -> mediaChooseConfig.getMaxImageCount()
                2 -> mediaChooseConfig.getMaxVideoCount()
                else -> mediaChooseConfig.getMaxImageCount()
            }))
        }
    }

    private fun initViews(view: View) {
        mediaRecyclerView = view.findViewById(R.id.opinion_media_choose_list)
        bucketRecyclerView = view.findViewById(R.id.opinion_bucket_list)
        backView = view.findViewById(R.id.opinion_media_choose_close)
        finishView = view.findViewById(R.id.opinion_media_choose_done)
        titleView = view.findViewById(R.id.opinion_media_choose_title)
        arrowView = view.findViewById(R.id.opinion_media_choose_arrow)
        rootView = view.findViewById(R.id.opinion_media_choose_fragment_root)
        bucketLayoutContainer = view.findViewById(R.id.opinion_bucket_list_container)
        bucketBg = view.findViewById(R.id.bucket_cover_bg)

        rootView.setOnDragListener(object : DragCornerView.DragListener {
            // A finished drag closes the screen as cancelled, the same as the close button.
            override fun onDragCompleted(v: View?) {
                finishWithResult(false)
            }

            // Allows a drag only when the list on screen is scrolled to its top, so a downward
            // swipe scrolls the content first and drags the screen only at the edge.
            override fun shouldStartDrag(v: View?): Boolean {
                if (isDragInterceptEnabled) {
                    isDragInterceptEnabled = false
                    return false
                }
                // The album overlay is checked while it is visible, because it covers the grid.
                return if (bucketLayoutContainer.visibility == View.VISIBLE) {
                    !bucketRecyclerView.canScrollVertically(-1)
                } else {
                    !mediaRecyclerView.canScrollVertically(-1)
                }
            }
        })

        // The adapter gets this fragment as its listener, so cell taps reach onMediaSelected and
        // the capture tiles reach the two capture methods.
        mediaAdapter = MediaChooseAdapter(this, mediaChooseConfig)
        mediaRecyclerView.layoutManager = GridLayoutManager(context,
            3, GridLayoutManager.VERTICAL, false)
        mediaRecyclerView.adapter = mediaAdapter

        // Change animations are turned off so that refreshChangedItems redraws selection marks in
        // place, without the cross-fade RecyclerView plays on item changes.
        if (mediaRecyclerView.itemAnimator is SimpleItemAnimator) {
            (mediaRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        }
        bucketAdapter = BucketAdapter(this)
        bucketRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        bucketRecyclerView.adapter = bucketAdapter

        // All five clickable views share onClick, which tells them apart by id.
        backView.setOnClickListener(this)
        finishView.setOnClickListener(this)
        titleView.setOnClickListener(this)
        arrowView.setOnClickListener(this)
        bucketBg.setOnClickListener(this)

        // 如果仅限视频类型
        if (mediaChooseConfig.getMediaType() == 2) {
            // In video-only mode the arrow is hidden and the title cannot be clicked, so the album
            // overlay cannot be opened.
            ViewUtils.setVisibility(arrowView, View.GONE)
            titleView.setText(R.string.opinion_media_choose_video)
            titleView.isClickable = false
        } else if (mediaChooseConfig.getMediaType() == 1) {
            titleView.setText(R.string.opinion_media_choose_gallery)
        }
    }

    private fun loadMedia() {
        // A null selectedCount is passed as 0.
        viewModel.loadBucketMediaAsync(viewModel.selectedCount.value ?: 0, context!!,
            mediaChooseConfig)
        // Both loads are asynchronous; LiveData hands the latest value to an observer when it
        // becomes active, so registering observers after these calls loses nothing.
        viewModel.loadAllMediaAsync(context!!, mediaChooseConfig)
    }

    private fun observeViewModel() {
        viewModel.videoList.observe(this, object : Observer<List<MediaInfo>> {
            override fun onChanged(videoList: List<MediaInfo>) {
                // The first list also restores the earlier selection. setItems runs at once, while
                // the coroutine later marks the matching items and posts them to imageList, which
                // triggers refreshChangedItems.
                if (hasPreselected) {
                    hasPreselected = false
                    handleLastSelectedAsync(videoList)
                }
                mediaAdapter.setItems(videoList, true)
            }
        })

        viewModel.imageList.observe(this, object : Observer<List<MediaInfo>> {
            override fun onChanged(selectList: List<MediaInfo>) {
                // With an empty selection, Done is greyed out and cannot be clicked; one item or
                // more enables it.
                finishView.setTextColor(resources.getColor(if (selectList.size > 0) R.color.C7_test else R.color.C3_test))
                finishView.isClickable = selectList.size > 0
                // 检查待选列表的选中项是否达到最大值
                isPermissionPending = (selectList.size == viewModel.selectMaxCount)
                // Passes the current album id along, so the adapter can redraw only the affected
                // cells.
                mediaAdapter.refreshChangedItems(selectList, viewModel.selectedCount.value)

            }
        })

        viewModel.bucketList.observe(this, object : Observer<List<BucketInfo>> {
            override fun onChanged(buckets: List<BucketInfo>) {
                // 文件夹较多时限制列表高度为 400dp
                if (buckets.size > 5) {
                    ViewUtils.setLayoutSize(bucketLayoutContainer, -3, ViewUtils.dp2px(400).toInt())
                }
                // The height limit is applied before the rows are set, so the new list is laid out
                // inside the 400dp box.
                bucketAdapter.setBuckets(buckets, true)
            }

        })
    }

    /**
     * Ids that do not match any branch are ignored.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.opinion_media_choose_close -> {
                finishWithResult(false)
            }
            // Done finishes with a result built from the selection.
            v?.id == R.id.opinion_media_choose_done -> {
                finishWithResult()
            }
            v?.id == R.id.opinion_media_choose_title ||
                v?.id == R.id.opinion_media_choose_arrow ||
                v?.id == R.id.bucket_cover_bg -> {
                // Title, arrow and dimmed background all toggle, so tapping the background while
                // the list is open closes it.
                toggleBucketList()
            }
        }
    }

    private fun toggleBucketList() {
        isBucketShown = !isBucketShown
        arrowView.animateArrow(isBucketShown)
        ViewUtils.setVisibility(bucketBg, if (isBucketShown) View.VISIBLE else View.GONE)
        animateBucketList(isBucketShown)
    }

    /**
     * In video-only mode, tapping a video that is now selected opens its preview (request 4) and
     * holds it in pendingMediaInfo; every other tap goes straight to capturedMedia.
     */
    override fun onMediaSelected(mediaInfo: MediaInfo) {
        // 单独处理预览视频选中的逻辑
        if (mediaChooseConfig.getMediaType() == 2 &&
            mediaInfo is VideoInfo && mediaInfo.isSelect()) {
            pendingMediaInfo = mediaInfo
            showVideoPreview(pendingMediaInfo as VideoInfo)
        } else {
            viewModel.capturedMedia.value = mediaInfo
        }
    }

    /**
     * Picking an album closes the overlay first, since toggleBucketList flips the current state
     * and the list is open at this point.
     */
    override fun onBucketSelected(bucketInfo: BucketInfo) {
        toggleBucketList()
        // 特殊处理 ALL 文件夹的选中行为
        if (bucketInfo.id == 4098 ||
            bucketInfo.id == 4097) {
            // Ids 4098 and 4097 turn on the capture tile in the grid and reset the title; any
            // other album hides the tile and shows its own name.
            mediaAdapter.setShowCapture(true)
            titleView.setText(R.string.opinion_media_choose_gallery)
        } else {
            mediaAdapter.setShowCapture(false)
            titleView.text = bucketInfo.name
        }
        // selectedCount holds the id of the current album; writing it tells the view model which
        // album to show.
        viewModel.selectedCount.value = bucketInfo.id
    }

    /**
     * Asks for camera and storage access, then the delegate starts recording with request code 5
     * and the configured maximum duration; the result comes back through case 5 of
     * onActivityResult.
     */
    override fun onVideoCaptureClick() {
        if (isPermissionPending) return
        PermissionManager.getInstance().requestPermissions(activity,
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            object : PermissionCallback {
                override fun onGranted() {
                    val mediaChooserDelegate: MediaChooserDelegate = ServiceManager
                        .getService(MediaChooserDelegate::class.java)
                    mediaChooserDelegate.onFragmentResult(this@OpinionMediaChooseFragment,
                        5,
                        mediaChooseConfig.getMaxVideoDuration())
                }

                override fun onDenied(permission: MutableList<String>) {
                    // TODO 未处理"永久禁止"
                }
            }, null)
    }

    override fun onCaptureClick() {
        if (isPermissionPending) return
        // The photo path asks through PermissionHelper with codes 3 and 5, and starts takePhoto
        // only when access is granted.
        PermissionHelper.requestPermissions(activity, object : PermissionCallback {
            override fun onGranted() {
                takePhoto()
            }

            override fun onDenied(permission: MutableList<String>) {
                // TODO 未处理"永久禁止"
            }
        }, *intArrayOf(3, 5))
    }

    /**
     * Creates an empty MediaStore image row with a title and capture time, then gives its Uri to
     * the delegate and the view model; onCameraResult uses request code 1, so the shot comes back
     * through case 1.
     */
    private fun takePhoto() {
        val captureFileName = dateFormat.format(Date(System.currentTimeMillis())) + ".jpg"
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, captureFileName)
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())

        val activity = this.activity
        // Returns without doing anything if the activity is gone or finishing, so no row is
        // inserted for a dead screen.
        if (activity != null && !activity.isFinishing && activity.contentResolver != null) {
            try {
                activity.contentResolver?.let {
                    val imageUri = it.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    // A null Uri from insert skips the whole capture.
                    if (imageUri != null) {
                        val mediaChooserDelegate: MediaChooserDelegate = ServiceManager
                            .getService(MediaChooserDelegate::class.java)
                        mediaChooserDelegate.onImageSelected(activity, imageUri, true)
                        viewModel.onImageCaptured(imageUri)
                        mediaChooserDelegate.onCameraResult(this,
                            1,
                            imageUri)
                    }
                }

            } catch (e: Exception) {
            }

        }
    }

    /**
     * Request codes form a chain: 1 opens the image preview (2), 2 adds or retakes the photo, 5
     * opens the video preview (3), 3 adds the video and finishes, and 4 confirms or drops a video
     * from the grid.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 已选视频预览的回调
            4 ->
                if (resultCode == Activity.RESULT_OK) {
                    // A confirmed preview becomes the captured media, and the screen finishes at
                    // once.
                    viewModel.capturedMedia.value = pendingMediaInfo
                    finishWithResult()
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancelling clears the mark set by the grid tap, so the video no longer shows
                    // as selected.
                    pendingMediaInfo?.setSelect(false)
                    pendingMediaInfo = null
                }

            // 处理图片拍摄
            1 ->
                if (resultCode == Activity.RESULT_OK) {
                    showImagePreview()
                }

            // 来源于图片预览Fragment的回调
            2 ->
                if (resultCode == Activity.RESULT_OK) {
                    addMediaFromUri(viewModel.captureImageUri, true, 0)
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancelling the photo preview calls takePhoto again, which inserts a new
                    // MediaStore row and reopens the camera.
                    takePhoto()
                }

            // 处理视频拍摄
            5 ->
                if (resultCode == Activity.RESULT_OK) {
                    // The view model is given the recorded video's Uri, and the preview (code 3)
                    // then reads it back as captureVideoUri.
                    viewModel.onVideoCaptured(data?.data)
                    showVideoPreview(null)
                }

            // 来源于视频预览Fragment的回调
            3 ->
                if (resultCode == Activity.RESULT_OK) {
                    // The duration comes from the preview's result extra and is 0 when the extra
                    // or the intent is missing.
                    addMediaFromUri(viewModel.captureVideoUri, false,
                        data?.getLongExtra("new_capture_video_duration", 0) ?: 0L)
                    finishWithResult()
                }
        }
    }

    // 展示拍摄完图片的预览，使用 DialogFragment 实现
    private fun showImagePreview() {
        // Shown through the parent's manager when there is one; an existing dialog with the same
        // tag is reused, and its arguments are replaced.
        val fm = fragmentManager ?: childFragmentManager
        val preview = fragmentManager?.findFragmentByTag("tag_image_preview") as? ImagePreviewFragment ?:
            ImagePreviewFragment()
        val bundle = Bundle()
        bundle.putParcelable("bundle_uri", viewModel.captureImageUri)
        preview.arguments = bundle
        // Target request code 2 routes the preview's result back to onActivityResult.
        preview.setTargetFragment(
            this, 2)
        preview.show(fm, "tag_image_preview")
    }

    // 展示拍摄完视频的预览，使用 DialogFragment 实现
    private fun showVideoPreview(info: VideoInfo?) {
        val fm = fragmentManager ?: childFragmentManager
        val preview = fragmentManager?.findFragmentByTag("tag_video_preview") as? VideoPreviewFragment ?:
            VideoPreviewFragment()
        val bundle = Bundle()
        // No info means a freshly recorded video, read from the view model's Uri with code 3;
        // otherwise an existing file path is shown with code 4.
        if (info == null) {
            bundle.putParcelable("bundle_uri", viewModel.captureVideoUri)
            preview.setTargetFragment(this,
                3)
        } else {
            bundle.putString("bundle_video_path", info.videoPath)
            preview.setTargetFragment(this,
                4)
        }
        preview.arguments = bundle
        preview.show(fm, "tag_video_preview")
    }

    // 扫描拍摄的视频或图片的问题
    private fun addMediaFromUri(uri: Uri?, isImage: Boolean, videoDuration: Long) {
        // A missing Uri adds nothing.
        if (uri == null) {
            return
        }
        try {
            // Asks the media scanner to index the new file before the MediaStore query.
            val visible = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            visible.data = uri
            activity?.sendBroadcast(visible)
            val mediaPath: String?
            val id: Int
            val mimeType: String?
            if (!isImage) {
                val projection = arrayOf(MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.RESOLUTION)
                // A null cursor makes !! throw; the outer catch ends the method with nothing
                // added.
                val cursor = activity!!.contentResolver.query(uri, projection, null, null, null)
                try {
                    cursor!!.moveToFirst()
                    val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                    val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                    val mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
                    val resolutionIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)
                    mediaPath = cursor.getString(dataIndex)
                    id = cursor.getInt(idIndex)
                    mimeType = cursor.getString(mimeTypeIndex)
                    val resolution = cursor.getString(resolutionIndex)
                    // An empty file path leaves without selecting anything; the finally block
                    // still closes the cursor.
                    if (mediaPath.isNullOrEmpty()) return
                    val videoInfo = VideoInfo().apply {
                        this.videoPath = mediaPath
                        this.duration = videoDuration
                        this.mimeType = mimeType
                        this.id = id
                        this.resolution = resolution
                    }
                    selectMedia(videoInfo)
                } finally {
                    cursor?.close()
                }
            } else {
                val projection = arrayOf(MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.MIME_TYPE)
                val cursor = activity!!.contentResolver.query(uri, projection, null, null, null)
                try {
                    cursor!!.moveToFirst()
                    val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
                    mediaPath = cursor.getString(dataIndex)
                    id = cursor.getInt(idIndex)
                    mimeType = cursor.getString(mimeTypeIndex)
                    if (mediaPath.isNullOrEmpty()) return
                    val imageInfo = ImageInfo().apply {
                        this.imagePath = mediaPath
                        this.id = id
                        this.mimeType = mimeType
                    }
                    selectMedia(imageInfo)
                } finally {
                    cursor?.close()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The captured item is set last, so anything observing capturedMedia sees an item that is
     * already marked selected and carries maxCountStatus.
     */
    private fun selectMedia(info: MediaInfo) {
        viewModel.previewMedia.value = info
        info.setSelect(true)
        info.maxCountStatus = viewModel.mediaFilter
        viewModel.capturedMedia.value = info
    }

    private fun animateBucketList(isShow: Boolean) {
        if (isShow) {
            // Opening slides the list down from one full height above its place to its place in
            // 200 ms; closing reverses it.
            val anim = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f)
            anim.duration = 200
            // The animation is attached before the visibility changes, so the change plays the
            // slide.
            bucketLayoutContainer.animation = anim
            ViewUtils.setVisibility(bucketLayoutContainer, View.VISIBLE)
        } else {
            val anim = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f)
            anim.duration = 200
            bucketLayoutContainer.animation = anim
            ViewUtils.setVisibility(bucketLayoutContainer, View.GONE)
        }
    }

    /**
     * Defaults to sending a result. A non-empty selection returns RESULT_OK with
     * selectedMediaList; an empty one returns RESULT_CANCELED; if imageList holds no value at all,
     * the activity stays open.
     */
    fun finishWithResult(withResultCode: Boolean = true) {
        if (withResultCode) {
            val selectList = viewModel.imageList.value
            if (selectList != null) {
                if (selectList.size > 0) {
                    val intent = Intent()
                    intent.putParcelableArrayListExtra(
                        "select_media_list_bundle",
                        viewModel.selectedMediaList)
                    this.activity?.setResult(Activity.RESULT_OK, intent)
                    this.activity?.finish()
                } else {
                    this.activity?.setResult(Activity.RESULT_CANCELED)
                    this.activity?.finish()
                }
            }
        } else {
            // Close, drag and the cancel paths end here, and no data is attached.
            this.activity?.setResult(Activity.RESULT_CANCELED)
            this.activity?.finish()
        }
    }

    /**
     * Runs on a common thread pool and matches items by id. For an earlier selection [B, A], B
     * gets select index 1 and A gets 2, and the posted list is [B, A]; an id that appears twice in
     * the list marks both items with the same index.
     */
    private fun handleLastSelectedAsync(list: List<MediaInfo>) = launch(ThreadPools.getCommonDispatcher()) {
        val selectedList = ArrayList<MediaInfo>()
        for (i in 0 until lastSelectList.size) {
            list.forEach {
                if (it.getId() == lastSelectList[i].getId()) {
                    it.setSelect(true)
                    it.setSelectIndex(i + 1)
                    selectedList.add(it)
                }
            }
        }

        // postValue is used because this runs off the main thread; the imageList observer then
        // refreshes the grid on the main thread.
        viewModel.imageList.postValue(selectedList)
        // Only an exact match with the maximum tells the view model that the limit has been
        // reached.
        if (selectedList.size == viewModel.selectMaxCount) {
            viewModel.notifyIfReachSelectMaxCount(true, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling job stops the restore coroutine if the fragment is destroyed while it runs.
        job.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
