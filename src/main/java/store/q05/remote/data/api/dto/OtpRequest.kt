package store.q05.remote.data.api.dto

import kotlinx.serialization.Serializable

// ── Auth (phone OTP) ─────────────────────────────────────────────────────
@Serializable data class OtpRequest(val phone: String)
