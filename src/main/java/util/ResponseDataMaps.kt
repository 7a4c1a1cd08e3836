package util

import jsonpath.ResponseData

/** The reply's out-list as HashMap rows (the VIP package adapters hold HashMaps; the parser gives other maps). */
@Suppress("UNCHECKED_CAST")
val ResponseData.mapList: MutableList<HashMap<String, Any>>
    get() = (getOutList() ?: emptyList<Any?>()).mapTo(ArrayList()) { HashMap(it as Map<String, Any>) }
