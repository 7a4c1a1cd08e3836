/*
 * A popup that offers to exchange points for a course. It sizes its content area and button from
 * the screen width, then shows the course name, the point price and the stored balance. Dismissals
 * and exchange-button clicks are handed to dispatchers built on this dialog. The constructor
 * properties are public, so code holding the dialog can reach its activity and callback.
 */
package app.ui2

import android.view.View
import android.widget.TextView
import ha.ClickDispatcher
import ha.DismissDispatcher
import app.login.UserSessionStore
import app.login.popup.BasePopupWindow
import screen.ScreenUtils
import app.ui.OnStringClickListener
import app.view2.getDimensionPixelSize2
import app.view2.setViewWidth
import com.tencent.qcloud.tuikit.tuichat.R as TuiChatR
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseActivity
import com.zenbemex.sakura.view.customView.RTextView

class CourseExchangeDialog(
    val activity: BaseActivity,
     val courseId: String,
     val courseName: String,
  val  points: Int,
    val callback: OnStringClickListener?
) :
    BasePopupWindow(activity) {
    companion object {
        const val DEFAULT = 0
    }
    private var tvTitle: TextView? = null
    private var tvCount: RTextView? = null
    private var tvPrice: TextView? = null
    private var tvBalance: TextView? = null
    private var btnExchange: RTextView? = null

    /**
     * The view fields are declared above this block, so their null initializers run before init().
     * If they were declared below it, those initializers would overwrite anything init() assigned.
     */
    init {
        init()
    }

    override fun getLayoutId(): Int = R.layout.format_dialog_course_exchange



    override fun initViews(view: View?) {
        val dialogContentArea = view?.findViewById<View>(R.id.fl_content)
        // The width is half of what the screen has left after dp_340, using integer division. For
        // example, 1080 px minus 680 px gives 400, so the width is 200.
        dialogContentArea?.setViewWidth(
            (ScreenUtils.getScreenWidth() - context.getDimensionPixelSize2(R.dimen.dp_340)) / 2
        )

        tvTitle = view?.findViewById<TextView>(TuiChatR.id.tv_title)
        tvCount = view?.findViewById<RTextView>(R.id.tv_count)
        tvPrice = view?.findViewById<TextView>(R.id.tv_price)
        tvBalance = view?.findViewById<TextView>(R.id.tv_sakura_coin)
        btnExchange = view?.findViewById<RTextView>(R.id.rtv_exchange)
        // The button takes two thirds of the screen width, for example 720 px on a 1080 px screen.
        btnExchange?.setViewWidth(ScreenUtils.getScreenWidth() * 2 / 3)
    }

    override fun bindData() {
        tvTitle?.text = "兑换课程：$courseName"
        tvCount?.text = "$points"
        tvPrice?.text = "$points" + "樱花币"
        // The balance is read from UserSessionStore with 0 as the default, so the text still shows
        // if no balance is stored.
        tvBalance?.text = "${UserSessionStore.getValue("balance", 0)}" + "樱花币"
    }

    override fun bindListeners() {
        setOnDismissListener(DismissDispatcher(this))
        btnExchange?.setOnClickListener(ClickDispatcher(this))
    }
}
