package store.q05.remote.ui.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Метка и плейсхолдер поля ввода номера телефона на экране входа.
 */
internal object ComposableSingletonsLoginScreenKt {
    /**
     * Label for the phone field.
     */
    @JvmField
    val phoneLabel: @Composable () -> Unit = {
        Text("Номер телефона")
    }

    /**
     * Placeholder showing the expected number format.
     */
    @JvmField
    val phonePlaceholder: @Composable () -> Unit = {
        Text("+7 999 123-45-67")
    }
}
