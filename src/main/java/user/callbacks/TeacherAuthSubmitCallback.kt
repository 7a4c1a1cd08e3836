/*
 * Continues teacher authentication once the voice file result arrives. On success it combines the
 * returned path with the phone, code, city and name typed into the activity, signs them as a
 * teacherAdd request, and shows a loading view. It then subscribes on an IO-to-main chain, and the
 * presenter tracks the disposable. On failure it passes a message to ToastUtils and sets the
 * activity back to LoadStatus.OPERATE. Progress is ignored.
 */
package user.callbacks

import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.activity.TeacherAuthenticationActivity
import app.api.RetrofitManager
import app.ui.ResultCallback
import app.dispatch.ResultConsumer2
import app.dispatch.ResultConsumer3
import app.rx.ThreadSwitcher
import app.listener2.ParamsBuilder
import app.util.buildSignedBody

class TeacherAuthSubmitCallback(private val activity: TeacherAuthenticationActivity) : ResultCallback {
    override fun onSuccess(tag: String?, path: String?) {
        // A null or empty path stops here with no request, no loading view and no status change,
        // so the screen stays as it was.
        if (path.isNullOrEmpty()) return

        val presenter = activity.presenter
        val params = ParamsBuilder.build(
            null,
            "voicePath", path)
            .apply {
                // The fields are read from the views at this moment, so whatever is typed when the
                // callback fires is sent, including empty text.
                setInPojo("phone", activity.findViewById<EditText>(R.id.edt_input_phone).text.toString())
                setInPojo("code", activity.findViewById<EditText>(R.id.edt_input_code).text.toString())
                setInPojo("city", activity.findViewById<EditText>(R.id.edt_input_city).text.toString())
                setInPojo("teacherName", activity.findViewById<EditText>(R.id.edt_input_name).text.toString())
            }
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("正在提交申请...")

        val model = presenter.model
        val disposable = ThreadSwitcher.applyIoToMain(RetrofitManager.service.teacherAdd(params.buildSignedBody()), "RetrofitManager.service.…chedulerUtils.ioToMain())")
            .i(ResultConsumer3(presenter),
                ResultConsumer2(presenter), qc.a_2.b, qc.a_2.c)
        presenter.addDisposable(disposable)
    }

    override fun onFail() {
        ToastUtils.f("提交失败!")
        activity.setLoadStatus(LoadStatus.OPERATE)
    }

    override fun onProgress(progress: Int, current: Long, total: Long) { }
}
