package com.ss.android.buzz

/**
 * Adds nothing beyond DiggStateHandler, so implementers need only satisfy that contract.
 */
interface BzExtendedSource : DiggStateHandler
