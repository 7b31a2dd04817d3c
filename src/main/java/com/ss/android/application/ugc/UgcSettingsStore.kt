/*
 * Persists UGC settings in the "ugc" PrefStore: a Gson-stored UgcConfig plus separate prefs for
 * beauty defaults, camera state and guide or tip flags. setSettings writes a new config and, in
 * the same bulk edit, copies its white and smooth beauty intensities into the default prefs unless
 * the matching changed flag is true. cachedSetting reads firstEnterViewFinder from the stored
 * config while the object is being built, so settings must be declared before it.
 */
package com.ss.android.application.ugc

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.google.gson.reflect.TypeToken
import com.ss.android.framework.prefs.PrefStore

class UgcSettingsStore : PrefStore(), UgcSaveSettings {

    /**
     * The eighth UgcConfig argument is 1000 or 120, depending on AppConstants.useExtendedLimit at
     * the time the store is built. The arguments are positional and must match the constructor
     * order.
     */
    private var settings = GsonPref(
        "ugc_settings",
        UgcConfig(
            3, 30, 3, 30, 30, 314572800L, 6291456L, if (AppConstants.useExtendedLimit) 1000 else 120, 20, 20, 24, 1,
            false, 100, false, false, false, 3145728L, true, 3, 3, false, 0, 1, 3, true, true,
            false, -1, false, 50, 50, 30, "", "", "", false,
            false, 3, 3, 3, 20, true, 25, 100, 5,
            100, false, 1
        ),
        SettingsTypeProvider()
    )

    private var modelDownloaderVersion = StringPref("ugc_model_downloader_version", "")

    /**
     * Both beauty defaults stay at 20 until setSettings copies intensities from a config.
     */
    private var beautyDefaultWhite = IntPref("ugc_beauty_default_white", 20)
    private var beautyDefaultSmooth = IntPref("ugc_beauty_default_smooth", 20)

    //用户是否自己修改过默认美白程度
    private var isBeautyWhiteChanged = BooleanPref("is_beauty_white_changed", false)
    //用户是否自己修改过默认磨皮程度
    private var isBeautySmoothChanged = BooleanPref("is_beauty_smooth_changed", false)

    //默认使用前置摄像头
    private var isFrontCamera = BooleanPref("is_front_camera", true)

    //标记是否改变了摄像头
    private var isChangeCamera = BooleanPref("is_change_camera", false)

    // 记录引导页展示情况
    private val veGuideShowRecord = BooleanPref("ugc_ve_guide_show_record", true)
    private val veEffectShowRecord = BooleanPref("ugc_ve_effect_show_record", true)
    private val veBeautifyShowRecord = BooleanPref("ugc_ve_beautify_show_record", true)
    private val veFilterShowRecord = BooleanPref("ugc_ve_filter_show_record", true)
    private val veStickerShowRecord = BooleanPref("ugc_ve_sticker_show_record", true)

    // 编辑页的引导展示情况
    private val veGuideShowEdit = BooleanPref("ugc_ve_guide_show_edit", true)

    private val veEnterAlbumWithoutCameraPermission = BooleanPref("ugc_ve_enter_album_without_camera_permission", true)

    private val hasShowPostFansBroadcastTips = BooleanPref("has_show_post_fans_broadcast_tips", false)
    /**
     * The key comes from UgcSaveSettings.SettingKeys rather than a literal, and the flag defaults
     * to true.
     */
    private val shownTipsFlag = BooleanPref(UgcSaveSettings.SettingKeys.getSaveToAlbumKey(), true)

    /**
     * Kotlin initialises properties in declaration order, so this works only while settings is
     * declared above it. If moved earlier, it would read an uninitialised field.
     */
    private var cachedSetting: Int = getSettings().value.firstEnterViewFinder

    /**
     * These getters expose the pref objects, so callers read or write them directly.
     */
    fun getBeautyDefaultWhite() = beautyDefaultWhite

    fun getBeautyDefaultSmooth() = beautyDefaultSmooth

    fun getIsBeautyWhiteChanged() = isBeautyWhiteChanged

    fun getIsBeautySmoothChanged() = isBeautySmoothChanged

    override fun setSettings(config: UgcConfig?) {
        // Routing every write through editor places the config and both defaults in a single bulk
        // edit.
        bulk(object : BulkEditAction {
            override fun run(editor: BulkEditor) {
                // A null config returns before any write, so nothing changes.
                config ?: return
                settings.setValueInBulk(config, editor)
                // The intensity is read from settings.value after setValueInBulk, not from config.
                // For example, with the flag false and a value of 30, the default white moves from
                // 20 to 30. With the flag true, the stored default is kept.
                if (!isBeautyWhiteChanged.booleanValue) {
                    beautyDefaultWhite.setIntValueInBulk(
                        settings.value.veBeautyWhiteIntensity,
                        editor
                    )
                }
                // This follows the same rule as white, using isBeautySmoothChanged and
                // veBeautySmoothIntensity.
                if (!isBeautySmoothChanged.booleanValue) {
                    beautyDefaultSmooth.setIntValueInBulk(
                        settings.value.veBeautySmoothIntensity,
                        editor
                    )
                }
            }
        })
    }

    override fun getSettings() = settings

    /**
     * All prefs in this class share this preference file name.
     */
    override fun getPrefName() = "ugc"

    override fun getMigrationVersion() = 0

    override fun onMigrate(old_version: Int) {
    }

    /**
     * The anonymous subclass keeps UgcConfig's generic type available to Gson at runtime.
     */
    class SettingsTypeProvider : Lazy<TypeToken<UgcConfig>>() {
        override fun create(): TypeToken<UgcConfig> {
            return object : TypeToken<UgcConfig>() {}
        }
    }

    companion object
}
