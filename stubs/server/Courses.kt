// Stand-in for the app's backend: video courses. The catalogue, a course's introduction (owned or
// not, price and trial), its videos for owners, my courses (remove from the list) and comments.
package backend

class Courses(private val store: Store) {

    fun register(routes: MutableMap<String, Handler>) {
        routes["course/selectCourses"] = { call ->
            val m = store.memberOf(call)
            ok(mapOf("payChannelClose" to store.setting("payChannelClose")), store.table("courses").map { course(it, m) })
        }
        routes["course/selectCourseById"] = { call ->
            store.row("courses", call.str("courseId"), "courseId")?.let { ok(course(it, store.memberOf(call))) } ?: fail("课程不存在")
        }
        routes["course/selectVideosByCourseId"] = ::videos
        routes["course/selectMemberCourse"] = ::myCourses
        routes["api/app/course/delUserCourse"] = { call -> store.withMember(call) { m -> hide(m, listOf(call.str("courseId"))) } }
        routes["api/app/course/batchDelUserCourse"] = { call ->
            store.withMember(call) { m -> hide(m, call.list.map { text((it as? Map<*, *>)?.get("courseId") ?: it) }) }
        }
        routes["api/app/course/selectCourseComments"] = { call ->
            paged(call, store.comments.filter { text(it["courseId"]) == call.str("courseId") }.reversed())
        }
        routes["api/app/course/addCourseComment"] = ::addComment
    }

    /** A course row with `isBuy` (0 = owned or free, 1 = not) for the member, if any. */
    private fun course(row: Map<String, Any?>, m: Member?): Map<String, Any?> {
        val id = text(row["courseId"])
        val videos = store.table("videos").count { text(it["courseId"]) == id }
        return LinkedHashMap(row) + mapOf(
            "isBuy" to if (m != null && (isFree(row) || store.owns(m, ProductType.COURSE, id))) 0 else 1,
            "videoCount" to videos.toString(),
            "payChannelClose" to store.setting("payChannelClose"),
        )
    }

    private fun isFree(row: Map<String, Any?>) =
        (number(row["price"])?.toDouble() ?: 0.0) == 0.0 && (number(row["sakuraCoinCount"])?.toLong() ?: 0) == 0L

    /** All videos of a course, for its owners (or anyone, for a free course). */
    private fun videos(call: Call): Reply {
        val row = store.row("courses", call.str("courseId"), "courseId") ?: return fail("课程不存在")
        val m = store.memberOf(call)
        if (!isFree(row)) {
            if (m == null) return expired()
            if (!store.owns(m, ProductType.COURSE, call.str("courseId"))) return fail("请先购买该课程")
        }
        return ok(list = store.table("videos").filter { text(it["courseId"]) == call.str("courseId") }
            .sortedBy { number(it["sort"])?.toInt() ?: 0 }
            .map { LinkedHashMap(it) + ("course" to row["courseName"]) })
    }

    /** Owned courses not removed from the list, as MyCourse rows (`courseStatus` "1" once expired, else "0"). */
    private fun myCourses(call: Call): Reply = store.withMember(call) { m ->
        val now = System.currentTimeMillis()
        val rows = m.records("owned")
            .filter { number(it["type"])?.toInt() == ProductType.COURSE && it["hidden"] != true }
            .mapNotNull { owned ->
                val expired = (number(owned["expireTime"])?.toLong() ?: 0) <= now
                val row = store.row("courses", text(owned["id"]), "courseId") ?: return@mapNotNull null
                linkedMapOf<String, Any?>(
                    "courseId" to row["courseId"], "courseName" to row["courseName"], "coverPath" to row["coverPath"],
                    "classHours" to text(row["classHours"]), "lecturer" to row["lecturer"], "userId" to m.memberId,
                    "beginTime" to text(owned["beginTime"]), "expiryTime" to owned["expireTime"],
                    "courseStatus" to if (expired) "1" else "0", "status" to "1", "percent" to "0", "lastVideo" to "",
                )
            }
        paged(call, rows)
    }

    private fun hide(m: Member, courseIds: List<String>): Reply {
        val rows = m.records("owned").filter { number(it["type"])?.toInt() == ProductType.COURSE && text(it["id"]) in courseIds }
        if (rows.isEmpty()) return fail("课程不存在")
        rows.forEach { it["hidden"] = true }
        return ok(note = "删除成功")
    }

    private fun addComment(call: Call): Reply = store.withMember(call) { m ->
        val video = store.row("videos", call.str("videoId"), "videoId") ?: return@withMember fail("视频不存在")
        val content = call.str("content").trim()
        if (content.isEmpty()) return@withMember fail("评论内容不能为空")
        val comment = mutableMapOf<String, Any?>(
            "commentId" to store.serial().toString(), "courseId" to video["courseId"], "videoId" to video["videoId"],
            "memberId" to m.memberId, "nickName" to m.nickName, "headPortrait" to m.headPortrait,
            "content" to content, "createTime" to System.currentTimeMillis(),
        )
        store.comments.add(comment)
        ok(comment, note = "评论成功")
    }
}
