/*
 * Implements Provider with an empty class body.
 */
package com.ss.android.article.ugc.quicksend.provider

class ProviderImpl : Provider {

}
