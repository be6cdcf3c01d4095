/*
 * Ensures a directory exists, creating missing parents; a null or empty path, or a failed
 * creation, gives false.
 */
package com.drarivan.lgp2plib;

import java.io.File;

/**
 * File system helpers.
 */
public class LgFile {

    // 创建目录, 目录已存在时不做任何事
    public static boolean createDir(String path) {
        if (path == null || path.equals("")) return false;
        File dir = new File(path);
        if (dir.isDirectory()) return true;
        return dir.mkdirs();
    }
}
