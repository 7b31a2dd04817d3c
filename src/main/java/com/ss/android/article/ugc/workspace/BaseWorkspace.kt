/*
 * Gives each workspace a path built from its module name when it is constructed.
 */
package com.ss.android.article.ugc.workspace

abstract class BaseWorkspace(override val module: String) : Workspace {
    override val workspacePath: WorkspacePath = WorkspacePath.create(this.module)
}
