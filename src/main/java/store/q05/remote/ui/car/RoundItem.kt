package store.q05.remote.ui.car

/**
 * Equality includes the onClick lambda, so otherwise identical items compare unequal.
 */
private data class RoundItem(
    val key: String,
    val label: String,
    val iconRes: Int,
    val enabled: Boolean,
    val onClick: () -> Unit,
)
