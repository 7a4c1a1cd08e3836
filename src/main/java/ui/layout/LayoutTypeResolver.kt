package ui.layout

import android.util.SparseIntArray

/**
 * 布局解析类
 */
abstract class LayoutTypeResolver<T>(
        var layouts: SparseIntArray = SparseIntArray()
) {
    /**
     * 根据 数据和位置 返回 ViewType
     */
    abstract fun resolveType(list: List<T>, position: Int): Int
}
