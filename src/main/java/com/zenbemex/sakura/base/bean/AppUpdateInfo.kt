/*
 * Holds one app update record with a version, an update type, content, a path and an MD5 checksum.
 * It is Parcelable, so Android can pass it between components.
 */
package com.zenbemex.sakura.base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * APP更新实体
 */
data class AppUpdateInfo(
    var version: Int,//版本号
    var type: Int,//更新类型
    var content: String?,//内容
    var path: String?,//地址
    var md5: String?//校验码
) : Parcelable {

    /**
     * Reads the fields in the same order that writeToParcel writes them. If either side is
     * reordered, the values shift, so type could be read back as version.
     */
    constructor(source: Parcel) : this(
        source.readInt(),//versionCode
        source.readInt(), //type
        source.readString(),//content
        source.readString(),//path
        source.readString()//md5
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(version)
        writeInt(type)
        writeString(content)
        writeString(path)
        writeString(md5)
    }

    override fun describeContents() = 0

    companion object {

        const val SAVE_KEY = "updateInfo"

        /**
         * JvmField exposes this as a static Java field. Android looks it up to rebuild instances
         * from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AppUpdateInfo> = object : Parcelable.Creator<AppUpdateInfo> {
            override fun createFromParcel(source: Parcel): AppUpdateInfo = AppUpdateInfo(source)
            override fun newArray(size: Int): Array<AppUpdateInfo?> = arrayOfNulls(size)
        }
    }
}
