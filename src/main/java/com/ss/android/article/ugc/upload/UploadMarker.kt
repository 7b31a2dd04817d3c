/*
 * A marker interface with no members; implementing it adds no behavior.
 */
package com.ss.android.article.ugc.upload

interface UploadMarker
