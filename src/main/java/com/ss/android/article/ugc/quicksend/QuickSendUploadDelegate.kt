/*
 * Declares an internal class with no members that implements UploadMarker.
 */
package com.ss.android.article.ugc.quicksend

import com.ss.android.article.ugc.upload.UploadMarker

internal class QuickSendUploadDelegate : UploadMarker
