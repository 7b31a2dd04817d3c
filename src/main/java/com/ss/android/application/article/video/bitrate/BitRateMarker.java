/*
 * An empty interface: implementing it adds no methods.
 */
package com.ss.android.application.article.video.bitrate;

public interface BitRateMarker {
}
