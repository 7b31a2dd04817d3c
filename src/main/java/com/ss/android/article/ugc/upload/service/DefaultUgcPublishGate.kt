/*
 * Implements UgcPublishGate and adds no members of its own.
 */
package com.ss.android.article.ugc.upload.service

class DefaultUgcPublishGate : UgcPublishGate
