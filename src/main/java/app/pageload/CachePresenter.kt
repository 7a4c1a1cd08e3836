/*
 * Presenter for a BaseView whose only member is a lazily created CacheService.
 */
package app.pageload

import model.CacheService
import app.contract2.BasePresenter
import app.contract2.BaseView

class CachePresenter : BasePresenter<BaseView>() {
    private val cacheService: CacheService by lazy { CacheService() }
}
