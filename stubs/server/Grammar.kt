// Stand-in for the app's backend: grammar. Lexicons, their grammar types, the grammar points of a
// type, one grammar point with its neighbours (VIP-only points answer 0004 to non-members), study
// time, and the kana chart.
package backend

class Grammar(private val store: Store) {

    fun register(routes: MutableMap<String, Handler>) {
        routes["grammar/selectLexicons"] = { ok(list = store.table("grammarLexicons")) }
        routes["grammar/selectTypesByLexiconId"] = { call ->
            ok(list = store.table("grammarTypes").filter { text(it["lexiconId"]) == call.str("lexiconId") }.map { t ->
                val points = points(call.str("lexiconId"), text(t["typeId"]))
                LinkedHashMap(t) + mapOf("count" to points.size, "grammarContent" to points.joinToString("、") { text(it["content"]) })
            })
        }
        routes["grammar/selectGrammars"] = { call ->
            ok(list = points(call.str("lexiconId"), call.str("typeId")).map { summary(it) })
        }
        routes["grammar/selectGrammarById"] = ::grammar
        routes["grammar/submitGrammarTime"] = { call ->
            store.withMember(call) { m ->
                m.records("grammarTime").add(mutableMapOf("lexiconId" to call.str("lexiconId"), "seconds" to call.long("time"), "time" to System.currentTimeMillis()))
                ok()
            }
        }
        // The chart itself is a file, kept with the served files (GET /syllables/syllables.json);
        // this answers its update time and where to fetch it.
        store.uploads["syllables/syllables.json"] = Json.write(store.table("syllables")).toByteArray(Charsets.UTF_8)
        routes["grammar/japaneseSyllables"] = {
            ok(pojo = mapOf("updateTime" to store.setting("syllablesUpdateTime"), "downUrl" to "/syllables/syllables.json"))
        }
    }

    private fun points(lexiconId: String, typeId: String) = store.table("grammars")
        .filter { text(it["lexiconId"]) == lexiconId && text(it["typeId"]) == typeId }
        .sortedBy { number(it["sort"])?.toInt() ?: 0 }

    private fun summary(g: Map<String, Any?>) = linkedMapOf("grammarId" to g["grammarId"], "content" to g["content"], "sort" to g["sort"], "vip" to g["vip"])

    private fun grammar(call: Call): Reply {
        val g = store.row("grammars", call.str("grammarId"), "grammarId") ?: return fail("语法不存在")
        if (number(g["vip"])?.toInt() == 1) {
            val m = store.memberOf(call) ?: return expired()
            if (!m.isVip) return notice("该语法为会员专享内容，开通会员即可学习")
        }
        val others = points(text(g["lexiconId"]), text(g["typeId"])).filter { text(it["grammarId"]) != text(g["grammarId"]) }.map { summary(it) }
        return ok(LinkedHashMap(g) + ("otherGrammars" to others))
    }
}
