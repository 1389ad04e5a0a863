package com.telvovan.appmonitor.model;

/**
 * One report for InfoWriter: the folder, the file name prefix and the text.
 */
public interface IWriterInfo {
    String getFilePath();

    String getFileName();

    String flushString();
}
