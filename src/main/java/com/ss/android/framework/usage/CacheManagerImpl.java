/*
 * Handles cache housekeeping for the app. It collects internal and external cache directories and
 * deletes their contents without recursion, skipping excluded paths. It also sums file sizes and
 * reports device memory and data-partition storage figures. isClearable ties these together:
 * getAllCacheDirs lists the internal then the external directories, deleteRecursively empties each
 * one against CacheCleanService.sCachePaths, and the video download manager is then resumed and
 * refreshed. Deletion and size walks both use an explicit list as a stack, so deep trees do not
 * grow the call stack.
 */
package com.ss.android.framework.usage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import com.bytedance.i18n.business.framework.legacy.service.cache.CacheManager;
import com.bytedance.i18n.business.framework.legacy.service.cache.TimeRange;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.video.control.VideoDownloadController;
import com.ss.android.framework.statistic.ThrowableReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheManagerImpl implements CacheManager {

    private static final String TAG = CacheManagerImpl.class.getSimpleName();

    @Override
    public void computeSize(Context context, IPackageStatsObserver observer) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageSizeInfo is reached by reflection. On success the PackageManager reports
            // to the observer itself. On any of the three caught reflection errors, the observer
            // is told the stats failed, with null stats.
            Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            method.invoke(packageManager, AppConstants.PACKAGE_NAME, observer);
            return;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            observer.onGetStatsCompleted(null, false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two clean passes on the same instance cannot delete in parallel. The result
     * is the AND over all directories: one failed deletion makes it false, yet later directories
     * are still processed. Any throwable, including one from the video service lookup, returns
     * false.
     */
    @Override
    public synchronized boolean isClearable(Context context) {
        boolean result = true;
        try {
            for (File dir : getAllCacheDirs(context, null)) {
                result &= deleteRecursively(dir, CacheCleanService.sCachePaths);
            }

            VideoDownloadController videoDepend = ServiceManager.getService(VideoCommonService.class).getDownloadManager();

            videoDepend.resume();
            videoDepend.refresh();
        } catch (Throwable ex) {
            ThrowableReporter.reportThrowable(ex);
            return false;
        }
        return result;
    }

    /**
     * 添加内部缓存目录
     *
     * @param context 上下文
     * @param files   文件列表，可以为空
     */
    @Override
    public List<File> filterCacheFiles(Context context, List<File> files) {
        if (files == null) {
            files = new ArrayList<>();
        }

        final File cache = context.getCacheDir();
        files.add(cache);

        // The code cache directory exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 安卓5.0以上有专属代码运行缓存目录
            files.add(context.getCodeCacheDir());
        }
        return files;
    }


    /**
     * 添加外部存储上的缓存目录
     *
     * @param context 上下文
     * @param files   文件列表，可以为空
     */
    @Override
    public List<File> getCleanableFiles(Context context, List<File> files) {
        if (files == null) {
            files = new ArrayList<>();
        }

        // for sdcard cache
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // From API 19 the cache dir of every external volume is added. An entry can be
                // null for an unavailable volume, and deleteRecursively treats a null as already
                // done. If the call throws, only the primary external cache dir is used.
                File[] dirs = context.getExternalCacheDirs();
                if (dirs != null) {
                    Collections.addAll(files, dirs);
                }
            } catch (Exception ex) {
                File sdcardFileCache = context.getExternalCacheDir();
                if (sdcardFileCache != null) {
                    files.add(sdcardFileCache);
                }
            }

        } else {
            File sdcardFileCache = context.getExternalCacheDir();
            if (sdcardFileCache != null) {
                files.add(sdcardFileCache);
            }
        }

        File dcimDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dcimDir != null) {
            // .fcaches is a sibling of the DCIM directory inside the app's external files dir, and
            // it is added even if it does not exist.
            final File dotHotCachesDir = new File(dcimDir.getParentFile(), ".fcaches");
            files.add(dotHotCachesDir);
        }
        return files;
    }

    public List<File> getAllCacheDirs(Context context, List<File> files) {
        if (files == null) {
            files = new ArrayList<>();
        }
        // Internal dirs come first, so isClearable deletes them before the external ones.
        filterCacheFiles(context, files);
        getCleanableFiles(context, files);
        return files;
    }

    /**
     * Deletes everything under root except excluded paths. It returns false if any delete failed
     * or an exception stopped the walk. A root that is a file is deleted directly, and a missing
     * or null root counts as success. An empty root directory is kept and reports true.
     */
    public boolean deleteRecursively(File root, Set<String> excludes) {
        if (root == null || !root.exists()) {
            return true;
        }

        if (root.isFile()) {
            return root.delete();
        }

        boolean result = true;

        try {
            List<File> files = new ArrayList<>();
            Set<String> traverseds = new HashSet<>();
            //检查root的子文件中是否含有文件文件，如果含有，入栈
            if (collectDeletable(files, root, excludes, traverseds) == 0) {
                traverseds.add(root.getPath());
            }

            // Trace, if listFiles gives a.txt then sub for a root holding a.txt and sub/b.txt. The
            // stack starts as [root, a.txt, sub]. Popping the non-empty sub pushes [sub, b.txt].
            // Then b.txt, sub, a.txt and finally the now-empty root are deleted, in that order.
            while (!files.isEmpty()) {
                File file = files.remove(files.size() - 1);
                if (excludes.contains(file.getPath())) {
                    continue;
                }

                boolean deleted;
                if (file.isFile()) {
                    deleted = file.delete();
                } else {
                    String[] names = file.list();
                    if (names == null || names.length == 0) {
                        deleted = file.delete();
                    } else {
                        // The directory is re-pushed beneath its children so it is retried after
                        // them. When nothing new can be pushed, because every remaining child is
                        // excluded or failed, it is marked traversed and left in place without
                        // affecting the result.
                        if (collectDeletable(files, file, excludes, traverseds) == 0) {
                            traverseds.add(file.getPath());
                        }

                        continue;
                    }
                }

                // a file that cannot be deleted must not be pushed again
                if (!deleted) {
                    // Without this mark the parent's next scan would push the file again and the
                    // loop would never end.
                    traverseds.add(file.getPath());
                }
                result &= deleted;
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * 把root下未排除、未遍历过的子文件入栈，并把root放在它们之前；返回入栈的文件数（含root）
     */
    private static int collectDeletable(List<File> out, File root, Set<String> excludes, Set<String> traverseds) {
        final File[] files = root.listFiles();
        int ret = 0;
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (excludes != null && excludes.contains(file.getPath())) {
                    continue;
                }

                if (traverseds.contains(file.getPath())) continue;

                out.add(file);
                ++ret;
            }
        }

        if (ret > 0) {
            // Inserting root at out.size() - ret places it just below its own children. For
            // example [x] with children c1 and c2 becomes [x, root, c1, c2], and 3 is returned.
            out.add(out.size() - ret, root);
            ++ret;
        }
        return ret;
    }

    /**
     * Sums the lengths of regular files under file, using a list as a stack. A missing file gives
     * 0, a plain file gives its own length, and any exception gives -1.
     */
    @Override
    public long getFileSize(File file) {
        long size = 0L;
        if (!file.exists()) {
            return size;
        }
        if (file.isFile()) {
            return file.length();
        }

        try {
            List<File> files = new ArrayList<>();
            addChildren(files, file);
            while (!files.isEmpty()) {
                File f = files.remove(files.size() - 1);
                if (f.isDirectory()) {
                    addChildren(files, f);
                } else {
                    size += f.length();
                }
            }
        } catch (Exception ex) {
            size = -1L;
        }
        return size;
    }

    private static void addChildren(List<File> files, File dir) {
        final File[] children = dir.listFiles();
        if (children != null && children.length > 0) {
            Collections.addAll(files, children);
        }
    }

    /**
     * 获取内存总量
     */
    @Override
    public long getCacheSize(Context context) {
        // Returns total RAM in bytes. On API 16 and up it comes from MemoryInfo.totalMem.
        // Otherwise it is parsed from the MemTotal line of /proc/meminfo, which is in kB:
        // "MemTotal: 2048000 kB" gives 2048000 * 1024 = 2097152000. A read failure returns 0.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return memInfo.totalMem;
        } else {
            long memory = 0;
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
                Pattern pattern = Pattern.compile("\\d+");
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        Matcher matcher = pattern.matcher(line);
                        if (matcher.find()) {
                            memory = Long.valueOf(matcher.group()) * 1024;
                            break;
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
            return memory;
        }
    }

    /**
     * Reports storage of the data partition through getStorageInfoForFile.
     */
    @Override
    public TimeRange getCallback() {
        return getStorageInfoForFile(Environment.getDataDirectory());
    }

    /**
     * startMillis receives the total bytes and endMillis the available bytes. Before API 18 the
     * block counts are cast to long before multiplying, since 1,000,000 blocks of 4096 bytes is
     * 4,096,000,000, above the int range. A null storage or a StatFs failure returns the TimeRange
     * without these fields set.
     */
    public TimeRange getStorageInfoForFile(File storage) {
        TimeRange info = new TimeRange();
        if (storage == null) {
            return info;
        }
        try {
            String path = storage.getPath();
            StatFs stat = new StatFs(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                info.startMillis = stat.getTotalBytes();
                info.endMillis = stat.getAvailableBytes();
            } else {
                info.startMillis = (long) stat.getBlockCount() * (long) stat.getBlockSize();
                info.endMillis = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
            }
            // available space never exceeds the total
            if (info.endMillis > info.startMillis) {
                info.endMillis = info.startMillis;
            }
        } catch (Exception e) {
        }

        return info;
    }
}
