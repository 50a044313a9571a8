/*
 * JSON body with a userId and a target toUserId, both required; toPhone may be omitted and then
 * stays null.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransferRequest(
    @SerialName("user_id") val userId: Long,
    @SerialName("to_user_id") val toUserId: Long,
    @SerialName("to_phone") val toPhone: String? = null
)
