/*
 * Sealed set of block-list results: empty, loading, a wrapped exception, or one user parsed by
 * Gson. BlockUser setters are private, so Gson fills its fields by reflection, and equality covers
 * the server fields but not the publicly settable isBlocked.
 */
package com.ss.android.buzz.block.model

import com.google.gson.annotations.SerializedName

/**
 * Buzz block list load result.
 */
sealed class BlockResult {
    class Empty : BlockResult()

    class Loading : BlockResult()

    class Error(val exception: Exception) : BlockResult()

    /**
     * Gson can still create instances through this no-arg constructor by reflection, while outside
     * code cannot call it.
     */
    class BlockUser protected constructor() : BlockResult() {

        @SerializedName(value = "user_id")
        var uid: Long = 0
            private set

        @SerializedName(value = "user_name")
        var name: String? = null
            private set

        @SerializedName(value = "description")
        var description: String? = null
            private set

        @SerializedName(value = "user_avatar")
        var avatarUrl: String? = null
            private set

        @SerializedName(value = "user_auth_info")
        private var authorInfoStr: String? = null

        @SerializedName(value = "followers_count")
        var followersCount: Long? = null
            private set

        /**
         * Not mapped from JSON by name and left out of equals and hashCode, so changing it keeps a
         * user equal to an unchanged copy.
         */
        var isBlocked = false

        override fun equals(other: Any?): Boolean {
            // self check
            if (this === other) return true
            // type check
            if (other !is BlockUser) {
                return false
            }
            return (uid == other.uid
                    && name == other.name
                    && description == other.description
                    && avatarUrl == other.avatarUrl
                    && authorInfoStr == other.authorInfoStr
                    && followersCount == other.followersCount)
        }

        /**
         * Uses the same six fields as equals, so equal users hash alike; null fields add 0.
         */
        override fun hashCode(): Int {
            var result = uid.hashCode()
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + (avatarUrl?.hashCode() ?: 0)
            result = 31 * result + (authorInfoStr?.hashCode() ?: 0)
            result = 31 * result + (followersCount?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
                "BlockUser(uid=$uid, name=$name, description=$description, avatarUrl=$avatarUrl, authorInfoStr=$authorInfoStr, followersCount=$followersCount)"
    }
}
