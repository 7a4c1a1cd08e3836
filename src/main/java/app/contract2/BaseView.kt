/*
 * Contract a presenter uses to report to its screen: status messages, load state and coded
 * messages, each defaulting to LoadStatus.OPERATE; showLoading only forwards its arguments to
 * showStatusMessage.
 */
package app.contract2

import com.zenbemex.sakura.base.bean.LoadStatus

interface BaseView {
    /**
     * 显示信息
     */
    fun showStatusMessage(message: String? = null, status: LoadStatus = LoadStatus.OPERATE)

    /**
     * showStatusMessage under the name most callers use
     */
    fun showLoading(message: String? = null, status: LoadStatus = LoadStatus.OPERATE) =
        showStatusMessage(message, status)
    /**
     * 显示加载中
     */
    fun setLoadStatus(status: LoadStatus = LoadStatus.OPERATE)

    /**
     * 显示Code信息
     */
    fun showCodeMessage(message: String, code: Int, status: LoadStatus = LoadStatus.OPERATE)

}
