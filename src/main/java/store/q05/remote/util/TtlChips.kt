package store.q05.remote.util

object TtlChips {

    /**
     * In seconds. With ttlMax 600, extra 0 and current 45, the chips are 45, 60, 300.
     */
    private val STEPS = listOf(60, 300, 900, 1800, 3600) // 1м, 5м, 15м, 30м, 1ч

    // Чипсы TTL = готовые шаги + extra + текущее значение, в пределах
    // 10..ttlMax, без повторов и отсортированные. current держит чип
    // выбранным, даже если значение нестандартное.
    fun choices(ttlMax: Int, extra: Int, current: Int): List<Int> =
        ((STEPS + listOf(extra, current))
            .filter { it in 10..ttlMax }
            .distinct()
            .sorted())
}
