/*
 * Wraps a block report string for the writer, pointing it at BlockMonitor.blockPath with the
 * "crash_" file-name prefix; flushString returns the text unchanged.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.block.BlockMonitor;

public class BlockWriterInfo implements IWriterInfo {

    private String content;

    public BlockWriterInfo(String content) {
        this.content = content;
    }

    @Override
    public String getFilePath() {
        return BlockMonitor.blockPath;
    }

    @Override
    public String getFileName() {
        return "crash_";
    }

    @Override
    public String flushString() {
        return content;
    }

}
