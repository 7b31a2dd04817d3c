/*
 * Implements UgcSessionListener, which declares no members, with an empty body.
 */
package com.ss.android.article.ugc.upload.service

class DefaultUgcSessionListener : UgcSessionListener
