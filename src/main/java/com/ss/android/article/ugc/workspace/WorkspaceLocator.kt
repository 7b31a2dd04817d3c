/*
 * Finds a registered Workspace by module name, returning the first match from ServiceManager or
 * null if none matches.
 */
package com.ss.android.article.ugc.workspace

import com.bytedance.i18n.servicecache.ServiceManager

object WorkspaceLocator {
    fun findByModule(module: String): Workspace? =
        ServiceManager.iterator(Workspace::class.java).asSequence().find { it.module == module }
}
