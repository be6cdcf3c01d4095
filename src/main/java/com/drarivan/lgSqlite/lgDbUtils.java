/*
 * Stores device message records in one SQLite table and reads them back as lgMsgInFo objects,
 * using the column names from lgSqliteDbHelper. Rows are identified by TimeS rather than ID:
 * inserts skip a TimeS already present, and update and delete match on it. The constructor opens a
 * writable database once; if context or name is missing, helper and database stay null and every
 * method becomes a no-op returning empty or false. QueryAll also purges rows more than 30 days
 * from now.
 */
package com.drarivan.lgSqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.LgP2P.lgMsgInFo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class lgDbUtils {
    private static final String TAG = "lgDbUtils";
    private static final int CurSqliteVersion = 2;
    private lgSqliteDbHelper mDbHelper = null;
    private android.database.sqlite.SQLiteDatabase mDb = null;
    /**
     * Reads the digits of TimeS as a local date-time, year first and seconds last.
     */
    private static SimpleDateFormat ymdhmsFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);

    public lgDbUtils(Context context, String SqliteName) {
        if(context == null || SqliteName == null || SqliteName.length() < 1) return ;
        mDbHelper = new lgSqliteDbHelper(context, SqliteName+".db", null, CurSqliteVersion);		//版本号变化会重新建表
        mDb = getDataBase();
    }

    public boolean isOpen(){
        if(mDb != null && mDb.isOpen()) return true;
        return false;
    }

    public void Close(){
        if(mDb != null) mDb.close();
    }

    public boolean DeleteDatabase(Context context, String MsgDbName){
        // Appends the same .db suffix as the constructor, so both name one file.
        return (context.deleteDatabase(MsgDbName+".db"));
    }

    private SQLiteDatabase getDataBase() {
        if(mDbHelper == null)return null;
        return mDbHelper.getWritableDatabase();
    }

    /**
     * The existence check and insert run under this instance's lock, so two Insert calls cannot
     * both add the same TimeS.
     */
    public synchronized void Insert(lgMsgInFo IFs[]) {
        if(mDbHelper == null || IFs == null || mDb == null) return ;
        for(lgMsgInFo info : IFs) {
            if (info != null) {
                // Each row is inserted before the next check, so a TimeS repeated within IFs is
                // also stored only once.
                if(IsExist(info.TimeS) == true) continue;
                ContentValues values = new ContentValues();
                values.put(lgSqliteDbHelper.TN_TIMES, info.TimeS);
                values.put(lgSqliteDbHelper.TN_FTYPE, info.FType);
                values.put(lgSqliteDbHelper.TN_STATE,info.State);
                // Batch rows are always stored as new and not deleted, whatever the objects carry;
                // the single Insert copies IsNew and IsDel instead.
                values.put(lgSqliteDbHelper.TN_ISNEW, 1);
                values.put(lgSqliteDbHelper.TN_ISDEL, 0);
                try{
                    // If getName throws, FName is left out and stays NULL, but the row is still
                    // inserted.
                    values.put(lgSqliteDbHelper.TN_FNAME, info.getName());
                }catch (Exception e){e.printStackTrace();}
                mDb.insert(lgSqliteDbHelper.TABLENAME, null, values);
            }
        }
    }

    public synchronized void Insert(lgMsgInFo info) {
        if(mDbHelper == null || info == null || mDb == null) return ;
        if(IsExist(info.TimeS) == false){
            ContentValues values = new ContentValues();
            values.put(lgSqliteDbHelper.TN_TIMES, info.TimeS);
            values.put(lgSqliteDbHelper.TN_FTYPE, info.FType);
            values.put(lgSqliteDbHelper.TN_STATE,info.State);
            values.put(lgSqliteDbHelper.TN_ISNEW, info.IsNew);
            values.put(lgSqliteDbHelper.TN_ISDEL, info.IsDel);
            try{
                values.put(lgSqliteDbHelper.TN_FNAME, info.getName());
            }catch (Exception e){e.printStackTrace();}
            mDb.insert(lgSqliteDbHelper.TABLENAME, null, values);
        }
    }

    public ArrayList<lgMsgInFo> QueryAll(){
        ArrayList<lgMsgInFo> IList = new ArrayList<lgMsgInFo>();
        if (mDbHelper == null || mDb == null) return IList;
        Date nowd = new Date();
        long curs = System.currentTimeMillis();
        Cursor cursor = mDb.query(lgSqliteDbHelper.TABLENAME, null, null, null, null, null, null, null);
        while(cursor.moveToNext()){
            long ID = cursor.getLong(cursor.getColumnIndex(lgSqliteDbHelper.TN_ID));
            int isdel = cursor.getInt(cursor.getColumnIndex(lgSqliteDbHelper.TN_ISDEL));
            boolean dData = false;
            if(isdel != 0) dData = true;
            long timeS = cursor.getLong(cursor.getColumnIndex(lgSqliteDbHelper.TN_TIMES));
            int FType = cursor.getInt(cursor.getColumnIndex(lgSqliteDbHelper.TN_FTYPE));
            int State = cursor.getInt(cursor.getColumnIndex(lgSqliteDbHelper.TN_STATE));
            int isnew = cursor.getInt(cursor.getColumnIndex(lgSqliteDbHelper.TN_ISNEW));
            boolean nedate = false;
            if(isnew != 0) nedate = true;
            String fname = null;
            try{
                fname = cursor.getString(cursor.getColumnIndex(lgSqliteDbHelper.TN_FNAME));
            }catch (Exception e){e.printStackTrace();}

            lgMsgInFo info = new LgP2P.lgMsgInFo(timeS, FType, State, nedate, dData, fname);
            // Rows flagged deleted stay in the table but are never returned.
            if(dData) continue;
            try {
                // records older than 30 days are removed
                if(Math.abs(curs - ymdhmsFormat.parse(""+timeS).getTime()) > 2592000000L){
                    Delete(timeS);
                    continue;
                }
                IList.add(info);
            } catch (ParseException e) {
                // A TimeS that does not parse is skipped but left in the table.
                continue;
            }
        }
        cursor.close();
        return IList;
    }

    public void Delete(long TimeS) {
        if(mDbHelper == null || mDb == null) return ;
        // Removes every row with this TimeS, not just one.
        mDb.delete(lgSqliteDbHelper.TABLENAME, lgSqliteDbHelper.TN_TIMES+"=?", new String[]{""+TimeS});
    }

    public void Updata(lgMsgInFo info) {
        if (mDbHelper == null || mDb == null || info == null) return ;

        ContentValues values = new ContentValues();
        values.put(lgSqliteDbHelper.TN_TIMES, info.TimeS);
        values.put(lgSqliteDbHelper.TN_FTYPE, info.FType);
        values.put(lgSqliteDbHelper.TN_STATE,info.State);
        values.put(lgSqliteDbHelper.TN_ISNEW, info.IsNew);
        values.put(lgSqliteDbHelper.TN_ISDEL, info.IsDel);
        try{
            values.put(lgSqliteDbHelper.TN_FNAME, info.getName());
        }catch (Exception e){e.printStackTrace();}
        // Rewrites all rows whose TimeS matches; if none match, nothing is inserted.
        mDb.update(lgSqliteDbHelper.TABLENAME,values,lgSqliteDbHelper.TN_TIMES+"=?",new String[]{""+info.TimeS});
    }

    public boolean IsExist(long TimeS) {
        if(mDbHelper == null || mDb == null) return false;
        Cursor cursor = mDb.query(lgSqliteDbHelper.TABLENAME, null, lgSqliteDbHelper.TN_TIMES + "=?",
                new String[]{"" + TimeS}, null, null, null);
        if(cursor == null) return false;
        // True when at least one row has this TimeS.
        boolean rets = cursor.moveToNext();
        cursor.close();
        return rets;
    }
}
