/*
 * Holds a rich card header's source data, app name, optional author info and image; every field is
 * private and has no accessor.
 */
package com.ss.android.buzz.richcard

import com.ss.android.buzz.BzImage
import com.ss.android.buzz.UserAuthorInfo

class CardHeader(
    private val sourceId: String?,
    private val sourceName: String?,
    private val sourceType: Int,
    private val appName: String,
    private var authorInfo: UserAuthorInfo? = null,
    private val image: BzImage? = null
) {

}
