/*
 * Lists the publish flows: each entry carries a publishType string, and VIDEO_CAMERA and
 * VIDEO_GALLERY also set postBy. The predicates test publishType rather than the constant, so
 * entries that share a string always give the same answers. For example, VIDEO_GALLERY and
 * HELO_LOCAL_MEDIA_CHOOSER_VIDEO are both "album". Parcelling writes only the constant's name, and
 * CREATOR rebuilds the entry with valueOf.
 */
package com.ss.android.article.ugc

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

enum class UgcType(val publishType: String, val postBy: String = "") : android.os.Parcelable {
    VIDEO_CAMERA("camera", "record"),
    VIDEO_GALLERY("album", "upload"),
    VIDEO_LINK("link"),
    WORD_WITH_PIC("word"),
    REPOST("repost"),
    REPOST_WITH_COMMENT("repost"),
    //Local图片选择器集合
    LOCAL_MEDIA_CHOOSER_PIC("gallery"),
    LOCAL_MEDIA_CHOOSER_VIDEO("video"),

    /** 短视频选取器 */
    HELO_LOCAL_MEDIA_CHOOSER_VIDEO("album"),
    HELO_MEDIA_CHOOSER("gallery"),
    HELO_POLL("vote"),

    VE_PICTURE_SHOOT("photo_vf"),
    VE_VIDEO_SHOOT("video_vf"),

    ARTICLE_EDIT("edit"),

    /**
     * 模版视频发布器
     */
    VE_TEMPLATE_VIDEO("template");

    val isVideoType: Boolean
        get() = listOf("camera", "album", "video", "video_vf").contains(publishType)

    val isTemplateType: Boolean
        get() = publishType == "template"

    /**
     * 是否存在编辑页
     */
    fun hasEditPage(): Boolean = !listOf("repost", "word", "vote").contains(publishType)

    val isOldUgcFormMediaChoose: Boolean
        get() = listOf("gallery", "album").contains(publishType)

    /**
     * False for "album", "camera", "template" and "video_vf". So VE_VIDEO_SHOOT returns false,
     * while LOCAL_MEDIA_CHOOSER_VIDEO ("video") returns true.
     */
    fun enablePreviewDelete(): Boolean = !listOf("album", "camera", "template", "video_vf").contains(publishType)

    val isImageType: Boolean
        get() = listOf("gallery", "photo_vf").contains(publishType)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcType> = object : Parcelable.Creator<UgcType> {
            // Throws if the string read is null or is not the name of a constant.
            override fun createFromParcel(parcel: Parcel) =
                    UgcType.valueOf(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<UgcType>(size)
        }
    }
}
