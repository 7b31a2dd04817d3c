package com.ss.android.framework.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ss.android.framework.imageloader.base.model.ImageSource;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One picture as the server describes it: its uri (the picture's id on the image servers), the
 * urls it can be fetched from ("url_list": [{"url": ...}]), its size and type. mKey names the
 * picture's cached file.
 */
public class ImageInfo implements Parcelable {

    public String mUri;
    /** The JSON text of the url list. */
    public String mUrlList;
    /** The url to show, the first of the url list unless set otherwise. */
    public String mImageInfoUrl;
    public String mKey;
    public String mLocalUri;
    public String mMimeType;
    public int mWidth;
    public int mHeight;
    /** Whether this is an article's big picture rather than a thumbnail. */
    public boolean mIsLarge;
    /** The user expanded the collapsed tall image (a state of the page, neither parsed nor saved). */
    public boolean mIsExpanded;

    public ImageInfo() {
    }

    public ImageInfo(String uri, String urlList) {
        mUri = uri;
        mUrlList = urlList;
        mKey = keyOf(uri);
        mImageInfoUrl = firstUrl(urlList);
    }

    protected ImageInfo(Parcel in) {
        mUri = in.readString();
        mUrlList = in.readString();
        mImageInfoUrl = in.readString();
        mKey = in.readString();
        mLocalUri = in.readString();
        mMimeType = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mIsLarge = in.readInt() != 0;
    }

    /**
     * Null for a null object and for one without a uri or url.
     */
    public static ImageInfo fromJson(JSONObject json, boolean isLarge) {
        if (json == null) {
            return null;
        }
        JSONArray urls = json.optJSONArray("url_list");
        ImageInfo info = new ImageInfo(json.optString("uri", null), urls == null ? null : urls.toString());
        if (TextUtils.isEmpty(info.mImageInfoUrl)) {
            info.mImageInfoUrl = json.optString("url", null);
        }
        if (TextUtils.isEmpty(info.mUri) && TextUtils.isEmpty(info.mImageInfoUrl)) {
            return null;
        }
        info.mWidth = json.optInt("width");
        info.mHeight = json.optInt("height");
        info.mLocalUri = json.optString("local_uri", null);
        info.mMimeType = json.optString("mimetype", "");
        info.mIsLarge = isLarge;
        return info;
    }

    /**
     * The picture as fromJson reads it back: uri, url_list, url, size, local uri and type.
     */
    public JSONObject toJsonObj() {
        JSONObject json = new JSONObject();
        try {
            json.put("uri", mUri);
            if (!TextUtils.isEmpty(mUrlList)) {
                json.put("url_list", new JSONArray(mUrlList));
            }
            json.put("url", mImageInfoUrl);
            json.put("width", mWidth);
            json.put("height", mHeight);
            json.put("local_uri", mLocalUri);
            json.put("mimetype", mMimeType);
        } catch (JSONException e) {
            // an url list that is no JSON array is left out
        }
        return json;
    }

    public static ImageInfo fromJsonStr(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json), false);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The pictures of a JSON array; entries that are no picture are left out.
     */
    public static List<ImageInfo> parseImageList(JSONArray array, boolean isLarge) {
        List<ImageInfo> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            ImageInfo info = fromJson(array.optJSONObject(i), isLarge);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * The url to load the picture from: with preferLocal a local copy comes first, then the url
     * to show, then the uri itself when it is a url.
     */
    public static String getUrlFromImageInfo(ImageInfo info, boolean preferLocal) {
        if (info == null) {
            return null;
        }
        if (preferLocal && !TextUtils.isEmpty(info.mLocalUri)) {
            return info.mLocalUri;
        }
        if (!TextUtils.isEmpty(info.mImageInfoUrl)) {
            return info.mImageInfoUrl;
        }
        String first = firstUrl(info.mUrlList);
        if (!TextUtils.isEmpty(first)) {
            return first;
        }
        if (info.mUri != null && (info.mUri.startsWith("http://") || info.mUri.startsWith("https://")
                || info.mUri.startsWith("file://") || info.mUri.startsWith("content://"))) {
            return info.mUri;
        }
        return info.mLocalUri;
    }

    /** The local copy to load, if there is one. */
    public String getLoaderLocalUri() {
        return TextUtils.isEmpty(mLocalUri) ? null : mLocalUri;
    }

    /** The picture with all its urls, for a loader that tries them in turn. */
    public ImageSource getUrlImageUrlList() {
        List<String> urls = urlsOf(mUrlList);
        if (urls.isEmpty()) {
            String url = getUrlFromImageInfo(this, false);
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        return new ImageSource(urls, mUri);
    }

    private static String firstUrl(String urlList) {
        List<String> urls = urlsOf(urlList);
        return urls.isEmpty() ? null : urls.get(0);
    }

    /** The urls of a url list's JSON text: [{"url": ...}] or plain strings. */
    private static List<String> urlsOf(String urlList) {
        List<String> urls = new ArrayList<>();
        if (TextUtils.isEmpty(urlList)) {
            return urls;
        }
        try {
            JSONArray array = new JSONArray(urlList);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                String url = item instanceof JSONObject ? ((JSONObject) item).optString("url", null)
                        : item instanceof String ? (String) item : null;
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
        } catch (JSONException e) {
            // not a list: no urls
        }
        return urls;
    }

    /** The MD5 of the uri in hex, the name of the picture's cached file. */
    private static String keyOf(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUri);
        dest.writeString(mUrlList);
        dest.writeString(mImageInfoUrl);
        dest.writeString(mKey);
        dest.writeString(mLocalUri);
        dest.writeString(mMimeType);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mIsLarge ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
