/*
 * Groups file paths under one folder name, keeping only non-empty paths and no duplicates.
 */
package com.drarivan.Adapter;

import java.util.ArrayList;

public class lgFolderList {
    public String Folder = null;
    private ArrayList<String> Paths = new ArrayList<String>();

    public lgFolderList(String strFold, String strPath) {
        Folder = strFold;

        Paths.clear();
        if(strPath != null && (!strPath.equals(""))) {
            Paths.add(strPath);
        }
    }

    /**
     * Null, empty or already present paths are ignored. The duplicate check is a linear scan, so
     * adding n paths costs O(n²) comparisons.
     */
    public void add(String strPath) {
        if(strPath == null || strPath.equals("")) return;

        for(String s : Paths) {
            if(s == null || s.equals("")) continue;

            if(s.equals(strPath)) return;
        }

        Paths.add(strPath);
    }
}
