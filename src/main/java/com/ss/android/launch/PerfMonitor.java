/*
 * Process-wide singleton that reports launch and storage metrics to MonitorUtils. isWithinDuration
 * reports an elapsed time only when it falls inside a limit. reportPackageStats checks
 * PackageStats against the device's ROM and external storage before sending sizes in megabytes.
 * reportArticleDetailLoad sends each recorded step time relative to the article click. Static
 * helpers read ROM size, external storage size and total memory. The size fields and the public
 * timing fields only hold values through accessors and are not read by these report methods.
 */
package com.ss.android.launch;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Pair;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.ss.android.utils.kit.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfMonitor {
    public static final String TAG = "PerfMonitor";

    /**
     * Sizes are stored as the setters give them; no method here converts or reports them.
     */
    private long dataSize;
    private long cacheSize;
    private long codeSize;
    private long externalDataSize;
    private long externalCodeSize;
    private long externalCacheSize;
    public long lastDuration;
    public long appLaunchTime;
    public long articleStartTime;
    public long articleEndTime;
    public boolean isReady = false;
    private static PerfMonitor instance;

    private PerfMonitor(){}
    /**
     * Double-checked locking creates the instance once under the class lock; later calls return it
     * without locking.
     */
    public static PerfMonitor getInstance() {
        if (null == instance) {
            synchronized (PerfMonitor.class) {
                if (null == instance) {
                    instance = new PerfMonitor();
                }
            }
        }
        return instance;
    }

    public void setExternalDataSize(long sizeMByte) {
        this.externalDataSize = sizeMByte;
    }

    public long getExternalDataSize() {
        return externalDataSize;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(long codSize) {
        this.codeSize = codSize;
    }

    public void setCacheSize(long cSize) {
        this.cacheSize = cSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dType) {
        this.dataSize = dType;
    }

    public long getExternalCacheSize() {
        return externalCacheSize;
    }

    public void setExternalCacheSize(long cacheSize) {
        this.externalCacheSize = cacheSize;
    }

    public long getExternalCodeSize() {
        return externalCodeSize;
    }

    public void setExternalCodeSize(long codeSize) {
        this.externalCodeSize = codeSize;
    }

    /**
     * @param duration : unit : ms
     * we monitor start to end activity
     */
    public boolean isWithinDuration(String category,long startTime,float duration) {
        boolean result = false;

        // Elapsed time is measured from startTime to now in milliseconds and compared in seconds.
        // With a duration of 3000 and a startTime 1000 ms ago, 1.0 < 3.0, so the time is reported
        // and the method returns true.
        long endTime = System.currentTimeMillis();
        // System.currentTimeMillis ms to second
        float durationInSecond = (endTime-startTime)/(float)1000;
        float maxDuration = duration/(float)1000;

        // A zero or negative elapsed time, such as a startTime in the future, or a time at or
        // above the limit is not reported, and the method returns false.
        if (!(durationInSecond<maxDuration && durationInSecond>0)) {
            result = true;
        } else {
            try {
                MonitorUtils.monitorDuration(category, new JSONObject().put("duration", durationInSecond), null);
            } catch (JSONException e) {
                // A JSON error is logged and the method still returns true.
                Logger.logThrowable(TAG, "duration", e);
            }
        }

        // just report when result is false
        return !result;
    }

    public boolean reportPackageStats(Context ctx,PackageStats pStats) {
        boolean succ = true;
        JSONObject jObj = new JSONObject();
        try {
            // Any negative size rejects the whole stats object before anything is read or sent.
            if (pStats.externalDataSize<0 || pStats.externalCodeSize<0 || pStats.externalCacheSize<0
                    || pStats.dataSize<0 || pStats.codeSize<0 || pStats.cacheSize<0) {
                return false;
            }

            // rom size
            Pair<Long,Long> romSizePair = getRomSize();
            // Dividing by 1024*1024 truncates to whole megabytes: 5,500,000 bytes becomes 5.
            jObj.put("rom_total_size",romSizePair.first/(1024*1024));
            jObj.put("rom_free_size",romSizePair.second/(1024*1024));

            // memory size
            long ramSize = getTotalMemory(ctx);
            // getTotalMemory returns bytes, or 0 when it cannot read the value on old versions.
            jObj.put("ram_size",ramSize/(1024*1024));

            // Internal sizes are bounded by total ROM and external sizes by total external
            // storage; a sum over its bound sends no event.
            if ((pStats.dataSize+pStats.cacheSize+pStats.codeSize)>romSizePair.first) {
                return false;
            }
            // This check cannot fail when external storage is unreadable, because
            // getExternalTotalSize then returns Long.MAX_VALUE.
            if ((pStats.externalCacheSize+pStats.externalCodeSize+pStats.externalDataSize)>getExternalTotalSize()) {
                return false;
            }

            //total
            jObj.put("total_size",(pStats.cacheSize+pStats.codeSize+pStats.dataSize
                    +pStats.externalCacheSize+pStats.externalCodeSize+pStats.externalDataSize)/(1024*1024));

            // from package manager
            jObj.put("cache_size",pStats.cacheSize/(1024*1024));
            jObj.put("code_size",pStats.codeSize/(1024*1024));
            jObj.put("data_size",pStats.dataSize/(1024*1024));

            jObj.put("external_cache_size",pStats.externalCacheSize/(1024*1024));
            jObj.put("external_code_size",pStats.externalCodeSize/(1024*1024));
            jObj.put("external_data_size",pStats.externalDataSize/(1024*1024));

            MonitorUtils.monitorEvent("app_stats",jObj,null);
        } catch (JSONException e) {
            e.printStackTrace();
            succ = false;
        }
        return succ;
    }


    public void reportArticleDetailLoad(Map<String, Object> timeMap) {
        if (timeMap == null) return;

        // The Article Click entry is the start point and must be a Double, or nothing is sent.
        Object startLoadObj = timeMap.get("Article Click");
        if (!(startLoadObj instanceof Double)) return;

        JSONObject jsonObject = new JSONObject();
        double startTime = (Double) startLoadObj;
        try {
            Set<String> keys = timeMap.keySet();
            for (String key: keys) {
                if ("Article Click".equals(key)) continue;
                Object endLoad = timeMap.get(key);
                if (!(endLoad instanceof Double)) continue;
                // Each other Double entry becomes its offset from the click: Article Click 100.0
                // and Render 350.0 give Render 250.0. Non-Double values are skipped.
                jsonObject.put(key, ((Double)endLoad - startTime));
            }

            // The event is sent even when no other step qualified, as an empty object.
            MonitorUtils.monitorEvent("article_detail_load", jsonObject, null);

            Logger.debug(TAG, "monitorArticleDetailLoad-->"+jsonObject.toString());

        } catch (Throwable ignored) {
        }
    }

    /** Total bytes of external storage; Long.MAX_VALUE when it cannot be read. */
    private static long getExternalTotalSize() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getTotalBytes();
            }
            // Before Jelly Bean MR2 the total is the block count times the block size, multiplied
            // as long.
            return stat.getBlockCount() * (long) stat.getBlockSize();
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }

    /** 返回ROM空间，(totalsize,freesize)
         */
        public static Pair<Long, Long> getRomSize() {
            // Returns null when the data directory is null; otherwise it returns byte counts as
            // (total, available).
            File path = Environment.getDataDirectory();
            if (path == null) {
                return null;
            }

            long total = 0;
            long free = 0;
            try {
                StatFs stat = new StatFs(path.getPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    total = stat.getTotalBytes();
                    free = stat.getAvailableBytes();
                } else {
                    long blockSize = stat.getBlockSize();
                    total = stat.getBlockCount() * blockSize;
                    free = stat.getAvailableBlocks() * blockSize;
                }

                // Clamping keeps free from exceeding total, so free never exceeds total in the
                // returned pair.
                if (free > total) {
                    free = total;
                }

            } catch (Exception e) {
                // keep the sizes read so far
            }

            // If StatFs fails before anything is read, both values are 0.
            return new Pair(Long.valueOf(total), Long.valueOf(free));
        }



    public static long getTotalMemory(Context context) {
        long totalMemory = 0;
        // Memory info is queried on every version, though only Jelly Bean and later use it.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            return memoryInfo.totalMem;
        }
        String memInfoPath = "/proc/meminfo";
        String line;
        try {
            // Before Jelly Bean, the first run of digits on the MemTotal line of /proc/meminfo is
            // taken as kilobytes: MemTotal: 2048000 kB gives 2,097,152,000 bytes.
            Pattern memPat = Pattern.compile("\\d+");
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader);
            while ((line = localBufferedReader.readLine()) != null) {
                if (line.startsWith("MemTotal:")){
                    Matcher matcher = memPat.matcher(line);
                    if (matcher.find()){
                        line = matcher.group();
                        totalMemory = Long.valueOf(line) * 1024l;
                        break;
                    }
                }
            }
            // The method returns 0 when the MemTotal line is absent or the file cannot be read.
            localBufferedReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalMemory;
    }



}
