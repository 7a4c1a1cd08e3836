/*
 * Pairs a share platform id with a drawable icon resource and display name, all required and
 * non-null.
 */
package com.zenbemex.sakura.base.bean

import androidx.annotation.DrawableRes

data class ShareItemInfo(
    var id:String,          //分享的平台
    @DrawableRes
    var resId:Int,          //图标
    var name:String         //名字
) {
    companion object{
        /**
         * JvmStatic lets Java callers write ShareItemInfo.newInstance without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(id:String,resId:Int,name: String):ShareItemInfo{
            return ShareItemInfo(id, resId, name)
        }
    }
}
