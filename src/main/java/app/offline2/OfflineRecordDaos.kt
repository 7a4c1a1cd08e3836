package app.offline2

import app.dao.ExamRecordDaoImpl
import app.dao.GrammarDaoImpl
import app.dao.QuestionRecordDaoImpl
import com.zenbemex.sakura.ui.garveFen.db.GarveFenRoomDatabase

/** The offline answer records' DAOs over the offline-resource database, as the loaders read them. */
fun GarveFenRoomDatabase.questionRecordDao() = QuestionRecordDaoImpl(this)

fun GarveFenRoomDatabase.examRecordDao() = ExamRecordDaoImpl(this)

fun GarveFenRoomDatabase.grammarDao() = GrammarDaoImpl(this)
