package app.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * The DAO of the curse_question_record_table table, as Room builds it over [database]: the loaders run its
 * queries on [database] themselves, and [clearStatement] empties the table.
 */
class QuestionRecordDaoImpl(@JvmField val database: RoomDatabase) {
    @JvmField
    val clearStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "DELETE FROM curse_question_record_table"
    }
}
