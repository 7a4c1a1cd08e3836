/*
 * Mutable share payload; every field is nullable and defaults to null.
 */
package com.zenbemex.sakura.base.bean

data class ShareInfo(
    var title: String? = null,
    var link: String? = null,
    var text: String? = null,
    var imageUrl:String?=null,
    var imagePath: String? = null
)
