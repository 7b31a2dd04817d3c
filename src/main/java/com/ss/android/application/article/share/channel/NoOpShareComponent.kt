/*
 * Implements ShareFeature with an empty body, so it adds no members of its own.
 */
package com.ss.android.application.article.share.channel

import com.ss.android.application.share.stub.ShareFeature

class NoOpShareComponent : ShareFeature
