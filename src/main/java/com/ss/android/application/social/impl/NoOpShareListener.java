/*
 * An empty ShareListener implementation that adds no behaviour of its own.
 */
package com.ss.android.application.social.impl;

import com.ss.android.application.article.share.channel.ShareListener;

public class NoOpShareListener implements ShareListener {
}
