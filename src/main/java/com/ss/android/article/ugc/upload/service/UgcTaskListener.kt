/*
 * Marker interface with no members, implemented by DefaultUgcTaskListener.
 */
package com.ss.android.article.ugc.upload.service

interface UgcTaskListener
