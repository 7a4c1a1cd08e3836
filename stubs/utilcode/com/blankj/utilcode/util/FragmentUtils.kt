// Stand-in for blankj utilcode's FragmentUtils (called by the app as fragments.FragmentHelper):
// operate runs one fragment transaction of a type, reading the container id, tag, hide and
// back-stack flags from each destination fragment's arguments (args_id, args_tag, args_is_hide,
// args_is_add_stack), and commits it.
package com.blankj.utilcode.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

object FragmentUtils {
    const val TYPE_ADD_FRAGMENT = 0x01
    const val TYPE_SHOW_FRAGMENT = 0x01 shl 1
    const val TYPE_HIDE_FRAGMENT = 0x01 shl 2
    const val TYPE_REPLACE_FRAGMENT = 0x01 shl 4
    const val TYPE_REMOVE_FRAGMENT = 0x01 shl 5

    @JvmStatic
    fun operate(type: Int, fm: FragmentManager, ft: FragmentTransaction, src: Fragment?, vararg dest: Fragment) {
        if (src != null && src.isRemoving) return
        when (type) {
            TYPE_ADD_FRAGMENT, TYPE_REPLACE_FRAGMENT -> dest.forEach { fragment ->
                val args = fragment.arguments
                val containerId = args?.getInt("args_id") ?: 0
                val tag = args?.getString("args_tag") ?: fragment.javaClass.name
                if (type == TYPE_ADD_FRAGMENT) {
                    fm.findFragmentByTag(tag)?.let { if (it.isAdded) ft.remove(it) }
                    ft.add(containerId, fragment, tag)
                    if (args?.getBoolean("args_is_hide") == true) ft.hide(fragment)
                } else {
                    ft.replace(containerId, fragment, tag)
                }
                if (args?.getBoolean("args_is_add_stack") == true) ft.addToBackStack(tag)
            }
            TYPE_SHOW_FRAGMENT -> dest.forEach { ft.show(it) }
            TYPE_HIDE_FRAGMENT -> dest.forEach { ft.hide(it) }
            TYPE_REMOVE_FRAGMENT -> dest.forEach { ft.remove(it) }
        }
        ft.commitAllowingStateLoss()
        fm.executePendingTransactions()
    }
}
