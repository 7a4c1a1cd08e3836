/*
 * Imports one lexicon's offline JSON file into the "grammar_offline_resource" MMKV store. The file
 * is picked by matching lexiconId against three string resources. The parsed list is stored at
 * three levels: each grammar value, each type's grammar list with those values removed, and the
 * whole list with the grammar lists removed. The emitter is then given true through c and a is
 * called, whether or not a file matched or existed.
 */
package app.offline2

import app.util.getTypedValue
import com.blankj.utilcode.util.g_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import java.io.File
import jsonpath.JsonUtils
import app.login.AppPaths

class LexiconImportTask(val lexiconId: String) : kc.g_2<Boolean> {
    override fun a(emitter: kc.f_2<Boolean>) {
        val typedValue = lexiconId
        // A lexiconId that matches none of the three resources gives an empty path, which skips
        // the import entirely.
        val filePath = if (typedValue == MyApplication.getAppContext().getString(R.string.lexicon_idiom)) {
            AppPaths.garveFenDir + "offline_resource_9.json"
        } else if (typedValue == MyApplication.getAppContext().getString(R.string.lexicon_nature_sog)) {
            AppPaths.garveFenDir + "offline_resource_10.json"
        } else if (typedValue == MyApplication.getAppContext().getString(R.string.lexicon_strange)) {
            AppPaths.garveFenDir + "offline_resource_11.json"
        } else ""
        if (filePath.isNotEmpty()) {
            val file = File(filePath)
            if (file.exists()) {
                val jsonString = File(filePath).readText()
                val jsonArray = JsonUtils.parseList(jsonString)
                if (jsonArray != null) {
                    for (item in jsonArray) {
                        // Items that are not HashMaps are skipped. The cast to a mutable map lets
                        // the later removes edit the parsed list in place.
                        if (item !is HashMap<*,*>) continue
                        val itemMap = item as MutableMap<String, Any>
                        val grammars = itemMap["grammars"]
                        val typeId = getTypedValue(itemMap, "typeId", "")
                        if (grammars is List<*>) {
                            grammars.forEach {
                                if (it is HashMap<*,*>) {
                                    val grammarItem = it as MutableMap<String, Any>
                                    val grammarId = getTypedValue(grammarItem, "grammarId", "")
                                    val grammar = grammarItem["grammar"]
                                    // Per-grammar key: for lexicon "L", typeId "3" and grammarId
                                    // "7", the value is stored under "grammar_L_3_7".
                                    val grammarKey = "${lexiconId}_${typeId}_${grammarId}"
                                    val jsonStr = JsonUtils.toJson(grammar)
                                    g_2.d("$grammarKey:$jsonStr")
                                    MMKV.mmkvWithID("grammar_offline_resource").encode("grammar_${grammarKey}", jsonStr)
                                    // The grammar is removed after it is stored, so the type-level
                                    // list saved below keeps only the other fields of each entry.
                                    grammarItem.remove("grammar")
                                }
                            }
                            // The type-level key is "grammar_L_3" in the example. Entries in the
                            // list that were not HashMaps are saved unchanged.
                            val grammarKey = "${lexiconId}_${typeId}"
                            JsonUtils.toJson(grammars).let { jsonStr ->
                                g_2.d("$grammarKey:$jsonStr")
                                MMKV.mmkvWithID("grammar_offline_resource").encode("grammar_${grammarKey}", jsonStr)
                            }
                            // This removal happens only when grammars is a List. It keeps the
                            // whole-lexicon record saved below down to each item's remaining
                            // fields.
                            itemMap.remove("grammars")
                        }
                    }
                    // Written after the loop so that it reflects every removal; in the example it
                    // goes under "grammar_L".
                    jsonArray.let { list ->
                        val jsonStr = JsonUtils.toJson(list)
                        val grammarKey = "${lexiconId}"
                        g_2.d("$grammarKey:$jsonStr")
                        MMKV.mmkvWithID("grammar_offline_resource").encode("grammar_${grammarKey}", jsonStr)
                    }
                }
                // Runs whenever the file existed, even if parsing produced no list and nothing was
                // stored.
                z2.p_2.f(file)
            }
        }
        // The emitter must be an instance of this type, or the cast throws before any value is
        // passed on.
        val emitterImpl = emitter as uc.b_2.a_2<Boolean>
        emitterImpl.c(true)
        emitterImpl.a()
    }
}
