/*
 * Selects how the media chooser loads one bucket of media: each constant overrides getBucketData
 * to fetch a MediaQuery service from ServiceManager and return its list. Constants without the
 * _ALL suffix pass the offset on to a paged query, while the _ALL constants call an unpaged query.
 */
package com.bytedance.mediachooser.album;

import android.content.Context;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.mediachooser.MediaQuery;

import java.util.List;

public enum BucketType {
    IMAGE {
        @Override
        public List<MediaInfo> getBucketData(Context context, int offset) {
            // The service is looked up again on every call rather than held by the constant.
            return ServiceManager.getServiceOrNull(MediaQuery.class).queryAlbumsPaged(context, offset);
        }
    },
    VIDEO {
        @Override
        public List<MediaInfo> getBucketData(Context context, int offset) {
            return ServiceManager.getServiceOrNull(MediaQuery.class).queryVideosPaged(context, offset);
        }
    },
    MEDIA {
        @Override
        public List<MediaInfo> getBucketData(Context context, int offset) {
            return ServiceManager.getServiceOrNull(MediaQuery.class).queryImagesPaged(context, offset);
        }
    },
    IMAGE_ALL {
        @Override
        public List<MediaInfo> getBucketData(Context context, int offset) {
            // The offset argument is not passed on here, so any offset returns the same full list.
            return ServiceManager.getServiceOrNull(MediaQuery.class).queryImages(context);
        }
    },
    VIDEO_ALL {
        @Override
        public List<MediaInfo> getBucketData(Context context, int offset) {
            return ServiceManager.getServiceOrNull(MediaQuery.class).queryVideos(context);
        }
    },
    MEDIA_ALL {
        @Override
        public List<MediaInfo> getBucketData(Context context, int offset) {
            return ServiceManager.getServiceOrNull(MediaQuery.class).queryAlbums(context);
        }
    };

    /**
     * The paging offset. Only the constants without the _ALL suffix use it.
     */
    public abstract List<MediaInfo> getBucketData(Context context, int offset);
}
