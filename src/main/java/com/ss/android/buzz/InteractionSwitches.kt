package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

/**
 * Switches come from JSON keys "1", "2", "3", "7" and "6". Comment, share, favorite and save stay
 * enabled when their key is absent.
 */
class InteractionSwitches {

    @SerializedName("1")
    private var enableComment = true

    @SerializedName("2")
    private var enableShare = true

    @SerializedName("3")
    private var enableFavorite = true

    @SerializedName("7")
    private var enableSave = true

    private var shareOverride: Boolean? = null

    private var saveOverride: Boolean? = null

    @SerializedName("6")
    private var enableRepost: Boolean? = null

    val isEnableComment: Boolean
        get() = enableComment

    fun setEnableComment(enableComment: Boolean) {
        this.enableComment = enableComment
    }

    /**
     * A non-null shareOverride wins over the JSON value. setEnableShare changes only the fallback.
     */
    val isEnableShare: Boolean
        get() {
            return if (shareOverride != null) {
                shareOverride!!
            } else enableShare
        }

    fun setEnableShare(enableShare: Boolean) {
        this.enableShare = enableShare
    }

    val favoriteBanned: Int
        get() = if (enableFavorite) 0 else 1

    val isEnableSave: Boolean
        get() {
            return if (saveOverride != null) {
                saveOverride!!
            } else enableSave
        }

    /** The buzz actions (repost) show unless the item's switch "6" turns them off. */
    fun canShowBuzzActions(): Boolean = enableRepost != false

    /** Turns every interaction (comment, share, favorite, save, repost) on or off at once. */
    fun setActionsEnabled(enabled: Boolean) {
        enableComment = enabled
        enableShare = enabled
        enableFavorite = enabled
        enableSave = enabled
        enableRepost = enabled
    }

    companion object;
}
