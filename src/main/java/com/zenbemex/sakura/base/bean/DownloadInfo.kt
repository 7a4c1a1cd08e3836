/*
 * Describes one downloadable file by its type, id, name, suffix, path and MD5. It is Parcelable so
 * Android can pass it between components, and writeToParcel and CREATOR must keep the same
 * six-field order.
 */
package com.zenbemex.sakura.base.bean

import android.os.Parcel
import android.os.Parcelable

data class DownloadInfo(
    var fileType: String = "",

    var fileId: String = "",

    var fileName: String = "",

    var fileSuffix: String = "",

    var filePath: String = "",

    var fileMd5: String = ""
) : Parcelable {
    /**
     * Writes all six strings. CREATOR reads them back in exactly this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(fileType)
            writeString(fileId)
            writeString(fileName)
            writeString(fileSuffix)
            writeString(filePath)
            writeString(fileMd5)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DownloadInfo> {
            override fun createFromParcel(parcel: Parcel): DownloadInfo {
                val fileType = parcel.readString()
                val fileId = parcel.readString()
                val fileName = parcel.readString()
                val fileSuffix = parcel.readString()
                val filePath = parcel.readString()
                val fileMd5 = parcel.readString()
                // If the parcel returns null for any string, the !! assertions throw a
                // NullPointerException. The empty-string defaults are never used here.
                return DownloadInfo(
                    fileType!!,
                    fileId!!,
                    fileName!!,
                    fileSuffix!!,
                    filePath!!,
                    fileMd5!!
                )
            }

            override fun newArray(size: Int): Array<DownloadInfo?> = arrayOfNulls(size)
        }
    }
}
