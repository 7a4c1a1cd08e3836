/*
 * Event carrying a show flag and optional content text; both decide equality, with the flag hashed
 * as 1 or 0 and null content as 0.
 */
package app.event2

data class LoginDialogShowEvent(
    var isShow: Boolean,
    var content: String?
) : EventBase(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginDialogShowEvent) return false

        if (isShow != other.isShow) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (isShow) 1 else 0
        result = 31 * result + (content?.hashCode() ?: 0)
        return result
    }
}
