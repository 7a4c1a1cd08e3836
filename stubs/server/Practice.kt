// Stand-in for the app's backend: practice. Vocabulary and question-bank break-through levels
// (lexicons with price, trial and pass state), their words and questions, per-answer logs, level
// results scored from the data with coin awards, topic blocks, textbook units, listening books,
// the wrong-question and wrong-word notebooks, and the study report.
package backend

import java.text.SimpleDateFormat
import kotlin.math.abs

class Practice(private val store: Store) {

    fun register(routes: MutableMap<String, Handler>) {
        routes["word/levels"] = { call -> levels(call, "wordLexicons", "wordLevels", ProductType.WORDS) }
        routes["question/levels"] = { call -> levels(call, "questionLexicons", "questionLevels", ProductType.QUESTIONS) }
        routes["word/selectWordsByLevelId"] = ::levelWords
        routes["word/selectWordDetail"] = { call ->
            store.row("words", call.str("wordId"), "wordId")?.let { ok(wordView(it)) } ?: fail("单词不存在")
        }
        routes["word/saveWordLog"] = ::wordLog
        routes["word/saveWordExam"] = { call -> levelResult(call, "word") }
        routes["question/selectQuestionsByLevelId"] = ::levelQuestions
        routes["question/saveQuestionLog"] = ::questionLog
        routes["question/saveQuestionExam"] = { call -> levelResult(call, "question") }
        routes["question/questionBlockTypes"] = ::blockTypes
        routes["question/questionBlocks"] = ::blocks
        routes["question/selectQuestionsByBlockId"] = { call ->
            gated(call, "questionLexicons", ProductType.QUESTIONS, call.str("lexiconId")) {
                ok(list = groups(store.table("questions").filter { text(it["blockId"]) == call.str("blockId") }))
            }
        }
        routes["question/selectCourses"] = { call -> units(call, "textbook") }
        routes["question/selectListenBookUnits"] = { call -> units(call, "listen") }
        routes["question/selectListenBooks"] = { ok(list = store.table("books").filter { text(it["kind"]) == "listen" }) }
        routes["question/selectLevelByCourseId"] = ::lessonLevels
        routes["question/selectQuestionsByCourseLevelId"] = { call -> lessonQuestions(call, call.str("levelId")) }
        routes["question/selectQuestionsByCourseId"] = { call -> lessonQuestions(call, null) }
        routes["question/selectErrorQuestions"] = { call -> wrongList(call, "wrongQuestions") }
        routes["question/selectErrorQuestionByLogId"] = ::wrongQuestion
        routes["question/delErrorQuestion"] = { call -> deleteWrong(call, "wrongQuestions") }
        routes["word/selectErrorWord"] = { call -> wrongList(call, "wrongWords") }
        routes["word/selectErrorWordByLogId"] = ::wrongWord
        routes["word/delErrorWord"] = { call -> deleteWrong(call, "wrongWords") }
        routes["member/rim/studyReport"] = ::report
    }

    // ---- lexicons, trial and levels ----

    private fun priced(row: Map<String, Any?>) = (number(row["price"])?.toDouble() ?: 0.0) > 0

    private fun trialUsed(m: Member?, lexiconId: String) = m != null && m.records("trials").any { text(it["lexiconId"]) == lexiconId }

    /** Runs [block] when the member may practise the lexicon: free, bought, VIP, or its one trial (used up here). */
    private fun gated(call: Call, lexicons: String, type: Int, lexiconId: String, block: () -> Reply): Reply {
        val lexicon = store.row(lexicons, lexiconId, "lexiconId") ?: return fail("题库不存在")
        val m = store.memberOf(call) ?: return expired()
        if (priced(lexicon) && !store.owns(m, type, lexiconId)) {
            if (trialUsed(m, lexiconId)) return fail("体验次数已用完，请解锁后继续闯关")
            m.records("trials").add(mutableMapOf("lexiconId" to lexiconId, "time" to System.currentTimeMillis()))
        }
        return block()
    }

    private fun passed(m: Member?, levelId: String) = m != null && m.records("levels").any { text(it["levelId"]) == levelId }

    /** Levels of a lexicon with pass state; pojo: count, rule, price (0 once unlocked) and qoe (0 = the trial is still available). */
    private fun levels(call: Call, lexicons: String, levels: String, type: Int): Reply {
        val lexiconId = call.str("lexiconId")
        val lexicon = store.row(lexicons, lexiconId, "lexiconId") ?: return fail("题库不存在")
        val m = store.memberOf(call)
        val open = !priced(lexicon) || m != null && store.owns(m, type, lexiconId)
        var ongoingSet = false
        val rows = store.table(levels).filter { text(it["lexiconId"]) == lexiconId }.map { level ->
            val pass = passed(m, text(level["levelId"]))
            val ongoing = !pass && !ongoingSet
            if (ongoing) ongoingSet = true
            LinkedHashMap(level) + mapOf("passIden" to if (pass) 0 else 1, "ongoing" to if (ongoing) 0 else 1)
        }
        val count = if (type == ProductType.WORDS) store.table("words").count { text(it["lexiconId"]) == lexiconId }
        else store.table("questions").count { text(it["lexiconId"]) == lexiconId }
        val pojo = linkedMapOf(
            (if (type == ProductType.WORDS) "wordCount" else "questionCount") to count.toString(),
            "levelRule" to lexicon["levelRule"], "lexiconName" to lexicon["lexiconName"],
            "price" to if (open) 0 else lexicon["price"], "huaweiPrice" to if (open) 0 else lexicon["huaweiPrice"],
            "qoe" to if (open || trialUsed(m, lexiconId)) 1 else 0,
            "payChannelClose" to store.setting("payChannelClose"),
        )
        return ok(pojo, rows)
    }

    // ---- words ----

    /** A word with its four options (answerSubId, content, answerIden "0" right / "1" wrong), the right one placed by the word's id. */
    private fun wordView(w: Map<String, Any?>): Map<String, Any?> {
        val options = (w["options"] as? List<*>)?.map { text(it) } ?: emptyList()
        val wordId = text(w["wordId"])
        val shift = abs(wordId.hashCode()) % options.size.coerceAtLeast(1)
        val answers = options.indices.map { (it + shift) % options.size }.map { i ->
            linkedMapOf("answerSubId" to "${wordId}_$i", "content" to options[i], "answerIden" to if (i == 0) "0" else "1", "wordId" to wordId)
        }
        return linkedMapOf("wordId" to wordId, "word" to w["word"], "paraphrase" to w["paraphrase"], "example" to w["example"],
            "voicePath" to w["voicePath"], "answers" to answers)
    }

    private fun levelWords(call: Call): Reply = gated(call, "wordLexicons", ProductType.WORDS, call.str("lexiconId")) {
        ok(list = store.table("words").filter { text(it["levelId"]) == call.str("levelId") }.map(::wordView))
    }

    private fun wordRight(wordId: String, answerSubId: String) = answerSubId == "${wordId}_0"

    /** One answered word: logged, and a wrong one goes to the wrong-word notebook. */
    private fun wordLog(call: Call): Reply = store.withMember(call) { m ->
        val word = store.row("words", call.str("wordId"), "wordId") ?: return@withMember fail("单词不存在")
        val right = wordRight(call.str("wordId"), call.str("answerSubId"))
        logAnswer(m, text(word["lexiconId"]), "word", call.long("time"), right)
        if (!right) noteWrong(m, "wrongWords", "wordId", call.str("wordId"), call.str("answerSubId"))
        ok(mapOf("rightIden" to if (right) "0" else "1"))
    }

    private fun logAnswer(m: Member, lexiconId: String, model: String, seconds: Long, right: Boolean) {
        m.records("answers").add(mutableMapOf("time" to System.currentTimeMillis(), "correct" to right,
            "lexiconId" to lexiconId, "model" to model, "seconds" to seconds.coerceAtLeast(1)))
    }

    /** Adds (or refreshes) the notebook entry for one item; logIds are numbers. */
    private fun noteWrong(m: Member, book: String, key: String, id: String, answerSubId: String) {
        m.records(book).removeIf { text(it[key]) == id }
        m.records(book).add(mutableMapOf("logId" to store.serial(), key to id, "answerSubId" to answerSubId, "createTime" to System.currentTimeMillis()))
    }

    // ---- questions ----

    /** A question as the practice screens read it: answers with id, no, content and rightIden ("0" right). */
    private fun questionView(q: Map<String, Any?>): Map<String, Any?> = linkedMapOf(
        "groupId" to "", "questionId" to q["questionId"], "content" to q["content"],
        "answers" to ((q["answers"] as? List<*>) ?: emptyList<Any?>()).map { a ->
            val o = a as Map<*, *>
            linkedMapOf("id" to o["id"], "no" to o["no"], "content" to o["content"], "rightIden" to text(o["rightIden"]))
        },
        "paraphrase" to text(q["paraphrase"]), "paraphrasePath" to text(q["paraphrasePath"]), "grammars" to (q["grammars"] ?: emptyList<Any?>()),
    )

    /** Questions as a list of groups: a question with `groupId` joins its group (groupContent, path), others stand alone. */
    private fun groups(questions: List<Map<String, Any?>>): List<Map<String, Any?>> {
        val out = mutableListOf<Map<String, Any?>>()
        val byGroup = LinkedHashMap<String, MutableList<Map<String, Any?>>>()
        for (q in questions) {
            val groupId = text(q["groupId"])
            if (groupId.isEmpty()) out.add(questionView(q))
            else byGroup.getOrPut(groupId) { mutableListOf<Map<String, Any?>>().also { list ->
                val g = store.row("questionGroups", groupId, "groupId") ?: emptyMap()
                // A fill-in group (groupType 6) also carries its number, heading and the text segments before its blanks.
                out.add(LinkedHashMap(g) + linkedMapOf("groupId" to groupId, "groupContent" to g["groupContent"], "groupPath" to g["path"], "path" to g["path"], "questions" to list))
            } }.add(questionView(q))
        }
        return out
    }

    private fun levelQuestions(call: Call): Reply = gated(call, "questionLexicons", ProductType.QUESTIONS, call.str("lexiconId")) {
        ok(list = groups(store.table("questions").filter { text(it["levelId"]) == call.str("levelId") }))
    }

    /**
     * One answered question (questionId + answerSubId), checked against the data; a blank (no
     * answerSubId) is logged by the app's own verdict (rightIden, "0" right) when it sends one, as
     * its content is the expected text. A wrong one goes to the notebook.
     */
    private fun questionLog(call: Call): Reply = store.withMember(call) { m ->
        val q = store.row("questions", call.str("questionId"), "questionId") ?: return@withMember fail("题目不存在")
        val right = if (!call.has("answerSubId") && call.has("rightIden")) call.str("rightIden") == "0"
            else answered(q, call.str("answerSubId"), call.str("content"))
        logAnswer(m, text(q["lexiconId"]).ifEmpty { text(q["bookId"]) }, "question", call.long("time"), right)
        if (!right) noteWrong(m, "wrongQuestions", "questionId", call.str("questionId"), call.str("answerSubId"))
        ok(mapOf("rightIden" to if (right) "0" else "1"))
    }

    private fun rightOption(q: Map<String, Any?>) = ((q["answers"] as? List<*>) ?: emptyList<Any?>())
        .map { it as Map<*, *> }.firstOrNull { text(it["rightIden"]) == "0" }

    /** True for the right option's id, or (fill-in) its text when no option id is given. */
    private fun answered(q: Map<String, Any?>, answerSubId: String, content: String): Boolean {
        val right = rightOption(q) ?: return false
        return if (answerSubId.isNotEmpty()) answerSubId == text(right["id"]) else content.trim() == text(right["content"]).trim()
    }

    /**
     * A level's (or, with `blockId`, a topic block's) final result from the answer list (wordId
     * or questionId + answerSubId/content): passed at 60% of its items right. The first pass of a
     * level adds the level's coins and its reward.
     */
    private fun levelResult(call: Call, kind: String): Reply = store.withMember(call) { m ->
        val block = kind == "question" && call.has("blockId") && !call.has("levelId")
        val levelId = if (block) call.str("blockId") else call.str("levelId")
        val level = (if (block) store.row("blocks", levelId, "blockId") else store.row(if (kind == "word") "wordLevels" else "questionLevels", levelId, "levelId"))
            ?: return@withMember fail("关卡不存在")
        val items = when {
            kind == "word" -> store.table("words").filter { text(it["levelId"]) == levelId }
            block -> store.table("questions").filter { text(it["blockId"]) == levelId }
            else -> store.table("questions").filter { text(it["levelId"]) == levelId }
        }
        val rights = call.list.mapNotNull { it as? Map<*, *> }.count { a ->
            if (kind == "word") wordRight(text(a["wordId"]), text(a["answerSubId"]))
            else store.row("questions", text(a["questionId"]), "questionId")?.let { answered(it, text(a["answerSubId"]), text(a["userAnswer"] ?: a["content"])) } == true
        }
        val pass = items.isNotEmpty() && rights * 100 >= items.size * 60
        val firstPass = pass && !passed(m, levelId)
        val awardList = mutableListOf<Map<String, Any?>>()
        if (firstPass) {
            m.records("levels").add(mutableMapOf("levelId" to levelId, "kind" to kind, "time" to System.currentTimeMillis()))
            val coins = number(level["coins"])?.toLong() ?: 0
            if (coins > 0) {
                store.addCoins(m, coins, "闯关奖励：" + text(level["levelName"]))
                awardList.add(mapOf("icon" to text(store.setting("coinIcon")), "content" to "学习币 ×$coins"))
            }
            text(level["awardId"]).takeIf { it.isNotEmpty() }?.let { store.giveAward(m, it) }?.let {
                awardList.add(mapOf("icon" to text(store.setting("awardIcon")), "content" to text(it["awardName"])))
            }
        }
        ok(linkedMapOf("passIden" to if (pass) 0 else 1, "awardName" to if (pass) "闯关成功" else "闯关失败",
            "rightCount" to rights, "totalCount" to items.size, "awardList" to awardList, "balance" to m.balance))
    }

    // ---- topic blocks ----

    private fun blockTypes(call: Call): Reply {
        val lexiconId = call.str("lexiconId")
        val lexicon = store.row("questionLexicons", lexiconId, "lexiconId") ?: return fail("题库不存在")
        val m = store.memberOf(call)
        val open = !priced(lexicon) || m != null && store.owns(m, ProductType.QUESTIONS, lexiconId)
        val rows = store.table("blockTypes").filter { text(it["lexiconId"]) == lexiconId }.map { t ->
            val blocks = store.table("blocks").filter { text(it["blockType"]) == text(t["blockType"]) }.map { text(it["blockId"]) }
            LinkedHashMap(t) + ("questionCount" to store.table("questions").count { text(it["blockId"]) in blocks })
        }
        return ok(linkedMapOf("qoe" to if (open || trialUsed(m, lexiconId)) 1 else 0, "price" to if (open) 0 else lexicon["price"],
            "huaweiPrice" to if (open) 0 else lexicon["huaweiPrice"], "payChannelClose" to store.setting("payChannelClose")), rows)
    }

    private fun blocks(call: Call): Reply {
        val lexiconId = call.str("lexiconId")
        val lexicon = store.row("questionLexicons", lexiconId, "lexiconId") ?: return fail("题库不存在")
        val m = store.memberOf(call)
        val open = !priced(lexicon) || m != null && store.owns(m, ProductType.QUESTIONS, lexiconId)
        val rows = store.table("blocks").filter { text(it["blockType"]) == call.str("blockType") }.map { b ->
            LinkedHashMap(b) + ("questionCount" to store.table("questions").count { text(it["blockId"]) == text(b["blockId"]) })
        }
        return ok(linkedMapOf("qoe" to if (open || trialUsed(m, lexiconId)) 1 else 0, "price" to if (open) 0 else lexicon["price"],
            "huaweiPrice" to if (open) 0 else lexicon["huaweiPrice"], "payChannelClose" to store.setting("payChannelClose")), rows)
    }

    // ---- textbooks and listening books ----

    /** A book's units, each with its lessons (`courses`); price and huaweiPrice are -1 when the book is free or bought. */
    private fun units(call: Call, kind: String): Reply {
        val bookId = call.str("bookId")
        val book = store.row("books", bookId, "bookId")?.takeIf { text(it["kind"]) == kind } ?: return fail("教材不存在")
        val m = store.memberOf(call)
        val open = !priced(book) || m != null && store.owns(m, number(book["productType"])?.toInt() ?: 4, bookId)
        val lessons = store.table("lessons").filter { text(it["bookId"]) == bookId }
        val rows = store.table("units").filter { text(it["bookId"]) == bookId }.map { u ->
            LinkedHashMap(u) + ("courses" to lessons.filter { text(it["unitId"]) == text(u["unitId"]) })
        }
        return ok(linkedMapOf("bookName" to book["bookName"], "price" to if (open) -1 else book["price"],
            "huaweiPrice" to if (open) -1 else book["huaweiPrice"], "payChannelClose" to store.setting("payChannelClose")), rows)
    }

    private fun lessonOpen(m: Member?, lesson: Map<String, Any?>): Boolean {
        if (number(lesson["gratisIden"])?.toInt() == 0) return true
        val book = store.row("books", text(lesson["bookId"]), "bookId") ?: return false
        return !priced(book) || m != null && store.owns(m, number(book["productType"])?.toInt() ?: 4, text(book["bookId"]))
    }

    private fun lessonLevels(call: Call): Reply {
        val lesson = store.row("lessons", call.str("courseId"), "courseId") ?: return fail("课程不存在")
        val unit = store.row("units", text(lesson["unitId"]), "unitId") ?: emptyMap()
        val colors = listOf("#3565E3", "#03B7AC", "#F5A623")
        val levels = ((lesson["levels"] as? List<*>) ?: emptyList<Any?>()).mapIndexed { i, name ->
            linkedMapOf("id" to "${lesson["courseId"]}_${i + 1}", "name" to text(name), "color" to colors[i % colors.size])
        }
        return ok(linkedMapOf("unitName" to unit["unitName"], "courseName" to lesson["courseName"], "takeCare" to lesson["takeCare"]), levels)
    }

    /** A lesson's questions (one level of it when [levelId] is given), for lessons free or bought. */
    private fun lessonQuestions(call: Call, levelId: String?): Reply {
        val lesson = store.row("lessons", call.str("courseId"), "courseId") ?: return fail("课程不存在")
        val m = store.memberOf(call)
        if (!lessonOpen(m, lesson)) return if (m == null) expired() else fail("请先解锁该教材")
        return ok(list = groups(store.table("questions").filter {
            text(it["courseId"]) == call.str("courseId") && (levelId == null || text(it["lessonLevelId"]) == levelId)
        }))
    }

    // ---- notebooks ----

    private fun wrongList(call: Call, book: String): Reply = store.withMember(call) { m ->
        paged(call, m.records(book).reversed().map { e ->
            if (book == "wrongWords") {
                val w = store.row("words", text(e["wordId"]), "wordId") ?: emptyMap()
                linkedMapOf("logId" to e["logId"], "wordId" to e["wordId"], "word" to w["word"], "createTime" to e["createTime"])
            } else {
                val q = store.row("questions", text(e["questionId"]), "questionId") ?: emptyMap()
                linkedMapOf("logId" to e["logId"], "questionId" to e["questionId"], "question" to q["content"], "createTime" to e["createTime"])
            }
        })
    }

    private fun entry(m: Member, book: String, logId: String) = m.records(book).firstOrNull { text(it["logId"]) == logId }

    private fun wrongQuestion(call: Call): Reply = store.withMember(call) { m ->
        val e = entry(m, "wrongQuestions", call.str("logId")) ?: return@withMember fail("错题不存在")
        val q = store.row("questions", text(e["questionId"]), "questionId") ?: return@withMember fail("题目不存在")
        val answers = ((q["answers"] as? List<*>) ?: emptyList<Any?>()).map { a ->
            val o = a as Map<*, *>
            linkedMapOf("id" to o["id"], "no" to o["no"], "content" to o["content"], "answerIden" to (number(o["rightIden"])?.toInt() ?: 1),
                "isChoose" to (text(o["id"]) == text(e["answerSubId"])))
        }
        ok(linkedMapOf("logId" to e["logId"], "questionId" to q["questionId"], "question" to q["content"], "answers" to answers,
            "grammars" to (q["grammars"] ?: emptyList<Any?>()), "paraphrase" to text(q["paraphrase"]), "paraphrasePath" to text(q["paraphrasePath"])))
    }

    private fun wrongWord(call: Call): Reply = store.withMember(call) { m ->
        val e = entry(m, "wrongWords", call.str("logId")) ?: return@withMember fail("错词不存在")
        val w = store.row("words", text(e["wordId"]), "wordId") ?: return@withMember fail("单词不存在")
        val view = wordView(w)
        val answers = (view["answers"] as List<*>).map { a ->
            val o = a as Map<*, *>
            linkedMapOf("content" to o["content"], "answerIden" to (number(o["answerIden"])?.toInt() ?: 1), "isChoose" to (text(o["answerSubId"]) == text(e["answerSubId"])))
        }
        ok(LinkedHashMap(view) + mapOf("logId" to e["logId"], "answers" to answers))
    }

    /** Deletes one entry (`logId`) or several (the list of logIds). */
    private fun deleteWrong(call: Call, book: String): Reply = store.withMember(call) { m ->
        val ids = (if (call.has("logId")) listOf(call.str("logId")) else call.list.map { text(it) }).toSet()
        if (m.records(book).removeIf { text(it["logId"]) in ids }) ok(note = "删除成功") else fail("记录不存在")
    }

    // ---- study report ----

    /**
     * Daily study minutes, answer counts and accuracy from beginTime to endTime (yyyy-MM-dd), for
     * one lexicon (`lexiconId`) and module (`model`: word or question), with the lexicon choices.
     * Without dates it answers the week the report page opens on (the seven days up to
     * yesterday); without a lexicon or module, the first one listed, which the page then shows.
     */
    private fun report(call: Call): Reply = store.withMember(call) { m ->
        val format = SimpleDateFormat("yyyy-MM-dd")
        val begin = runCatching { format.parse(call.str("beginTime")).time }.getOrElse { Home.dayStart(-7) }
        val end = runCatching { format.parse(call.str("endTime")).time }.getOrElse { Home.dayStart(-1) } + Store.DAY
        val lexicons = store.table("wordLexicons").map { mapOf("id" to it["lexiconId"], "name" to it["lexiconName"], "models" to listOf(mapOf("id" to "word", "name" to "词汇闯关"))) } +
            store.table("questionLexicons").map { mapOf("id" to it["lexiconId"], "name" to it["lexiconName"], "models" to listOf(mapOf("id" to "question", "name" to "题库闯关"))) }
        val lexiconId = call.str("lexiconId").ifEmpty { text(lexicons.first()["id"]) }
        val model = call.str("model").ifEmpty { text(((lexicons.first()["models"] as List<*>).first() as Map<*, *>)["id"]) }
        val chosen = m.records("answers").filter { text(it["lexiconId"]) == lexiconId && text(it["model"]) == model }
        val days = ((end - begin) / Store.DAY).toInt().coerceIn(1, 366)
        val perDay = (0 until days).map { d -> chosen.filter { (number(it["time"])?.toLong() ?: 0) in (begin + d * Store.DAY) until (begin + (d + 1) * Store.DAY) } }
        fun accuracy(list: List<Map<String, Any?>>) = if (list.isEmpty()) 0.0 else list.count { it["correct"] == true } * 1000 / list.size / 10.0
        val all = perDay.flatten()
        ok(linkedMapOf(
            "studyTime" to (all.sumOf { number(it["seconds"])?.toLong() ?: 0 } / 60).toString(),
            "questionCount" to all.size.toString(),
            "accuracy" to "${accuracy(all)}%",
            "studyTimes" to perDay.map { day -> day.sumOf { number(it["seconds"])?.toLong() ?: 0 } / 60 },
            "questionCounts" to perDay.map { it.size },
            "accuracys" to perDay.map { accuracy(it) },
            "lexicons" to lexicons,
        ))
    }
}
