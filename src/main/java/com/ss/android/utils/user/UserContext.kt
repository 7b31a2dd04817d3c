package com.ss.android.utils.user

/** Where the user's pages are opened: [load] opens the page of a url, [preload] gets it ready ahead of that. */
interface UserContext {
    fun load(url: String)

    fun preload(url: String)
}
