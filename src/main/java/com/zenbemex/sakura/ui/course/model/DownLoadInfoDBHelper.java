/*
 * Opens the download.db SQLite file at schema version 1. When the file is first created, it builds
 * the download_info table, which stores one row per queued video download.
 */
package com.zenbemex.sakura.ui.course.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownLoadInfoDBHelper extends SQLiteOpenHelper {
    public static final String table="download_info";

    public DownLoadInfoDBHelper(Context context) {
        super(context, dbName, null, 1);
    }


    /**数据库名称*/
    private static final String dbName="download.db";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but _id is not null, and progress and total are text, so inserts must give
        // all of them; DownLoadInfoDao.insert seeds both with "0".
        db.execSQL("create table if not exists download_info(_id integer PRIMARY KEY AUTOINCREMENT, course_dir text not null, course_id text not null,course text not null,course_url text not null,progress text not null,priority integer not null,total text not null,state text not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
