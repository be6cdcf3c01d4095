/*
 * Holds one download folder entry: its name, a recording type code, selection and clickability
 * flags, a number parsed from the folder name, and the DLListItem entries under it. Entries sort
 * by folder name, and toString prints the folder line followed by one indented line for each child
 * item.
 */
package com.drarivan.Adapter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DlFolderListItem implements Comparable<DlFolderListItem>{
    public String       Folder = "";
    public int          FType = 0;      // 0:未知 1:REC录像 2:SCH录像 3:MDT录像
    public boolean      Sel = false;
    /**
     * The folder name read as a number; 0 when the name is empty.
     */
    public long         Time = 0;
    public boolean      Clickable = false;      //图标是否可点击
    public ArrayList<DLListItem>DlList = new ArrayList<DLListItem>();

    public DlFolderListItem(){}

    public DlFolderListItem(String folder, int ftype, boolean clickable) {
        Folder = (folder==null)?( ""):(folder);
        FType = ftype;
        Clickable = clickable;
        Time = 0;

        if(Folder==null || Folder.equals("")) {
            Time = 0;
        } else {
            // A non-empty folder name must be a decimal integer in int range, or Integer.valueOf
            // throws NumberFormatException.
            Time = Integer.valueOf(folder);
        }
    }

    /**
     * Changes only the name; Time keeps the value parsed in the constructor.
     */
    public void set(String folder) {
        Folder = (folder==null)?( ""):(folder);
    }

    @Override
    public int compareTo(@NonNull DlFolderListItem o2) {
        // Compares names as strings, so names of equal length sort by value, but "9" sorts after
        // "10".
        return Folder.compareTo(o2.Folder);
    }

    private String[] Ftypes={
            "NULL","REC","SCH","MDT",
    };

    @Override
    public String toString() {
        String string="";
        String ftypes=""+FType;
        // Codes 0-3 print as their labels; any other code prints as its number.
        if(FType>=0 && FType<=3) {
            ftypes=Ftypes[FType];
        }
        string += String.format(Locale.ENGLISH, "%-10s  %-4s  %b  节点:%d\n", Folder, ftypes, Sel, DlList.size());
        Iterator<DLListItem> iterator=DlList.iterator();
        while (iterator.hasNext()) {
            DLListItem item=iterator.next();
            string += "\t>"+item.toString()+"\n";
        }

        return string;
    }
}
