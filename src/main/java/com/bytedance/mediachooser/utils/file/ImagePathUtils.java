package com.bytedance.mediachooser.utils.file;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks on the paths of gallery files.
 */
public class ImagePathUtils {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** An existing, readable, non-empty file. */
    public static boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }

    /** An existing folder that is not hidden. */
    public static boolean isValidFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File folder = new File(path);
        return folder.isDirectory() && !folder.isHidden();
    }

    /** The size in bytes, 0 for a missing file. */
    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }
}
