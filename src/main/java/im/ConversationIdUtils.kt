package im

/** Tells the IM system account (the sender of system notices) from members' accounts ("u<memberId>"). */
object ConversationIdUtils {
    /** The IM admin account that system notices come from. */
    const val SYSTEM_ACCOUNT = "administrator"

    /** Whether a one-to-one chat's user id is the system account. */
    @JvmStatic
    fun isSystemAccount(userId: String?): Boolean = userId == SYSTEM_ACCOUNT
}
