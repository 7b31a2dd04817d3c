/*
 * Declares the empty DAO interface that AbstractPublishDao and DelegatingPublishDao implement.
 */
package com.ss.android.article.ugc.quicksend.db

interface QuickSendDao {

}
