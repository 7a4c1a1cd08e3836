// Stand-in for the app's backend: exam papers. The paper list with unlock state, unlocking with
// coins, a paper's modules, starting an exam (its elements: syllabusList -> questions/groupQuestions
// -> answers with rightIden 0 = correct), submitting (scored again here from the data), the
// transcript, and the member's exam records with their answers.
package backend

class Exams(private val store: Store) {

    fun register(routes: MutableMap<String, Handler>) {
        routes["paper/selectPaperList"] = ::papers
        routes["sakuraCoin/convertPaper"] = ::unlock
        routes["paper/selectElementsByPaperId"] = { call ->
            store.row("papers", call.str("paperId"), "paperId")?.let { paper ->
                val modules = elements(paper).map { e ->
                    linkedMapOf("examType" to e["elementType"], "name" to e["name"], "time" to e["time"],
                        "totalScore" to e["totalScore"], "color" to e["color"], "icon" to e["icon"])
                }
                // The whole paper (examType 9; name, color and icon from the data) follows its modules, its time and score their sums.
                val whole = store.setting("wholePaper") as Map<*, *>
                ok(list = modules + linkedMapOf("examType" to 9, "name" to whole["name"], "time" to modules.sumOf { number(it["time"])?.toLong() ?: 0 },
                    "totalScore" to modules.sumOf { number(it["totalScore"])?.toDouble() ?: 0.0 }, "color" to whole["color"], "icon" to whole["icon"]))
            } ?: fail("试卷不存在")
        }
        routes["paper/startExam"] = ::start
        routes["paper/submitExam"] = ::submit
        routes["paper/transcript"] = { call -> store.withMember(call) { m -> record(m, call.str("logId"))?.let { ok(transcript(it)) } ?: fail("考试记录不存在") } }
        routes["paper/selectPaperExams"] = { call ->
            store.withMember(call) { m -> paged(call, m.records("exams").reversed().map { transcript(it) }) }
        }
        routes["paper/selectPaperExamDetail"] = ::detail
    }

    @Suppress("UNCHECKED_CAST")
    private fun elements(paper: Map<String, Any?>) = (paper["elements"] as? List<Map<String, Any?>>) ?: emptyList()

    private fun unlocked(m: Member?, paper: Map<String, Any?>): Boolean =
        number(paper["gratisIden"])?.toInt() == 0 ||
            m != null && m.records("papers").any { text(it["paperId"]) == text(paper["paperId"]) }

    /** Papers of `paperType` (0 past papers, 1 mock) in `lexiconId`, with `unlock` 0 when open to the member. */
    private fun papers(call: Call): Reply {
        val m = store.memberOf(call)
        val rows = store.table("papers").filter {
            number(it["paperType"])?.toInt() == call.int("paperType") && (!call.has("lexiconId") || text(it["lexiconId"]) == call.str("lexiconId"))
        }.map { p ->
            linkedMapOf("paperId" to p["paperId"], "paperName" to p["paperName"], "paperType" to p["paperType"],
                "sakuraCoinCount" to p["sakuraCoinCount"], "gratisIden" to p["gratisIden"], "unlock" to if (unlocked(m, p)) 0 else 1)
        }
        return paged(call, rows)
    }

    private fun unlock(call: Call): Reply = store.withMember(call) { m ->
        val paper = store.row("papers", call.str("paperId"), "paperId") ?: return@withMember fail("试卷不存在")
        val cost = number(paper["sakuraCoinCount"])?.toLong() ?: 0
        when {
            unlocked(m, paper) -> fail("该试卷已解锁")
            m.balance < cost -> fail("学习币不足")
            else -> {
                store.addCoins(m, -cost, "解锁试卷《" + text(paper["paperName"]) + "》")
                m.records("papers").add(mutableMapOf("paperId" to paper["paperId"], "time" to System.currentTimeMillis()))
                ok(mapOf("balance" to m.balance), note = "解锁成功")
            }
        }
    }

    /** The paper's elements for `examType` (one module, or 9 = the whole paper). */
    private fun chosen(paper: Map<String, Any?>, examType: Int) =
        elements(paper).filter { examType == 9 || number(it["elementType"])?.toInt() == examType }

    private fun start(call: Call): Reply = store.withMember(call) { m ->
        val paper = store.row("papers", call.str("paperId"), "paperId") ?: return@withMember fail("试卷不存在")
        if (!unlocked(m, paper)) return@withMember fail("请先解锁该试卷")
        ok(mapOf("paperId" to paper["paperId"], "paperName" to paper["paperName"], "elements" to chosen(paper, call.int("examType"))))
    }

    /** Every question of the elements (direct and in groups), as (question, elementType). */
    private fun questions(elements: List<Map<String, Any?>>): List<Pair<Map<*, *>, Int>> = elements.flatMap { e ->
        val type = number(e["elementType"])?.toInt() ?: 0
        ((e["syllabusList"] as? List<*>) ?: emptyList<Any?>()).flatMap { s ->
            val item = s as Map<*, *>
            val direct = (item["questions"] as? List<*>) ?: emptyList<Any?>()
            val grouped = ((item["groupQuestions"] as? List<*>) ?: emptyList<Any?>()).flatMap { g -> ((g as Map<*, *>)["questions"] as? List<*>) ?: emptyList<Any?>() }
            (direct + grouped).map { (it as Map<*, *>) to type }
        }
    }

    private fun correctOption(q: Map<*, *>) = ((q["answers"] as? List<*>) ?: emptyList<Any?>()).map { it as Map<*, *> }
        .firstOrNull { number(it["rightIden"])?.toInt() == 0 }

    /** Scores the submitted list (questionId + answerSubId, or content for fill-in) against the data and records the exam. */
    private fun submit(call: Call): Reply = store.withMember(call) { m ->
        val paper = store.row("papers", call.str("paperId"), "paperId") ?: return@withMember fail("试卷不存在")
        if (!unlocked(m, paper)) return@withMember fail("请先解锁该试卷")
        val examType = call.int("examType")
        val all = questions(chosen(paper, examType))
        val given = call.list.mapNotNull { it as? Map<*, *> }.associateBy { text(it["questionId"]) }
        var score = 0.0
        val answers = all.map { (q, type) ->
            val answer = given[text(q["id"])]
            val right = correctOption(q)
            val correct = when {
                answer == null || right == null -> false
                type == 6 -> text(answer["content"]).trim() == text(right["content"]).trim()
                else -> text(answer["answerSubId"]) == text(right["id"])
            }
            if (correct) score += number(q["score"])?.toDouble() ?: 0.0
            mapOf("questionId" to text(q["id"]), "answerSubId" to text(answer?.get("answerSubId")),
                "content" to text(answer?.get("content")), "rightIden" to if (correct) 0 else 1)
        }
        val record = mutableMapOf<String, Any?>(
            "logId" to store.serial().toString(), "paperId" to paper["paperId"], "paperName" to paper["paperName"],
            "examType" to examType, "score" to score,
            "totalScore" to chosen(paper, examType).sumOf { number(it["totalScore"])?.toDouble() ?: 0.0 },
            "time" to call.long("time"), "createTime" to System.currentTimeMillis(), "answers" to answers,
        )
        m.records("exams").add(record)
        val now = System.currentTimeMillis()
        answers.forEach { m.records("answers").add(mutableMapOf("time" to now, "correct" to (it["rightIden"] == 0))) }
        ok(transcript(record), note = "提交成功")
    }

    private fun record(m: Member, logId: String) = m.records("exams").firstOrNull { text(it["logId"]) == logId }

    private fun transcript(r: Map<String, Any?>) = linkedMapOf(
        "logId" to r["logId"], "paperId" to r["paperId"], "paperName" to r["paperName"], "examType" to r["examType"],
        "score" to r["score"], "totalScore" to r["totalScore"], "time" to r["time"], "createTime" to r["createTime"],
        "bgPath" to text(store.setting("transcriptBg")), "qrcodePath" to text(store.setting("shareQrcode")),
    )

    /** The recorded exam's elements with each question's `userAnswer` (typed: `inputAnswerContent`, right: `rightAnswerContent`) and `rightIden` (-1 unanswered), and `select` on the chosen option. */
    private fun detail(call: Call): Reply = store.withMember(call) { m ->
        val r = record(m, call.str("logId")) ?: return@withMember fail("考试记录不存在")
        val paper = store.row("papers", text(r["paperId"]), "paperId") ?: return@withMember fail("试卷不存在")
        val given = (r["answers"] as List<*>).map { it as Map<*, *> }.associateBy { text(it["questionId"]) }
        fun mark(q: Any?): Any? {
            val question = LinkedHashMap(q as Map<*, *>)
            val a = given[text(question["id"])]
            question["userAnswer"] = text(a?.get("content")).ifEmpty { text(a?.get("answerSubId")) }
            question["inputAnswerContent"] = text(a?.get("content"))
            question["rightAnswerContent"] = text(correctOption(question)?.get("content"))
            // -1 marks a question left unanswered.
            question["rightIden"] = if (text(question["userAnswer"]).isEmpty()) -1 else number(a?.get("rightIden"))?.toInt() ?: 1
            question["answers"] = ((question["answers"] as? List<*>) ?: emptyList<Any?>()).map {
                LinkedHashMap(it as Map<*, *>).apply { if (a != null && text(this["id"]) == text(a["answerSubId"])) this["select"] = true }
            }
            return question
        }
        val elements = chosen(paper, number(r["examType"])?.toInt() ?: 9).map { e ->
            LinkedHashMap(e).apply {
                this["syllabusList"] = ((e["syllabusList"] as? List<*>) ?: emptyList<Any?>()).map { s ->
                    LinkedHashMap(s as Map<*, *>).apply {
                        this["questions"] = ((this["questions"] as? List<*>) ?: emptyList<Any?>()).map(::mark)
                        this["groupQuestions"] = ((this["groupQuestions"] as? List<*>) ?: emptyList<Any?>()).map { g ->
                            LinkedHashMap(g as Map<*, *>).apply { this["questions"] = ((this["questions"] as? List<*>) ?: emptyList<Any?>()).map(::mark) }
                        }
                    }
                }
            }
        }
        ok(transcript(r) + ("elements" to elements))
    }
}
