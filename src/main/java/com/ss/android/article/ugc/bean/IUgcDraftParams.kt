package com.ss.android.article.ugc.bean

import android.os.Parcelable

/**
 * Marker type for draft params; implementations must be Parcelable.
 */
interface IUgcDraftParams : Parcelable
