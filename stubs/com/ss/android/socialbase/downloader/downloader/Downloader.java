// Part of the stand-in for the socialbase downloader SDK (not served by any registry):
// fetches a URL over HTTP on a background thread into savePath/name (through a ".tmp" file), with
// retries, and tells the listener on the main thread. The downloads of the process are kept by id
// (url and folder), so a later look-up finds one and a new listener can take over its callbacks.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.listener.BaseDownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds one download through chained setters, then download() stores a running DownloadInfo under
 * the hash of url, "|" and savePath, replacing any earlier entry with that id, binds the builder's
 * listener to it if one was set, and hands the work to a fixed pool of two threads. runDownload
 * makes retryCount + 1 attempts (retryCount 2 gives three), sleeping the calculator's delay before
 * each later one, skipping an attempt off wifi when onlyWifi is set, and ending with ERROR_IO if
 * interrupted before any failure. post sets the final status before looking up the listener, so a
 * download with no listener still records its result, and callbacks go to whichever listener holds
 * the id at that moment.
 */
public class Downloader {
    public static final int ERROR_NETWORK = 1000;
    public static final int ERROR_NOT_WIFI = 1001;
    public static final int ERROR_IO = 1002;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Integer, DownloadInfo> DOWNLOADS = new ConcurrentHashMap<>();
    private static final Map<Integer, BaseDownloadListener> LISTENERS = new ConcurrentHashMap<>();

    private final Context context;
    private String url;
    private String name;
    private String savePath;
    private boolean onlyWifi;
    private int retryCount;
    private RetryDelayCalculator retryDelayCalculator;
    private BaseDownloadListener listener;

    private Downloader(Context context) {
        this.context = context;
    }

    public static Downloader with(Context context) {
        return new Downloader(context);
    }

    public Downloader url(String url) {
        this.url = url;
        return this;
    }

    public Downloader name(String name) {
        this.name = name;
        return this;
    }

    public Downloader savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public Downloader onlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
        return this;
    }

    public Downloader retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public Downloader retryDelayCalculator(RetryDelayCalculator calculator) {
        this.retryDelayCalculator = calculator;
        return this;
    }

    public Downloader listener(BaseDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** The id of the download of url into the folder savePath. */
    public static int downloadId(String url, String savePath) {
        return (url + "|" + savePath).hashCode();
    }

    /** The download of this process with that id, or null. */
    public static DownloadInfo getDownloadInfo(int id) {
        return DOWNLOADS.get(id);
    }

    /** Hands the callbacks of the download with that id to listener from now on. */
    public static void setListener(int id, BaseDownloadListener listener) {
        if (listener != null) {
            LISTENERS.put(id, listener);
        }
    }

    /** Starts the download and returns its id (the same for the same URL and place). */
    public int download() {
        final DownloadInfo info = new DownloadInfo(downloadId(url, savePath), url, name, savePath);
        info.setStatus(DownloadInfo.STATUS_RUNNING);
        DOWNLOADS.put(info.getId(), info);
        if (listener != null) {
            LISTENERS.put(info.getId(), listener);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                runDownload(info);
            }
        });
        return info.getId();
    }

    private void runDownload(final DownloadInfo info) {
        post(info, null, 0);
        BaseException failure = null;
        for (long attempt = 0; attempt <= retryCount; attempt++) {
            if (attempt > 0 && retryDelayCalculator != null) {
                try {
                    Thread.sleep(Math.max(0, retryDelayCalculator.calculateRetryDelay(attempt)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (onlyWifi && !onWifi()) {
                failure = new BaseException(ERROR_NOT_WIFI, "not on wifi");
                continue;
            }
            try {
                fetch(info);
                post(info, null, 2);
                return;
            } catch (IOException e) {
                failure = new BaseException(ERROR_NETWORK, e);
            }
        }
        post(info, failure != null ? failure : new BaseException(ERROR_IO, "download stopped"), 3);
    }

    private void fetch(DownloadInfo info) throws IOException {
        File dir = new File(savePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + savePath);
        }
        File tmp = new File(dir, name + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            info.setTotalBytes(Math.max(0, connection.getContentLength()));
            info.setDownloadedBytes(0);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.setDownloadedBytes(info.getDownloadedBytes() + read);
                    post(info, null, 1);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (info.getTotalBytes() == 0) {
            info.setTotalBytes(info.getDownloadedBytes());
        }
        if (!tmp.renameTo(new File(dir, name))) {
            throw new IOException("cannot rename " + tmp);
        }
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** kind: 0 start, 1 progress, 2 success, 3 failure. */
    private void post(final DownloadInfo info, final BaseException e, final int kind) {
        if (kind == 2) {
            info.setStatus(DownloadInfo.STATUS_SUCCEEDED);
        } else if (kind == 3) {
            info.setStatus(DownloadInfo.STATUS_FAILED);
        }
        final BaseDownloadListener l = LISTENERS.get(info.getId());
        if (l == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                switch (kind) {
                    case 0:
                        l.onStart(info);
                        break;
                    case 1:
                        l.onProgress(info);
                        break;
                    case 2:
                        l.onSuccess(info);
                        break;
                    default:
                        l.onFailed(info, e);
                }
            }
        });
    }
}
