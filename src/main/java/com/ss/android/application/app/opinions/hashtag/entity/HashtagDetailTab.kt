/*
 * Gson-mapped hashtag detail tab whose equality and hash both use id and name together.
 */
package com.ss.android.application.app.opinions.hashtag.entity

import com.google.gson.annotations.SerializedName

class HashtagDetailTab(
  @SerializedName("id") val id: Int = 0,
  @SerializedName("name") val name: String? = null
) {
  override fun equals(other: Any?): Boolean =
    this === other || other is HashtagDetailTab &&
      id == other.id &&
      name == other.name

  /**
   * Hash is 31 * id + name hash; a null name adds 0.
   */
  override fun hashCode(): Int {
    var result = id
    result = 31 * result + (name?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String = "HashtagDetailTab(id=$id, name=$name)"
}
