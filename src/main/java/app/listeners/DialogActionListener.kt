/*
 * Dispatches a dialog click for one of seven callers, chosen by the type fixed in each public
 * constructor, with context cast back to that caller. Depending on the caller, a branch shows a
 * toast, finishes the caller, opens the member center or deletes wrong-word logs. The group branch
 * builds a request from the stored token and group id, shows loading, and calls destroyGroup. It
 * subscribes with two ResultDispatcher objects and registers the subscription with the activity's
 * presenter.
 */
package app.listeners

import android.content.DialogInterface
import android.widget.Toast
import com.lzy.imagepicker.ui.ImageGridActivity
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.exam.activity.CourseUnitQuestionMainActivity
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailActivity
import com.zenbemex.sakura.ui.grammar.fragment.GrammarDetailFragment
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2
import com.zenbemex.sakura.ui.txIM.activity.GroupManageActivity
import com.zenbemex.sakura.ui.user.fragment.MyWrongWordLogListFragment
import com.zenbemex.sakura.ui.vocabulary.activity.VocabularyBreakThroughActivity
import app.util.buildSignedBody as buildRequestBody
import app.api.RetrofitManager
import app.dispatch.ResultDispatcher
import app.dispatch.ResultDispatcher2
import app.rx.LifecycleTransformer as IoToMainTransformer
import jsonpath.ResponseData

class DialogActionListener : DialogInterface.OnClickListener {
    @JvmField
    val type: Int
    /**
     * Held as Any; each branch's cast depends on type matching the constructor that stored it.
     */
    @JvmField
    val context: Any

    constructor(activity: ImageGridActivity) : this(DIALOG_CAMERA, activity)

    constructor(activity: CourseUnitQuestionMainActivity) : this(DIALOG_TEST_TOPIC_LIMIT, activity)

    constructor(activity: GrammarDetailActivity) : this(DIALOG_GRAMMAR_MERGE, activity)

    constructor(fragment: GrammarDetailFragment) : this(DIALOG_GRAMMAR_JUMP_VIP, fragment)

    constructor(activity: GroupManageActivity) : this(DIALOG_GROUP_MANAGE, activity)

    constructor(fragment: MyWrongWordLogListFragment) : this(DIALOG_MY_WRONG_WORDS_LOGS, fragment)

    constructor(activity: VocabularyBreakThroughActivity) : this(DIALOG_WORD_LIST, activity)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            DIALOG_CAMERA -> {
                val activity = context as ImageGridActivity
                dialog!!.dismiss()
                Toast.makeText(
                    activity.applicationContext,
                    "权限被禁止，无法选择本地图片",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            DIALOG_TEST_TOPIC_LIMIT -> {
                val activity = context as CourseUnitQuestionMainActivity
                // Null-checked dismiss, so the activity finishes even without a dialog.
                if (dialog != null) {
                    dialog.dismiss()
                }
                activity.finish()
            }
            DIALOG_GRAMMAR_MERGE -> {
                val activity = context as GrammarDetailActivity
                dialog!!.dismiss()
                activity.finish()
            }
            DIALOG_GRAMMAR_JUMP_VIP -> {
                val grammarFragment = context as GrammarDetailFragment
                // Opens the member center with argument 0, using the fragment's appContext.
                VipMemberCenterActivity2.start(
                    grammarFragment.appContext,
                    0
                )
            }
            DIALOG_GROUP_MANAGE -> {
                val activity = context as GroupManageActivity
                dialog!!.dismiss()
                val presenter = activity.presenter
                // decodeString returns its given default when no token is stored.
                val reqpojo = ResponseData(null)
                val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                reqpojo.setInPojo("token", token)
                reqpojo.setInPojo("groupId", activity.groupId)
                presenter.checkViewAttached()
                // view is read with a safe call, so no loading message shows when it is null.
                presenter.view?.showLoading("请求中...")
                // initializes the presenter's lazily created model
                presenter.model
                val requestBody = buildRequestBody(reqpojo)
                // destroyGroup is called with the built body and wrapped in LifecycleTransformer
                // before subscribing.
                val observable = RetrofitManager.service.destroyGroup(requestBody).b(IoToMainTransformer())
                val disposable = observable.i(
                    ResultDispatcher2(presenter),
                    ResultDispatcher(presenter),
                    qc.a_2.b,
                    qc.a_2.c
                )
                // The presenter keeps the subscription alongside its others.
                presenter.addSubscription(disposable)
            }
            DIALOG_MY_WRONG_WORDS_LOGS -> {
                val logListFragment = context as MyWrongWordLogListFragment
                dialog!!.dismiss()
                logListFragment.deleteLogs(-1, 0)
            }
            else -> {
                // Default branch, reached only for DIALOG_WORD_LIST, since no constructor sets
                // another type.
                val activity = context as VocabularyBreakThroughActivity
                if (dialog != null) {
                    dialog.dismiss()
                }
                activity.finish()
            }
        }
    }

    /**
     * Seven distinct codes, one per public constructor.
     */
    companion object {
        private const val DIALOG_CAMERA = 0
        private const val DIALOG_TEST_TOPIC_LIMIT = 1
        private const val DIALOG_GRAMMAR_MERGE = 2
        private const val DIALOG_GRAMMAR_JUMP_VIP = 3
        private const val DIALOG_GROUP_MANAGE = 4
        private const val DIALOG_MY_WRONG_WORDS_LOGS = 5
        private const val DIALOG_WORD_LIST = 6
    }

    /**
     * Private, so a type can only be paired with the context class its public constructor takes.
     */
    private constructor(type: Int, context: Any) {
        this.type = type
        this.context = context
    }
}
