package com.ss.android.commentcore.list.model

/**
 * The last row of a list, telling how its loading stands: loading, ended or failed.
 */
abstract class FooterBase : ItemBase()
