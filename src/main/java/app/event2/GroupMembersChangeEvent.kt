/*
 * Event carrying only a read-only type code, zero by default.
 */
package app.event2

data class GroupMembersChangeEvent(
    val type: Int = 0
):EventBase()
