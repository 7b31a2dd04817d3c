/*
 * One choice in a vote: its id, text, vote count, percentage, selected flag and a display string
 * for the percentage. TopicVoteEntity.parseFromJson builds it by position, and Gson can also fill
 * it through the serialized names. The count, percentage, text and percent text have setters so a
 * shown result can be updated in place, while the id and selected flag can only be read.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity

import com.google.gson.annotations.SerializedName

class TopicVoteOption(
    @SerializedName("id") private var optionId: Long,
    @SerializedName("text") private var optionText: String,
    @SerializedName("count") private var voteCount: Int,
    @SerializedName("percent") private var voterPercentage: Double,
    @SerializedName("selected") private var selected: Boolean,
    @SerializedName("percent_text") private var voterPercentText: String) {

  fun getOptionId(): Long {
    return optionId
  }

  fun getOptionText(): String {
    return optionText
  }

  fun setOptionText(optText: String) {
    optionText = optText
  }

  fun setVoteCount(count: Int) {
    voteCount = count
  }

  fun getVoteCount(): Int {
    return voteCount
  }

  fun setVoterPercentage(percentage: Double) {
    voterPercentage = percentage
  }

  fun getVoterPercentage(): Double {
    return voterPercentage
  }

  fun isSelected(): Boolean {
    return selected
  }

  fun setVoterPercentText(percentText: String) {
    voterPercentText = percentText
  }

  fun getVoterPercentText(): String {
    return voterPercentText
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is TopicVoteOption) return false

    if (optionId != other.optionId || optionText != other.optionText ||
        voteCount != other.voteCount || voterPercentage.compareTo(other.voterPercentage) != 0 ||
        selected != other.selected || voterPercentText != other.voterPercentText) {
      return false
    }

    return true
  }

  override fun hashCode(): Int {
    var result = optionId.hashCode()
    result = 31 * result + optionText.hashCode()
    // The count is an Int, so it is folded in as its own hash value.
    result = 31 * result + voteCount
    result = 31 * result + voterPercentage.hashCode()
    result = 31 * result + (if (selected) 1 else 0)
    result = 31 * result + voterPercentText.hashCode()
    return result
  }

  override fun toString(): String {
    return "TopicVoteOption(optionId=$optionId, optionText=$optionText, voteCount=$voteCount, voterPercentage=$voterPercentage, selected=$selected, voterPercentText=$voterPercentText)"
  }
}
