package app.im

/** Tells conversations with the IM system account apart from conversations with members. */
object ConversationIdUtils {
    /** The IM app's built-in administrator account, which sends the system notices. */
    private const val SYSTEM_ACCOUNT = "administrator"

    /** True for the conversation with the system account ("c2c_administrator" or the bare id). */
    @JvmStatic
    fun isSystemConversation(conversationId: String?): Boolean =
        conversationId != null && conversationId.removePrefix("c2c_") == SYSTEM_ACCOUNT
}
