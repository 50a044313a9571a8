package store.q05.remote.data.api.dto

/**
 * Wire-contract type literals for remote commands.
 */
object RcCommandType {
    /**
     * These are the exact wire strings, matched case-sensitively; a new constant must also be
     * added to ALLOWED, or isAllowed rejects it.
     */
    const val KEEPAWAKE_HOLD    = "keepawake_hold"
    const val KEEPAWAKE_RELEASE = "keepawake_release"
    const val KEEPAWAKE_POLICY  = "keepawake_policy"
    const val GET_STATE         = "get_state"
    const val WTTSP_RESTART     = "wttsp_restart"
    const val FACTORY_RESTORE   = "factory_restore"

    /** Full allowed set. */
    val ALLOWED: Set<String> = setOf(
        KEEPAWAKE_HOLD,
        KEEPAWAKE_RELEASE,
        KEEPAWAKE_POLICY,
        GET_STATE,
        WTTSP_RESTART,
        FACTORY_RESTORE,
    )

    /** True if [type] is a known command type. */
    fun isAllowed(type: String): Boolean = type in ALLOWED
}
