/*
 * Stores the auth token, phone number and user id in an encrypted preferences file that is created
 * lazily on first use with an AES-256-GCM master key. Every read and write goes through the
 * nullable prefs, so if creation fails, saves do nothing and reads return null. A user id of zero
 * or less is treated as absent.
 */
package store.q05.remote.data.token

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Android Keystore 기반 토큰 저장소.
 * 
 * EncryptedSharedPreferences 를 통해 토큰을 안전하게 저장합니다.
 */
@Singleton
class TokenStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val prefs: SharedPreferences? by lazy {
        try {
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

            EncryptedSharedPreferences.create(
                context,
                "rc_auth",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        } catch (e: Exception) {
            // 실패 시 null 반환 (앱 크래시 방지)
            null
        }
    }

    fun saveToken(token: String, phone: String, userId: Long = 0L) {
        prefs?.edit()
            ?.putString(KEY_TOKEN, token)
            ?.putString(KEY_PHONE, phone)
            ?.putLong(KEY_USER_ID, userId)
            ?.apply()
    }

    fun token(): String? = prefs?.getString(KEY_TOKEN, null)
    fun phone(): String? = prefs?.getString(KEY_PHONE, null)
    /**
     * The stored default of 0 maps to null, so saving through saveToken without a userId reads
     * back as no id.
     */
    fun userId(): Long? = prefs?.getLong(KEY_USER_ID, 0L)?.takeIf { it > 0 }
    fun saveUserId(userId: Long) {
        // Skips non-positive ids, while saveToken writes any userId it gets.
        if (userId > 0) prefs?.edit()?.putLong(KEY_USER_ID, userId)?.apply()
    }

    /**
     * An empty stored token counts as no token.
     */
    fun hasToken(): Boolean = !token().isNullOrEmpty()

    fun clear() {
        prefs?.edit()?.clear()?.apply()
    }

    companion object {
        private const val KEY_TOKEN = "access_token"
        private const val KEY_PHONE = "phone"
        private const val KEY_USER_ID = "user_id"
    }
}
