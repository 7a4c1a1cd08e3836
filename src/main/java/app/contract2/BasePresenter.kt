package app.contract2

import io.reactivex.disposables.Disposable

/**
 * Holds at most one view; detachView clears it and releases the held disposables while keeping the
 * container open for later additions.
 */
open class BasePresenter<T : BaseView> {
    var rootView: T? = null
    val disposables = mc.a_2(0)

    fun addDisposable(disposable: Disposable) {
        disposables.b(disposable)
    }

    /** The attached view, under the other names callers use. */
    val view: T?
        get() = rootView
    val mRootView: T?
        get() = rootView

    fun addSubscription(disposable: Disposable) = addDisposable(disposable)

    fun checkViewAttached() = isViewAttached()

    /**
     * 关联视图（泛型）
     */
    open fun attachView(view: T) {
        rootView = view
    }

    /**
     * 检查关联状态
     */
    fun isViewAttached() {
        // Returns nothing; a caller learns of a missing view only through the thrown exception.
        if (rootView == null) {
            throw ViewNotAttachedException()
        }
    }

    /**
     * 解除关联
     */
    open fun detachView() {
        // The view is cleared first, so isViewAttached throws from here on even when releasing
        // returns early.
        rootView = null
        if (!disposables.isDisposed) {
            // Takes the held set out under the lock and passes it on outside the lock; the container itself stays open
            if (!disposables.c) {
                val resources = synchronized(disposables) {
                    if (disposables.c) {
                        return
                    }
                    val taken = disposables.b as zc.e_2?
                    disposables.b = null
                    taken
                }
                disposables.c(resources)
            }
        }
    }

    /**
     * 异常
     */
    class ViewNotAttachedException :
        RuntimeException("Please call IPresenter.attachView(IBaseView) before" + " requesting data to the IPresenter")
}
