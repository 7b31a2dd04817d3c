package com.ss.android.utils

/**
 * Marks a model that Gson fills from the server's JSON through its fields' names.
 */
interface Taggable
