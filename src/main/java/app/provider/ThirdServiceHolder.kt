/*
 * Presenter bound to FileStatusView. Its service is constructed on the first read of service and
 * the same instance is kept afterwards.
 */
package app.provider

import app.contract2.BasePresenter
import app.placeholder.Placeholder as PhoneLoginRepository
import filecallback.FileStatusView

/**
 * 第三个服务的持有者，延迟创建PhoneLoginRepository
 */
class ThirdServiceHolder : BasePresenter<FileStatusView>() {

    val service: PhoneLoginRepository by lazy { PhoneLoginRepository() }

}
