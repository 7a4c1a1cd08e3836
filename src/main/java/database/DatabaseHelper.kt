package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The play-history database of the video player: one row per video url with the position
 * (ms) it was left at.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "play_history.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table if not exists play_history(url text primary key, progress integer not null default 0)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
