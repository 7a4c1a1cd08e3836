package history

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import database.DatabaseHelper

/**
 * Where each video was left off, so MediaPlayerActivity resumes it there: one shared instance
 * over the play_history table of [DatabaseHelper].
 */
class PlayHistoryManager private constructor(context: Context) {

    val dbHelper = DatabaseHelper(context)

    /** Whether [url] has a row yet. */
    @Synchronized
    fun contains(url: String?): Boolean {
        if (url == null) return false
        dbHelper.readableDatabase.rawQuery("select url from play_history where url=?", arrayOf(url)).use {
            return it.moveToFirst()
        }
    }

    /** Sets the position of [url] to [progress] ms, adding its row when missing. */
    @Synchronized
    fun updateProgress(url: String?, progress: Int) {
        if (url == null) return
        val values = ContentValues()
        values.put("url", url)
        values.put("progress", progress)
        dbHelper.writableDatabase.insertWithOnConflict("play_history", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Keeps [position] (ms) for [url]. A position at or past the duration is reset to 0 by the
     * player the next time it starts.
     */
    @Suppress("UNUSED_PARAMETER")
    fun saveProgress(url: String?, position: Int, duration: Long) = updateProgress(url, position)

    companion object {
        @Volatile
        private var instance: PlayHistoryManager? = null

        @JvmStatic
        fun getInstance(context: Context): PlayHistoryManager =
            instance ?: synchronized(this) {
                instance ?: PlayHistoryManager(context.applicationContext).also { instance = it }
            }
    }
}
