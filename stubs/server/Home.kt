// Stand-in for the app's backend: start-up and home. Pay-channel config, update check, ads (splash
// and home banner), the home index counters, today's study summary and the current announcement.
package backend

import java.util.Calendar

class Home(private val store: Store) {

    fun register(routes: MutableMap<String, Handler>) {
        routes["pay/payChannelClose"] = { ok(mapOf("payChannelClose" to store.setting("payChannelClose"))) }
        routes["checkUpdate"] = ::checkUpdate
        routes["sadv/getSadv"] = ::ads
        routes["index"] = { index() }
        routes["member/rim/todayData"] = ::today
        routes["announcement/current"] = { call ->
            store.table("announcements").lastOrNull()?.let { ok(it) } ?: ok(emptyMap())
        }
    }

    /**
     * The release (version, content, APK path and md5, type 1 = forced) when it is newer than the
     * call's `version`, else an empty pojo (no update).
     */
    private fun checkUpdate(call: Call): Reply {
        val release = store.setting("release") as Map<*, *>
        return if ((number(release["version"])?.toInt() ?: 0) > call.int("version")) {
            @Suppress("UNCHECKED_CAST")
            ok(release as Map<String, Any?>)
        } else {
            ok(emptyMap(), note = "当前已是最新版本")
        }
    }

    /** Ads for one place: `type` 1 = splash, 0 = home banner; each row answers iden, path, type (link kind) and showTime. */
    private fun ads(call: Call): Reply {
        val place = call.int("type")
        return ok(list = store.table("ads").filter { number(it["place"])?.toInt() == place }.sortedBy { number(it["sort"])?.toInt() ?: 0 })
    }

    /** Home counters for the Gaokao lexicon ("6"), the yearly VIP prices (yuan) and the pay-channel config. */
    private fun index(): Reply {
        fun yearPrice(vipType: Int) = store.table("vipProducts")
            .filter { number(it["vipType"])?.toInt() == vipType }
            .maxByOrNull { number(it["days"])?.toInt() ?: 0 }
            ?.let { ((number(it["price"])?.toDouble() ?: 0.0) - (number(it["discountPrice"])?.toDouble() ?: 0.0)).toInt() } ?: 0
        fun gaokao(table: String) = store.table(table).filter { text(it["lexiconId"]) == GAOKAO }
        return ok(
            linkedMapOf(
                "gaokaoQuestionLevel" to gaokao("questionLevels").size.toString(),
                "gaokaoQuestion" to gaokao("questions").size.toString(),
                "gaokaoRealQuestion" to gaokao("papers").count { number(it["paperType"])?.toInt() == 0 }.toString(),
                "gaokaWord" to gaokao("words").size.toString(),
                "superVipAndroid" to yearPrice(0),
                "questionVipAndroid" to yearPrice(1),
                "payChannelClose" to store.setting("payChannelClose"),
            )
        )
    }

    /** Today's answers, accuracy and coins earned, each with its trend against yesterday (1 up, -1 down, 0 same). */
    private fun today(call: Call): Reply = store.withMember(call) { m ->
        val today = dayStart(0)
        val yesterday = dayStart(-1)
        fun answers(from: Long, to: Long) = m.records("answers").filter { (number(it["time"])?.toLong() ?: 0) in from until to }
        fun coins(from: Long, to: Long) = m.records("coins").filter { (number(it["time"])?.toLong() ?: 0) in from until to }
            .sumOf { (number(it["count"])?.toLong() ?: 0).coerceAtLeast(0) }
        fun accuracy(list: List<Map<String, Any?>>) = if (list.isEmpty()) 0 else list.count { it["correct"] == true } * 100 / list.size
        fun trend(a: Number, b: Number) = a.toLong().compareTo(b.toLong()).coerceIn(-1, 1)
        val end = today + Store.DAY
        val todayAnswers = answers(today, end)
        val yesterdayAnswers = answers(yesterday, today)
        ok(
            linkedMapOf(
                "questionCount" to todayAnswers.size.toString(),
                "correct" to "${accuracy(todayAnswers)}%",
                "sakuraCoinCount" to coins(today, end).toString(),
                "questionCountUp" to trend(todayAnswers.size, yesterdayAnswers.size),
                "correctUp" to trend(accuracy(todayAnswers), accuracy(yesterdayAnswers)),
                "sakuraCoinCountUp" to trend(coins(today, end), coins(yesterday, today)),
                "levelName" to text(store.level(m)["name"]).ifEmpty { "--" },
            )
        )
    }

    companion object {
        /** The lexicon the home tiles open ("6", Gaokao Japanese). */
        const val GAOKAO = "6"

        /** Midnight of today plus [days] days, in local time. */
        fun dayStart(days: Int): Long = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_MONTH, days)
        }.timeInMillis
    }
}
