package store.q05.remote.util

/**
 * Only success, failed, error and timeout are terminal; pending, sent and any unknown status count
 * as in flight, and unknown ones are shown verbatim.
 */
object CommandStatusText {

    /** Человекочитаемое описание статуса команды. Для "sent" текст зависит от
     *  [contour]: заводской контур ждёт commands/res, иначе — result агента.
     *  Неизвестный статус возвращается как есть. */
    fun describe(status: String, contour: String? = null): String = when (status) {
        "success" -> "машина подтвердила исполнение"
        "failed" -> "машина ответила отказом"
        "error" -> "исполнение завершилось ошибкой"
        "pending" -> "команда записана, ещё не опубликована"
        "sent" -> if (contour == "factory") {
            "кадр ушёл заводу, ждём commands/res"
        } else {
            "команда ушла агенту, ждём result"
        }
        "timeout" -> "машина не ответила в пределах TTL"
        else -> status
    }

    /** Терминальные статусы — «команда исполнена/не исполнена»; всё остальное — в полёте. */
    fun isTerminal(status: String): Boolean = status in setOf("success", "failed", "error", "timeout")
}
