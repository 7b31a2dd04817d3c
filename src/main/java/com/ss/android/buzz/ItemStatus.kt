/*
 * Gson-mapped holder for an item's stick, featured and delete status codes, each defaulting to 0.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class ItemStatus {
  @SerializedName("stick_status")
  private var stickStatus: Int = 0
  @SerializedName("featured_status")
  private var featuredStatus: Int = 0
  @SerializedName("delete_status")
  private var deleteStatus: Int = 0
}
