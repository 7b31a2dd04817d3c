package com.ss.android.helolayer.model.listener

/**
 * The layer controller's provider config (its Marker service); the interface declares no members,
 * so there is nothing to set.
 */
class DefaultMarker : Marker
