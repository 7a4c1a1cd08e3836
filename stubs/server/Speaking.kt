// Stand-in for the app's backend: speaking practice. Scenes, their topics, a topic's sentences
// (with the member's favourite marks), the play log (a play costs coins unless VIP), one sentence,
// and the member's favourites.
package backend

class Speaking(private val store: Store) {

    fun register(routes: MutableMap<String, Handler>) {
        routes["tongue/tongueScene"] = { call ->
            ok(list = store.table("scenes").filter { !call.has("languageId") || text(it["languageId"]) == call.str("languageId") })
        }
        routes["tongue/selectTopicsBySceneId"] = { call ->
            ok(list = store.table("topics").filter { text(it["sceneId"]) == call.str("sceneId") }.map { t ->
                LinkedHashMap(t) + ("statementCount" to store.table("statements").count { text(it["topicId"]) == text(t["topicId"]) })
            })
        }
        routes["tongue/selectStatementsByTopicId"] = { call ->
            val m = store.memberOf(call)
            ok(list = store.table("statements").filter { text(it["topicId"]) == call.str("topicId") }.map { view(it, m) })
        }
        routes["tongue/selectStatementById"] = { call ->
            store.row("statements", call.str("statementId"), "statementId")?.let { ok(view(it, store.memberOf(call))) } ?: fail("句子不存在")
        }
        routes["api/app/speak/updatePlayLog"] = ::play
        routes["api/app/speak/updateCollect"] = ::collect
        routes["api/app/speak/selectUserCollects"] = { call ->
            store.withMember(call) { m ->
                paged(call, m.records("collects").reversed().mapNotNull { c -> store.row("statements", text(c["statementId"]), "statementId")?.let { view(it, m) } })
            }
        }
    }

    /** A sentence with `collectId` (> 0 when it is among the member's favourites) and the member's play `count`. */
    private fun view(s: Map<String, Any?>, m: Member?): Map<String, Any?> {
        val id = text(s["statementId"])
        val collect = m?.records("collects")?.firstOrNull { text(it["statementId"]) == id }
        return LinkedHashMap(s) + mapOf(
            "collectId" to (number(collect?.get("collectId"))?.toInt() ?: 0),
            "count" to (m?.records("plays")?.count { text(it["statementId"]) == id } ?: 0),
        )
    }

    /** Logs one play of a sentence; members without VIP pay [PLAY_COST] coins for it. */
    private fun play(call: Call): Reply = store.withMember(call) { m ->
        val s = store.row("statements", call.str("statementId"), "statementId") ?: return@withMember fail("句子不存在")
        if (!m.isVip) {
            if (m.balance < PLAY_COST) return@withMember fail("学习币不足，无法播放")
            store.addCoins(m, -PLAY_COST, "口语跟读：" + text(s["statementContent"]))
        }
        m.records("plays").add(mutableMapOf("statementId" to s["statementId"], "playType" to call.str("playType"), "time" to System.currentTimeMillis()))
        ok(mapOf("filePath" to s["filePath"], "balance" to m.balance))
    }

    /** Adds the sentence to the member's favourites, or removes it when already there. */
    private fun collect(call: Call): Reply = store.withMember(call) { m ->
        val s = store.row("statements", call.str("statementId"), "statementId") ?: return@withMember fail("句子不存在")
        if (m.records("collects").removeIf { text(it["statementId"]) == text(s["statementId"]) }) return@withMember ok(mapOf("collectId" to 0), note = "已取消收藏")
        val collectId = store.serial().toInt()
        m.records("collects").add(mutableMapOf("collectId" to collectId, "statementId" to s["statementId"], "time" to System.currentTimeMillis()))
        ok(mapOf("collectId" to collectId), note = "收藏成功")
    }

    companion object {
        const val PLAY_COST = 2L
    }
}
