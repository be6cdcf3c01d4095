/*
 * One option in a choice list: its display text, whether it is selected, and which setting
 * category it belongs to.
 */
package com.drarivan.Adapter;

public class RecChoseItem {
    public static enum lgType{RecModel, RecBubTime,
        MdtLevel, MdtBubTime, SmtpServ, EmailPhoto, OsdStyle, RtosRecBubTime, RtosTimeZone}

    public String str = "";
    public boolean IsSel = false;
    public lgType Type = lgType.RecModel;

    public RecChoseItem(String strParam, lgType type) {
        this.str = strParam;
        this.Type = type;
    }
}
