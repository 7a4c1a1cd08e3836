/*
 * Turns an exam element's JSON, passed in through fragment arguments, into a flat list of typed
 * row maps shown by one RecyclerView adapter. onCreate reads the arguments, and parseSyllabusList
 * appends title, example, audio, sub-question and reading rows to dataList. setupAdapter hands
 * that same list object to the adapter and stores the layout manager that smoothScrollTo needs.
 * collectScoreItems then walks the rows to report each scorable question with its row position.
 * Scroll visibility changes are sent out as ExamRcvScrollEvent.
 */
package com.zenbemex.sakura.ui.exam.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract2.AdapterItemListener
import app.callback2.ClickDispatcher
import app.event2.ExamRcvScrollEvent
import app.util.getTypedValue
import com.blankj.utilcode.util.k_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.listener.MyRcvScrollListener
import com.zenbemex.sakura.ui.exam.adapter.NormalKnowledgeRcvAdapter
import com.zenbemex.sakura.utils.java.StickyItemDecoration
import com.zenbemex.sakura.view.customView.MyLinearSmoothScroller
import jsonpath.JsonUtils
import app.ui.dispatch.DispatchRunnable
import org.greenrobot.eventbus.a_2
import java.util.HashMap

abstract class ExamBaseFragment : BaseFragment() {

    /**
     * parseSyllabusList needs this set, which happens only when the fragment has arguments.
     */
    protected lateinit var elementStr: String
    protected var resourceKey: String? = null
    protected var moduleType: Int = ModuleConstant.DEFAULT_INT
    var adapter: NormalKnowledgeRcvAdapter? = null
    protected var layoutManager: LinearLayoutManager? = null
    /**
     * Index of the item to open, or -1 when none was passed; setupRefreshLayout branches on it.
     */
    var currItemIndex: Int = -1
    /**
     * Row maps in display order; each carries a "type" tag from ModuleConstant, and the adapter
     * reads this same list object.
     */
    protected val dataList = ArrayList<Map<String, Any>>()

    /**
     * Row type tags stored under "type" in dataList maps, plus element type values; DEFAULT_INT
     * and QUESTION share the value 0.
     */
    companion object ModuleConstant {
        const val DEFAULT_INT: Int = 0 // 默认模块类型
        // elementType value that selects the one-group-per-section parsing branch.
        const val SPECIAL_INT: Int = 6
        const val QUESTION: Int = 0
        const val QUESTION_EXAMPLE: Int = 1
        const val QUESTION_SUB: Int = 2
        const val QUESTION_AUDIO: Int = 3
        const val READ: Int = 4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The string defaults make resourceKey empty rather than null whenever arguments exist.
        arguments?.let {
            elementStr = it.getString("elementStr", "")
            resourceKey = it.getString("resourceKey", "")
            moduleType = it.getInt("moduleType", DEFAULT_INT)
            currItemIndex = it.getInt("currItemIndex", -1)
        }

    }

    /**
     * Before setupAdapter has built the adapter, the position is handed to a DispatchRunnable
     * posted 500 ms later instead of scrolling now.
     */
    fun scrollToPositionSafely(position: Int) {
        if (adapter == null  ) {
            val runnable = DispatchRunnable(this, position)
            k_2.a_5.postDelayed(runnable, 500)
        } else {
            smoothScrollTo(position)
        }
    }

    fun setupRefreshLayout() {
        // The -1 check separates opening at a given item from opening with none; both branches
        // call s(true), and only the first registers an AdapterItemListener.
        if (currItemIndex != -1) {
            refreshLayout?.s(true)
            refreshLayout?.u(AdapterItemListener(this))
        } else {
            refreshLayout?.s(true)
            refreshLayout?.t(true)
        }
    }

    /**
     * First call builds the adapter over dataList, wires the click ids and dispatcher, and creates
     * the layout manager smoothScrollTo relies on; later calls only pass dataList back to the
     * existing adapter through t.
     */
    fun setupAdapter(rcv: RecyclerView) {
        if (adapter == null) {
            adapter = NormalKnowledgeRcvAdapter(resourceKey, dataList)
            adapter?.a(
                R.id.iv_content,
                R.id.rtv_question_id
            )
            adapter?.h_2 = ClickDispatcher(this)
            layoutManager = LinearLayoutManager(context)
            rcv.layoutManager = layoutManager
            // Added only on first setup, so repeated calls do not stack decorations.
            rcv.addItemDecoration(StickyItemDecoration(0))
            rcv.adapter = adapter
        } else {
            adapter?.let {
                it.t(dataList)
            }
        }
    }

    /**
     * Each call adds a new listener, so calling twice on one list sends every scroll event twice;
     * a null list gets nothing.
     */
    fun addScrollListener(rcv: RecyclerView?) {
        var listener = MyRcvScrollListener(object : MyRcvScrollListener.OnScrollCallback {
            override fun onScroll(visible: Boolean) {
                // Forwards the visibility flag as an ExamRcvScrollEvent through a_2.b().g.
                a_2.b().g(ExamRcvScrollEvent(visible))
            }

        })
        listener.let {
            rcv?.addOnScrollListener(listener)
        }
    }

    /**
     * Anything other than a list is ignored; every element must be a map, and is copied so the
     * source JSON map is left unchanged while the copy's type becomes QUESTION_SUB.
     */
    fun addSubQuestions(questionsObj: Any?) {
        if (questionsObj is List<*>) {
            for (subItem in questionsObj) {
                val subQuestion = subItem as MutableMap<String, Any>
                val newMap = hashMapOf<String, Any>().apply {
                    putAll(subQuestion)
                    this["type"] = QUESTION_SUB // 标记为问题
                }
                dataList.add(newMap)
            }
        }
    }

    /**
     * Does nothing until setupAdapter has set layoutManager; requireContext throws if the fragment
     * is detached.
     */
    fun smoothScrollTo(position: Int) {
        layoutManager?.startSmoothScroll(MyLinearSmoothScroller(requireContext()).apply {
            targetPosition = position
        })
    }

    /**
     * Builds one entry per scorable question. A QUESTION_SUB row gives one entry with its row
     * position; a READ row gives one entry per nested question, adding its index inside that row.
     * Example: rows [QUESTION, QUESTION_SUB, READ with two questions] yield three entries:
     * position 1; position 2 index 0; position 2 index 1.
     */
    fun collectScoreItems(): ArrayList<Map<String, Any>> {
        val items = ArrayList<Map<String, Any>>()
        for (i in dataList.indices) {
            val item = dataList[i]
            if (item.getTypedValue("type", -1) == QUESTION_SUB) {
                val  map = hashMapOf<String, Any>()
                map["position"] = i
                map["moduleType"]= moduleType
                map["no"] = item.getTypedValue("no", "")
                map["questionId"] = item.getTypedValue("id", "")
                map["score"] = item.getTypedValue("score", 0f)
                items.add(map)
            } else if (item.getTypedValue("type", -1) == READ) {
                // READ rows come from parseSyllabusList, which stores their questions as a list of
                // HashMaps, matching this cast.
                for ((index, question) in (item["questions"] as ArrayList<HashMap<String, Any>>).withIndex()) {
                    val  map = hashMapOf<String, Any>()
                    map["position"] = i
                    map["index"]= index
                    map["moduleType"]= moduleType
                    map["no"] = question.getTypedValue("no", "")
                    map["questionId"] = question.getTypedValue("id", "")
                    map["score"] = question.getTypedValue("score", 0f)
                    items.add(map)
                }
            }
        }
        return items
    }

    /**
     * Appends to dataList without clearing it, so a second call adds every row again; the lock is
     * on this fragment instance, and a null parse result leaves the list untouched.
     */
    @Synchronized
    fun parseSyllabusList() {
        val jsonObj = JsonUtils.parseMap(elementStr)

        if (jsonObj != null) {
            val syllabusList = jsonObj["syllabusList"]
            // Type 6 keeps sections flat: title, optional example, then one READ row built from
            // the first group.
            if (jsonObj.getTypedValue("elementType", DEFAULT_INT) == ModuleConstant.SPECIAL_INT) {
                // elementType 为 6 时，每个大题只取第一个题组
                if (syllabusList is List<*>) {
                    for (item in syllabusList) {
                        val questionMap = item as MutableMap<String, Any>
                        val firstTitleMap = hashMapOf<String, Any>()
                        firstTitleMap["content"] = questionMap.getTypedValue("content", "")
                        // Missing numbers fall back to the label "问题".
                        firstTitleMap["no"] = questionMap.getTypedValue("no", "问题")
                        firstTitleMap["type"] = QUESTION // 标记为问题
                        dataList.add(firstTitleMap)
                        // The example row is added only when the example text is not blank.
                        if (questionMap.containsKey("example") && !(questionMap.getTypedValue("example", "")).isNullOrBlank()) {
                            val firstExampleMap = hashMapOf<String, Any>()
                            firstExampleMap["type"] = QUESTION_EXAMPLE // 标记为示例
                            firstExampleMap["example"] = questionMap.getTypedValue("example", "")
                            dataList.add(firstExampleMap)
                        }
                        if (questionMap.containsKey("groupQuestions")) {
                            val groupQuestions = questionMap["groupQuestions"]
                            // An empty or non-list groupQuestions adds no READ row, but the title
                            // row stays.
                            if (groupQuestions is List<*> && groupQuestions.isNotEmpty()) {
                                val groupQuestionMap = hashMapOf<String, Any>()
                                val group = groupQuestions[0] as MutableMap<String, Any>
                                groupQuestionMap["type"] = READ
                                groupQuestionMap["id"] = group.getTypedValue("id", "")
                                val content = group.getTypedValue("content", "")
                                groupQuestionMap["questionContent"] = content
                                // 按 <u>&nbsp;<w>&nbsp;&nbsp;&nbsp;&nbsp;</w>&nbsp;</u> 分割内容
                                groupQuestionMap["contents"] = content.split("<u>&nbsp;<w>&nbsp;&nbsp;&nbsp;&nbsp;</w>&nbsp;</u>")
                                val questions = group["questions"]
                                // The READ row is added only when the first group has at least one
                                // question.
                                if (questions is List<*> && questions.isNotEmpty()) {
                                    val subQuestions = ArrayList<Any>()
                                    for (subQuestionItem in questions) {
                                        val subQuestion = subQuestionItem as MutableMap<String, Any>
                                        // 复制子题的所有属性，并添加 answer 字段
                                        val subQuestionMap = HashMap<String, Any>(subQuestion)
                                        val answersList = subQuestion["answers"]
                                        // Only the first answer is kept, under "answer"; an empty
                                        // list or a null first entry leaves no answer key, and
                                        // "answers" is removed either way.
                                        if (answersList is List<*> && answersList.isNotEmpty()) {
                                            val answer = answersList[0]
                                            answer?.let {
                                                subQuestionMap["answer"] = it
                                            }
                                        }
                                        subQuestionMap.remove("answers")
                                        subQuestions.add(subQuestionMap)
                                    }
                                    groupQuestionMap["questions"] = subQuestions
                                    dataList.add(groupQuestionMap)
                                }
                            }
                        }
                    }
                }
            } else {
                // Other element types keep every group: title, optional example, then for each
                // group an optional audio row followed by its sub-questions, and finally the
                // section's own questions.
                if (syllabusList is List<*>) {
                    for (item in syllabusList) {
                        val firstLevelMap = item as MutableMap<String, Any>
                        val firstTitleMap = hashMapOf<String, Any>()
                        firstTitleMap["type"] = QUESTION // 标记为问题
                        firstTitleMap["content"] = firstLevelMap.getTypedValue("content", "")
                        firstTitleMap["no"] = firstLevelMap.getTypedValue("no", "问题")
                        dataList.add(firstTitleMap)
                        if (firstLevelMap.containsKey("example") && !(firstLevelMap.getTypedValue("example", "")).isNullOrBlank()) {
                            val firstExampleMap = hashMapOf<String, Any>()
                            firstExampleMap["type"] = QUESTION_EXAMPLE // 标记为示例
                            firstExampleMap["example"] = firstLevelMap.getTypedValue("example", "")
                            dataList.add(firstExampleMap)
                        }
                        if (firstLevelMap.containsKey("groupQuestions")) {
                            val groupQuestions = firstLevelMap["groupQuestions"]
                            if (groupQuestions is List<*>) {
                                for (groupQuestionItem in groupQuestions) {
                                    val secondLevelMap = groupQuestionItem as MutableMap<String, Any>
                                    // Emitted when either content or path is non-blank, so a group
                                    // with only audio still gets a row.
                                    if (secondLevelMap.getTypedValue("content", "")
                                            .isNotBlank() || secondLevelMap.getTypedValue(
                                            "path",
                                            ""
                                        ).isNotBlank()
                                    ) {
                                        val secondExampleMap = hashMapOf<String, Any>()
                                        secondExampleMap["type"] = QUESTION_AUDIO
                                        secondExampleMap["content"] = secondLevelMap.getTypedValue("content", "")
                                        secondExampleMap["no"] = secondLevelMap.getTypedValue("no", "")
                                        secondExampleMap["path"] = secondLevelMap.getTypedValue("path", "")
                                        dataList.add(secondExampleMap)
                                    }
                                    // Group questions are appended even when the group produced no
                                    // audio row.
                                    addSubQuestions(secondLevelMap["questions"])
                                }
                            }
                        }
                        // Section-level questions come after all rows from that section's groups.
                        if (firstLevelMap.containsKey("questions")) {
                            addSubQuestions(firstLevelMap["questions"])
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
