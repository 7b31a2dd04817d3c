/*
 * Provides a UgcSaveSettings implementation on a PrefStore named "dummy_pf" whose settings pref
 * starts from a fixed UgcConfig. getSettings hands out that GsonPref, while setSettings and
 * onMigrate have empty bodies, so a config passed to setSettings is not written by this class. The
 * GsonPref gets its generic type from DummySettingsTypeProvider.
 */
package com.ss.android.application.ugc

import com.google.gson.reflect.TypeToken
import com.ss.android.framework.prefs.PrefStore

class DummyUgcSettingsStore : PrefStore(), UgcSaveSettings{
    /**
     * Stored under "mUgcSettingsConfig". The UgcConfig arguments are positional, so their order
     * must match the constructor. The eighth value is a fixed 1000 here, while UgcSettingsStore
     * picks it from AppConstants.
     */
    private var settings = GsonPref(
        "mUgcSettingsConfig",
        UgcConfig(
            3, 30, 3, 30, 30, 314572800L, 6291456L, 1000, 20, 20, 24, 1, false, 100, false, false, false,
            3145728L, true, 3, 3, false, 0, 1, 3, true, true, false, -1, false, 50, 50, 30, "", "", "", false, false,
            3, 3, 3, 20, true, 25, 100, 1000, 100, false, 1
        ),
        DummySettingsTypeProvider()
    )
    /**
     * Defaults to "777", where UgcSettingsStore uses an empty string.
     */
    private var modelDownloaderVersion = StringPref("mUgcModelDownloaderVersion", "777")
    private var beautyDefaultWhite = IntPref("mUgcBeautyDefaultWhite", 5)
    private var beautyDefaultSmooth = IntPref("mUgcBeautyDefaultSmooth", 5)
    private var isBeautyWhiteChanged = BooleanPref("mIsBeautyWhiteChanged", false)
    private var isBeautySmoothChanged = BooleanPref("mIsBeautySmoothChanged", false)
    private var isFrontCamera = BooleanPref("mCurIsFrontCamera", false)
    private var isChangeCamera = BooleanPref("mIsChangeCamera", false)
    private val veGuideShowRecord = BooleanPref("ugcVeGuideShowRecord", false)
    private val veEffectShowRecord = BooleanPref("ugcVeEffectShowRecord", false)
    private val veBeautifyShowRecord = BooleanPref("ugcVeBeautifyShowRecord", false)
    private val veFilterShowRecord = BooleanPref("ugcVeFilterShowRecord", false)
    private val veStickerShowRecord = BooleanPref("ugcVeStickerShowRecord", false)
    private val veGuideShowEdit = BooleanPref("ugcVeGuideShowEdit", false)
    private val veEnterAlbumWithoutCameraPermission = BooleanPref("ugcVeEnterAlbumWithoutPermission", false)
    private val hasShowFansBroadcastPostTips = BooleanPref("hasShowFansBroadcastPostTips", false)
    private val saveToAlbum = BooleanPref("mSaveToAlblum", false)
    private var cachedVersion = 1

    /**
     * Returns the pref object itself, not a copy of its current config.
     */
    override fun getSettings() = settings

    /**
     * Both null and non-null configs are dropped, and settings keeps its prior value.
     */
    override fun setSettings(config: UgcConfig?) {
        // empty method
    }

    override fun onMigrate(old_version: Int) {
        // empty method
    }

    /**
     * Every pref in this class lives in this one preference file.
     */
    override fun getPrefName() = "dummy_pf"

    override fun getMigrationVersion() = 0

    /**
     * The anonymous TypeToken subclass keeps UgcConfig's type at runtime for Gson.
     */
    class DummySettingsTypeProvider : PrefStore.Lazy<TypeToken<UgcConfig>>() {
        override fun create(): TypeToken<UgcConfig> {
            return object : TypeToken<UgcConfig>() {}
        }
    }
}
