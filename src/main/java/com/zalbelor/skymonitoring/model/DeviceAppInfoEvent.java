package com.zalbelor.skymonitoring.model;

/**
 * One performance sample of the float window: CPU and memory use (%), frames per second, and the
 * pages on screen when a value was over its warning level.
 */
public class DeviceAppInfoEvent {
    private final String cpu;
    private final String fps;
    private final String memory;
    private final String warningCpuPage;
    private final String warningMemoryPage;
    private final String warnningFpsPage;

    public DeviceAppInfoEvent(String cpu, String fps, String memory, String warningCpuPage,
                              String warningMemoryPage, String warnningFpsPage) {
        this.cpu = cpu;
        this.fps = fps;
        this.memory = memory;
        this.warningCpuPage = warningCpuPage;
        this.warningMemoryPage = warningMemoryPage;
        this.warnningFpsPage = warnningFpsPage;
    }

    public String getCpu() {
        return cpu;
    }

    public String getFps() {
        return fps;
    }

    public String getMemory() {
        return memory;
    }

    public String getWarningCpuPage() {
        return warningCpuPage;
    }

    public String getWarningMemoryPage() {
        return warningMemoryPage;
    }

    public String getWarnningFpsPage() {
        return warnningFpsPage;
    }
}
