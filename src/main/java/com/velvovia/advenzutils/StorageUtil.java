/*
 * Both helpers are static and keep no state. getStorageList puts the primary external storage
 * first, then adds readable mount points from /proc/mounts whose device names vold or which sit
 * under /storage/.
 */
package com.velvovia.advenzutils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage helpers for the old APIs: the mounted storages read from /proc/mounts and the free bytes
 * of internal storage.
 */
public class StorageUtil {

    public static class StorageInfo {
        public String path;

        StorageInfo(String path) {
            this.path = path;
        }
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Free bytes are free blocks times block size, e.g. 1000 blocks of 4096 bytes give
        // 4,096,000; the long getters keep the product in a long.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<>();
        String primary = Environment.getExternalStorageDirectory().getPath();
        list.add(new StorageInfo(primary));
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                // A mount line splits on spaces into device, mount point and more; the primary
                // path is skipped, as it is already first in the list.
                if (parts.length > 1 && (parts[0].contains("vold") || parts[1].startsWith("/storage/")) && !parts[1].equals(primary)
                        && new File(parts[1]).canRead()) {
                    list.add(new StorageInfo(parts[1]));
                }
            }
        } catch (Exception ex) {
            // Without /proc/mounts only the primary storage is listed.
        }
        return list;
    }
}
