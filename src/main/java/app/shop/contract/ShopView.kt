package app.shop.contract

import app.contract2.BaseView
import jsonpath.ResponseData

/** View of the class search screen: gets the class found for the number typed. */
interface ShopView : BaseView {
    fun onSearchResult(data: ResponseData)
}
