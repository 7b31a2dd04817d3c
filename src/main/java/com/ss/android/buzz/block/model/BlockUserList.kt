/*
 * Gson-parsed page of the block list holding users, last_id and has_more; private setters leave
 * parsing as the only writer.
 */
package com.ss.android.buzz.block.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class BlockUserList {
    @SerializedName(value = "last_id")
    var lastId: Long = 0
        private set

    @SerializedName(value = "blocking_users")
    var blockUsers: ArrayList<BlockResult.BlockUser>? = null
        private set

    @SerializedName(value = "has_more")
    var isHasMore = false
        private set
}
