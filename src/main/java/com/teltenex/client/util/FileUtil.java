/*
 * Builds paths on shared external storage and creates, writes, checks and deletes files. The two
 * path builders return null unless isExternalStorageUsable finds storage mounted, a writable root
 * and an app external cache directory. The write and create helpers make missing parent
 * directories first, and they print or swallow I/O errors rather than throw.
 */
package com.teltenex.client.util;

import android.os.Environment;

import com.teltenex.client.application.App;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: util class for file operations
 */
public class FileUtil {

    public static boolean isExternalStorageUsable() {
        return StringUtils.equalsIgnoreCase(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)
                && Environment.getExternalStorageDirectory() != null
                && Environment.getExternalStorageDirectory().canWrite()
                && App.getInstance().getExternalCacheDir() != null;
    }

    /**
     * The name is the current time in milliseconds, so calls in the same millisecond share a path;
     * no directory is created here.
     */
    public static String newImageFilePath() {
        if (!isExternalStorageUsable()) {
            return null;
        }
        return String.format("%s/%s/Images/%s.jpg", Environment.getExternalStorageDirectory(),
                "doudou/client", System.currentTimeMillis());
    }

    /**
     * 返回按当天日期命名的文本文件路径
     */
    public static String dailyLogPath(String subDir, String fileName) {
        if (!isExternalStorageUsable()) {
            return null;
        }
        // Example: subDir logs and fileName app give logs/app_ followed by today's date as
        // yyyy_MM_dd and .txt under the storage root, so there is one file per day.
        return String.format("%s/%s/%s_%s.txt", Environment.getExternalStorageDirectory(),
                subDir, fileName, DateUtils.formatDate(new Date(), "yyyy_MM_dd"));
    }

    public static void writeText(String absFilePath, String content, boolean append) {
        if (StringUtils.isBlank(absFilePath) || StringUtils.isBlank(content)) {
            return;
        }
        writeFile(new File(absFilePath), content, append);
    }

    /**
     * 文件不存在时创建
     */
    public static void writeFile(File abstractFile, String content, boolean append) {
        // Whitespace-only content is skipped. With append false the file's contents are replaced,
        // with true the content is added to the end. A file with no parent directory returns
        // without writing, and I/O errors are only printed.
        if (abstractFile == null || StringUtils.isBlank(content)) {
            return;
        }

        try {
            File targetDir = abstractFile.getParentFile();
            if (targetDir == null) {
                return;
            }

            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            if (!abstractFile.exists()) {
                abstractFile.createNewFile();
            }

            FileWriter fw = new FileWriter(abstractFile, append);
            BufferedWriter bfw = new BufferedWriter(fw);
            try {
                bfw.write(content);
            } finally {
                // Closing the buffered writer flushes it and closes the FileWriter.
                bfw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the directory is missing and mkdirs fails. A path with no parent
     * makes getParentFile() null and throws.
     */
    public static boolean ensureParentDirExists(String absFilePath) {
        File dir = new File(absFilePath).getParentFile();
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * 如果文件不存在则创建
     */
    public static File createFileIfAbsent(String absFilePath) {
        if (StringUtils.isBlank(absFilePath)) {
            return null;
        }

        File abstractFile = new File(absFilePath);
        // Any existing path, a directory included, is returned unchanged.
        if (abstractFile.exists()) {
            return abstractFile;
        }

        File parent = abstractFile.getParentFile();
        if (!parent.exists()) {
            try {
                parent.mkdirs();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // A parent that could not be created shows up here as an IOException, which gives null.
        try {
            abstractFile.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return abstractFile;
    }

    /**
     * 递归删除文件或者文件夹
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        // Children are deleted before their directory, since File.delete fails on a non-empty one.
        // Delete results are not checked, so a partial removal is silent.
        File[] children = file.listFiles();
        if (file.isDirectory() && children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * is external storage mounted
     * @return
     *      mounted or not
     */
    public static boolean isExternalStorageMounted() {
        // Checks the mount state only, not writability or the cache directory that
        // isExternalStorageUsable also requires.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * whether file exists or not
     * @return
     *  exists('true') or not('false')
     */
    public static boolean fileExists(String absFilePath) {
        return new File(absFilePath).exists();
    }
}
