package com.ss.android.application.device;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Counts the device's CPU cores once (from /sys/devices/system/cpu, else the runtime's processor
 * count) and keeps the answer for the rest of the process.
 */
public final class CpuCoreCount {
    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");
    private static volatile int sCount = 0;

    private CpuCoreCount() {
    }

    public static void init(Context context) {
        if (sCount > 0) {
            return;
        }
        int count = 0;
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return CPU_DIR.matcher(file.getName()).matches();
            }
        });
        if (cpus != null) {
            count = cpus.length;
        }
        if (count <= 0) {
            count = Runtime.getRuntime().availableProcessors();
        }
        sCount = count;
    }

    public static int getCount() {
        return sCount;
    }
}
