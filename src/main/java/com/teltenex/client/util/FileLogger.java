package com.teltenex.client.util;

/**
 * Appends text to a daily file logs/<name>_yyyy_MM_dd.txt on external storage; nothing is written
 * when the storage is not usable.
 */
public class FileLogger {
    private static FileLogger instance;

    public static synchronized FileLogger getInstance() {
        if (instance == null) {
            instance = new FileLogger();
        }
        return instance;
    }

    public void write(String name, String text) {
        FileUtil.writeText(FileUtil.dailyLogPath("logs", name), text, true);
    }
}
