/*
 * Describes a module's disk area: a module name, a path resolved against a Context, and a default
 * data directory called data beneath it.
 */
package com.ss.android.article.ugc.workspace

import android.content.Context
import com.ss.android.utils.FileUtils2
import java.io.File

/**
 * 一个模块的磁盘空间，所有的读写操作都必须限制在其中。
 */
interface Workspace {
    /**
     * 模块名称
     */
    val module: String

    /**
     * 空间的在磁盘上的位置。
     * 所有空间都默认位于 Context.filesDir/module 下
     */
    val workspacePath: WorkspacePath

    /**
     * 空间下的一个子文件夹，各业务方自定义。
     * 用于放置长期数据，非临时性数据。
     * 默认的数据文件夹为空间下的 data 文件夹。
     */
    fun getDataDir(context: Context): File {
        // The path is resolved from the given context on every call, so nothing is cached here.
        return FileUtils2.noMedia(File(workspacePath.resolveAbsolutePath(context), "data"))
    }

    companion object
}
