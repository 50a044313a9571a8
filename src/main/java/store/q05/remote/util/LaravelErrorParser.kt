package store.q05.remote.util

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Извлечение человекочитаемого сообщения об ошибке из Laravel-формата.
 *
 * Поддерживаемые формы тела:
 *  - `{"error":"scalar-строка"}`    — scalar-форма.
 *  - `{"error":{"message":"..."}}`  — nested-форма.
 *  - `{"message":"..."}`            — Laravel validation.
 *  - `{"errors":{...}}`             — Laravel validation по полям.
 *
 * Чистый объект (без Compose/Android). Возвращает null, если тела нет / это не Laravel.
 */
object LaravelErrorParser {

    /**
     * Принимает сырую JSON-строку тела или null. Приоритет полей: `error`, затем
     * `message`, затем `errors`. Возвращает null, если тела нет / это не JSON-объект /
     * ни одного известного поля ошибки.
     */
    fun message(rawJson: String?): String? {
        if (rawJson.isNullOrBlank()) return null
        return try {
            // A valid JSON array or scalar body is not an object and returns null; malformed JSON
            // is caught below and also returns null.
            val json = Json.parseToJsonElement(rawJson) as? JsonObject ?: return null
            // Only key presence counts: an "error" holding a number or JSON null still beats
            // "message" and then yields null.
            val element = json["error"] ?: json["message"] ?: json["errors"] ?: return null
            firstString(element)
        } catch (_: Exception) { null }
    }

    /**
     * Вытаскивает сообщение из уже распарсенного [JsonObject]: поле `message`, а если
     * его нет — первая строка среди значений самого объекта.
     */
    fun messageFrom(error: JsonObject?): String? {
        if (error == null) return null
        // A present "message" key is final: if it is not a string, null is returned without
        // scanning the other values.
        error["message"]?.let { return firstString(it) }
        return firstString(error)
    }

    /**
     * Only the first element or value is taken at each level, e.g.
     * {"errors":{"phone":["Bad","Short"]}} gives "Bad"; non-string primitives give null.
     */
    private fun firstString(element: JsonElement): String? = when (element) {
        is JsonPrimitive -> if (element.isString) element.content else null
        is JsonArray -> element.firstOrNull()?.let { firstString(it) }  // ["a","b"] → "a"
        is JsonObject -> element.values.firstOrNull()?.let { firstString(it) } // {"a": "x"} → "x"
    }
}
