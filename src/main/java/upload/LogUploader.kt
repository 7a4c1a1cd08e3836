package upload

/** Sends one error report; true when it was delivered. */
interface LogUploader {
    fun upload(report: String): Boolean
}

/** LogUploader under the name the sending code casts to. */
typealias LogUploadClient = LogUploader
