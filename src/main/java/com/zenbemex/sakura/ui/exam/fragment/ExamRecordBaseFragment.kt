/*
 * Turns a module's JSON string, passed in through the fragment arguments, into a flat list of row
 * maps tagged by a numeric type, and drives a RecyclerView that shows those rows. onCreate must
 * run before buildDataList, because elementStr is lateinit and is only set there. buildDataList
 * fills the shared dataList. setupAdapter hands that list to the adapter, and collectQuestionItems
 * scans it for answerable rows. Row types are 0 for a parent heading, 1 for an example, 2 for a
 * sub-question, 3 for a group heading and 4 for a first-group fill-in row. Scroll helpers move the
 * list by position and post the scroll direction over EventBus.
 */
package com.zenbemex.sakura.ui.exam.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event2.ExamDetailRcvScrollEvent
import app.util.getTypedValue
import com.blankj.utilcode.util.k_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.listener.MyRcvScrollListener
import com.zenbemex.sakura.ui.exam.adapter.ExamRecordRcvAdapter
import com.zenbemex.sakura.utils.java.StickyItemDecoration
import com.zenbemex.sakura.view.customView.MyLinearSmoothScroller
import jsonpath.JsonUtils
import listeners.DispatchListener
import org.greenrobot.eventbus.EventBus

/**
 * 考试记录详情基础片段
 * 
 * 功能：
 * 1. 解析模块数据并构建题目列表
 * 2. 管理RecyclerView的显示和滚动
 * 3. 处理问题项的收集和滚动定位
 */
abstract class ExamRecordBaseFragment : BaseFragment() {

    companion object {
        const val defaultIndex = 0
    }

    // 传入的数据参数
    protected lateinit var elementStr: String // 模块内容字符串
    /**
     * Read from the "moduleType" argument, 0 when absent, and copied into every record that
     * collectQuestionItems returns.
     */
    protected var moduleType: Int = 0 // 模块类型
    
    // 适配器相关
    var adapter: ExamRecordRcvAdapter? = null
    /**
     * Created together with the adapter in setupAdapter and null before that; scrollToPosition
     * does nothing while it is null.
     */
    protected var layoutManager: LinearLayoutManager? = null
    
    // 数据列表：直接使用 RcvAdapter 的格式
    protected val dataList = arrayListOf<Map<String, Any>>()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // With null arguments the block below is skipped and elementStr is never set, so a later
        // buildDataList throws; a missing "elementStr" key gives an empty string instead.
        super.onCreate(savedInstanceState)
        // 从Bundle中获取传入的数据参数
        arguments?.let { args ->
            elementStr = args.getString("elementStr", "")
            moduleType = args.getInt("moduleType", 0)
            args.getInt("currItemIndex", -1)
        }
    }
    
    /**
     * 构建数据列表：直接使用 RcvAdapter 的格式
     */
    @Synchronized
    fun buildDataList() {
        // The fragment's lock is held for the whole build. Rows are appended without clearing
        // dataList first, so each call adds its rows after any already there; a null parse result
        // adds nothing.
        val map = JsonUtils.parseMap(elementStr)
        if (map != null) {
            val questions = map["syllabusList"]
            // Only elementType 6 takes the short path below; every other value, including the
            // default 0 for a missing key, takes the general path.
            val elementType = map.getTypedValue("elementType", 0)
            
            if (elementType == 6) {
                // elementType 为 6 的模块
                if (questions is List<*>) {
                    // A syllabusList that is not a list adds nothing; each entry must be a map or
                    // the cast throws ClassCastException.
                    questions.forEach { q ->
                        val parentMap = q as Map<*, *>
                        // 添加父问题标题
                        val parentQuestion = hashMapOf<String, Any>(
                            "content" to parentMap.getTypedValue("content", ""),
                            "no" to parentMap.getTypedValue("no", "问题"),
                            "type" to 0
                        )
                        dataList.add(parentQuestion)
                        
                        // 检查并添加示例文本
                        if (parentMap.containsKey("example") && !parentMap.getTypedValue("example", "").isBlank()) {
                            // An example that is empty or only whitespace adds no row.
                            val example = hashMapOf<String, Any>(
                                "type" to 1,
                                "example" to parentMap.getTypedValue("example", "")
                            )
                            dataList.add(example)
                        }
                        
                        // 处理 groupQuestions：只取第一组作为填空题项
                        if (parentMap.containsKey("groupQuestions")) {
                            val groupQuestions = parentMap["groupQuestions"]
                            if (groupQuestions is List<*> && groupQuestions.isNotEmpty()) {
                                // Later groups are not read in this path, and an empty or non-list
                                // groupQuestions adds no type 4 row; the first element must be a
                                // map or the cast throws.
                                val blankMap = groupQuestions[0] as Map<*, *>
                                val questionContent = blankMap.getTypedValue("content", "")
                                // contents splits the content on the blank marker string, so text
                                // with two markers gives three pieces and text with none gives a
                                // one-element list.
                                val firstQuestion = hashMapOf<String, Any>(
                                    "type" to 4,
                                    "id" to blankMap.getTypedValue("id", ""),
                                    "questionContent" to questionContent,
                                "contents" to questionContent.split("<u>&nbsp;<w>&nbsp;&nbsp;&nbsp;&nbsp;</w>&nbsp;</u>")
                                )
                                // 添加 questions 列表
                                if (blankMap.containsKey("questions")) {
                                    val innerQuestions = blankMap["questions"]
                                    if (innerQuestions is List<*> && innerQuestions.isNotEmpty()) {
                                        // The inner list is stored as is, without a copy;
                                        // collectQuestionItems later reads it to emit one record
                                        // per inner question.
                                        firstQuestion["questions"] = innerQuestions
                                    }
                                }
                                dataList.add(firstQuestion)
                            }
                        }
                    }
                }
            } else {
                // Order per entry: heading, optional example, then for each group an optional type
                // 3 row followed by its questions, then the entry's own questions. For example,
                // one entry with an example and one group with content and two questions gives
                // types 0, 1, 3, 2, 2 at positions 0 to 4.
                if (questions is List<*>) {
                    questions.forEach { q ->
                        val parentMap = q as Map<*, *>
                        
                        // 添加父问题标题
                        val parentQuestion = hashMapOf<String, Any>(
                            "type" to 0,
                            "content" to parentMap.getTypedValue("content", ""),
                            "no" to parentMap.getTypedValue("no", "问题")
                        )
                        dataList.add(parentQuestion)
                        
                        // 检查并添加示例文本
                        if (parentMap.containsKey("example") && !parentMap.getTypedValue("example", "").isBlank()) {
                            val example = hashMapOf<String, Any>(
                                "type" to 1,
                                "example" to parentMap.getTypedValue("example", "")
                            )
                            dataList.add(example)
                        }
                        
                        // 处理 groupQuestions（子题组）
                        if (parentMap.containsKey("groupQuestions")) {
                            val groupQuestions = parentMap["groupQuestions"]
                            if (groupQuestions is List<*>) {
                                // Each group must be a map or the cast throws.
                                groupQuestions.forEach { groupQ ->
                                    val groupMap = groupQ as Map<*, *>
                                    
                                    // 处理 groupQuestions 本身的子题
                                    val groupContent = groupMap.getTypedValue("content", "")
                                    val groupNo = groupMap.getTypedValue("no", "")
                                    // 内容或路径不为空时添加子题组项
                                    if (groupContent.isNotBlank() || groupMap.getTypedValue("path", "").isNotBlank()) {
                                        // A group row needs non-blank content or path; the group's
                                        // sub-questions below are still added when both are blank.
                                        val groupItem = hashMapOf<String, Any>(
                                            "type" to 3,
                                            "content" to groupContent,
                                            "no" to groupNo,
                                            "path" to groupMap.getTypedValue("path", "")
                                        )
                                        dataList.add(groupItem)
                                    }
                                    // 处理 groupQuestions 本身的 questions 列表
                                    addQuestionItems(groupMap["questions"])
                                }
                            }
                        }
                        
                        // 处理子问题（如果有 questions 字段）
                        if (parentMap.containsKey("questions")) {
                            addQuestionItems(parentMap["questions"])
                        }
                    }
                }
            }
        }
    }

    /**
     * 将子题列表中的每一项复制后以 type 2 加入数据列表
     */
    private fun addQuestionItems(questions: Any?) {
        // Anything other than a list is ignored; each element must be a map or the cast throws.
        if (questions is List<*>) {
            questions.forEach { subQ ->
                val subMap = subQ as Map<String, Any>
                val subQuestion = hashMapOf<String, Any>()
                // Copying into a new map leaves the source map's own "type" untouched while the
                // row gets type 2; all other keys, such as id, no and score, pass through.
                subQuestion.putAll(subMap)
                subQuestion["type"] = 2
                dataList.add(subQuestion)
            }
        }
    }
    
    /**
     * 从数据列表中找到所有问题项（type == 2 或 type == 4 的 questions）
     */
    fun collectQuestionItems(): ArrayList<Map<String, Any>> {
        // Each record's position is the row's index in dataList. With the type sequence 0, 1, 3,
        // 2, 2, the records get positions 3 and 4.
        val questionItems = arrayListOf<Map<String, Any>>()
        
        dataList.forEachIndexed { index, item ->
            val type = item.getTypedValue("type", -1)
            if (type == 2) {
                // 普通问题项
                val questionId = item.getTypedValue("id", "")
                val questionNo = item.getTypedValue("no", "")
                // A missing score gives 0f and a missing rightIden gives 1.
                val score = item.getTypedValue("score", 0f)
                val rightIden = item.getTypedValue("rightIden", 1)
                
                val questionInfo = hashMapOf<String, Any>()
                questionInfo["position"] = index
                questionInfo["moduleType"] = moduleType
                questionInfo["no"] = questionNo
                questionInfo["questionId"] = questionId
                questionInfo["score"] = score
                questionInfo["rightIden"] = rightIden
                questionItems.add(questionInfo)
            } else if (type == 4) {
                // Type6 父问题，包含 questions 列表
                val questions = item["questions"]
                // Only a non-empty ArrayList is read. Each inner question gets its own record,
                // sharing the type 4 row's position and carrying its index within the group. Three
                // inner questions at row 5 give (5,0), (5,1) and (5,2). Each element must be a
                // HashMap or the cast throws.
                if (questions is ArrayList<*> && questions.isNotEmpty()) {
                    questions.forEachIndexed { subIndex, subQuestion ->
                        val subQuestionMap = subQuestion as HashMap<String, Any>
                        val questionId = subQuestionMap.getTypedValue("id", "")
                        val questionNo = subQuestionMap.getTypedValue("no", "")
                        val score = subQuestionMap.getTypedValue("score", 0f)
                        val rightIden = subQuestionMap.getTypedValue("rightIden", 1)
                        
                        val questionInfo = hashMapOf<String, Any>()
                        questionInfo["position"] = index
                        questionInfo["index"] = subIndex
                        questionInfo["moduleType"] = moduleType
                        questionInfo["no"] = questionNo
                        questionInfo["questionId"] = questionId
                        questionInfo["score"] = score
                        questionInfo["rightIden"] = rightIden
                        questionItems.add(questionInfo)
                    }
                }
            }
        }
        return questionItems
    }
    
    /**
     * 滚动到指定位置
     * @param position 目标位置
     */
    fun scrollToPosition(position: Int) {
        // Nothing happens before setupAdapter has created the layout manager.
        layoutManager?.let { manager ->
            val smoothScroller = MyLinearSmoothScroller(requireContext())
            // The layout manager animates to the target through MyLinearSmoothScroller instead of
            // jumping there.
            smoothScroller.targetPosition = position
            manager.startSmoothScroll(smoothScroller)
        }
    }
    
    /**
     * 滚动到指定位置（如果适配器已准备好）
     * 
     * 逻辑：
     * - 如果适配器为空，延迟800ms后再滚动（等待适配器初始化）
     * - 如果适配器已存在，立即滚动到指定位置
     * 
     * @param position 目标位置
     */
    fun scrollToPositionWhenReady(position: Int) {
        // There is only one retry. After 800 ms, posted through k_2.a_5, scrollToPosition runs
        // once, and if setupAdapter still has not run by then, the scroll is dropped.
        if (adapter == null) {
            // 适配器未初始化，延迟执行
            k_2.a_5.postDelayed({ scrollToPosition(position) }, 800)
        } else {
            // 适配器已准备好，直接滚动
            scrollToPosition(position)
        }
    }
    
    /**
     * 设置适配器和布局管理器
     * 如果适配器已存在，只更新数据；如果不存在，则创建新适配器
     */
    fun setupAdapter(rcv: RecyclerView) {
        // The first call creates the adapter over dataList itself and wires up rcv. Later calls
        // leave rcv alone and only pass dataList to the existing adapter, so a different
        // RecyclerView given later is not attached.
        if (adapter == null) {
            // 创建新的适配器和布局管理器
            adapter = ExamRecordRcvAdapter(dataList).apply { a(R.id.iv_content, R.id.rtv_question_id) }
            // 设置监听器
            adapter?.h_2 = DispatchListener(this)
            // Setting layoutManager here is what lets scrollToPosition start scrolling.
            layoutManager = LinearLayoutManager(context)
            rcv.layoutManager = layoutManager
            rcv.addItemDecoration(StickyItemDecoration(0))
            rcv.adapter = adapter
        } else {
            // 适配器已存在，只更新数据
            adapter?.t(dataList)
        }
    }
    
    /**
     * 添加RecyclerView滚动监听器
     * 用于监听滚动事件，发送ExamDetailRcvScrollEvent
     */
    fun addScrollListener(view: RecyclerView?) {
        // A null view adds nothing; each call registers one more listener.
        view?.addOnScrollListener(MyRcvScrollListener(object : MyRcvScrollListener.OnScrollCallback {
            override fun onScroll(isUp: Boolean) {
                // Forwards the direction flag from the callback to the default EventBus as an
                // ExamDetailRcvScrollEvent.
                EventBus.getDefault().post(ExamDetailRcvScrollEvent(isUp))
            }
        }))
    }

}
