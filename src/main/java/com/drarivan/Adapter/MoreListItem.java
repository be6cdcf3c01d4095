/*
 * Holds the plain data for one MoreListAdapter row: icon type, left and right texts, and whether
 * the new badge shows.
 */
package com.drarivan.Adapter;

import java.util.Locale;

public class MoreListItem {
    /**
     * Chooses the left icon in MoreListAdapter; Null and CkUpdate get no icon there.
     */
    public enum Type{
        Null, Album, Help, CkUpdate, Feedback, About
    }

    public Type   LImgType                  = Type.Null;
    public String LText                     = null;
    public String RText                     = null;
    public boolean IsNew                    = false;

    public MoreListItem(){}
    public MoreListItem(Type LImgType, String LText, String RText,boolean IsNew){
        this.LImgType = LImgType;
        this.LText = LText;
        this.RText = RText;
        this.IsNew = IsNew;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH,"Type:%s  LText:%s  RText:%s  IsNew:%b",  LImgType, LText, RText, IsNew);
    }
}
