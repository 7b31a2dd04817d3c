/*
 * Declares no members; it has only what UgcTaskListener itself supplies.
 */
package com.ss.android.application.ugc;

import com.ss.android.article.ugc.upload.service.UgcTaskListener;

public class UgcUploadDependency implements UgcTaskListener {
}
