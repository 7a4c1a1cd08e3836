/*
 * Gathers several unrelated callbacks into one class: each constructor stores a kind number from 0
 * to 6 with two captured objects, and each callback method casts primary and secondary back to the
 * types its constructor took. Only onItemClick branches on kind, so an instance must be registered
 * only for the callback that matches its constructor, or the casts throw ClassCastException. Kind
 * 0 ends an animator on cancel, 1 forwards drawer menu picks to navigation, and 2 passes a value,
 * key and Preferences to DataStoreUtil.c. Kinds 3 and 4 turn an answer-option tap into a selection
 * report, 5 opens a conversation long-press menu, and 6 reports a permission result and may show a
 * dialog.
 */
package listeners2

import android.animation.Animator
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.core.os.CancellationSignal
import androidx.datastore.preferences.core.Preferences
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI

import com.blankj.utilcode.util.PermissionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.navigation.NavigationView
import com.tencent.qcloud.tuicore.component.action.PopDialogAdapter
import com.tencent.qcloud.tuicore.component.action.PopMenuAction
import com.tencent.qcloud.tuicore.util.PopWindowUtil
import com.tencent.qcloud.tuikit.tuichat.util.DataStoreUtil
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.ui.interfaces.OnItemLongClickListener
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationListLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.adapter.ExamAnswerOptionAdapter
import com.zenbemex.sakura.ui.exam.adapter.ListenBookAnswerOptionAdapter
import com.zenbemex.sakura.ui.exam.adapter.ListenBookStudyRcvAdapter
import com.zenbemex.sakura.ui.exam.adapter.NormalKnowledgeRcvAdapter
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment
import com.zenbemex.sakura.utils.okhttp.OkHttpUtils

import app.util.getTypedValue
import app.util.putValue
import app.task.FragmentTask
import app.rx.ListenerDispatcher
import app.ui.conversation.ConversationMenuClickListener
import app.event2.AnswerChooseEvent
import app.course.dialog.CancelClickListener
import app.login.UnitLambda
import app.course.dialog.CourseIntroDialogListener
import app.im.ConversationIdUtils
import ha.PopupDismissHandlerFooter
import app.callback.ActionCallback
import app.adapter.DateSelectListener

/** Shared listener for several callbacks; [kind] tells which pair of captured values it holds. */
class DispatchListener : ActionCallback, NavigationView.OnNavigationItemSelectedListener, OnItemLongClickListener, CancellationSignal.OnCancelListener, DateSelectListener, PermissionUtils.SingleCallback {
    /**
     * Tells which constructor built this object, 0 to 6; only onItemClick reads it, and the other
     * callbacks simply assume the matching pair.
     */
    @JvmField val kind: Int
    /**
     * First captured value, whose type depends on kind: an Animator for 0, a NavController for 1,
     * the result lambda for 6.
     */
    @JvmField val primary: Any?
    @JvmField val secondary: Any?

    constructor(adapter: NormalKnowledgeRcvAdapter, holder: BaseViewHolder) {
        kind = 4
        primary = adapter
        secondary = holder
    }
    constructor(holder: BaseViewHolder, adapter: ListenBookStudyRcvAdapter) {
        kind = 3
        primary = holder
        secondary = adapter
    }
    constructor(layout: ConversationListLayout, ui: ConversationListFragment) {
        kind = 5
        primary = layout
        secondary = ui
    }
    constructor(onResult: (Boolean) -> Unit, title: String) {
        kind = 6
        primary = onResult
        secondary = title
    }
    constructor(value: Any?, key: Preferences.Key<*>) {
        kind = 2
        primary = value
        secondary = key
    }
    constructor(availController: NavController, drawer: NavigationView) {
        kind = 1
        primary = availController
        secondary = drawer
    }
    constructor(animator: Animator, operation: Any) {
        kind = 0
        primary = animator
        secondary = operation
    }

    /**
     * Kind 2: hands the captured value, the captured key and the incoming Preferences to
     * DataStoreUtil.c and returns its result; t must be a Preferences or the cast throws.
     */
    override fun apply(t: Any?): Any {
        return DataStoreUtil.c(primary, secondary as Preferences.Key<Any?>, t as Preferences)
    }
    override fun onCancel() {
       // Kind 0: the fragment transition was cancelled, so its animator jumps to the end.
       (primary as Animator).end()
    }

    /**
     * Kind 6: the stored lambda always receives allGranted first, whether or not a dialog follows.
     */
    override fun callback(allGranted: Boolean, grantedList: MutableList<String>, deniedForever: MutableList<String>, deniedList: MutableList<String>) {
        (primary as Function1<Boolean, Unit>)(allGranted)
        // When any permission is refused, a dialog that cannot be dismissed by tapping outside
        // shows the captured title string as its message.
        if (!allGranted) {
            val name = secondary as String
            // True when at least one permission was denied permanently; it is passed to the
            // positive button's listener together with UnitLambda.
            val doNotAskAgain = deniedForever.isNotEmpty()
            // The dialog is shown only if this call returns a non-null value, which becomes the
            // dialog's context.
            com.blankj.utilcode.util.a_2.b()?.let { activity ->
                AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(name)
                    .setCancelable(false)
                    .setNegativeButton("取消", CancelClickListener)
                    .setPositiveButton("确定", CourseIntroDialogListener(doNotAskAgain, UnitLambda))
                    .show()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Kind 3 handles listen-book options; every other kind falls to the else branch, which
        // casts primary and secondary as kind 4's pair.
        when (kind) {
            3 -> {
                val holder  = primary as BaseViewHolder
                val studyAdapter = secondary as ListenBookStudyRcvAdapter
                if (adapter is ListenBookAnswerOptionAdapter) {
                    with(adapter) {
                        val count = data.size
                        // Marks exactly one option as chosen: with three options and a tap at
                        // position 1, isChoose becomes false, true, false.
                        repeat(count) { index ->
                            data[index].putValue("isChoose", position == index)
                        }
                        // Full redraw, so every option row shows its new isChoose flag.
                        notifyDataSetChanged()

                        // Row of the outer study list that holds this option list; it locates the
                        // question and is reported as itemPosition.
                        val itemRaw = holder.adapterPosition
                        // A missing questionId yields -1.
                        val questionId = getTypedValue<Number>(studyAdapter.data[itemRaw], "questionId", -1).toInt()
                        val item = data[position]
                        // questionIndex is the tapped option's index in the inner list and
                        // itemPosition the outer row; rightIden defaults to 1 and answerSubId to
                        // an empty string.
                        val result = hashMapOf<String, Any>(
                            "answerSubId" to getTypedValue(item, "id", ""),
                            "questionId" to questionId,
                            "itemPosition" to itemRaw,
                            "questionIndex" to position,
                            "rightIden" to getTypedValue(item, "rightIden", 1),
                            "isChoose" to true
                        )
                        // The answer reaches only a listener set on the study adapter; with none,
                        // the selection is drawn but not reported.
                        studyAdapter.listener?.onAnswerSelected(result, itemRaw)
                    }
                }
            }
            else -> {
                val answerAdapter = primary as NormalKnowledgeRcvAdapter
                val holder = secondary as BaseViewHolder
                if (adapter is ExamAnswerOptionAdapter) {
                    with(adapter) {
                        // Here the option adapter tracks the selection itself instead of per-item
                        // isChoose flags.
                        selectOption(position)

                        val itemRaw = holder.adapterPosition
                        // The question id comes from the outer item's id key rather than
                        // questionId, and defaults to -1.
                        val questionId = getTypedValue<Number>(answerAdapter.data[itemRaw] as kotlin.collections.Map<String, Any?>, "id", -1).toInt()
                        val item = data[position]
                        val result = hashMapOf<String, Any>(
                            "answerSubId" to getTypedValue(item, "id", ""),
                            "rightIden" to getTypedValue(item, "rightIden", 1),
                            "isChoose" to true
                        )
                        // Reported as an event instead of through a listener; the first argument
                        // is fixed at -1, and the outer row position is not included.
                        AnswerChooseEvent(-1, questionId, result).post()
                    }
                }
            }
        }
    }
    /**
     * Kind 5: rebuilds the fragment's popup menu for the pressed conversation and shows it next to
     * the pressed view.
     */
    override fun OnItemLongClick(view: View, conversationInfo: ConversationInfo) {
        val layout = primary as ConversationListLayout
        val ui = secondary as ConversationListFragment
        // Falls back to 0 when the layout has no adapter.
        val position = layout.getAdapter()?.getIndexInAdapter(conversationInfo) ?: 0
        val tmpMenuList: MutableList<PopMenuAction> = ArrayList()
        val topAction = PopMenuAction()
        topAction.actionName = ui.getResources().getString(R.string.chat_top_chat)
        topAction.actionClickListener = ListenerDispatcher(ui)
        tmpMenuList.add(topAction)
        // System conversations get only the pin action; all others also get the rec-message
        // action.
        val systemMsg: Boolean = ConversationIdUtils.isSystemConversation(conversationInfo.id)
        if (!systemMsg) {
            val setRecMsg = PopMenuAction()
            setRecMsg.actionClickListener = listeners.DispatchListener(ui)
            setRecMsg.actionName = ui.getResources().getString(R.string.chat_rec_message)
            tmpMenuList.add(setRecMsg)
        }
        // The fragment's shared list is replaced, not appended to, so each long press starts from
        // just these actions.
        ui.popMenuActions.clear()
        ui.popMenuActions.addAll(tmpMenuList)
        val x = view.x
        var y = view.y
        // For a system conversation the popup drops a full view height below the view's top,
        // otherwise half: for a 120-pixel row, y grows by 120 or by 60.
        y +=  if (systemMsg) view.height / 1f else view.height / 2f
        if (ui.popMenuActions.size != 0) {
            val contentView = LayoutInflater.from(ui.activity).inflate(R.layout.pop_layout, null)
            ui.listView = contentView.findViewById<ListView>(R.id.pop_menu_list)
            if (ui.listView != null) {
                // The click listener captures this press's adapter position and conversation.
                ui.listView!!.onItemClickListener = ConversationMenuClickListener(ui, position, conversationInfo)
            }
            // Labels follow the pin state: chat_top_chat becomes chat_top_chat_cancel when the
            // conversation is on top, and the reverse otherwise.
            for (i in ui.popMenuActions.indices) {
                val action = ui.popMenuActions[i]!!
                if (conversationInfo.isTop) {
                    if (action.actionName == ui.getResources().getString(R.string.chat_top_chat)) {
                        action.actionName = ui.getResources().getString(R.string.chat_top_chat_cancel)
                    }
                } else {
                    if (action.actionName == ui.getResources().getString(R.string.chat_top_chat_cancel)) {
                        action.actionName = ui.getResources().getString(R.string.chat_top_chat)
                    }
                }
            }
            // A new adapter is created on every long press and then fed the fragment's action
            // list.
            ui.popDialogAdapter = PopDialogAdapter()
            if (ui.listView != null) {
                ui.listView!!.adapter = ui.popDialogAdapter
            }
            if (ui.popDialogAdapter != null) {
                ui.popDialogAdapter!!.setDataSource(ui.popMenuActions)
            }
            // The float coordinates are truncated to whole pixels.
            ui.popupWindow = PopWindowUtil.popupWindow(contentView, ui.getRootView(), x.toInt(), y.toInt())
            if (ui.popupWindow != null) {
                ui.popupWindow!!.setOnDismissListener(PopupDismissHandlerFooter(ui))
            }
            // The same task object is stored on the fragment and posted to run after 10,000 ms on
            // OkHttpUtils.postMainThread.
            val delayedTask = FragmentTask(ui)
            ui.runnable = delayedTask
            OkHttpUtils.postMainThread.postDelayed(delayedTask, 10000)
        }
    }
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Kind 1: lets NavigationUI navigate the captured controller to the item's destination and
        // returns whether that succeeded.
        return NavigationUI.onNavDestinationSelected(item, primary as NavController)
    }

}
