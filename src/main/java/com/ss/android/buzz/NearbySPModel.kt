/*
 * Keeps nearby-feed settings in the "BuzzNearbySPModel" preference store. It holds two int
 * preferences, a string, a JSON-backed language list and a JSON-backed card config. Each
 * preference object is exposed through its own getter, and callers read or write values through
 * those objects.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.framework.prefs.PrefStore

object NearbySPModel : PrefStore() {

  override fun getPrefName() = "BuzzNearbySPModel"

  override fun getMigrationVersion() = 0

  override fun onMigrate(oldVersion: Int) = Unit

  private var showNearbyOrLocalPref = IntPref("helo_show_nearby_or_local", 0)

  private var nearbyListStylePref = IntPref("helo_nearby_list_style", 0)

  private val nearbyRcmUsersCardPref = StringPref("bg_nearby_rcm_users_card", "")

  /**
   * Stored as JSON. When nothing is saved, this fixed list of language codes is the value.
   */
  private val nearbyLanguageListPref = GsonPref(
    "helo_is_show_nearby_language_list",
    listOf("hi", "ta", "te", "ml", "mr", "pa", "gu", "kn", "bn", "or", "as", "bh", "bgc", "raj", "en"),
    object : PrefStore.Lazy<TypeToken<List<String>>>() {
      override fun create(): TypeToken<List<String>> = NearbyLanguageListTypeToken()
    }
  )

  private val nearbyCardConfigPref = GsonPref(
    "buzz_nearby_card_config",
    NearbyCardConfig(),
    object : PrefStore.Lazy<TypeToken<NearbyCardConfig>>() {
      override fun create(): TypeToken<NearbyCardConfig> = NearbyCardConfigTypeToken()
    }
  )

  fun getShowNearbyOrLocalPref() = showNearbyOrLocalPref

  fun getNearbyListStylePref() = nearbyListStylePref

  fun getNearbyRcmUsersCardPref() = nearbyRcmUsersCardPref

  fun getNearbyLanguageListPref() = nearbyLanguageListPref

  fun getNearbyCardConfigPref() = nearbyCardConfigPref

  /**
   * showContentText is initialised from showPOI, which has already been set to false. A normally
   * constructed instance therefore starts with both fields false.
   */
  class NearbyCardConfig {
    @SerializedName("show_poi")
    private var showPOI: Boolean? = false
    @SerializedName("show_content_text")
    private var showContentText: Boolean? = showPOI
  }

  private class NearbyLanguageListTypeToken : TypeToken<List<String>>()

  private class NearbyCardConfigTypeToken : TypeToken<NearbyCardConfig>()
}
