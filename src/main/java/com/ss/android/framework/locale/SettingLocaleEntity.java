/*
 * Maps one locale entry from JSON through its Gson field names and turns it into the lowercase key
 * used in locale lookups. toLocaleString returns null for a null entity or an empty language.
 * Otherwise it returns the lowercased language when region is empty, and the lowercased
 * "language_region" when it is not; language "pt" with region "BR" gives "pt_br".
 */
package com.ss.android.framework.locale;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class SettingLocaleEntity implements Serializable {
  @SerializedName(value = "language") public String language;
  @SerializedName(value = "display_name") public String display_name;
  @SerializedName(value = "selected") public boolean selected;//是否选中
  @SerializedName(value = "region") public String region;//语言所属地区
  @SerializedName(value = "language_icon") public String language_icon;
  @SerializedName(value = "full_name") public String full_Name;

  public static String toLocaleString(SettingLocaleEntity entity) {
    if (entity != null && !TextUtils.isEmpty(entity.language)) {
      return TextUtils.isEmpty(entity.region) ?
          entity.language.toLowerCase(Locale.ROOT) : (entity.language + "_" + entity.region).toLowerCase(Locale.ROOT);
    }
    return null;
  }
}
