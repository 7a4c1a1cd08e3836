package listener

import android.content.DialogInterface
import app.api.RetrofitManager
import app.dispatch.PresenterCallback
import app.dispatch.ResultConsumer2
import app.rx.ThreadSwitcher
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.account.fragment.PromoCodeDetailFragment
import jsonpath.ResponseData
import request.RequestBodyFactory

/**
 * The "refresh my promo code" confirm button: closes the dialog and asks the server for a new
 * code; the reply reaches the fragment's onPaperStarted.
 */
class RefreshConfirmListener(private val fragment: PromoCodeDetailFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        val presenter = fragment.presenter
        val data = ResponseData(null)
        data.put("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...")
        val disposable = ThreadSwitcher.ioToMain(RetrofitManager.service.refreshPromotionCode(RequestBodyFactory.create(data)))
            .subscribe(PresenterCallback(presenter), ResultConsumer2(presenter))
        presenter.addSubscription(disposable)
    }
}
