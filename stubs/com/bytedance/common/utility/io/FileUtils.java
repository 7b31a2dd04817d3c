// Stand-in for the common utility library's io.FileUtils (not served by any registry):
// file checks and the image type of a mime type or a file's first bytes, done with java.io.
package com.bytedance.common.utility.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtils {

    public enum ImageType {
        JPG, PNG, GIF, WEBP, BMP, UNKNOWN
    }

    /** True when the file is missing, not a plain file or empty. */
    public static boolean isInvalidFile(File file) {
        return file == null || !file.exists() || !file.isFile() || file.length() <= 0;
    }

    /** The image type that a mime type names ("image/png" is PNG); UNKNOWN for any other. */
    public static ImageType a(String mimeType) {
        if (mimeType == null) {
            return ImageType.UNKNOWN;
        }
        String type = mimeType.trim().toLowerCase(java.util.Locale.US);
        switch (type) {
            case "image/jpeg":
            case "image/jpg":
                return ImageType.JPG;
            case "image/png":
                return ImageType.PNG;
            case "image/gif":
                return ImageType.GIF;
            case "image/webp":
                return ImageType.WEBP;
            case "image/bmp":
                return ImageType.BMP;
            default:
                return ImageType.UNKNOWN;
        }
    }

    /** True when the file starts with a GIF header ("GIF87a" or "GIF89a"). */
    public static boolean b(File file) {
        return getImageType(file) == ImageType.GIF;
    }

    public static ImageType getImageType(File file) {
        if (isInvalidFile(file)) {
            return ImageType.UNKNOWN;
        }
        byte[] head = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            n = in.read(head);
        } catch (Exception e) {
            return ImageType.UNKNOWN;
        }
        if (n >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8'
                && (head[4] == '7' || head[4] == '9') && head[5] == 'a') {
            return ImageType.GIF;
        }
        if (n >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageType.PNG;
        }
        if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return ImageType.JPG;
        }
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return ImageType.WEBP;
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return ImageType.BMP;
        }
        return ImageType.UNKNOWN;
    }
}
