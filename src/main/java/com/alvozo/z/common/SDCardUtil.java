package com.alvozo.z.common;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/** External storage checks and folder sizes. */
public class SDCardUtil {

    public static boolean checkSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Total size in bytes of the files below file; 0 for a missing path.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Formats a byte count, e.g. 0 gives "0B", 1536 gives "1.50KB", 3145728 gives "3.00MB".
     */
    public static String getFormatSize(double size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1) {
            return "0B";
        }
        if (size < 1024) {
            return df.format(size) + "B";
        }
        if (size < 1024 * 1024) {
            return df.format(size / 1024) + "KB";
        }
        if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024 * 1024)) + "MB";
        }
        return df.format(size / (1024 * 1024 * 1024)) + "GB";
    }
}
