/*
 * A tweet model filled by Gson from the created_at, id_str, full_text and user keys. The setters
 * are private, so values come from deserialization and not from outside callers. It has
 * value-based equality over all four fields, and the nested TopicTwitterUser takes part through
 * its own field-by-field equals.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity

import com.google.gson.annotations.SerializedName

class TopicTweet {
  @SerializedName("created_at") var createTime: String? = null
    private set
  @SerializedName("id_str") var statusId: String? = null
    private set
  @SerializedName("full_text") var content: String? = null
    private set
  @SerializedName("user") var user: TopicTwitterUser? = null
    private set

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is TopicTweet) return false

    // Strings are compared by content, and user is compared through TopicTwitterUser.equals, so
    // two separately parsed copies of the same tweet count as equal.
    if (createTime != other.createTime || statusId != other.statusId ||
        content != other.content || user != other.user) {
      return false
    }

    return true
  }

  override fun hashCode(): Int {
    // A null field adds 0. The chain covers the same four fields as equals, so equal tweets always
    // produce equal hashes.
    var result = createTime?.hashCode() ?: 0
    result = 31 * result + (statusId?.hashCode() ?: 0)
    result = 31 * result + (content?.hashCode() ?: 0)
    result = 31 * result + (user?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "TopicTweet(createTime=$createTime, statusId=$statusId, content=$content, user=$user)"
  }
}
