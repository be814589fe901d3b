/*
 * Collects device facts from system services, Build, the Runtime and files under /proc and /sys.
 * Each getter works alone and falls back when data is missing: -1 for battery, "" for baseband and
 * maximum frequency, and Build.HARDWARE for the CPU name. Memory values fall back to the zeros of
 * an empty MemoryInfo when there is no ActivityManager. Memory and storage sizes are in bytes.
 */
package com.solsavio.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息：电量、CPU、基带、内存、存储、root
 */
public class PhoneUtil {

    /**
     * 电量百分比，取不到时 -1
     */
    public static int getBattery(Context context) {
        // Registering a null receiver returns the last sticky battery broadcast without leaving
        // anything registered, so nothing needs unregistering.
        Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return -1;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Integer percentage: level 45 with scale 50 gives 90; a missing or zero scale was
        // rejected above, which avoids a division by zero.
        return level * 100 / scale;
    }

    public static String getBaseband_Ver() {
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    /**
     * CPU 名称：/proc/cpuinfo 的 Hardware（或 model name），否则 Build.HARDWARE
     */
    public static String getCpuName(Context context) {
        String modelName = null;
        // Lines look like "key : value"; the first non-empty Hardware value returns at once, while
        // model name is only remembered and used if no Hardware line appears anywhere in the file.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf(':');
                if (index < 0) {
                    continue;
                }
                String key = line.substring(0, index).trim();
                String value = line.substring(index + 1).trim();
                if (key.equals("Hardware") && !value.isEmpty()) {
                    return value;
                }
                if (modelName == null && key.equals("model name") && !value.isEmpty()) {
                    modelName = value;
                }
            }
        } catch (IOException e) {
            LogUtil.e("getCpuName:" + e.toString());
        }
        // A read failure also ends here, with the model name if one was seen, otherwise
        // Build.HARDWARE.
        return modelName != null ? modelName : Build.HARDWARE;
    }

    /**
     * CPU 最高频率（kHz），取不到时 ""
     */
    public static String getMaxCpuFreq() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            // The value is returned as trimmed text in kHz and is not parsed.
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static int getNumCpuCores() {
        // Counts the processors available to the VM at this moment, which can be fewer than the
        // physical cores.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 总内存（字节）
     */
    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    /**
     * 可用内存（字节）
     */
    public static long getAvailMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Without ActivityManager the MemoryInfo keeps its default zero fields.
            am.getMemoryInfo(info);
        }
        return info;
    }

    /**
     * 内部存储总大小（字节）
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so 1,000,000 blocks of 4096 bytes give 4,096,000,000 without int
        // overflow.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * 内部存储可用大小（字节）
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only the blocks available to apps, which leaves out blocks the file system
        // reserves.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * 常见位置存在 su 即视为已 root
     */
    public static boolean isRoot() {
        // Only checks whether a file exists at each fixed path; su is never run.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
