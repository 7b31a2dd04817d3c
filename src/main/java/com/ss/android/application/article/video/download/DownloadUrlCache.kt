/*
 * Keeps two process-wide maps from a URL to a path, one named persistent and one temporary, and
 * locks on each map itself around every write. put and remove choose the map from the persistent
 * flag. A null path is never stored, and a null URL removes nothing. newRequest only creates a
 * blank DownloadRequest and does not touch either map.
 */
package com.ss.android.application.article.video.download

object DownloadUrlCache {

    private var persistentUrls : MutableMap<String, String> = LinkedHashMap()

    private var tempUrls : MutableMap<String, String> = LinkedHashMap()

    fun newRequest(): DownloadRequest {
        return DownloadRequest()
    }

    fun put(url: String, path: String?, persistent: Boolean) {
        if (persistent) putPersistent(url, path) else putTemp(url, path)
    }

    fun putTemp(url: String, path: String?) {
        path?.let {
            synchronized(tempUrls) {
                tempUrls[url] = it
            }
        }
    }

    fun putPersistent(url: String, path: String?) {
        synchronized(persistentUrls) {
            path?.let {
                persistentUrls[url] = it
            }
        }
    }

    fun remove(url: String?, persistent: Boolean) {
        if (persistent) removePersistent(url) else removeTemp(url)
    }

    fun removeTemp(url: String?) {
        synchronized(tempUrls) {
            url?.let {
                tempUrls.remove(it)
            }
        }
    }

    fun removePersistent(url: String?) {
        synchronized(persistentUrls) {
            url?.let {
                persistentUrls.remove(it)
            }
        }
    }

}
