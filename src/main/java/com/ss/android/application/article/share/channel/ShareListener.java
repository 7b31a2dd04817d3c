package com.ss.android.application.article.share.channel;

/**
 * Marker interface for share listeners
 */
public interface ShareListener {

}
