// Stand-in for blankj utilcode's FragmentUtils (called by the app as fragments.FragmentHelper):
// operate runs a replace transaction (type 16, the one the app uses), reading the container id,
// tag and back-stack flag from each destination fragment's arguments (args_id, args_tag,
// args_is_add_stack), and commits it.
package com.blankj.utilcode.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

object FragmentUtils {
    private const val TYPE_REPLACE_FRAGMENT = 0x01 shl 4

    @JvmStatic
    fun operate(type: Int, fm: FragmentManager, ft: FragmentTransaction, src: Fragment?, vararg dest: Fragment) {
        if (type != TYPE_REPLACE_FRAGMENT) return
        dest.forEach { fragment ->
            val args = fragment.arguments
            val tag = args?.getString("args_tag") ?: fragment.javaClass.name
            ft.replace(args?.getInt("args_id") ?: 0, fragment, tag)
            if (args?.getBoolean("args_is_add_stack") == true) ft.addToBackStack(tag)
        }
        ft.commitAllowingStateLoss()
        fm.executePendingTransactions()
    }
}
