/*
 * Hashtag topic model built on TopicBase, adding group id, tab lists, impression id, refer type
 * and label, filled either by Gson or by parseJson. Its refer type shapes getDisplayName and is
 * copied into SubscribeForum, and HashtagTabBuilder reads its two tab lists.
 */
package com.ss.android.application.app.opinions.hashtag.entity

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.topic.model.TopicBase
import com.ss.android.application.subscribe.model.SubscribeForum
import com.ss.android.utils.GsonProvider
import org.json.JSONObject

class HashtagInfo : TopicBase() {
  companion object {}

  @SerializedName("group_id")
  var gid: Long = 0
    private set
  @SerializedName("tabs")
  var tabs: List<HashtagDetailTab>? = null
    private set
  @SerializedName("stream_tab_list")
  var streamTabList: List<TabInfo>? = null
    private set

  @SerializedName("impr_id")
  var imprId: String? = null

  @SerializedName("forum_refer_type")
  var forumReferType: Int = 0

  var label: String? = null
    private set

  /**
   * Reads the three local fields with defaults (0, 0, empty label) before fillFromJson fills the
   * inherited ones; always returns true.
   */
  fun parseJson(jsonObject: JSONObject): Boolean {
    gid = jsonObject.optLong("group_id", 0)
    forumReferType = jsonObject.optInt("forum_refer_type", 0)
    label = jsonObject.optString("label", "")
    fillFromJson(jsonObject)
    return true
  }

  fun toForumInfo(): SubscribeForum? {
    return SubscribeForum(
      id, name, null,
      userSubscription, followerCount, description, avatar, forumReferType
    )
  }


  fun toJson2(): String {
    return GsonProvider.getDefaultGson().toJson(this)
  }

  /**
   * A null or empty name gives null; refer types 4 and 5 keep the name as is, and others get one
   * leading #, so news becomes #news while #news stays unchanged.
   */
  fun getDisplayName(): String? {
    return name.takeIf {
      !TextUtils.isEmpty(it)
    }?.let {
      if (isForumReferTypeFive() || isForumReferTypeFour()) {
        return@let it
      } else {
        return@let if (it.startsWith("#")) it else "#$it"
      }
    }
  }


  fun isForumReferTypeFive() = 5 == forumReferType

  fun isForumReferTypeFour() = 4 == forumReferType

}
