/*
 * Empties three offline tables by running the clearStatement of the question-record, exam-record
 * and grammar DAOs, in that order. It then passes a ResponseData with rtCode "0000" to the
 * emitter. Each clear runs in its own transaction, so a failure in a later one leaves the earlier
 * ones committed and the emitter receives nothing.
 */
package app.offline2

import androidx.sqlite.db.SupportSQLiteStatement
import app.dao.ExamRecordDaoImpl
import app.dao.GrammarDaoImpl
import app.dao.QuestionRecordDaoImpl
import app.offline.GarveFenStore
import jsonpath.ResponseData

class OfflineSyncTask(val store: GarveFenStore) : kc.g_2<ResponseData> {
    override fun a(emitter: kc.f_2<ResponseData>) {
        //清空数据库中的离线数据
        val result = ResponseData(null)
        // The result carries only this code; it is set before any clearing runs.
        result.rtCode = "0000"

        val questionRecordDao = store.database.questionRecordDao() as QuestionRecordDaoImpl
        // Room's check throws when called from inside a suspending transaction, so this task must
        // run outside one.
        questionRecordDao.database.assertNotSuspendingTransaction()
        // The statement is acquired from the DAO's shared pool. Release sits in finally so the
        // statement goes back to the pool even if the delete throws.
        val statement: SupportSQLiteStatement = questionRecordDao.clearStatement.acquire()
        questionRecordDao.database.beginTransaction()
        try {
            statement.executeUpdateDelete()
            // The transaction is marked successful only after the delete returns. If the delete
            // throws, endTransaction rolls it back.
            questionRecordDao.database.setTransactionSuccessful()
        } finally {
            questionRecordDao.database.endTransaction()
            questionRecordDao.clearStatement.release(statement)
        }

        // Same acquire, transaction and release pattern as above, committed separately.
        val examRecordDao = store.database.examRecordDao() as ExamRecordDaoImpl
        examRecordDao.database.assertNotSuspendingTransaction()
        val examStatement: SupportSQLiteStatement = examRecordDao.clearStatement.acquire()
        examRecordDao.database.beginTransaction()
        try {
            examStatement.executeUpdateDelete()
            examRecordDao.database.setTransactionSuccessful()
        } finally {
            examRecordDao.database.endTransaction()
            examRecordDao.clearStatement.release(examStatement)
        }

        // Same pattern again for the grammar table, as a third separate transaction.
        val grammarDao = store.database.grammarDao() as GrammarDaoImpl
        grammarDao.database.assertNotSuspendingTransaction()
        val grammarStatement: SupportSQLiteStatement = grammarDao.clearStatement.acquire()
        grammarDao.database.beginTransaction()
        try {
            grammarStatement.executeUpdateDelete()
            grammarDao.database.setTransactionSuccessful()
        } finally {
            grammarDao.database.endTransaction()
            grammarDao.clearStatement.release(grammarStatement)
        }

        // The cast requires this concrete emitter type. Otherwise it throws after all three tables
        // have already been cleared.
        val emitterImpl = emitter as uc.b_2.a_2<ResponseData>
        emitterImpl.c(result)
        emitterImpl.a()
    }
}
