/*
 * Static helpers that check for, read and write small text files by path, returning quietly
 * instead of throwing on bad paths or I/O errors.
 */
package com.sina.hongweibo.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileIoUtils {

    /**
     * True only for a non-empty path naming an existing regular file; directories give false.
     */
    public static boolean fileExists(String path) {
        boolean exists = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Lines are joined with no separator, so a file holding "a" and "b" on two lines returns "ab".
     * A missing file gives "", and an IOException partway returns whatever was read before it.
     */
    public static String readFile(String path) {
        if (!fileExists(path))
            return "";

        File file = new File(path);
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(file));
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                }
        }
        return sb.toString();
    }

    /**
     * Writes when the file is missing or its length in bytes is below compareLength; with
     * compareLength 0 it writes only if the file is missing.
     */
    public static void writeFileIfSmaller(String path, String text, boolean append, long compareLength) {
        if (TextUtils.isEmpty(path))
            return;

        File file = new File(path);
        if (!file.exists() || file.length() < compareLength) {
            writeFile(path, text, append);
        }
    }

    /**
     * A null path or null text does nothing; append chooses between adding to the end and
     * overwriting, and any IOException during writing is dropped without a trace.
     */
    public static void writeFile(String path, String text, boolean append) {
        if (null == path || null == text) {
            return;
        }

        File file = new File(path);
        FileWriter writer = null;
        try {
            if (!file.exists())
                file.createNewFile();
            writer = new FileWriter(file, append);
            writer.write(text);
            writer.flush();
        } catch (IOException e) {
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
