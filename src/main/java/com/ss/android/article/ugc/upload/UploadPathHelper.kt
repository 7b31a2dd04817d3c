/*
 * Maps file paths into and out of the upload copy directory taken from UgcWorkspaceDirs.
 */
package com.ss.android.article.ugc.upload

import com.ss.android.article.ugc.workspace.files.UgcWorkspaceDirs
import com.ss.android.utils.FileUtils2
import java.io.File

object UploadPathHelper {
  private fun getCopyDir(): File {
    return UgcWorkspaceDirs.uploadCopyDir
  }

  /**
   * 判断是不是在拷贝的文件夹中
   */
  fun isInCopyDir(path: String): Boolean {
    // The trailing slash excludes the directory itself and siblings such as "/x/copy2" next to
    // "/x/copy".
    return File(path).absolutePath.startsWith(getCopyDir().absolutePath + "/")
  }

  /**
   * 获取源文件在拷贝文件夹中对应的路径
   */
  fun toCopyPath(srcFilePath: String): String {
    // Empty paths are rejected. A path already inside the copy directory is returned unchanged, so
    // mapping it twice gives the same result.
    return if (srcFilePath.isEmpty()) {
      throw IllegalArgumentException("source file path is null!")
    } else if (isInCopyDir(srcFilePath)) {
      // 已在拷贝文件夹中，原样返回
      srcFilePath
    } else {
      FileUtils2.subFile(getCopyDir(), srcFilePath).absolutePath
    }
  }

  fun startsWithCopyDir(path: String): Boolean {
    // Unlike isInCopyDir, there is no trailing slash, so the directory itself and sibling prefixes
    // also match.
    return path.startsWith(getCopyDir().absolutePath)
  }

  /**
   * 去掉拷贝文件夹的路径前缀；不以其开头则原样返回
   */
  fun stripCopyDirPrefix(path: String): String {
    return if (path.isEmpty()) {
      throw IllegalArgumentException("file path is null!")
    } else if (startsWithCopyDir(path)) {
      // Keeps the leading separator: "<copy>/a/b.jpg" becomes "/a/b.jpg".
      path.substring(getCopyDir().absolutePath.length)
    } else {
      path
    }
  }
}
