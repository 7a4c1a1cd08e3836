/*
 * Builds the open helper that creates, drops and tracks four tables: offline_resource_table, keyed
 * by resourceId, and three record tables, each made of an autoincrement id and a text record. On
 * open, Room compares IDENTITY_HASH with the value stored in room_master_table, so the table
 * definitions and this constant have to change together. resourceTaskDao creates a single
 * GarveFenDaoImpl lazily under double-checked locking. resourceDao and resourceFileDao return a
 * new anonymous object on each call.
 */
package com.zenbemex.sakura.ui.garveFen.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.ExtraDao;
import app.dao.GarveFenDaoImpl;
import app.dao.ListenDao;
import app.dao.ParaphraseDao;

/**
 * The implementation Room.databaseBuilder looks up by name (the annotation processor is not part of
 * this build): it creates the four tables of GarveFenEntity, QuestionRecordEntity,
 * GrammarRecordEntity and ExamRecordEntity and hands out the DAOs.
 */
public final class GarveFenRoomDatabase_Impl extends GarveFenRoomDatabase {
    /**
     * Passed to RoomOpenHelper as both the identity hash and the legacy hash. An existing database
     * that stores a different value fails Room's integrity check when it is opened.
     */
    private static final String IDENTITY_HASH = "garvefen-offline-resource-v1";

    /**
     * volatile makes a DAO assigned inside the lock visible to threads that read it without the
     * lock.
     */
    private volatile ExtraDao resourceTaskDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; this must match the version the database builder is given.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `offline_resource_table` (`resourceId` INTEGER NOT NULL, "
                        + "`resourceName` TEXT NOT NULL, `resourceVersion` INTEGER NOT NULL, `versionContent` TEXT NOT NULL, "
                        + "`savePath` TEXT NOT NULL, `updateTime` TEXT NOT NULL, PRIMARY KEY(`resourceId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `curse_question_record_table` "
                        + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `grammar_record_table` "
                        + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `exam_record_table` "
                        + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 is the fixed row where Room reads and writes the identity hash.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `offline_resource_table`");
                db.execSQL("DROP TABLE IF EXISTS `curse_question_record_table`");
                db.execSQL("DROP TABLE IF EXISTS `grammar_record_table`");
                db.execSQL("DROP TABLE IF EXISTS `exam_record_table`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // The database is stored before the invalidation tracker starts, because the
                // tracker runs against it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH))
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the created tables; changes to any table not listed here are not
        // reported to observers.
        return new InvalidationTracker(this, "offline_resource_table", "curse_question_record_table",
                "grammar_record_table", "exam_record_table");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All four deletes run in one transaction, so a failure in any of them rolls back
            // every one.
            beginTransaction();
            db.execSQL("DELETE FROM `offline_resource_table`");
            db.execSQL("DELETE FROM `curse_question_record_table`");
            db.execSQL("DELETE FROM `grammar_record_table`");
            db.execSQL("DELETE FROM `exam_record_table`");
            setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls back.
            endTransaction();
        }
    }

    /** The record tables are read and cleared through their own DAO classes (app.offline2.OfflineRecordDaos). */
    @Override
    public ListenDao resourceDao() {
        // Each call returns a new object, so callers should not rely on getting the same instance
        // twice.
        return new ListenDao() { };
    }

    @Override
    public ParaphraseDao resourceFileDao() {
        return new ParaphraseDao() { };
    }

    /** The DAO of offline_resource_table, made once. */
    @Override
    public ExtraDao resourceTaskDao() {
        // The first check avoids taking the lock once the DAO exists, and the second check inside
        // the lock stops two threads from both creating one.
        if (resourceTaskDao == null) {
            synchronized (this) {
                if (resourceTaskDao == null) {
                    resourceTaskDao = new GarveFenDaoImpl(this);
                }
            }
        }
        return resourceTaskDao;
    }
}
