/*
 * A vote model that is filled either by Gson through the serialized names or by hand from a
 * JSONObject through parseFromJson. It is also a Parcelable, so Android components can pass it
 * between them. The parcel holds only the id, title, max selection and voted flag, in a fixed
 * order that writeToParcel and the Parcel constructor share. The options list and the comment
 * guide fields are not written, so after unparceling they hold their defaults.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import org.json.JSONObject

class TopicVoteEntity() : Parcelable {
  @SerializedName("id") var voteId = 0L
    private set
  @SerializedName("text") var title: String? = null
    private set
  @SerializedName("options") var options: ArrayList<TopicVoteOption> = arrayListOf()
    private set
  @SerializedName("max_selection") var maxSelection = 0
    private set
  @SerializedName("voted") var isVoted = false
    private set
  @SerializedName("comment_guide_type") var commentGuideType: Int = 0
    private set
  @SerializedName("guide_text") var commentGuideText: String? = null
    private set
  @SerializedName("guide_text_voted") var commentGuideTextVoted: String? = null
    private set

  /**
   * Reads in exactly the order writeToParcel writes: long, string, int, byte. Changing one side
   * without the other shifts every later read.
   */
  constructor(parcel: Parcel) : this() {
    voteId = parcel.readLong()
    title = parcel.readString()
    maxSelection = parcel.readInt()
    // The voted flag is stored as one byte: 1 for true and 0 for false.
    isVoted = parcel.readByte() != 0.toByte()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(voteId)
    dest.writeString(title)
    dest.writeInt(maxSelection)
    dest.writeByte((if (isVoted) 1 else 0).toByte())
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Returns true only when every step finishes. Any throw is caught and gives false, and fields
   * set before the failure keep their new values.
   */
  fun parseFromJson(jsonObj: JSONObject): Boolean {
    try {
      isVoted = jsonObj.optBoolean("voted")
      title = jsonObj.optString("text")
      maxSelection = jsonObj.optInt("max_selection")
      voteId = jsonObj.optLong("id")
      // Unlike the opt calls, getJSONArray throws when options is missing or is not an array, so
      // the whole parse returns false.
      val optionsArray = jsonObj.getJSONArray("options")
      val size = optionsArray.length()
      for (i in 0 until size) {
        // A non-object entry gives null here, and the next call on it then throws, so the parse
        // returns false.
        val itemObj = optionsArray.optJSONObject(i)
        // Options are added to the existing list rather than replacing it.
        options.add(
            TopicVoteOption(
                itemObj.optLong("id"), itemObj.optString("text"), itemObj.optInt("count"),
                itemObj.optDouble("percent"), itemObj.optBoolean("selected"),
                itemObj.optString("percent_text")
            )
        )
      }
      commentGuideType = jsonObj.optInt("comment_guide_type")
      // optString gives an empty string, not null, when a key is missing.
      commentGuideText = jsonObj.optString("guide_text")
      commentGuideTextVoted = jsonObj.optString("guide_text_voted")
      return true
    } catch (t: Throwable) {
    }
    return false
  }

  /**
   * The companion is named CREATOR because the Android Parcelable mechanism looks up a creator by
   * that name.
   */
  companion object CREATOR : Parcelable.Creator<TopicVoteEntity> {
    override fun createFromParcel(parcel: Parcel): TopicVoteEntity {
      return TopicVoteEntity(parcel)
    }

    override fun newArray(size: Int): Array<TopicVoteEntity?> {
      return arrayOfNulls(size)
    }
  }
}
