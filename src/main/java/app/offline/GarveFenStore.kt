package app.offline

import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.garveFen.db.GarveFenRoomDatabase

/** The offline resource data of the resource manager screen: the app's offline-resource database. */
class GarveFenStore {
    val database: GarveFenRoomDatabase by lazy { GarveFenRoomDatabase.getInstance(MyApplication.getAppContext()) }
}
