/*
 * Builds picture load events, sends them through the statistic sender and decides by sampling
 * whether an event should be sent. init must run before either report method, because both read
 * the lateinit context. The two report methods share buildParams and differ only in the result
 * flag and the error message. shouldReport returns false until setGlideEventSetting supplies a
 * setting.
 */
package com.ss.android.framework.image.statictics

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.utils.JsonMapUtils
import org.json.JSONObject
import java.util.Random

object PictureStatisticsReporter {

    /**
     * Only the application context is stored, so an activity passed to init is not retained here.
     */
    private lateinit var mContext: Context

    private val random = Random()
    /**
     * setGlideEventSetting replaces this as a whole, and while it is null sampling stays off.
     */
    private var glideEventSetting: GlideEventSetting? = null

    fun init(context: Context) {
        this.mContext = context.applicationContext
    }

    /**
     * @param totalDurationMillis   端到端用时（毫秒）
     * @param loadDuration          纯图片加载用时（毫秒）
     * @param pictureSize           图片大小
     * @param loadFrom              数据来源
     * @param extras                额外参数
     */
    fun reportSuccess(
        totalDurationMillis: Long,
        loadDuration: Long,
        pictureSize: Long,
        loadFrom: String,
        isThumbnail: Boolean,
        extras: JSONObject?,
        imageUrl: String?
    ) {
        // The throwable argument is null here, so success events never carry error_msg.
        val params =
            buildParams(
                true,
                totalDurationMillis,
                loadDuration,
                pictureSize,
                loadFrom,
                null,
                isThumbnail,
                extras,
                imageUrl
            )
        StatisticSender.send(mContext, PictureStatistics.PictureLoadEvent(params))
    }

    fun reportFailure(
        totalDurationMillis: Long,
        loadDuration: Long,
        pictureSize: Long,
        loadFrom: String,
        throwable: Throwable?,
        isThumbnail: Boolean,
        extras: JSONObject?,
        imageUrl: String?
    ) {
        val params =
            buildParams(
                false,
                totalDurationMillis,
                loadDuration,
                pictureSize,
                loadFrom,
                throwable,
                isThumbnail,
                extras,
                imageUrl
            )
        StatisticSender.send(mContext, PictureStatistics.PictureLoadEvent(params))
    }

    /**
     * With no setting stored, this always returns false. nextInt(100) gives 0..99 and the check is
     * <, so a percentage of 10 passes 10 draws in 100, and 100 or more always passes.
     */
    fun shouldReport(): Boolean {
        // 粗略判断开关
        glideEventSetting?.let {
            val random = random.nextInt(100)
            if (it.enable && random < it.percentage) {
                return true
            }
        }
        return false
    }

    fun setGlideEventSetting(setting: GlideEventSetting) {
        this.glideEventSetting = setting
    }

    private fun buildParams(
        success: Boolean,
        totalDurationMillis: Long,
        loadDuration: Long,
        pictureSize: Long,
        loadFrom: String,
        throwable: Throwable?,
        isThumbnailImg: Boolean,
        extras: JSONObject?,
        imageUrl: String?
    ): Map<String, Any> {
        // A LinkedHashMap keeps the fixed keys in the order they are written below.
        val params = LinkedHashMap<String, Any>()
        if (throwable != null) {
            // The key is added only on failure when a throwable exists, and it holds the
            // throwable's toString.
            params["error_msg"] = throwable.toString()
        }
        params["downloaded_picture_size"] = pictureSize
        params["picture_total_duration"] = totalDurationMillis
        params["picture_load_duration"] = loadDuration
        params["load_result"] = if (success) {
            "success"
        } else {
            "fail"
        }
        params["load_from"] = loadFrom
        params["is_thumbnail"] = isThumbnailImg
        // A null URL is stored as an empty string.
        params["model"] = imageUrl ?: ""
        // The extras are handed to JsonMapUtils.putJson only after all fixed keys have been set.
        JsonMapUtils.putJson(params, extras)
        return params
    }


    /**
     * Sampling switch and percentage for picture load reporting.
     */
    class GlideEventSetting {

        companion object {

        }

        /**
         * The serialized names let Gson fill these fields from JSON. The private setters stop
         * other code from changing them, and the false and 0 defaults leave sampling off.
         */
        @SerializedName("enable")
        var enable: Boolean = false
            private set

        /**
         * A value of 0 or below never passes the draw in shouldReport.
         */
        @SerializedName("percentage")
        var percentage: Int = 0
            private set
    }

}
