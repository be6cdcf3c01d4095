/*
 * Creates and versions the DevMsg table that lgDbUtils reads and writes, and publishes its table
 * and column names as constants. onCreate builds the table the first time the database file is
 * opened; onUpgrade drops and rebuilds it, so raising the version discards all stored rows. The
 * name and version are also kept in fields for getSqliteDbName.
 */
package com.drarivan.lgSqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class lgSqliteDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "lgSqliteDbHelper";
    public static final String TABLENAME = "DevMsg";
    public static final String TN_ID = "ID";
    public static final String TN_ISDEL = "IsDel";
    public static final String TN_TIMES = "TimeS";
    public static final String TN_FTYPE = "FType";
    public static final String TN_STATE = "State";
    public static final String TN_ISNEW = "IsNew";
    public static final String TN_FNAME = "FName";
    private String SqliteDbName = "sqlite.db";
    private int Version = 1;

    public lgSqliteDbHelper(Context context, String SqliteName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, SqliteName, factory, version);
        // The fallback name affects only the getter; the superclass already received the name as
        // passed.
        if(SqliteName != null && !SqliteName.equals("")) SqliteDbName = SqliteName;
        Version = version;
    }

    public lgSqliteDbHelper(Context context, String SqliteName, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, SqliteName, factory, version, errorHandler);
        if(SqliteName != null && !SqliteName.equals("")) SqliteDbName = SqliteName;
        Version = version;
    }

    public String getSqliteDbName(){return SqliteDbName;}
    //第一次创建时执行这里建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sqlCreateTable = "CREATE TABLE " + TABLENAME + "("
                + TN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TN_TIMES + " INTEGER,"
                + TN_FTYPE + " INTEGER,"
                + TN_STATE + " INTEGER,"
                + TN_ISNEW + " INTEGER,"		//	0:旧图			1:新图
                + TN_ISDEL + " INTEGER,"
                + TN_FNAME + " TEXT"
                + " )";
        db.execSQL(sqlCreateTable);
    }

    //更改数据库版本的操作
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sqlCreateTable;
        sqlCreateTable = "DROP TABLE IF EXISTS " + TABLENAME;
        db.execSQL(sqlCreateTable); // 删除旧表
        onCreate(db);
    }
}
