/*
 * Reads the Android media store to build the data for a media picker: folder ("bucket") lists for
 * images and videos, and flat or per-folder lists of images and videos with their thumbnail paths
 * attached. Each query goes through the content resolver, walks the cursor from first row to last,
 * turns each row into an ImageInfo, VideoInfo or BucketInfo through the cursorTo* and
 * cursor2Bucket* helpers, and drops entries whose file or folder check fails. Bucket queries put a
 * GROUP BY into the selection string so the provider returns one counted row per folder.
 * getAllBuckets merges image and video folders and prepends synthetic "all" buckets with fixed
 * ids. Query failures are caught, so callers get empty lists instead of exceptions;
 * getRecentVideos returns null for a non-positive limit. Duration formatting and a config-driven
 * video check round out the helpers.
 */
package com.bytedance.mediachooser.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.bytedance.mediachooser.utils.file.ImagePathUtils;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumHelper {

    private static final String TAG = "AlbumHelper";
    /**
     * External-storage media store tables; each thumbnail table links back to its media row
     * through IMAGE_ID or VIDEO_ID, which matches the media row's _ID.
     */
    private static final Uri imageContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static final Uri imageThumbContentUri = Thumbnails.EXTERNAL_CONTENT_URI;

    private static final Uri videoContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private static final Uri videoThumbContentUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;

    private static HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * count(*) only yields a per-folder count because of the GROUP BY placed in
     * imageBucketSelection; cursor2BucketInfo looks the column up by the literal name "count(*)",
     * so the two strings must match exactly.
     */
    private static String[] imageBucketProjection = {
            "bucket_id", "bucket_display_name", ImageColumns.DATE_TAKEN, "_data",
            MediaColumns.DISPLAY_NAME, "count(*)"
    };

    private static String[] imageBucketProjectionNoCount = {
            "bucket_id", "bucket_display_name", ImageColumns.DATE_TAKEN, "_data",
            MediaColumns.DISPLAY_NAME
    };

    /**
     * Same column order as the image projection, so GROUP BY 1, (2) groups by bucket_id and
     * bucket_display_name; the image DATE_TAKEN constant has the same column name as the video
     * one.
     */
    private static String[] videoBucketProjection = {
            "bucket_id", "bucket_display_name", ImageColumns.DATE_TAKEN, "_data",
            MediaColumns.DISPLAY_NAME, "count(*)"
    };

    /**
     * Every column here is read by cursorToImage; a missing column makes getColumnIndex return -1,
     * the read throws, and that helper's catch leaves the rest of the ImageInfo unset.
     */
    private static String[] imageProjection = {
            ImageColumns._ID, ImageColumns.DATA, ImageColumns.DATE_TAKEN,
            ImageColumns.BUCKET_ID, MediaColumns.MIME_TYPE
    };

    /**
     * IMAGE_ID is the key queryImageList uses to match a thumbnail to its image's _ID.
     */
    private static String[] imageThumbProjection = {
            Thumbnails._ID, Thumbnails.DATA, Thumbnails.IMAGE_ID
    };

    /**
     * Every column here is read by cursorToVideo, in the same order it sets the VideoInfo fields.
     */
    private static String[] videoProjection = {
            VideoColumns._ID, VideoColumns.DATA, VideoColumns.MIME_TYPE,
            VideoColumns.DURATION, VideoColumns.SIZE, VideoColumns.RESOLUTION,
            VideoColumns.DATE_TAKEN
    };

    private static String[] videoThumbProjection = {
            MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID
    };

    // Closes the WHERE clause early so that a GROUP BY per bucket can be appended
    private static String imageBucketSelection = ImageColumns.MIME_TYPE
            + " != 'image/gif') and 1 GROUP BY 1, (2";

    /**
     * Runs one media store query and maps each row through cursorToVideo, keeping only rows whose
     * video path passes ImagePathUtils.isValidFile. A SecurityException is reported and any other
     * exception ignored; both leave the cursor null, so the result is then an empty list rather
     * than null.
     */
    private static List<VideoInfo> queryVideos(Context context, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    sortOrder);
        } catch (SecurityException e) {
            ErrorReporter.logError(e);
        } catch (Exception e) {
        }

        List<VideoInfo> videoList = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it past the end, so isAfterLast ends the loop
            // at once.
            cursor.moveToFirst();
            VideoInfo video;
            while (!cursor.isAfterLast()) {
                video = cursorToVideo(cursor);
                if (ImagePathUtils.isValidFile(video.getVideoPath())) {
                    videoList.add(video);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return videoList;
    }

    /**
     * The query call has no limit parameter, so LIMIT is appended to the sort order: with limit 3
     * the order becomes "datetaken DESC LIMIT 3". The limit applies before the file check, so
     * fewer than limit videos can come back; for zero or negative limits the result stays null,
     * which is why callers test for null.
     */
    public static List<VideoInfo> getRecentVideos(Context context, int limit) {
        List<VideoInfo> videoList = null;
        if (limit > 0) {
            String limitStr = null;
            limitStr = " LIMIT " + limit;
            videoList = queryVideos(context, videoContentUri, videoProjection, null, null,
                    VideoColumns.DATE_TAKEN + " DESC" + limitStr);
        }

        return videoList;
    }

    private static List<ImageInfo> queryImages(Context context, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    sortOrder);
        } catch (SecurityException e) {
            ErrorReporter.logError(e);
        } catch (Exception e) {
        }

        List<ImageInfo> imageList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            ImageInfo image;
            while (!cursor.isAfterLast()) {
                image = cursorToImage(cursor);

                if (ImagePathUtils.isValidFile(image.getImagePath())) {
                    imageList.add(image);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return imageList;
    }


    /**
     * Same as getRecentVideos but for images, except that a non-positive limit yields an empty
     * list instead of null.
     */
    public static List<ImageInfo> getRecentImages(Context context, int limit) {
        List<ImageInfo> imageList;

        if (limit > 0) {
            String limitStr = null;
            limitStr = " LIMIT " + limit;
            imageList = queryImages(context, imageContentUri, imageProjection
                    , null, null, ImageColumns.DATE_TAKEN + " DESC" + limitStr);
        } else {

            imageList = new ArrayList<>();
        }
        return imageList;
    }

    /**
     * Builds the combined folder list: each image folder's count absorbs the count of any video
     * folder with the same id, video folders are then added to the same set, and two synthetic
     * buckets go in front. Example: image folder 7 with 10 photos and video folder 7 with 2 clips
     * gives the image entry a count of 12. Copying out of the HashSet drops the newest-first order
     * the bucket queries returned.
     */
    public static List<BucketInfo> getAllBuckets(Context context) {
        int allImage = 0, allVideo = 0;

        List<BucketInfo> imageBuckets = queryImageBuckets(context,false);

        List<BucketInfo> videoBuckets = queryVideoBuckets(context,false);

        Set<BucketInfo> imageBucketSet = new HashSet<BucketInfo>();
        for (BucketInfo imageBucket : imageBuckets) {
            //综合图片和视频排序的集合
            for (BucketInfo videoBucket : videoBuckets) {
                // Ids are compared as primitives here; the set below works through BucketInfo's
                // own equals and hashCode.
                if (imageBucket.getId() == videoBucket.getId()) {
                    // 如果里面有相同的文件夹,计算图片总数
                    imageBucket.setCount(imageBucket.getCount() + videoBucket.getCount());
                }
            }
            imageBucketSet.add(imageBucket);
        }
        imageBucketSet.addAll(videoBuckets);

        List<BucketInfo> allBuckets = new ArrayList<>(imageBucketSet);
        // The total is summed over the merged list, so it includes the video counts folded into
        // image folders above and every video folder entry.
        for (BucketInfo bucket : allBuckets) {
            allImage += bucket.getCount();
        }
        // Inserted only after the sum so the synthetic bucket's own count is not added to itself;
        // index 0 is the mixed "all media" entry.
        allBuckets.add(0, buildMediaAllBucket(context, allImage));
        for (BucketInfo bucket : videoBuckets) {
            allVideo += bucket.getCount();
        }
        // Index 1 is valid because index 0 was just filled; its count is the sum of video folder
        // counts alone.
        allBuckets.add(1, buildVideoAllBucket(context, allVideo));
        return allBuckets;
    }

    /**
     * Lists image folders newest first; rows whose BucketInfo has no path (zero count, parent
     * folder rejected by isValidFolder, or a read error) are dropped. With addCloudAlbum each
     * folder is tagged IMAGE and an IMAGE_ALL entry with id 4098, holding the total image count
     * and the newest valid image as cover, is put first.
     */
    public static List<BucketInfo> queryImageBuckets(Context context,
                                                     boolean addCloudAlbum) {
        List<BucketInfo> bucketList = null;
        Cursor cursor = null;
        try {
            // The provider wraps the selection in parentheses, so the clause becomes WHERE
            // (mime_type != 'image/gif') and 1 GROUP BY 1, (2); ordering by MAX(datetaken) DESC
            // puts the folder holding the newest photo first.
            cursor = context.getContentResolver().query(imageContentUri,
                    imageBucketProjection, imageBucketSelection,
                    null, "MAX(" + ImageColumns.DATE_TAKEN + ") DESC");
        } catch (SecurityException e) {
            ErrorReporter.logError(e);
        } catch (Exception e) {
        }

        if (cursor != null) {
            BucketInfo imageBucket;
            // Capacity comes from the grouped row count, i.e. the number of folders, not images.
            bucketList = new ArrayList<BucketInfo>(cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                imageBucket = cursor2BucketInfo(context, cursor);

                if (!TextUtils.isEmpty(imageBucket.getPath())) {
                    if (addCloudAlbum) {
                        imageBucket.setBucketType(BucketType.IMAGE);
                    }
                    bucketList.add(imageBucket);
                }

                cursor.moveToNext();
            }
            cursor.close();
        } else {
            bucketList = new ArrayList<BucketInfo>();
        }

        if (addCloudAlbum) {
            BucketInfo cloudBucketInfo = new BucketInfo();
            cloudBucketInfo.setBucketType(BucketType.IMAGE_ALL);
            cloudBucketInfo.setName(context.getResources().getString(
                    R.string.album_bucket_title_image));
            // Summed before the synthetic entry is added at index 0, so it counts real folders
            // only.
            int allImageNum = 0;
            for (BucketInfo info : bucketList) {
                allImageNum += info.getCount();
            }
            // Asks for one image, the newest one; its display path becomes the cover only if its
            // file passes FileUtils.isInvalidFile, otherwise the cover stays unset.
            List<ImageInfo> images = getRecentImages(context, 1);
            for (int i = 0; i < images.size(); i++) {
                File file = new File(images.get(0).getImagePath());
                if (FileUtils.isInvalidFile(file)) {
                    continue;
                }
                cloudBucketInfo.setImgPath(images.get(0).getShowImagePath());
                break;
            }
            cloudBucketInfo.setCount(allImageNum);
            // 4098 keeps this entry apart from the other synthetic ids, 4096 for all media and
            // 4097 for all videos.
            cloudBucketInfo.setId(4098);
            bucketList.add(0, cloudBucketInfo);
        }
        return bucketList;
    }

    /**
     * Video counterpart of queryImageBuckets with no MIME filter: the selection becomes WHERE (1)
     * GROUP BY 1,(2), one row per video folder, newest first. Rows are read with
     * cursor2BucketSimple, and with addCloudAlbum a VIDEO_ALL entry with id 4097 is put first.
     */
    public static List<BucketInfo> queryVideoBuckets(Context context, boolean addCloudAlbum ) {
        List<BucketInfo> bucketList = null;
        Cursor cursor = null;
        try {
            // Closes the WHERE clause early so that a GROUP BY per bucket can be appended
            cursor = context.getContentResolver().query(videoContentUri,
                    videoBucketProjection, "1" + ") GROUP BY 1,(2", null,
                    "MAX(" + ImageColumns.DATE_TAKEN + ") DESC");

        } catch (SecurityException e) {
            ErrorReporter.logError(e);
        } catch (Exception e) {
        }

        if (cursor != null) {
            BucketInfo videoBucket;
            bucketList = new ArrayList<BucketInfo>(cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                videoBucket = cursor2BucketSimple(cursor);

                if (!TextUtils.isEmpty(videoBucket.getPath())) {
                    if (addCloudAlbum) {
                        videoBucket.setBucketType(BucketType.VIDEO);
                    }
                    bucketList.add(videoBucket);

                }

                cursor.moveToNext();
            }
            cursor.close();
        } else {
            bucketList = new ArrayList<BucketInfo>();
        }

        // Same id and cover rule as buildVideoAllBucket, but the count is computed here from this
        // method's own folder list.
        if (addCloudAlbum) {
            BucketInfo cloudBucketInfo = new BucketInfo();
            cloudBucketInfo.setBucketType(BucketType.VIDEO_ALL);
            cloudBucketInfo.setName(context.getResources().getString(
                    R.string.album_bucket_title_video));
            int allVideoNum = 0;
            for (BucketInfo info : bucketList) {
                allVideoNum += info.getCount();
            }
            List<VideoInfo> videos = getRecentVideos(context, 1);
            if (videos != null && videos.size() > 0) {
                cloudBucketInfo.setImgPath(videos.get(0).getShowImagePath());
            }
            cloudBucketInfo.setId(4097);
            cloudBucketInfo.setCount(allVideoNum);
            try {
                bucketList.add(0, cloudBucketInfo);
            } catch (Exception e) {
            }
        }
        return bucketList;
    }

    /**
     * Builds the "all videos" entry for getAllBuckets; the count is supplied by the caller and the
     * cover is the newest valid video's display path, left unset when there are no videos.
     */
    private static BucketInfo buildVideoAllBucket(Context context, int count) {
        BucketInfo cloudBucketInfo = new BucketInfo();
        cloudBucketInfo.setBucketType(BucketType.VIDEO_ALL);
        cloudBucketInfo.setName(context.getResources().getString(
                R.string.album_bucket_title_video));
        List<VideoInfo> videos = getRecentVideos(context, 1);
        if (videos != null && videos.size() > 0) {
            cloudBucketInfo.setImgPath(videos.get(0).getShowImagePath());
        }
        cloudBucketInfo.setId(4097);
        cloudBucketInfo.setCount(count);
        return cloudBucketInfo;
    }

    /**
     * Builds the "all media" entry with id 4096; its cover comes only from the newest image, so a
     * library of videos alone gets no cover path.
     */
    private static BucketInfo buildMediaAllBucket(Context context ,int count) {
        BucketInfo bucketInfo = new BucketInfo();
        bucketInfo.setBucketType(BucketType.MEDIA_ALL);
        bucketInfo.setName(context.getResources().getString(R.string.album_bucket_title_media));

        List<ImageInfo> images = getRecentImages(context, 1);
        if (images != null && images.size() > 0) {
            bucketInfo.setImgPath(images.get(0).getShowImagePath());
        }
        bucketInfo.setId(4096);
        bucketInfo.setCount(count);
        return bucketInfo;
    }

    /**
     * Passes bucket id 0 only as a placeholder; with isAll the selection ignores it and filters
     * out GIFs by MIME type instead.
     */
    public static List<MediaInfo> getAllImages(Context context) {
        return queryImageList(context,0,true);
    }

    /**
     * The per-folder selection has no MIME filter; the extension check in queryImageList later
     * keeps only .jpeg, .png, .webp and .jpg paths.
     */
    public static List<MediaInfo> getImagesInBucket(Context context,
            int bucketId) {
        return queryImageList(context,bucketId,false);
    }


    /**
     * Works in two passes: first it loads every image thumbnail into a map from image id to
     * thumbnail path, then it queries the images newest first, keeps those with a valid file and a
     * known extension, and finally attaches each image's thumbnail path by id. Thumbnail failures
     * are caught, so images still load without thumbnails.
     */
    private static List<MediaInfo> queryImageList(Context context, int bucketId, boolean isAll){
        if(context==null){
            return new ArrayList<MediaInfo>();
        }
        // The folder id is bound through selectionArgs rather than concatenated into the SQL.
        String selection = isAll ? ImageColumns.MIME_TYPE
                + "!='image/gif'" : ImageColumns.BUCKET_ID + " = ?";

        String[] selectionArgs = isAll ? null : new String[] {
                String.valueOf(bucketId)
        };

        // 获取当前所有图片的缩略图map
        HashMap<Integer, String> idMapPath = new HashMap<>();
        // Only used to time each query for the log lines.
        long currentTime=System.currentTimeMillis();
        String path;
        try {
            Cursor thumbCursor = context.getContentResolver().query(
                    imageThumbContentUri, imageThumbProjection, null, null, null);
            if (thumbCursor != null) {
                thumbCursor.moveToFirst();
                int id;
                while (!thumbCursor.isAfterLast()) {
                    id = thumbCursor
                            .getInt(thumbCursor
                                    .getColumnIndex(Thumbnails.IMAGE_ID));
                    path = thumbCursor.getString(thumbCursor
                            .getColumnIndex(Thumbnails.DATA));
                    // Map.put overwrites, so if several thumbnail rows share an image id the last
                    // one read wins.
                    idMapPath.put(id, path);
                    Logger.log(TAG, "-----thumbImage--path----id" + path + "-----"
                            + id);
                    thumbCursor.moveToNext();
                }
                thumbCursor.close();
                Logger.log(TAG,
                        "ThumbImage isAll = true, image num = "
                                + thumbCursor.getCount() + ", spend time = "
                                + (System.currentTimeMillis() - currentTime));
            }
        } catch (Exception e) {
            Logger.log(TAG,"ThumbImage isAll = true, image num = "
                        + idMapPath.size() + ", spend time = "
                        + (System.currentTimeMillis() - currentTime));
        }
        // Restarts the timer so the next log reports the image query alone.
        currentTime= System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(imageContentUri,
                    imageProjection, selection, selectionArgs, ImageColumns.DATE_TAKEN
                            + " DESC");
        } catch (SecurityException e) {
            ErrorReporter.logError(e);
        }catch (Exception e){
            Logger.log(TAG,"-----ImageSelection----"+e.toString());
        }
        List<MediaInfo> list = new ArrayList<>();
        if (cursor != null) {
            MediaInfo info;

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                info = cursorToImage(cursor);
                // Both checks run on getShowImagePath: isImagePath requires a non-empty path to a
                // valid file, hasImageExtension an accepted suffix.
                if (isImagePath(info.getShowImagePath()) && hasImageExtension(info.getShowImagePath())) {
                    list.add(info);
                }
                Logger.log(TAG,"-----ImageInfo--path----id--"+((ImageInfo)info).imagePath+info.getId());
                cursor.moveToNext();
            }
            Logger.log(TAG,
                    "Image isAll = " + isAll + ", image num = "
                            + cursor.getCount() + ", spend time = "
                            + (System.currentTimeMillis() - currentTime));
            cursor.close();
        }

        try {
            for (int i = 0; i < list.size(); i++) {
                // An image with no thumbnail row gets null from the map, so its thumbnail path is
                // set to null.
                list.get(i).setThumbImagePath(idMapPath.get(list.get(i).getId()));
            }
        } catch (Exception e) {
        }
        return list;
    }

    public static List<MediaInfo> getAllVideos(Context context) {
        return queryVideoList(context, 0,true);
    }

    public static List<MediaInfo> getVideosInBucket(Context context,
            int bucketId) {
        return queryVideoList(context, bucketId,false);
    }


    /**
     * Same two-pass scheme as queryImageList for videos: a video-id-to-thumbnail map, then the
     * videos newest first, then thumbnails joined by id. With isAll there is no selection at all,
     * so every video is returned.
     */
    private static List<MediaInfo> queryVideoList(Context context, int bucketId ,boolean isAll) {
        if(context==null){
            return new ArrayList<>();
        }
        Cursor  cursor =null;
        String selection = isAll ? null : VideoColumns.BUCKET_ID + " = ?";
        String[] selectionArgs = isAll ? null : new String[] {
                String.valueOf(bucketId)
        };
        // 获取当前所有视频的缩略图map
        HashMap<Integer, String> idMapVideoThumbPath = new HashMap<>();
        try {
            Cursor thumbCursor = context.getContentResolver().query(videoThumbContentUri, videoThumbProjection, null,null,
                    null);
            int id;
            String thumbPath;
            if (thumbCursor != null) {
                thumbCursor.moveToFirst();
                while (!thumbCursor.isAfterLast()) {
                    id = thumbCursor.getInt(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID));
                    thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    Log.d("AlbumHelper", "-AlbumHelper---thumbCursor---id-" + id + "----path---" + thumbPath);
                    idMapVideoThumbPath.put(id, thumbPath);
                    thumbCursor.moveToNext();
                }
                thumbCursor.close();
            }
        } catch (Exception e) {
        }
        try {
            cursor = context.getContentResolver().query(videoContentUri, videoProjection, selection, selectionArgs,
                    VideoColumns.DATE_TAKEN + " DESC");

        } catch (SecurityException e) {
            ErrorReporter.logError(e);
        } catch (Exception e) {
        }
        List<MediaInfo> videoList;
        if (cursor != null) {
            videoList = new ArrayList<>(cursor.getCount());
            VideoInfo video;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                video = cursorToVideo(cursor);
                // The null test runs before isValidFile, so rows where cursorToVideo could not
                // read a path are skipped.
                if (video.videoPath != null && ImagePathUtils.isValidFile(video.videoPath)) {
                    videoList.add(video);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            // Collections.emptyList is immutable, so any caller that adds to the result throws;
            // the merge methods below only copy from it.
            videoList = Collections.emptyList();
        }

        try {
            for (int i = 0; i < videoList.size(); i++) {
                MediaInfo video = videoList.get(i);
                Log.d("AlbumHelper", "-AlbumHelper---ThumbImage---id-" + video.getId() + "-----videoPath---"
                        + video.getShowImagePath());
                video.setThumbImagePath(idMapVideoThumbPath.get(video.getId()));
            }
        } catch (Exception e) {
        }

        return videoList;
    }

    /**
     * Concatenates the folder's images and videos, then sorts them by MediaInfo's own Comparable
     * order, which decides how the two kinds interleave.
     */
    public static List<MediaInfo> getMediaInBucket(Context context, int bucketId) {
        List<MediaInfo> mediaList = new ArrayList<>();
        List<MediaInfo> imageList = getImagesInBucket(context, bucketId);
        mediaList.addAll(imageList);
        List<MediaInfo> videoList = getVideosInBucket(context, bucketId);
        mediaList.addAll(videoList);
        Collections.sort(mediaList);
        return mediaList;
    }

    /**
     * Same merge as getMediaInBucket across the whole library; the image half excludes GIFs by
     * MIME type.
     */
    public static List<MediaInfo> getAllMedia(Context context) {
        List<MediaInfo> mediaList = new ArrayList<>();
        List<MediaInfo> imageList = getAllImages(context);
        mediaList.addAll(imageList);
        List<MediaInfo> videoList = getAllVideos(context);
        mediaList.addAll(videoList);
        Collections.sort(mediaList);
        return mediaList;
    }

    /**
     * Fills an ImageInfo field by field; if any column read throws, the catch returns the object
     * with only the fields set so far, and callers rely on their path checks to skip it.
     */
    private static ImageInfo cursorToImage(Cursor cursor) {
        ImageInfo image = new ImageInfo();
        try {
            int id = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID));
            String path = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
            image.setId(id);
            image.setImagePath(path);

            long dateTaken = cursor
                    .getLong(cursor.getColumnIndex(ImageColumns.DATE_TAKEN));
            image.setDateTaken(dateTaken);
            image.bucketId = cursor.getInt(cursor.getColumnIndex(ImageColumns.BUCKET_ID));
            image.mimeType = cursor.getString(cursor.getColumnIndex(ImageColumns.MIME_TYPE));
        } catch (Exception e) {
        }
        return image;
    }

    /**
     * Reads one video row into a VideoInfo, in projection order; a read failure partway leaves
     * later fields at their defaults.
     */
    private static VideoInfo cursorToVideo(Cursor cursor) {
        VideoInfo video = new VideoInfo();
        try {
            int id = cursor.getInt(cursor
                    .getColumnIndex(VideoColumns._ID));
            String path = cursor.getString(cursor
                    .getColumnIndex(VideoColumns.DATA));
            video.setId(id);
            video.setVideoPath(path);

            String mimeType = cursor
                    .getString(cursor
                            .getColumnIndex(VideoColumns.MIME_TYPE));
            video.setMimeType(mimeType);
            long duration = cursor.getLong(cursor.getColumnIndex(VideoColumns.DURATION));
            if (duration <= 0) {
                // The media store has no duration, read it from the file itself
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                    // extractMetadata returns the duration in milliseconds as text; a null or
                    // non-numeric value makes parseLong throw, the catch swallows it, and the
                    // store's non-positive duration is kept.
                    duration = Long.parseLong(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                } finally {
                    // The retriever is released in finally so the native resource is freed even
                    // when setDataSource or parsing fails.
                    if (retriever != null) {
                        retriever.release();
                    }
                }
            }
            video.setDuration(duration);

            long size = cursor.getLong(cursor
                    .getColumnIndex(VideoColumns.SIZE));

            video.setSize(size);

            String resolution = cursor
                    .getString(cursor
                            .getColumnIndex(VideoColumns.RESOLUTION));
            video.setResolution(resolution);

            long dateTaken = cursor
                    .getLong(cursor
                            .getColumnIndex(VideoColumns.DATE_TAKEN));

            video.setDateTaken(dateTaken);
        } catch (Exception e) {
        }
        return video;
    }

    /**
     * Reads one grouped row: the count, folder id and name, and the _data of one image from that
     * group, which is used as the cover and to derive the folder path. Example: _data
     * "/sdcard/DCIM/Camera/a.jpg" gives path "/sdcard/DCIM/Camera" if isValidFolder accepts it.
     */
    private static BucketInfo cursor2BucketInfo(Context context, Cursor cursor) {
        BucketInfo bucket = new BucketInfo();
        try {
            int count = cursor.getInt(cursor.getColumnIndex("count(*)"));

            // A zero count leaves the bucket blank, and its empty path makes queryImageBuckets
            // skip it.
            if (count > 0) {
                int bucketId = cursor.getInt(cursor
                        .getColumnIndex(ImageColumns.BUCKET_ID));
                bucket.setCount(count);
                bucket.setId(bucketId);
                bucket.setName(cursor.getString(cursor
                        .getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME)));
                String imagePath = cursor.getString(cursor
                        .getColumnIndex(ImageColumns.DATA));
                bucket.setImgPath(imagePath);
                File file = new File(imagePath);
                if (ImagePathUtils.isValidFolder(file.getParent())) {
                    bucket.setPath(file.getParent());
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, "cursor2BucketInfo----error" + e.toString());
        }
        return bucket;
    }

    /**
     * Video version of cursor2BucketInfo with the same rules; errors are swallowed without logging
     * and leave an empty bucket that queryVideoBuckets skips.
     */
    private static BucketInfo cursor2BucketSimple(Cursor cursor) {
        BucketInfo bucket = new BucketInfo();

        try {
            int count = cursor.getInt(cursor.getColumnIndex("count(*)"));

            if (count > 0) {
                bucket.setCount(count);
                bucket.setId(cursor.getInt(cursor
                        .getColumnIndex(VideoColumns.BUCKET_ID)));
                bucket.setName(cursor.getString(cursor
                        .getColumnIndex(VideoColumns.BUCKET_DISPLAY_NAME)));
                String imagePath = cursor.getString(cursor
                        .getColumnIndex(VideoColumns.DATA));
                bucket.setImgPath(imagePath);
                File file = new File(imagePath);
                if (ImagePathUtils.isValidFolder(file.getParent())) {
                    bucket.setPath(file.getParent());
                }
            }
        } catch (Exception e) {
        }
        return bucket;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each padded to two digits, and leaves
     * the hours out when zero. Example: 3,725,000 ms gives h=1, m=2, s=5, so "01:02:05"; 65,000 ms
     * gives "01:05".
     */
    public static String formatDuration(long duration) {
        long h = duration / (60 * 60 * 1000);
        long m = (duration % (60 * 60 * 1000)) / (60 * 1000);
        long s = (duration % (60 * 1000)) / 1000;

        DecimalFormat format = new DecimalFormat("00");
        return (h > 0 ? (format.format(h) + ":") : "") + format.format(m)
                + ":" + format.format(s);
    }

    public static boolean isImagePath(String path) {
        return !TextUtils.isEmpty(path) && ImagePathUtils.isValidFile(path);
    }

    private final static String[] imageExtensions = new String[] {
            ".jpeg", ".png", ".webp", ".jpg"
    };

    /**
     * The path is lowercased before matching, so "IMG_1.JPG" is accepted; ".jpeg" and ".jpg" are
     * listed separately because endsWith matches the whole suffix.
     */
    public static boolean hasImageExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (String extension : imageExtensions) {
            if (path.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAcceptable(String path) {
        return true;
    }

    public static boolean isNonNull(String path) {
        return path != null;
    }

    /**
     * Returns true when config is null; otherwise it checks, in this order, the minimum duration,
     * the maximum duration, the file size and a null path, and the first failing check picks the
     * message. Durations are milliseconds: a minimum of 3000 shows as "3" seconds and a maximum of
     * 600000 as "10" minutes.
     */
    public static boolean checkVideoValid(Context context,ImageChooserConfig config, VideoInfo info, boolean needToast) {
        if(config == null){
            return true;
        }
        int videoMaxDuration = config.getMaxVideoDuration();
        int videoMaxFileSize = config.getMaxVideoSize();
        int videoMinDuration = config.getMinVideoDuration();
        int videoMinDurationInSecond = config.getMinVideoDuration()/1000;
        int videoMaxDurationInMinute =  config.getMaxVideoDuration()/(1000*60);
        // Formats the byte limit as a readable size string for the "too large" message.
        String videoMaxFileSizeInString = Formatter.formatFileSize(context, config.getMaxVideoSize());
        String errorMsg = "";
        boolean accept = true;
        if(info.getDuration() < videoMinDuration){
            errorMsg = String.format(context.getResources().getString(R.string.album_upload_video_duration_too_short_media_chooser),String.valueOf(videoMinDurationInSecond));
            accept = false;
        }else if(info.getDuration() > videoMaxDuration){
            errorMsg = String.format(context.getResources().getString(R.string.album_upload_video_duration_too_long_media_chooser),String.valueOf(videoMaxDurationInMinute));
            accept = false;
        }else if(ImagePathUtils.getFileSize(info.getVideoPath()) > videoMaxFileSize){
            errorMsg = context.getResources().getString(R.string.album_upload_video_size_too_large,videoMaxFileSizeInString);
            accept = false;
        }else if(!isNonNull(info.getVideoPath())) {
            errorMsg = context.getResources().getString(R.string.album_upload_video_type_unsupported);
            accept = false;
        }
        // The toast is shown only when the video is rejected and the caller asked for one.
        if(!accept  && needToast && context != null){
            ToastUtils.show(errorMsg,Toast.LENGTH_SHORT);
        }
        return accept;
    }
}
