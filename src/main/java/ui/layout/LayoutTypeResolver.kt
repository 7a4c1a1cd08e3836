package ui.layout

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate

/**
 * 布局解析类
 */
abstract class LayoutTypeResolver<T> : BaseMultiTypeDelegate<T>() {
    /**
     * 根据 数据和位置 返回 ViewType
     */
    abstract override fun getItemType(data: List<T>, position: Int): Int
}
