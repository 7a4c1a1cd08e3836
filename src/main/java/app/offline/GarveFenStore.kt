package app.offline

import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.garveFen.db.GarveFenRoomDatabase

/** The offline learning-record store: the offline Room database the sync tasks read and clear. */
class GarveFenStore {
    val database: GarveFenRoomDatabase
        get() = GarveFenRoomDatabase.getInstance(MyApplication.getAppContext())
}
