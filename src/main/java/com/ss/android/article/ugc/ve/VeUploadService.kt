/*
 * Gives UgcPublishLauncher a separate interface type that adds no members of its own.
 */
package com.ss.android.article.ugc.ve

import com.ss.android.article.ugc.upload.service.UgcPublishLauncher

interface VeUploadService : UgcPublishLauncher
