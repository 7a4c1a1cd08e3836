/*
 * Presenter bound to FileNameView. Its service instance is created lazily on first access, and the
 * synchronized default lazy means it is created only once.
 */
package app.provider

import app.contract2.BasePresenter
import app.placeholder.Placeholder as NumberLoginRepository
import filecallback.FileNameView

/**
 * 第二个服务的持有者，延迟创建NumberLoginRepository
 */
class SecondServiceHolder : BasePresenter<FileNameView>() {

    val service: NumberLoginRepository by lazy { NumberLoginRepository() }

}
