/*
 * Samples the app's resource use from Linux proc files and the Java runtime, returning percentages
 * as two-decimal strings. getCpuUsage reads system-wide and process tick counts, sleeps one
 * second, reads them again and divides the two deltas. getMemoryUsage compares the used heap with
 * the heap limit.
 */
package com.zalbelor.skymonitoring.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class AndroidMonitor {

    /**
     * Blocks the calling thread for at least a second because of the sleep between samples.
     */
    public static String getCpuUsage() {
        float startTotalCpuTime;
        float startProcCpuTime;
        startTotalCpuTime = getTotalCpuTime();
        startProcCpuTime = getProcessCpuTime();

        try {
            // An interrupt is swallowed, and the second sample is then taken at once over a
            // shorter window.
            Thread.sleep(1000);
        } catch (Exception e) {
        }

        float endTotalCpuTime = getTotalCpuTime();
        float endProcCpuTime = getProcessCpuTime();

        // Where /proc/stat can't be read, both totals are 0 and no share can be measured.
        if (endTotalCpuTime <= startTotalCpuTime) {
            return Arith.formatTwoDecimals(0);
        }
        // Example: if the system total advances by 400 ticks and the process by 20, the result is
        // 100 * 20 / 400 = 5, returned as 5.00.
        return Arith.formatTwoDecimals(100 * (endProcCpuTime - startProcCpuTime) / (endTotalCpuTime - startTotalCpuTime));
    }

    /**
     * 获取系统总CPU使用时间
     *
     * @return
     */
    public static long getTotalCpuTime() { // 获取系统总CPU使用时间
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);
            // Only the first line is read, the aggregate line covering all CPUs.
            String load = reader.readLine();
            reader.close();
            // That line has two spaces after the cpu label, so split yields an empty token at
            // index 1 and the counters start at index 2.
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }
        // Indices 2 to 8 are user, nice, system, idle, iowait, irq and softirq, so idle time
        // counts toward the total.
        long totalCpu = Long.parseLong(cpuInfos[2])
                + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
                + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
        return totalCpu;
    }

    /**
     * 获取应用占用的CPU时间
     *
     * @return
     */
    public static long getProcessCpuTime() { // 获取应用占用的CPU时间
        String[] cpuInfos = null;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }
        // In the process stat line split on spaces, indices 13 to 16 are utime, stime, cutime and
        // cstime, in the same clock ticks as the system total.
        long appCpuTime = Long.parseLong(cpuInfos[13])
                + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                + Long.parseLong(cpuInfos[16]);
        return appCpuTime;
    }

    public static String getMemoryUsage() {

        Runtime runtime = Runtime.getRuntime();
        //最大内存
        long maxMemory = runtime.maxMemory();
        maxMemory = maxMemory >> 10;
        long dalMemory = runtime.totalMemory() - runtime.freeMemory();
        // Both heap figures are shifted to KiB first. Example: 64 MiB used (65536 KiB) of a 256
        // MiB limit (262144 KiB) gives 65536 * 100 / 262144 = 25, returned as 25.00.
        double result = Arith.multiply2(dalMemory >> 10, 100);
        result = Arith.divide2(result, maxMemory);
        return Arith.formatTwoDecimals(result);
    }
}
