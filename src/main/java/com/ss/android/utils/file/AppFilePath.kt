/*
 * Keeps a registry of named storage locations, each a relative path under one of several app or
 * device root directories. PathItem pairs a name and a path with a ParentPath root, and resolveDir
 * joins the two, creating any missing directories. register admits each name once: an equal item
 * is ignored and a different one throws. init registers five of the declared items.
 */
package com.ss.android.utils.file

import android.content.Context
import android.os.Environment
import java.io.File

object AppFilePath {
    /**
     * Keyed by PathItem.name. The linked map keeps items in registration order.
     */
    private val pathItems: MutableMap<String, PathItem> = linkedMapOf()
    private val externalCacheItem = PathItem("ex_ugc_media_cache", "ugc_media/", ParentPath.EXTERNAL_CACHE)
    private val cacheItem = PathItem("ugc_media_cache", "ugc_media/", ParentPath.CACHE)
    private val shareImgItem = PathItem("share_img", "Pictures/", ParentPath.EXTERNAL)
    private val intFilesItem = PathItem("intfiles", "Download/", ParentPath.FILES)
    val myImageItem = PathItem("my_image", "Android/head/cache/", ParentPath.EXTERNAL)
    private val saveImgItem = PathItem("save_img", "Pictures/Helo/", ParentPath.EXTERNAL)
    val imagesItem = PathItem("images", "images/", ParentPath.EXTERNAL)
    private val apkItem = PathItem("apk", ".", ParentPath.FILES)

    init {
        register(externalCacheItem)
        register(cacheItem)
        register(shareImgItem)
        register(myImageItem)
        register(imagesItem)
    }

    /**
     * Each root returns its directory and first calls mkdirs when the directory is missing. The
     * result of mkdirs is not checked, so a directory that could not be made is still returned.
     */
    enum class ParentPath {
        FILES {
            override fun getFile(ctx: Context): File {
                return ctx.filesDir.apply {
                    if (!this.isDirectory) {
                        this.mkdirs()
                    }
                }
            }
        },
        CACHE {
            override fun getFile(ctx: Context): File {
                return ctx.cacheDir.apply {
                    if (!this.isDirectory) {
                        this.mkdirs()
                    }
                }
            }
        },
        EXTERNAL {
            override fun getFile(ctx: Context): File {
                return Environment.getExternalStorageDirectory().apply {
                    if (!this.isDirectory) {
                        this.mkdirs()
                    }
                }
            }
        },
        EXTERNAL_FILES {
            override fun getFile(ctx: Context): File {
                // When getExternalFilesDir returns null, for example while external storage is
                // unavailable, the internal cache directory is used instead. EXTERNAL_CACHE falls
                // back the same way.
                val path = ctx.getExternalFilesDir(null) ?: CACHE.getFile(ctx)
                return path.apply {
                    if (!this.isDirectory) {
                        this.mkdirs()
                    }
                }
            }
        },
        EXTERNAL_CACHE {
            override fun getFile(ctx: Context): File {
                val path = ctx.externalCacheDir ?: CACHE.getFile(ctx)
                return path.apply {
                    if (!this.isDirectory) {
                        this.mkdirs()
                    }
                }
            }
        },
        EXTERNAL_MEDIA {
            override fun getFile(ctx: Context): File {
                // Takes the first media directory, or the internal cache directory if the array is
                // null.
                return (ctx.externalMediaDirs?.get(0) ?: CACHE.getFile(ctx)).apply {
                    if (!this.isDirectory) {
                        this.mkdirs()
                    }
                }
            }
        };

        abstract fun getFile(ctx: Context): File
    }

    data class PathItem(val name: String, val path: String, val parent: ParentPath) {
        /**
         * Resolves the root on every call and then appends path. For example, myImageItem gives
         * the external storage root plus Android/head/cache/, and a path of "." gives the root
         * itself.
         */
        fun resolveDir(ctx: Context): File {
            val pDir = parent.getFile(ctx)
            val dir = File(pDir, path)
            if (!dir.isDirectory) {
                dir.mkdirs()
            }
            return dir
        }
    }

    /**
     * As a data class, PathItem compares name, path and parent. Registering PathItem("images",
     * "img/", EXTERNAL) after init throws IllegalArgumentException, because "images" already maps
     * to "images/".
     */
    fun register(item: PathItem) {
        if (pathItems.containsKey(item.name)) {
            val existedItem = pathItems[item.name]
            if (existedItem != item) {
                throw IllegalArgumentException("there is already one path item($existedItem) has the same name with the new one($item)")
            } else {
                return
            }
        }
        pathItems[item.name] = item
    }
}
