/*
 * A Twitter user profile filled by Gson from the name, screen_name, description, profile_image_url
 * and verified keys. It is nested inside TopicTweet, whose equals and hashCode call this class's
 * field-by-field versions. Only Gson's deserialization fills the fields, because every setter is
 * private.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity

import com.google.gson.annotations.SerializedName

class TopicTwitterUser {
  @SerializedName("name") var name: String? = null
    private set
  @SerializedName("screen_name") var screenName: String? = null
    private set
  /**
   * description has no public getter, but it still takes part in equals, hashCode and toString.
   */
  @SerializedName("description") private var description: String? = null
  @SerializedName("profile_image_url") var imageUrl: String? = null
    private set
  @SerializedName("verified") var isVerified: Boolean = false
    private set

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is TopicTwitterUser) return false

    if (name != other.name || screenName != other.screenName ||
        description != other.description || imageUrl != other.imageUrl ||
        isVerified != other.isVerified) {
      return false
    }

    return true
  }

  override fun hashCode(): Int {
    var result = name?.hashCode() ?: 0
    result = 31 * result + (screenName?.hashCode() ?: 0)
    result = 31 * result + (description?.hashCode() ?: 0)
    result = 31 * result + (imageUrl?.hashCode() ?: 0)
    // The flag adds 1 or 0, so two users who differ only in verified get different hashes: with
    // running value r, the result is 31*r+1 for one and 31*r for the other.
    result = 31 * result + (if (isVerified) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "TopicTwitterUser(name=$name, screenName=$screenName, description=$description, imageUrl=$imageUrl, verified=$isVerified)"
  }
}
