/*
 * Opens the app's SQLite database at schema version 9, using a file name built from
 * ApplicationAttr's database directory. Because onCreate builds no tables, all schema changes here
 * happen in onUpgrade. That method adds columns in ordered steps keyed on the old version, and its
 * version-5 step rebuilds dvr_usr through a temporary copy. The steps are separate if blocks, so
 * an old file passes through every later step that applies.
 */
package com.dallatia.rxcam.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dallatia.rxcam.util.AppUtil;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBOpenHelper";
    /**
     * Raising this above 9 makes SQLiteOpenHelper call onUpgrade for existing files, which then
     * needs a step for the new version.
     */
    private static final int dbVersion = 9;
    /**
     * Built once when the class initialises. If ApplicationAttr's directory is still null at that
     * point, the name becomes nullequipment.db.
     */
    public static String DATABASE_NAME = ApplicationAttr.getEyehomedbdir() + "equipment.db";
    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, dbVersion);
    }

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.i(TAG, "SQLiteOpenHelper create");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Log.i(TAG, "SQLiteOpenHelper onOpen");
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal; null stays null
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Trace for oldVersion 3: the first branch adds ddnsid and useddnsid, then the <=6, <=7 and
     * <=8 steps add pushid, usedpush, favorite, imagename and pushplatform. For oldVersion 8, only
     * the last step runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            db.execSQL("alter table dvr_usr add column ddnsid int;");
            db.execSQL("alter table dvr_usr add column useddnsid int default 0;");
        } else if (oldVersion == 5) {
            // The table is renamed first so its rows survive while dvr_usr is recreated with the
            // ddnsid columns and defaults.
            db.execSQL(" alter table dvr_usr rename to temp ;");
            db.execSQL("create  table dvr_usr(id integer PRIMARY KEY AUTOINCREMENT," +
                    "devicename TEXT ,deviceip varchar(100),deviceport int DEFAULT 9000," +
                    "usrname varchar(20) DEFAULT 'admin',usrpwd varchar(20) DEFAULT '',chnum int DEFAULT 4 ," +
                    "ddnsid int ," +
                    "useddnsid int DEFAULT 0 );");

            Cursor cursor = db.rawQuery("select * from temp ", null);

            if (null != cursor && cursor.getCount() >= 1) {
                while (cursor.moveToNext()) {
                    String escapedString = AppUtil.sqliteEscape(cursor.getString(1));
                    // Passing null for id lets AUTOINCREMENT assign a new key, so old column 0 is
                    // not copied. Text values get their single quotes doubled, so O'Neil is
                    // written as O''Neil inside the literal.
                    db.execSQL("insert into dvr_usr values(null,'" +
                            escapedString + "','" + //1
                            escapeQuotes(cursor.getString(2)) + "','" +     //2
                            cursor.getInt(3) + "','" +        //3
                            escapeQuotes(cursor.getString(4)) + "','" +  //4
                            escapeQuotes(cursor.getString(5)) + "','" +  //5
                            cursor.getInt(6) + "','" +    //6
                            escapeQuotes(cursor.getString(7)) + "','" + //7
                            cursor.getInt(8) + "'); "

                    );
                }
            }
            // The cursor is closed before temp is dropped.
            if (null != cursor) {
                cursor.close();
            }
            db.execSQL("drop table temp ;");
        }
        if (oldVersion <= 6) {
            db.execSQL("alter table dvr_usr add column pushid varchar(20) DEFAULT '';");
            db.execSQL("alter table dvr_usr add column usedpush int default 0;");
        }

        if (oldVersion <= 7) {
            db.execSQL("alter table channelinfo add column favorite int default 0;");
            db.execSQL("alter table videos add column imagename varchar(100) DEFAULT '';");
        }

        if(oldVersion <= 8) {
            db.execSQL("alter table dvr_usr add column pushplatform int default 0;");
        }
    }
}
