package util

import app.util.getMapList
import jsonpath.ResponseData

/** The reply's out-list as rows of non-null values (getMapList, read as a property). */
@Suppress("UNCHECKED_CAST")
val ResponseData.mapList: MutableList<HashMap<String, Any>>
    get() = getMapList() as MutableList<HashMap<String, Any>>
