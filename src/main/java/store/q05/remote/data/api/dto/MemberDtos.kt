/*
 * Builds a MembershipSummary from an optional JSON element: a bare array is decoded as members
 * only, and anything else is decoded as a MembershipPayload. Null input and any decode failure
 * both give an empty summary under fallbackVehicleId.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

/**
 * Разбор списка сочленов, устойчивый к формату.
 *
 * `data` может быть объектом `{members:[…], transfers:[…], invites:[…]}`
 * или сразу массивом сочленов.
 */
fun membershipSummaryFrom(
    json: Json,
    data: JsonElement?,
    fallbackVehicleId: String,
): MembershipSummary {
    if (data == null) return MembershipSummary(fallbackVehicleId, emptyList(), emptyList(), emptyList())
    return try {
        // A JsonArray carries no vehicle id, transfers or invites, so those come from
        // fallbackVehicleId and empty lists.
        when (data) {
            is JsonArray -> MembershipSummary(
                vehicleId = fallbackVehicleId,
                members = data.map { json.decodeFromJsonElement(MemberDto.serializer(), it) },
                transfers = emptyList(),
                invites = emptyList(),
            )
            else -> {
                // A primitive or a mismatched object throws here and ends in the catch below.
                val payload = json.decodeFromJsonElement(MembershipPayload.serializer(), data)
                // A null payload vehicleId falls back to the caller's fallbackVehicleId.
                MembershipSummary(
                    vehicleId = payload.vehicleId ?: fallbackVehicleId,
                    members = payload.members,
                    transfers = payload.transfers,
                    invites = payload.invites,
                )
            }
        }
    } catch (e: Throwable) {
        // Неожиданный формат — показываем пустое состояние, а не падаем.
        MembershipSummary(fallbackVehicleId, emptyList(), emptyList(), emptyList())
    }
}
