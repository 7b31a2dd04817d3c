package com.ss.android.detailaction

/**
 * Marks a class that supplies the action items of an action dialog.
 */
interface ActionItemProvider
