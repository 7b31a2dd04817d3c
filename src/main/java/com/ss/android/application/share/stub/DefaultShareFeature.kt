/*
 * Implements ShareFeature, which declares no members, so this class overrides nothing.
 */
package com.ss.android.application.share.stub

class DefaultShareFeature: ShareFeature {
}
