/*
 * Presenter bound to a LoadListener view, holding a ServiceApi created on first access.
 */
package app.request2

import app.callback3.LoadListener
import app.contract2.BasePresenter
import model.ServiceApi

class ServicePresenter:BasePresenter<LoadListener>() {

    private val service by lazy { ServiceApi() }

}
