/*
 * Class implementing ForumFollowerPresenter that declares no members of its own.
 */
package com.ss.android.article.ugc.misc

class DefaultUgcPostImpl : ForumFollowerPresenter {
}
