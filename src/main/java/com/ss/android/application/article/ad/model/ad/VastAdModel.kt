/*
 * Wraps an ad carrying VAST content and exposes the parsed result as a renderable ad. render()
 * parses the content off the main thread, then on the main dispatcher swaps in the new Vast, drops
 * the per-event tracker cache, picks a media file and reports missing pieces. The getters derive
 * title, description, icons, video info and tracking URL lists from the parsed creatives and keep
 * lazy caches that depend on vast. Tracking lists combine the first non-wrapper creative with
 * every wrapper creative. onIndexChanged fires the VAST error URLs and, for code 200, discards the
 * selected media file so the next candidate is used.
 */
package com.ss.android.application.article.ad.model.ad

import android.content.Context
import android.text.TextUtils
import com.bytedance.ad.symphony.model.config.AdConfig
import com.bytedance.ad.symphony.model.config.AdPlacement
import com.bytedance.vast.model.Creative
import com.bytedance.vast.model.Icon
import com.bytedance.vast.model.MediaFile
import com.bytedance.vast.model.Vast
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.AdEventListener
import com.ss.android.application.article.ad.gateway.RenderableAd
import com.ss.android.application.article.ad.model.HttpErrorFormatter
import com.ss.android.application.article.ad.model.ad.vast.VastParseListener
import com.ss.android.application.article.buzzad.model.AdVideoInfo
import com.ss.android.application.article.video.download.VideoPreloader
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class VastAdModel(
    private val context: Context,
    adConfig: AdConfig,
    adPlacement: AdPlacement,
    private val ad: com.ss.android.application.article.ad.model.ad.AdData,
    placementType: String,
    logExtra: JSONObject
) : TrackedNativeAd(context, adConfig, adPlacement, ad, placementType, logExtra), RenderableAd, AdMaterial {

    private val javaClassKey = "javaClass"
    /**
     * MIME types checked in this order when choosing a media file: mp4 first, flv only as a
     * fallback.
     */
    private val mp4: String = "video/mp4"
    private val flv: String = "video/x-flv"
    /**
     * Values matched against Icon.program: AdChoices icons feed getIcons and release, the other
     * feeds getIconStaticResource.
     */
    private val adChoicesProgram = "AdChoices"
    private val iconProgram = "icon"
    /**
     * Replaced with the numeric code in each error URL fired by onIndexChanged.
     */
    private val errorCodeMacro = "[ERRORCODE]"

    /**
     * Upper bound on wrapper levels passed to the parser, whatever count the ad data declares.
     */
    private var wrapperLimit = 5
    /**
     * Starts as an empty Vast, so the getters return null or fall back to the superclass until
     * render has finished.
     */
    private var vast = Vast()
    /**
     * True only when parseContent returned true without throwing.
     */
    private var parsed = false
    private var selectedFile: MediaFile? = null
    /**
     * Video info built lazily by getAdModel; reselectMediaFile clears it so it is rebuilt from the
     * new media file.
     */
    private var cachedModel: AdVideoInfo? = null
    /**
     * Filled once by getAdsAt while empty and returned as the same list afterwards.
     */
    private var progressTrackers: MutableList<ProgressTracker> = mutableListOf()

    override fun render() {
        // Without VAST content nothing is parsed, so parsed stays false and isRendered stays
        // false.
        if (ad.mVastInfo?.mContent == null) {
            return
        }

        CoroutineScope(ThreadPools.getImmediateDispatcher()).launch {
            // Example: a declared wrapper count of 8 is capped to 5, while 2 stays 2.
            val maxWrappers = Math.min(ad.mVastInfo.mWrapperCount, wrapperLimit)

            // Parsing goes into a fresh Vast so the current one is untouched until the swap on the
            // main dispatcher.
            val parsedVast = Vast()
            // A thrown parse error is reported and counted as a failed parse rather than ending
            // the coroutine.
            val parseResult = try {
                parsedVast.parseContent(
                    ad.mVastInfo.mContent, maxWrappers, null,
                    VastParseListener(this@VastAdModel, System.currentTimeMillis())
                )
            } catch (e: Exception) {
                ThrowableReporter.reportSafely(e)
                false
            }

            return@launch withContext(ThreadPools.getFastMainDispatcher()) {
                vast = parsedVast
                // Cached tracker lists came from the old vast, so they are dropped right after the
                // swap and rebuilt on demand.
                trackerMap.clear()
                parsed = parseResult
                selectedFile = findMediaFile()
                // Runs after vast, parsed and selectedFile are set, because its checks and the
                // error URLs it fires read them.
                validateAndReport()

                if (isRendered()) {
                    // Preloading starts only when title, description and video info are all
                    // present.
                    VideoPreloader.preload(getAdContext(), this@VastAdModel)
                }
            }
        }
    }

    fun getAdContext(): Context {
        return context;
    }

    fun getAdData(): AdData {
        return ad;
    }

    /**
     * After a successful parse each missing description, title or media file is reported on its
     * own. Then error code 401 is fired when no video info exists (even for a failed parse), or
     * 400 when video info exists but the ad is still not renderable.
     */
    private fun validateAndReport() {
        if (parsed) {
            if (TextUtils.isEmpty(getVastDescription())) {
                ServiceManager.getService(AdEventListener::class.java)
                    .onAdClicked(this, "vast_description_missing")
            }

            if (TextUtils.isEmpty(getTitle())) {
                ServiceManager.getService(AdEventListener::class.java)
                    .onAdClicked(this, "vast_title_missing")
            }

            if (getAdModel() == null) {
                ServiceManager.getService(AdEventListener::class.java)
                    .onAdClicked(this, "vast_mediafile_missing")
            }
        }

        if (getAdModel() == null) {
            onIndexChanged(401)
        } else if (!isRendered()) {
            onIndexChanged(400)
        }
    }

    /**
     * Skippable exactly when a usable media file yields video info.
     */
    override fun isSkippable(): Boolean {
        return getAdModel() != null
    }

    /**
     * Scans creatives in order and returns the first static resource of an icon whose program
     * matches iconProgram.
     */
    fun getIconStaticResource(): String? {
        for (creative in vast.creativeList ?: emptyList()) {
            for (icon in creative.iconList ?: emptyList()) {
                if (icon.program == iconProgram && icon.staticResource != null) {
                    return icon.staticResource
                }
            }
        }

        return null
    }

    /**
     * Returns the AdChoices icons of the first creative that has any; never an empty list, null
     * instead.
     */
    override fun getIcons(): List<Icon>? {
        for (creative in vast.creativeList ?: emptyList()) {
            val adChoices = creative.iconList?.filter { icon ->
                icon.program == adChoicesProgram
            }

            if (adChoices != null && adChoices.isNotEmpty()) {
                return adChoices
            }
        }

        return null;
    }

    override fun getDescription(): String? {
        // The VAST description wins; the superclass value is used only when the VAST has none.
        return vast.description ?: super.getDescription()
    }

    fun getVastDescription(): String? {
        return getDescription()
    }

    override fun getTitle(): String? {
        return vast.adTitle ?: super.getTitle()
    }

    /**
     * Built from findMediaFile, not from selectedFile. Duration is whole seconds: 15500 ms becomes
     * 15.
     */
    override fun getAdModel(): AdVideoInfo? {
        if (cachedModel == null) {
            val file = findMediaFile() ?: return null;
            cachedModel = AdVideoInfo().apply {
                localPath = file.url
                mHeight = file.height
                mWidth = file.width
                mId = file.url

                // creativeList is non-null here because findMediaFile already found a file in it.
                val creative = vast.creativeList.firstOrNull()
                if (creative != null) {
                    mDuration = creative.durationInMs.toInt() / 1000
                }
            }
        }

        return cachedModel
    }

    /**
     * Looks only at the first creative and takes its first mp4, else its first flv; any other type
     * leads to null.
     */
    private fun findMediaFile(): MediaFile? {
        val creative = vast.creativeList?.firstOrNull() ?: return null
        val mediaFiles = creative.mediaFileList ?: return null
        var file = mediaFiles.firstOrNull { mediaFile -> mediaFile.type == mp4 }

        if (file == null) {
            file = mediaFiles.firstOrNull { mediaFile -> mediaFile.type == flv }
        }

        return file
    }

    /**
     * Requires a successful parse plus a non-empty description, a non-empty title and a playable
     * media file.
     */
    override fun isRendered(): Boolean {
        return parsed
            && !TextUtils.isEmpty(getVastDescription())
            && !TextUtils.isEmpty(getTitle())
            && getAdModel() != null
    }

    fun getImpressionSet(): Set<String>? {
        return vast.impressionSet
    }

    /**
     * Adds each VAST impression URL to the superclass count, so the result is the total number of
     * show requests logged.
     */
    override fun trackShowUrls() : Int {
        var sent = super.trackShowUrls();

        val impressionUrls = getImpressionSet()
        if (impressionUrls != null && impressionUrls.isNotEmpty()) {
            for (url in impressionUrls) {
                logStatistic(url, "show")
            }

            sent += impressionUrls.size
        }

        return sent
    }

    override fun reportEvent(tag: String?, label: String?, urls: Collection<String>?) {
        if (urls != null) {
            for (url in urls) {
                // One GET request per URL, sent through the AdEventListener service.
                ServiceManager.getService(AdEventListener::class.java).sendGetHttpRequest(url)
            }
        }

        logEvent(label, tag)
    }

    override fun onIndexChanged(code: Int) {
        // Example: "...?e=[ERRORCODE]" with code 401 is fired as "...?e=401".
        for (url in vast.errorSet ?: emptySet()) {
            logStatistic(url.replace(errorCodeMacro, code.toString()), "")
        }

        val file = selectedFile
        if (code == 200 && file != null) {
            // Drop the failing media file and fall back to the next candidate
            vast.creativeList?.firstOrNull()?.mediaFileList?.remove(file)
            reselectMediaFile()
        }
    }

    /**
     * Both the selection and the cached video info must change together, since getAdModel would
     * otherwise keep serving the old file.
     */
    private fun reselectMediaFile() {
        selectedFile = findMediaFile()
        cachedModel = null
    }

    /**
     * Each of these getters returns the trackers of one VAST event name through the cached lookup
     * in canOpenUrl.
     */
    override fun getThirdPartyUrls(): List<String> {
        return canOpenUrl("close")
    }

    override fun getTrackingUrls(muted: Boolean): List<String> {
        return canOpenUrl(if (muted) "mute" else "unmute")
    }

    override fun getImpressionUrls(): List<String> {
        return canOpenUrl("resume")
    }

    override fun getClickUrls(): List<String> {
        return canOpenUrl("pause")
    }

    override fun getCloseUrls(): List<String> {
        return canOpenUrl("start")
    }

    override fun getVideoUrls(): List<String> {
        return canOpenUrl("firstQuartile")
    }

    override fun getPlayUrls(): List<String> {
        return canOpenUrl("midpoint")
    }

    override fun getErrorUrls(): List<String> {
        return canOpenUrl("thirdQuartile")
    }

    override fun getProgressUrls(): List<String> {
        return canOpenUrl("complete")
    }

    override fun getPlayedUrls(): Set<String>? {
        return vast.viewableSet
    }

    override fun getDownloadUrl(): String {
        // The click-through URL is used only for a renderable ad: the first non-empty one across
        // creatives, else the superclass URL.
        if (isRendered()) {
            for (creative in vast.creativeList ?: emptyList()) {
                for (videoClick in creative.clickList ?: emptyList()) {
                    if (!TextUtils.isEmpty(videoClick.clickThrough)) {
                        return videoClick.clickThrough
                    }
                }
            }
        }

        return super.getDownloadUrl();
    }

    /**
     * The list is built on the first call while empty, with offsetInMs used as the duration for
     * percent offsets; later calls return it unchanged whatever the argument. Example: a first
     * call with 30000 turns "50%" into 15000.
     */
    override fun getAdsAt(offsetInMs: Long): List<ProgressTracker> {
        if (progressTrackers.isEmpty()) {
            // Only the first non-wrapper creative is taken, but every wrapper creative is. For
            // creatives inline A, inline B and wrapper W, trackers come from A and W.
            var skipWrapped = false
            for (creative in vast.creativeList ?: emptyList()) {
                if (!creative.byWrapper && !skipWrapped) {
                    skipWrapped = true
                    addProgressTrackers(creative, offsetInMs, progressTrackers)
                }

                if (creative.byWrapper) {
                    addProgressTrackers(creative, offsetInMs, progressTrackers)
                }
            }
        }

        return progressTrackers
    }

    override fun onAdClicked() {
        ServiceManager.getService(AdEventListener::class.java)
            .onAdRedirect(this, "vast_imp_tracker_missing")
    }

    override fun onOpenFailed() {
        ServiceManager.getService(AdEventListener::class.java)
            .onAdRedirect(this, "vast_clickthru_missing")
    }

    override fun release() {
        // Fires the view tracking URL of every AdChoices icon.
        val adChoices = getIcons()
        if (adChoices != null && adChoices.isNotEmpty()) {
            for (icon in adChoices) {
                logStatistic(icon.viewTracking, "")
            }
        }
    }

    override fun isVast(): Boolean {
        return true
    }

    private fun addProgressTrackers(
        creative: Creative?,
        duration: Long,
        trackers: MutableList<ProgressTracker>
    ) {
        if (creative == null) {
            return
        }

        // Only "progress" events are kept; an unparseable offset is stored as -1 and the tracker
        // starts unfired.
        for (trackingEvent in creative.trackingEventList ?: emptyList()) {
            if (trackingEvent.name == "progress") {
                val offsetStr = trackingEvent.offset
                val offset = OffsetParser.parseOffset(offsetStr, duration)
                val url = trackingEvent.url

                trackers.add(ProgressTracker(url, offset, false))
            }
        }
    }

    /**
     * Cache of tracking URLs keyed by event name, cleared by render after each new parse.
     */
    private val trackerMap = HashMap<String, List<String>>()

    // Collects the trackers of the first inline creative and of every wrapper creative
    private fun canOpenUrl(eventName: String): List<String> {
        if (trackerMap.containsKey(eventName)) {
            // Empty results are cached too, so a missing event is not searched again until render
            // clears the map.
            return trackerMap[eventName] ?: emptyList()
        }

        val list = mutableListOf<String>()
        // Same creative selection as getAdsAt: the first non-wrapper creative plus every wrapper
        // creative.
        var skipWrapped = false
        for (creative in vast.creativeList ?: emptyList()) {
            if (!creative.byWrapper && !skipWrapped) {
                skipWrapped = true
                addTrackers(creative, eventName, list)
            }

            if (creative.byWrapper) {
                addTrackers(creative, eventName, list)
            }
        }

        trackerMap[eventName] = list
        return list
    }

    private fun addTrackers(creative: Creative?, eventName: String, trackers: MutableList<String>) {
        if (creative == null) {
            return
        }

        for (trackingEvent in creative.trackingEventList ?: emptyList()) {
            // Tracking events with an empty URL are skipped.
            if (eventName == trackingEvent.name && !TextUtils.isEmpty(trackingEvent.url)) {
                trackers.add(trackingEvent.url)
            }
        }
    }

    override fun onError(type: String?, error: Exception?) {
        // Only "show" and "click" failures are reported, each with the formatted error; other
        // types are ignored.
        when (type) {
            "show" -> {
                ServiceManager.getService(AdEventListener::class.java).onAdTracked(
                    this,
                    "vast_imp_tracker_bad_response",
                    HttpErrorFormatter.formatError(error)
                )
            }

            "click" -> {
                ServiceManager.getService(AdEventListener::class.java).onAdTracked(
                    this,
                    "vast_click_tracker_bad_response",
                    HttpErrorFormatter.formatError(error)
                )
            }
        }
    }

    override fun reportMissingClickTracker() {
        ServiceManager.getService(AdEventListener::class.java)
            .onAdRedirect(this, "vast_click_tracker_missing")
    }

    override fun trackClickUrls(): Int {
        var sent = super.trackClickUrls();

        val clickTrackers: MutableList<String> = mutableListOf()
        // Uses the same creative selection as canOpenUrl and collects every non-empty click
        // tracking URL, duplicates included.
        var skipWrapped = false
        for (creative in vast.creativeList ?: emptyList()) {
            if (!creative.byWrapper && !skipWrapped) {
                skipWrapped = true
                val clickList = creative.clickList
                if (clickList != null) {
                    for (click in clickList) {
                        val clickTracking = click.clickTracking
                        if (clickTracking != null) {
                            for (clickTrack in clickTracking) {
                                if (!TextUtils.isEmpty(clickTrack)) {
                                    clickTrackers.add(clickTrack)
                                }
                            }
                        }
                    }
                }
            }

            if (creative.byWrapper) {
                val clickList = creative.clickList
                if (clickList != null) {
                    for (click in clickList) {
                        val clickTracking = click.clickTracking
                        if (clickTracking != null) {
                            for (clickTrack in clickTracking) {
                                if (!TextUtils.isEmpty(clickTrack)) {
                                    clickTrackers.add(clickTrack)
                                }
                            }
                        }
                    }
                }
            }
        }

        if (clickTrackers.isNotEmpty()) {
            for (url in clickTrackers) {
                logStatistic(url, "click")
            }
        }

        // Every collected URL is logged with "click", so the return value is the superclass count
        // plus the number logged.
        return sent + clickTrackers.size
    }

}
