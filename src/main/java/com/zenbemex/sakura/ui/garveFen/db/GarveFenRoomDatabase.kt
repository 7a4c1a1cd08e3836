/*
 * Room database over four entity tables, stored in a file named "offline_resource_database" and
 * reached through three DAOs. A single process-wide instance is built lazily by getInstance.
 */
package com.zenbemex.sakura.ui.garveFen.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.dao.ExtraDao
import app.dao.ListenDao
import app.dao.ParaphraseDao

import db.ExamRecordEntity
import db.GrammarRecordEntity
import db.QuestionRecordEntity
import db.GarveFenEntity

import kotlin.jvm.JvmStatic

@Database(
    entities = [
        GarveFenEntity::class,
        QuestionRecordEntity::class,
        GrammarRecordEntity::class, ExamRecordEntity::class
    ],
    version = 1,
    exportSchema = true
)
abstract class GarveFenRoomDatabase: RoomDatabase() {
    abstract fun resourceDao(): ListenDao
    abstract fun resourceFileDao(): ParaphraseDao
    abstract fun resourceTaskDao(): ExtraDao

    companion object {
        @Volatile
        private var INSTANCE: GarveFenRoomDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): GarveFenRoomDatabase {
            // Double-checked locking: the volatile read is the fast path, and the re-check inside
            // the lock stops two racing threads from each building a database. The application
            // context is used so the singleton never holds on to an activity.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val db = Room.databaseBuilder(
                    context.applicationContext,
                    GarveFenRoomDatabase::class.java,
                    "offline_resource_database"
                ).build()
                INSTANCE = db
                db
            }
        }
    }
}
