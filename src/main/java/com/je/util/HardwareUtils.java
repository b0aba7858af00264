/*
 * Reads the CPU facts of the device: the preferred ABI, the hardware name and the core count. Each
 * reads the system first and falls back to Build or Runtime values when the read gives nothing.
 */
package com.je.util;

import android.os.Build;

import com.je.natives.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class HardwareUtils {

    // 首选的 ABI，例如 "arm64-v8a"
    public static String getCPUABI() {
        String[] abis = Build.SUPPORTED_ABIS;
        // Build.CPU_ABI is only used when the supported list is missing or empty.
        if (abis != null && abis.length > 0) {
            return abis[0];
        }
        return Build.CPU_ABI;
    }

    // CPU 名称：/proc/cpuinfo 的 Hardware 行，没有时用 Build.HARDWARE
    public static String getHardWare() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line that starts with "Hardware" and has a colon wins. For example,
                // "Hardware : XYZ" gives "XYZ".
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // A read error is only logged, and control falls through to Build.HARDWARE.
            LogHelper.logD("getHardWare e: " + e);
        }
        return Build.HARDWARE;
    }

    // CPU 核数：/sys/devices/system/cpu 下的 cpuN 目录数
    public static int getNumberOfCPUCores() {
        // The regex takes cpu0, cpu1 and so on, and skips entries such as cpufreq and cpuidle. For
        // example, cpu0 to cpu7 gives 8.
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu[0-9]+"));
        // listFiles returns null when the directory cannot be read; that case, like an empty
        // match, uses the runtime's processor count.
        if (cpus != null && cpus.length > 0) {
            return cpus.length;
        }
        return Runtime.getRuntime().availableProcessors();
    }
}
