/*
 * Declares no members; it has only what UgcPublishGate itself supplies.
 */
package com.ss.android.application.ugc;

import com.ss.android.article.ugc.upload.service.UgcPublishGate;

public class UgcUploadConfig implements UgcPublishGate {
}
