/*
 * A dislike word option holding word_type, word_id, word_str, gid and an info object. It is read
 * from JSON through Gson annotations or fromJson and written back with toJson. Equality and
 * hashing use the four scalar fields.
 */
package com.ss.android.application.article.dislike.ui;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DislikeWord
  extends BaseDislikeOption {
  @SerializedName("word_type")
  public int word_type;
  @SerializedName("gid")
  public long gid;
  @SerializedName("info")
  public JSONObject info;
  @SerializedName("word_str")
  public String word_str;
  @SerializedName("word_id")
  public int word_id;

  public DislikeWord() {
  }

  /**
   * Only keys present in data overwrite fields, so missing keys keep their earlier values. The
   * view type is then set to 5, which DislikeAdapter passes to the view factory.
   */
  public void fromJson(JSONObject data) {
    if(data.has("word_type")) {
      this.word_type = data.optInt("word_type");
    }

    if(data.has("word_id")) {
      this.word_id = data.optInt("word_id");
    }

    if(data.has("gid")) {
      this.gid = data.optLong("gid");
    }

    if(data.has("word_str")) {
      this.word_str = data.optString("word_str");
    }

    if(data.has("info")) {
      this.info = data.optJSONObject("info");
    }

    this.setViewType(5);
  }

  public boolean equals(Object obj) {
    if(!(obj instanceof DislikeWord)) {
      return false;
    } else {
      DislikeWord word = (DislikeWord)obj;
      // info and the selected state do not affect equality; word_str is compared through
      // StringUtils.equal.
      return word.word_type != this.word_type?false: (word.word_id != this.word_id?false: (!StringUtils.equal(word.word_str, this.word_str)?false: word.gid == this.gid));
    }
  }

  public int hashCode() {
    int result = this.word_type;
    result = 31 * result + this.word_id;
    result = 31 * result + (this.word_str != null ? this.word_str.hashCode() : 0);
    // Folds the 64-bit gid into an int by XORing its high and low halves, keeping hashCode
    // consistent with equals.
    result = 31 * result + (int)(this.gid ^ (this.gid >>> 32));
    return result;
  }

  public String toJson() {
    JSONObject object = new JSONObject();

    try {
      // org.json drops a key whose value is null, so a null word_str or info is left out. On
      // JSONException the fields added so far are still returned.
      object.put("word_type", this.word_type);
      object.put("word_id", this.word_id);
      object.put("word_str", this.word_str);
      object.put("gid", this.gid);
      object.put("info", this.info);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return object.toString();
  }
}
