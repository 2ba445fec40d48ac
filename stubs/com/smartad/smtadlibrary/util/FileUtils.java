package com.smartad.smtadlibrary.util;

import java.io.File;

/**
 * Stand-in for the ad SDK's file helper.
 */
public class FileUtils {

    /**
     * Makes the folder and its parents; true when it exists afterwards.
     */
    public static boolean createDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }
}
