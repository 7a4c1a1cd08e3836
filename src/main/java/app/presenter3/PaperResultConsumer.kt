/*
 * Delivers a response and a string argument to the view of whichever of five presenter types it
 * was built with. Each constructor stores the owner together with a kind from 0 to 4. accept
 * switches on that kind, casts the owner back to its type, resets the view's load status and calls
 * that view's callback.
 */
package app.presenter3

import app.presenter4.ArticlePresenter
import app.presenter4.CommentPresenter
import app.presenter4.SettingsPresenter
import app.presenter4.UserPresenter
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

class PaperResultConsumer : Consumer<ResponseData> {

    // Tells which presenter type was passed to the constructor.
    private val kind: Int

    /**
     * Held as Any; its real type is fixed only by the kind that the same constructor sets.
     */
    private val owner: Any

    /**
     * Passed unchanged as the second argument of every view callback.
     */
    private val arg: String

    constructor(owner: ReviewPresenter, arg: String) { this.kind = 0; this.owner = owner; this.arg = arg }

    constructor(owner: ArticlePresenter, arg: String) { this.kind = 1; this.owner = owner; this.arg = arg }

    constructor(owner: CommentPresenter, arg: String) { this.kind = 2; this.owner = owner; this.arg = arg }

    constructor(owner: UserPresenter, arg: String) { this.kind = 3; this.owner = owner; this.arg = arg }

    constructor(owner: SettingsPresenter, arg: String) { this.kind = 4; this.owner = owner; this.arg = arg }

    /**
     * Example: built with an ArticlePresenter, kind is 1, so accept calls onTaskMessage(data, arg)
     * on its view; if no view is attached the response is ignored.
     */
    override fun accept(data: ResponseData) {
        when (kind) {
            0 -> { val view = (owner as ReviewPresenter).rootView
                if (view != null) { view.setLoadStatus(); view.onMessage(data, arg) } }
            1 -> { val view = (owner as ArticlePresenter).rootView
                if (view != null) { view.setLoadStatus(); view.onTaskMessage(data, arg) } }
            2 -> { val view = (owner as CommentPresenter).rootView
                if (view != null) { view.setLoadStatus(); view.onTaskDataUpdate(data, arg) } }
            3 -> { val view = (owner as UserPresenter).rootView
                if (view != null) { view.setLoadStatus(); view.onTaskNotice(data, arg) } }
            else -> { val view = (owner as SettingsPresenter).rootView
                if (view != null) { view.setLoadStatus(); view.onTaskErrorMessage(data, arg) } }
        }
    }
}
