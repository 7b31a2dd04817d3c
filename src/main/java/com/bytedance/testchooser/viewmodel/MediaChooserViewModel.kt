/*
 * Holds the state of a media picker screen and derives the data the screen shows from it. That
 * state is the loaded media, its folders, the checked folder and the ordered selection. Loading
 * writes allMediaList and then bucketList. Mediator chains then regroup media by folder, pick the
 * checked folder's items and pair each item with its entry in selectStatusList. User actions
 * (selectBucket, toggleSelectedId, selectMedia) only rewrite the source LiveData, and the
 * mediators recompute from there. Every write is a LiveData value assignment, which Android
 * accepts only on the main thread.
 */
package com.bytedance.testchooser.viewmodel

import android.content.Context
import android.net.Uri
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.bytedance.mediachooser.MediaChooserType
import com.bytedance.mediachooser.viewmodel.MediaRepository
import com.bytedance.testchooser.ChooserConfig
import com.bytedance.testchooser.ChooserController
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.model.BucketInfo2
import com.bytedance.testchooser.model.ImageInfo2
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.model.SelectStatus
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.network.threadpool.ThreadPools
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaChooserViewModel : ViewModel() {

    private val TAG = "MediaChooser"
    /**
     * 所有媒体列表
     */
    private val allMediaList = MutableLiveData<List<BaseMediaInfo>>()
    /**
     * 文件夹列表
     */
    private val bucketList = MutableLiveData<List<BucketInfo2>>()

    /**
     * 当前选中的文件夹
     */
    private val selectedBucket =
        Transformations.map(
            bucketList,
            FirstCheckedBucketSelector()
        )
    /**
     * 文件夹：文件列表
     */
    private val bucketMediaMap: LiveData<Map<Int, List<BaseMediaInfo>>> =
        MediatorLiveData<Map<Int, List<BaseMediaInfo>>>().apply {
            // BucketListObserver listens to allMediaList and AllMediaObserver listens to
            // bucketList. Both regroup through groupMediaByBucket, and each returns early until
            // the other source also has a value.
            addSource(
                allMediaList,
                BucketListObserver(
                    this,
                    this@MediaChooserViewModel
                )
            )
            addSource(
                bucketList,
                AllMediaObserver(
                    this,
                    this@MediaChooserViewModel
                )
            )
        }
    /**
     * 选中文件夹的文件列表
     */
    private val bucketMediaList = MediatorLiveData<List<BaseMediaInfo>>().apply {
        // Follows both the grouping and the checked folder, so a change to either one picks again
        // which list the grid shows.
        addSource(bucketMediaMap,
            BucketMediaMapObserver(
                this,
                this@MediaChooserViewModel
            )
        )
        addSource(selectedBucket,
            SelectedBucketObserver(
                this,
                this@MediaChooserViewModel
            )
        )
    }
    /**
     * 选中状态列表
     */
    private val selectStatusList = MutableLiveData<List<SelectStatus>>()
    /**
     * The grid data: each item of the checked folder paired with its selection status. It is
     * recomputed when the selection changes or when the folder's contents change.
     */
    private val previewList: LiveData<List<MediaInfoViewEntity>> =
        MediatorLiveData<List<MediaInfoViewEntity>>().apply {
            addSource(selectStatusList,
                SelectStatusObserver(
                    this,
                    this@MediaChooserViewModel
                )
            )
            addSource(bucketMediaList,
                MediaListObserver(
                    this,
                    this@MediaChooserViewModel
                )
            )
        }


    /**
     * 已选择数是否在可选数量范围内
     */
    private val withinLimit: LiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            addSource(
                selectStatusList,
                WithinLimitObserver(
                    this,
                    this@MediaChooserViewModel
                )
            )
        }

    /**
     * Set to true by selectMedia for pictures and by showTipIfWithinLimit. resetState sets it back
     * to false.
     */
    private val showTip = MutableLiveData<Boolean>()

    /**
     * The single item being previewed. toggleSelectedId keeps its selection status in step when
     * that item is toggled.
     */
    private val selectedPreview = MutableLiveData<MediaInfoViewEntity?>()

    private val selectedMediaList: MediatorLiveData<List<MediaInfoViewEntity>> =
        MediatorLiveData<List<MediaInfoViewEntity>>().apply {
            // Reads the lateinit selectPreviewList, so refreshSelectPreview must assign it before
            // a selection change reaches this observer. Otherwise the read throws
            // UninitializedPropertyAccessException. Mediators only observe their sources while
            // they have an active observer themselves.
            addSource(
                selectStatusList,
                PreviewObserver(
                    this,
                    this@MediaChooserViewModel
                )
            )
        }

    private val mediaLoader = MediaRepository()
    /**
     * Read once, when the view model is constructed. A null value makes loadMediaInfoList load
     * nothing and keeps withinLimit false.
     */
    private val chooserParams = ChooserController.getCurrentOption()

    private lateinit var selectPreviewList: List<BaseMediaInfo>

    /**
     * Runs after every property initializer above, so all LiveData fields exist when resetState
     * writes them. No mediator is active yet, so these writes trigger no recomputation.
     */
    init {
        resetState()
    }

    val bucketListLive: MutableLiveData<List<BucketInfo2>>
        get() = bucketList

    val selectedBucketLive: LiveData<BucketInfo2?>
        get() = selectedBucket

    private val selectedIds: List<Int>
        get() = selectStatusList.value?.map { it.mediaInfoId } ?: emptyList()

    val previewListLive: LiveData<List<MediaInfoViewEntity>>
        get() = previewList

    /**
     * Returns -1 when no status list exists, which is distinct from 0 for an empty selection.
     */
    val selectedCount: Int
        get() = selectStatusList.value?.size ?: -1

    /**
     * 打开预览，构建选中文件列表
     */
    fun buildSelectPreviewList(): List<BaseMediaInfo> {
        // The result follows selection order: ids [7, 3] give the item with id 7 first, then the
        // item with id 3. Ids with no match in allMediaList are skipped. Each id triggers a linear
        // search of the media list.
        val list = arrayListOf<BaseMediaInfo>()
        allMediaList.value?.apply {
            selectedIds.forEach {
                firstOrNull { info -> info.id == it }?.let { result ->
                    list.add(result)
                }
            }
        }
        return list
    }

    val withinLimitLive: LiveData<Boolean>
        get() = withinLimit

    val showTipLive: MutableLiveData<Boolean>
        get() = showTip

    val selectedPreviewLive: MutableLiveData<MediaInfoViewEntity?>
        get() = selectedPreview

    val selectedMediaLive: MutableLiveData<List<MediaInfoViewEntity>>
        get() = selectedMediaList

    /**
     * Millisecond timings of the two image loading phases. Both stay -1 until loadImageInfoList
     * measures them.
     */
    var firstCost = -1L
    var secondCost = -1L

    /**
     * Returns immediately and loads in a coroutine. ALL_MEDIA and PICTURE share the image path,
     * and a null type loads nothing.
     */
    fun loadMediaInfoList(context: Context) {
        GlobalScope.launch(ThreadPools.fastMainDispatcher) {
            when (chooserParams?.type) {
                MediaChooserType.VIDEO -> {
                    loadVideoInfoList(context)
                }
                MediaChooserType.ALL_MEDIA,
                MediaChooserType.PICTURE -> {
                    loadImageInfoList(context)
                }
                null -> return@launch
            }
        }
    }

    fun parseMediaInfo(context: Context, uri: Uri, needMimeType: Boolean): BaseMediaInfo? {
        return mediaLoader.loadMediaItem(context, uri, needMimeType, chooserParams)
    }

    /**
     * Loads videos in one pass and applies the result once.
     */
    internal suspend fun loadVideoInfoList(context: Context) {
        val videoList = mediaLoader.loadVideoInfoByOption(context, chooserParams)
        applyMediaList(context, videoList)
    }

    /**
     * Starts its own coroutine, so this function returns before either phase finishes. Phase one
     * applies a quickly loaded list. Phase two enriches that list through
     * updateImageInfoWithMimeType and applies it again, so observers see two updates.
     */
    internal suspend fun loadImageInfoList(context: Context) {
        GlobalScope.launch(ThreadPools.fastMainDispatcher) {
            val start = System.currentTimeMillis()
            val firstList =
                mediaLoader.loadImageInfoByOptionFirstToShow(context, chooserParams)
            firstCost = System.currentTimeMillis() - start
            UgcDependencies.get().getLogger().aLogD(ChooserConfig.logTag, "first - return first result costs: ${System.currentTimeMillis() - start}")

            val firstStart = System.currentTimeMillis()
            applyMediaList(context, firstList)
            val firstUpdateCost = System.currentTimeMillis() - firstStart
            UgcDependencies.get().getLogger().aLogD(ChooserConfig.logTag, "first - first update costs: $firstUpdateCost")
            UgcDependencies.get().getLogger().aLogD(ChooserConfig.logTag, "first - from start to first show costs: ${System.currentTimeMillis() - start}")

            val secondStart = System.currentTimeMillis()
            val secondList = mediaLoader.updateImageInfoWithMimeType(firstList, chooserParams)
            secondCost = System.currentTimeMillis() - secondStart
            UgcDependencies.get().getLogger().aLogD(ChooserConfig.logTag, "first - return second result costs: $secondCost")

            val secondUpdateStart = System.currentTimeMillis()
            applyMediaList(context, secondList)
            val secondUpdateCost = System.currentTimeMillis() - secondUpdateStart
            UgcDependencies.get().getLogger().aLogD(ChooserConfig.logTag, "first - second update costs: $secondUpdateCost")
            UgcDependencies.get().getLogger().aLogD(ChooserConfig.logTag, "first & second - costs: ${System.currentTimeMillis() - start}")
        }
    }

    /**
     * Selected ids missing from the new list are dropped first, each through toggleSelectedId so
     * that the remaining positions renumber. Example: selection [4, 8, 6] with no item 8 in medias
     * becomes [4 at pos 1, 6 at pos 2].
     */
    private fun applyMediaList(context: Context, medias: List<BaseMediaInfo>) {
        if (selectedIds.isNotEmpty()) {
            val ids = medias.map { it.id }
            // The missing ids are computed once before the loop, so the toggles inside forEach do
            // not change what is iterated.
            selectedIds.filterNot { ids.contains(it) }.apply {
                forEach { toggleSelectedId(it) }
            }
        }
        // allMediaList is assigned before bucketList. This first write regroups with the previous
        // folders, or does nothing on the first load when none exist. The next write regroups with
        // the new folders.
        allMediaList.value = medias
        bucketList.value =
            mediaLoader.resolveMediaTypes(context, medias, chooserParams?.type, chooserParams?.multiSelect)
    }

    private fun composeMediaStatus(
        medias: List<BaseMediaInfo>,
        statusList: List<SelectStatus>
    ): List<MediaInfoViewEntity> {
        // The selected ids are captured once, so deselections made inside the loop do not affect
        // how later items are judged.
        val ids = statusList.map { it.mediaInfoId }
        return medias.map {
            val selectStatus: MediaInfoViewEntity
            if (ids.contains(it.id)) {
                if (it.isValid) {
                    selectStatus = MediaInfoViewEntity(
                        it,
                        statusList.firstOrNull { status ->
                            status.mediaInfoId == it.id
                        } ?: SelectStatus(it.id)
                    )
                } else {
                    // The item is selected but no longer valid, so it is deselected here. This
                    // rewrites selectStatusList, and its observers run composeMediaStatus again
                    // while this map is still running. The entity returned here carries a default
                    // status.
                    toggleSelectedId(it.id)
                    selectStatus = MediaInfoViewEntity(
                        it,
                        SelectStatus(it.id)
                    )
                }
            } else if (ids.size == chooserParams?.maxCount) {
                // Once the selection size equals maxCount, unselected items get isNumValid =
                // false. With null chooserParams the comparison never matches.
                selectStatus = MediaInfoViewEntity(
                    it,
                    SelectStatus(it.id, isNumValid = false)
                )
            } else {
                selectStatus = MediaInfoViewEntity(
                    it,
                    SelectStatus(it.id)
                )
            }
            selectStatus
        }
    }

    private fun groupMediaByBucket(
        bucketList: List<BucketInfo2>,
        medias: List<BaseMediaInfo>
    ): Map<Int, List<BaseMediaInfo>> {
        // Example: medias with bucketIds 1, 1, 2 and a folder list holding a folder whose id is
        // pictureRequestCode give {1: [a, b], 2: [c], pictureRequestCode: [a, b, c]}. Only the
        // first folder with one of the three request-code ids gets the whole list.
        val bucketMediaList = medias.groupBy { it.bucketId }
        val bucketMediaMap = bucketMediaList.toMutableMap()
        bucketList.firstOrNull { bucketInfo -> bucketInfo.bucketId in listOf(
            ChooserConfig.pictureRequestCode, ChooserConfig.videoRequestCode, ChooserConfig.cameraRequestCode
        ) }?.let {
            bucketMediaMap[it.bucketId] = medias
        }
        return bucketMediaMap
    }

    /**
     * Checks only the folder whose id matches and unchecks all others. An id not in the list
     * leaves every folder unchecked, so selectedBucket becomes null and the grid's folder list
     * becomes empty. Nothing happens while bucketList has no value.
     */
    fun selectBucket(bucketInfo: BucketInfo2) {
        bucketList.value?.run {
            bucketList.value = map {
                if (it.bucketId == bucketInfo.bucketId) {
                    it.copy(isChecked = true)
                } else {
                    it.copy(isChecked = false)
                }
            }
        }
    }

    fun selectMedia(mediaInfo: BaseMediaInfo) {
        // allMediaList must already hold a list, otherwise !! throws NullPointerException.
        // Appending the item makes bucketMediaMap regroup it with the current folders.
        allMediaList.value = allMediaList.value!! + listOf(mediaInfo)
        // Only ImageInfo2 items are selected automatically and raise showTip.
        if (mediaInfo is ImageInfo2) {
            toggleSelectedId(mediaInfo.id)
            showTip.value = true
        }

    }

    /**
     * Example: selection [5 at pos 1, 9 at pos 2]. Toggling 3 appends 3 at pos 3. Toggling 9
     * instead leaves [5 at pos 1].
     */
    fun toggleSelectedId(selectedId: Int) {
        val statusList = selectStatusList.value ?: emptyList()
        val index = selectedIds.indexOf(selectedId)

        val newList: List<SelectStatus>

        if (index == -1) {
            // selectedPos is 1-based and counts from the current list size, so with two items
            // selected the new one gets position 3.
            val selectStatus = SelectStatus(
                selectedId,
                isSelected = true,
                selectedPos = statusList.size + 1
            )

            val preview = selectedPreview.value
            if (preview != null && selectedId == preview.mediaInfo.id) {
                selectedPreview.value = preview.copy(selectStatus = selectStatus)
            }

            newList = statusList + selectStatus
        } else {
            val preview = selectedPreview.value
            if (preview != null && selectedId == preview.mediaInfo.id) {
                selectedPreview.value = preview.copy(
                    selectStatus = SelectStatus(
                        preview.mediaInfo.id,
                        false,
                        -1
                    )
                )
            }

            // Removal renumbers positions without gaps: [5 at 1, 9 at 2, 3 at 3] without 9 becomes
            // [5 at 1, 3 at 2].
            newList = statusList.filter { it.mediaInfoId != selectedId }.mapIndexed { i, status ->
                status.copy(selectedPos = i + 1)
            }
        }
        selectStatusList.value = newList
    }

    val allMediaCount: Int
        get() = allMediaList.value?.size ?: 0

    /**
     * Counts items whose isTypeSame is false. Returns 0 when nothing is loaded.
     */
    val enabledMediaCount: Int
        get() = allMediaList.value?.filter { !it.isTypeSame }?.size ?: 0

    /**
     * Counts items whose isCheckedFromFile is false. Returns 0 when nothing is loaded.
     */
    val notSelectableCount: Int
        get() = allMediaList.value?.filter { !it.isCheckedFromFile }?.size ?: 0

    /**
     * Must run before selectedMediaLive observers receive a selection change, because it assigns
     * selectPreviewList. Sorting by selectedPos makes the preview follow the order of selection.
     */
    fun refreshSelectPreview() {
        selectPreviewList = buildSelectPreviewList()
        val selectStatus = selectStatusList.value ?: emptyList()
        val list = composeMediaStatus(selectPreviewList, selectStatus)
        selectedMediaList.value = list.sortedWith(PreviewComparator())
    }

    fun showTipIfWithinLimit() {
        // withinLimit only computes while it is observed. Before that its value is null and no tip
        // is shown.
        if (withinLimitLive.value == true) {
            showTip.value = true
        }
    }

    private fun resetState() {
        selectStatusList.value = null
        allMediaList.value = null
        showTip.value = false
        selectedPreview.value = null
    }

    /**
     * 将所有文件按文件夹信息分组
     */
    private class BucketListObserver(
        private val mediator: MediatorLiveData<Map<Int, List<BaseMediaInfo>>>,
        private val viewModel: MediaChooserViewModel
    ) : Observer<List<BaseMediaInfo>?> {
        override fun onChanged(value: List<BaseMediaInfo>?) {
            // Waits until both folders and media are present. resetState writes null media, and
            // that write is ignored here.
            val buckets = viewModel.bucketList.value ?: return
            val mediaList = value ?: return
            mediator.value = viewModel.groupMediaByBucket(buckets, mediaList)
        }
    }

    private class AllMediaObserver(
        private val mediator: MediatorLiveData<Map<Int, List<BaseMediaInfo>>>,
        private val viewModel: MediaChooserViewModel
    ) : Observer<List<BucketInfo2>?> {
        override fun onChanged(value: List<BucketInfo2>?) {
            val mediaList = viewModel.allMediaList.value ?: return
            val buckets = value ?: return
            mediator.value = viewModel.groupMediaByBucket(buckets, mediaList)
        }
    }

    private class BucketMediaMapObserver(
        private val mediator: MediatorLiveData<List<BaseMediaInfo>>,
        private val viewModel: MediaChooserViewModel
    ) : Observer<Map<Int, List<BaseMediaInfo>>> {
        /**
         * An empty map gives an empty list; otherwise the checked folder's entry is looked up. A
         * folder with no entry yields null, and MediaListObserver ignores null.
         */
        override fun onChanged(value: Map<Int, List<BaseMediaInfo>>) {
            val bucket = viewModel.selectedBucketLive.value ?: return
            mediator.value = if (value.isNotEmpty()) {
                value[bucket.bucketId]
            } else {
                emptyList<BaseMediaInfo>()
            }
        }
    }

    private class SelectedBucketObserver(
        private val mediator: MediatorLiveData<List<BaseMediaInfo>>,
        private val viewModel: MediaChooserViewModel
    ) : Observer<BucketInfo2?> {
        override fun onChanged(value: BucketInfo2?) {
            // Does nothing until a grouping exists. A null checked folder yields an empty list.
            val map = viewModel.bucketMediaMap.value ?: return
            mediator.value = if (value != null) map[value.bucketId] else emptyList<BaseMediaInfo>()
        }
    }

    private class SelectStatusObserver(
        private val mediator: MediatorLiveData<List<MediaInfoViewEntity>>,
        private val viewModel: MediaChooserViewModel
    ) : Observer<List<SelectStatus>?> {
        override fun onChanged(value: List<SelectStatus>?) {
            // A null status list, as written by resetState, leaves the grid unchanged.
            val list = value ?: return
            mediator.value = viewModel.composeMediaStatus(
                viewModel.bucketMediaList.value ?: emptyList(),
                list
            )
        }
    }

    private class MediaListObserver(
        private val mediator: MediatorLiveData<List<MediaInfoViewEntity>>,
        private val viewModel: MediaChooserViewModel
    ) : Observer<List<BaseMediaInfo>?> {
        override fun onChanged(value: List<BaseMediaInfo>?) {
            val medias = value ?: return
            val statusList = viewModel.selectStatusList.value ?: emptyList()
            mediator.value = viewModel.composeMediaStatus(medias, statusList)
        }
    }

    private class WithinLimitObserver(
        private val mediator: MediatorLiveData<Boolean>,
        private val viewModel: MediaChooserViewModel
    ) : Observer<List<SelectStatus>?> {
        /**
         * The selected count must lie between columnCount and maxCount, both inclusive. Example:
         * columnCount 1, maxCount 9 and 3 selected give true, while 0 selected gives false. Null
         * params or no status list (count -1) give false unless columnCount is -1 or less.
         */
        override fun onChanged(value: List<SelectStatus>?) {
            val params = viewModel.chooserParams
            var within = false
            if (params != null) {
                val min = params.columnCount
                val max = params.maxCount
                val selected = viewModel.selectedCount
                within = min <= selected && max >= selected
            }
            mediator.value = within
        }
    }

    private class PreviewObserver(
        private val mediator: MediatorLiveData<List<MediaInfoViewEntity>>,
        private val viewModel: MediaChooserViewModel
    ) : Observer<List<SelectStatus>?> {
        override fun onChanged(value: List<SelectStatus>?) {
            val statusList = value ?: return
            mediator.value = viewModel.composeMediaStatus(
                viewModel.selectPreviewList,
                statusList
            )
        }
    }

    /**
     * Returns the first checked folder, or null if none is checked or the list is empty.
     */
    private class FirstCheckedBucketSelector : Function<List<BucketInfo2>, BucketInfo2?> {
        override fun apply(input: List<BucketInfo2>): BucketInfo2? {
            return input.firstOrNull {
                it.isChecked
            }
        }
    }

    private class PreviewComparator :
        Comparator<MediaInfoViewEntity> {
        override fun compare(
            entity1: MediaInfoViewEntity,
            entity2: MediaInfoViewEntity
        ): Int {
            // Ascending selectedPos. sortedWith is stable, so equal positions keep their list
            // order.
            return entity1.selectStatus.selectedPos.compareTo(entity2.selectStatus.selectedPos)
        }
    }
}
