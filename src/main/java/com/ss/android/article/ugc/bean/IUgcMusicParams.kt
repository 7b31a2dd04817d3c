package com.ss.android.article.ugc.bean

import com.ss.android.buzz.BuzzMusic

/**
 * The music a post is published with, if any.
 */
interface IUgcMusicParams {
    val buzzMusic: BuzzMusic?
}
