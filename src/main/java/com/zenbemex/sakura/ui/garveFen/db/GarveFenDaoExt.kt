package com.zenbemex.sakura.ui.garveFen.db

import app.dao.ExtraDao
import app.dao.GarveFenDaoImpl
import db.GarveFenEntity

/**
 * Stores (or replaces, by resourceId) the record of a downloaded offline resource pack in
 * offline_resource_table, in one transaction on the DAO's database. The column order matches
 * GarveFenEntity, as GarveFenLoader reads it back.
 */
fun ExtraDao.saveResourceRecord(entity: GarveFenEntity) {
    val database = (this as GarveFenDaoImpl).database
    database.assertNotSuspendingTransaction()
    val statement = database.compileStatement(
        "INSERT OR REPLACE INTO `offline_resource_table` " +
            "(`resourceId`,`resourceName`,`resourceVersion`,`versionContent`,`savePath`,`updateTime`) " +
            "VALUES (?,?,?,?,?,?)"
    )
    statement.bindLong(1, entity.resourceId.toLong())
    statement.bindString(2, entity.resourceName)
    statement.bindLong(3, entity.resourceVersion.toLong())
    statement.bindString(4, entity.versionContent)
    statement.bindString(5, entity.savePath)
    statement.bindString(6, entity.updateTime)
    database.beginTransaction()
    try {
        statement.executeInsert()
        database.setTransactionSuccessful()
    } finally {
        database.endTransaction()
        statement.close()
    }
}
