/*
 * Wraps a serialized network-request list so it is saved beside the report it belongs to. The type
 * code given at construction picks the directory, and the file-name prefix is always "network_".
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.anr.ANRMonitor;
import com.telvovan.appmonitor.monitor.block.BlockMonitor;
import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;

public class NetListWriterInfo implements IWriterInfo {

    private String content;
    private int type;
    public static final int TYPE_EXCEPTION = 1;
    public static final int TYPE_ANR = 2;
    public static final int TYPE_BLOCK = 3;

    public NetListWriterInfo(String content, int type) {
        this.content = content;
        this.type = type;
    }

    @Override
    public String getFilePath() {
        // Maps the type to a monitor directory: 1 gives exceptionPath, 2 anrPath and 3 blockPath;
        // any other value, such as 0, falls back to exceptionPath.
        return type == TYPE_EXCEPTION ? ExceptionMonitor.exceptionPath
                : type == TYPE_ANR ? ANRMonitor.anrPath
                : type == TYPE_BLOCK ? BlockMonitor.blockPath
                : ExceptionMonitor.exceptionPath;
    }

    @Override
    public String getFileName() {
        return "network_";
    }

    @Override
    public String flushString() {
        return content;
    }
}
