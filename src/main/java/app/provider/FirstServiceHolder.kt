/*
 * Presenter bound to FileActionView. Its service is created on first access and then reused, and
 * Kotlin's default lazy synchronizes that creation.
 */
package app.provider

import app.contract2.BasePresenter
import app.placeholder.Placeholder as FirstServiceImpl
import filecallback.FileActionView

/**
 * 第一个服务的持有者，延迟创建FirstServiceImpl
 */
class FirstServiceHolder : BasePresenter<FileActionView>() {

    val service: FirstServiceImpl by lazy { FirstServiceImpl() }

}
