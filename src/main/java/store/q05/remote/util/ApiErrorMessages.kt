/*
 * Turns a failed API call's HTTP status and optional server text into one string to show the user,
 * with one pure function per endpoint family. No state is shared, so the functions can be called
 * in any order. The same status can read differently per endpoint: for example, 404 means a
 * missing pairing code in pairing but a missing recipient in transfer.
 */
package store.q05.remote.util

/**
 * Russian user-facing error strings per pairing/member API endpoint.
 *
 * Each helper returns the server-provided message when it is not blank;
 * otherwise it maps the HTTP status to a per-endpoint message.
 */
object ApiErrorMessages {

    /**
     * The widest mapping, and the only one covering 410 and 429. A null, empty or whitespace-only
     * server message falls through to the status, and unmapped codes keep the number: 502 ends
     * with "(код ошибки 502)".
     */
    fun pairing(status: Int, serverMessage: String?): String =
        serverMessage?.takeIf { it.isNotBlank() } ?: when (status) {
            401 -> "Сессия истекла. Войдите заново."
            422 -> "Проверьте код привязки: 6 цифр или 8 символов старого формата."
            429 -> "Превышен лимит попыток привязки (максимум 5). Запросите новый код на головном устройстве."
            403 -> "Автомобиль уже принадлежит другому аккаунту. Для привязки нужно приглашение владельца."
            404 -> "Код привязки не найден. Проверьте код на экране головного устройства."
            409 -> "Вы уже привязаны к этому автомобилю."
            410 -> "Код привязки просрочен — он действует 10 минут. Запросите новый на головном устройстве."
            else -> "Не удалось привязать автомобиль. Попробуйте позже (код ошибки $status)."
        }

    /**
     * The fallback here omits the status, so every unmapped code shows the same generic text.
     */
    fun membership(status: Int, serverMessage: String?): String =
        serverMessage?.takeIf { it.isNotBlank() } ?: when (status) {
            401 -> "Сессия истекла. Войдите заново."
            403 -> "Вы не участник этого автомобиля."
            404 -> "Автомобиль не найден."
            else -> "Не удалось загрузить список участников. Попробуйте позже."
        }

    /**
     * There is no 401 branch, so an expired session gets the generic invite failure unless the
     * server supplies its own text.
     */
    fun invite(status: Int, serverMessage: String?): String =
        serverMessage?.takeIf { it.isNotBlank() } ?: when (status) {
            403 -> "Приглашать водителей может только владелец автомобиля."
            404 -> "Автомобиль не найден."
            422 -> "Неверный формат номера телефона."
            else -> "Не удалось создать приглашение. Попробуйте позже."
        }

    /**
     * A 404 also covers invites that were already accepted or cancelled, not only unknown ids.
     */
    fun cancelInvite(status: Int, serverMessage: String?): String =
        serverMessage?.takeIf { it.isNotBlank() } ?: when (status) {
            403 -> "Отменить приглашение может только владелец автомобиля."
            404 -> "Приглашение не найдено — возможно, оно уже принято или отменено."
            else -> "Не удалось отменить приглашение. Попробуйте позже."
        }

    /**
     * A 400 is read as the owner trying to revoke themselves, and the text points to transferring
     * ownership instead.
     */
    fun revokeMember(status: Int, serverMessage: String?): String =
        serverMessage?.takeIf { it.isNotBlank() } ?: when (status) {
            400 -> "Владелец не может отозвать сам себя — передайте владение."
            403 -> "Отозвать доступ может только владелец автомобиля."
            404 -> "Участник не найден."
            else -> "Не удалось отозвать доступ. Попробуйте позже."
        }

    /**
     * A 409 is read as the vehicle not yet being connected by its agent. The fallback includes the
     * status.
     */
    fun rcMode(status: Int, serverMessage: String?): String =
        serverMessage?.takeIf { it.isNotBlank() } ?: when (status) {
            403 -> "У вас нет доступа к управлению этим автомобилем."
            404 -> "Автомобиль не найден."
            409 -> "Автомобиль ещё не подключён агентом — RC-режим недоступен."
            422 -> "Некорректный RC-режим."
            else -> "Не удалось изменить RC-режим. Попробуйте позже (код ошибки $status)."
        }

    /**
     * A 400 is read as the recipient not being a member of the vehicle.
     */
    fun transfer(status: Int, serverMessage: String?): String =
        serverMessage?.takeIf { it.isNotBlank() } ?: when (status) {
            400 -> "Нельзя начать передачу: получатель должен быть участником автомобиля."
            403 -> "Передать владение может только владелец автомобиля."
            404 -> "Получатель не найден."
            else -> "Не удалось начать передачу владения. Попробуйте позже."
        }

    /**
     * The fallback text is about the command catalog being unavailable, and it includes the
     * status.
     */
    fun control(status: Int, serverMessage: String?): String =
        serverMessage?.takeIf { it.isNotBlank() } ?: when (status) {
            403 -> "Нет доступа к управлению этим автомобилем."
            404 -> "Автомобиль не найден — привяжите его к аккаунту."
            else -> "Каталог команд недоступен (код ошибки $status)."
        }

    /**
     * The only function that maps 500, which it treats as a failed MQTT publish. The other
     * functions send 500 to their generic fallback.
     */
    fun command(status: Int, serverMessage: String?): String =
        serverMessage?.takeIf { it.isNotBlank() } ?: when (status) {
            403 -> "У вас нет доступа к управлению этим автомобилем."
            404 -> "Автомобиль не найден."
            409 -> "Автомобиль не подключён агентом — команда не выполнена."
            422 -> "Сервер не принял тип команды (проверьте whitelist агента)."
            500 -> "MQTT-публикация не прошла — агент не получил команду."
            else -> "Не удалось отправить команду. Попробуйте позже (код ошибки $status)."
        }

    /**
     * As in pairing and membership, 401 asks the user to sign in again. The fallback includes the
     * status.
     */
    fun vehiclesList(status: Int, serverMessage: String?): String =
        serverMessage?.takeIf { it.isNotBlank() } ?: when (status) {
            401 -> "Сессия истекла. Войдите заново."
            403 -> "Нет доступа к списку автомобилей."
            404 -> "Автомобили не найдены."
            else -> "Не удалось загрузить список автомобилей (код ошибки $status)."
        }
}
