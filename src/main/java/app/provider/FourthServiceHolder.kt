/*
 * Presenter bound to FileTransferView. Its service is built once on first read of service, and
 * every later read returns that same instance.
 */
package app.provider

import app.contract2.BasePresenter
import app.placeholder.Placeholder as FourthServiceImpl
import filecallback.FileTransferView

/**
 * 第四个服务的持有者，延迟创建FourthServiceImpl
 */
class FourthServiceHolder : BasePresenter<FileTransferView>() {

    val service: FourthServiceImpl by lazy { FourthServiceImpl() }

}
