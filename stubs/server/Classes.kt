// Stand-in for the app's backend: school classes. The member's class, finding a class by its
// number, claiming a student identity in it, the student's attendance, exam and homework records,
// and the institution's courses and videos.
package backend

class Classes(private val store: Store) {

    init {
        // Seed claims: a student row with a phone is already the identity of that member.
        for (c in store.table("classes")) for (s in students(c)) store.memberByPhone(text(s["phone"]))?.records("class")
            ?.add(mutableMapOf("classId" to c["classId"], "studentId" to s["studentId"], "levelIden" to text(info(c)["levelIden"])))
    }

    fun register(routes: MutableMap<String, Handler>) {
        routes["class/selectMemberClass"] = ::myClass
        routes["class/selectClassByNo"] = { call ->
            store.withMember(call) { _ ->
                store.table("classes").firstOrNull { text(it["classNo"]) == call.str("classNo").trim() }?.let { ok(info(it)) }
                    ?: ok(mapOf("classId" to ""), note = "未找到该班级")
            }
        }
        routes["class/selectLeisureStudents"] = { call ->
            store.withMember(call) { _ ->
                val c = klass(call.str("classId")) ?: return@withMember fail("班级不存在")
                ok(list = students(c).filter { s -> claimant(text(s["studentId"])) == null })
            }
        }
        routes["class/memberAddClass"] = ::claim
        routes["class/selectStudentAttendances"] = { call -> studentRecords(call, "attendances") }
        routes["class/selectStudentExams"] = { call -> studentRecords(call, "exams") }
        routes["class/selectStudentWorks"] = { call -> studentRecords(call, "works") }
        routes["class/selectCourses"] = { call ->
            store.withMember(call) { m ->
                val c = membership(m)?.let { klass(text(it["classId"])) } ?: return@withMember fail("您还没有加入班级")
                ok(list = rows(c, "courses").map { course ->
                    LinkedHashMap(course) + ("videoCount" to rows(c, "videos").count { text(it["courseId"]) == text(course["courseId"]) }.toString())
                })
            }
        }
        routes["class/selectCourseVideos"] = { call ->
            store.withMember(call) { m ->
                val c = membership(m)?.let { klass(text(it["classId"])) } ?: return@withMember fail("您还没有加入班级")
                ok(list = rows(c, "videos").filter { text(it["courseId"]) == call.str("courseId") }.map { v ->
                    val seen = m.records("classVideos").lastOrNull { text(it["videoId"]) == text(v["videoId"]) }
                    LinkedHashMap(v) + mapOf("progress" to (number(seen?.get("progress"))?.toInt() ?: 0), "isStartLearn" to (seen != null))
                })
            }
        }
    }

    private fun klass(classId: String) = store.row("classes", classId, "classId")

    @Suppress("UNCHECKED_CAST")
    private fun rows(c: Map<String, Any?>, key: String) = (c[key] as? List<Map<String, Any?>>) ?: emptyList()

    private fun students(c: Map<String, Any?>) = rows(c, "students")

    private fun membership(m: Member) = m.records("class").lastOrNull()

    /** The member who claimed [studentId], if any. */
    private fun claimant(studentId: String) = store.members.values.firstOrNull { m -> m.records("class").any { text(it["studentId"]) == studentId } }

    /** Class card fields; `levelIden` is the class's current (last) level. */
    private fun info(c: Map<String, Any?>) = linkedMapOf(
        "classId" to c["classId"], "classNo" to c["classNo"], "className" to c["className"], "teacherName" to c["teacherName"],
        "graduationTime" to c["graduationTime"], "headPortrait" to c["headPortrait"], "studentCount" to students(c).size.toString(),
        "levelIden" to text(rows(c, "levels").lastOrNull()?.get("levelIden")),
    )

    private fun myClass(call: Call): Reply = store.withMember(call) { m ->
        val joined = membership(m) ?: return@withMember ok(mapOf("classId" to ""))
        val c = klass(text(joined["classId"])) ?: return@withMember ok(mapOf("classId" to ""))
        val student = students(c).firstOrNull { text(it["studentId"]) == text(joined["studentId"]) } ?: emptyMap()
        ok(info(c) + mapOf("studentId" to joined["studentId"], "studentName" to student["studentName"], "levelIden" to joined["levelIden"]),
            rows(c, "levels").map { it + ("levelId" to it["levelIden"]) })
    }

    /** Joins the class as an unclaimed student of it. */
    private fun claim(call: Call): Reply = store.withMember(call) { m ->
        val c = klass(call.str("classId")) ?: return@withMember fail("班级不存在")
        val student = students(c).firstOrNull { text(it["studentId"]) == call.str("studentId") } ?: return@withMember fail("学员不存在")
        when {
            membership(m) != null -> fail("您已加入班级")
            claimant(call.str("studentId")) != null -> fail("该学员身份已被认领")
            else -> {
                val levelIden = call.str("levelIden").ifEmpty { text(info(c)["levelIden"]) }
                m.records("class").add(mutableMapOf("classId" to c["classId"], "studentId" to student["studentId"], "levelIden" to levelIden))
                ok(mapOf("classId" to c["classId"], "studentId" to student["studentId"], "studentName" to student["studentName"]), note = "加入班级成功")
            }
        }
    }

    /** The member's student records of one kind, for the asked level (all levels when empty), each with its levelName. */
    private fun studentRecords(call: Call, kind: String): Reply = store.withMember(call) { m ->
        val joined = membership(m) ?: return@withMember fail("您还没有加入班级")
        val c = klass(text(joined["classId"])) ?: return@withMember fail("班级不存在")
        val levelNames = rows(c, "levels").associate { text(it["levelIden"]) to it["levelName"] }
        val list = rows(c, kind).filter {
            text(it["studentId"]) == text(joined["studentId"]) && (!call.has("levelIden") || text(it["levelIden"]) == call.str("levelIden"))
        }.map { LinkedHashMap(it) + ("levelName" to levelNames[text(it["levelIden"])]) }
        val pojo = when (kind) {
            "works" -> mapOf("lackWorkCount" to list.count { text(it["workIden"]) == "1" })
            "attendances" -> mapOf("absenteeismCount" to list.count { text(it["attendanceIden"]) !in setOf("", "0") })
            else -> null
        }
        Reply("0000", "成功", pojo, list)
    }
}
