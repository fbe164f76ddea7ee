/*
 * Recursively deletes the given files, emptying each directory before deleting the directory
 * itself, because a directory that still has content cannot be removed.
 */
package com.garvanix.qfsdfx.utils;

import java.io.File;

/**
 * 删除文件
 */
public class DateCleanUtils {

    public static void deleteFiles(File[] files) {
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file.listFiles());
            }
            file.delete();
        }
    }
}
