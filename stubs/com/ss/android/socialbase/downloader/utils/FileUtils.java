// Part of the stand-in for the socialbase downloader SDK (not served by any registry):
// file look-ups.
package com.ss.android.socialbase.downloader.utils;

import java.io.File;

public class FileUtils {
    /** Whether dir/name is a file; with allowEmpty false an empty file does not count. */
    public static boolean exists(String dir, String name, boolean allowEmpty) {
        if (dir == null || name == null) {
            return false;
        }
        File file = new File(dir, name);
        return file.isFile() && (allowEmpty || file.length() > 0);
    }
}
