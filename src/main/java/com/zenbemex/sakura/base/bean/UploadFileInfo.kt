/*
 * Holds one file's local name and path plus remote paths and URLs, all nullable and mutable; as a
 * plain class it gets no generated equals, hashCode or copy.
 */
package com.zenbemex.sakura.base.bean

class UploadFileInfo(
    var fileName: String? = null,
    var filePath: String? = null,
    var fileUrl: String? = null,
    var cosPath: String? = null,
    var accessUrl: String? = null
) {
    /**
     * Two-argument form sets only name and path; the other three fields stay null.
     */
    constructor(fileName: String?, filePath: String?) : this(fileName, filePath, null, null, null)

    /**
     * A null field prints as 'null' inside the quotes, since string concatenation renders null
     * that way.
     */
    override fun toString(): String {
        return "UploadFileInfo{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", cosPath='" + cosPath + '\'' +
                ", accessUrl='" + accessUrl + '\'' +
                '}'
    }
}
