package store.q05.remote.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Метка и плейсхолдер поля ввода кода и подпись кнопки повторной отправки на экране кода.
 */
internal object ComposableSingletonsOtpScreenKt {
    /**
     * Label for the code field; six matches the limit in onCodeChange.
     */
    @JvmField
    val codeLabel: @Composable () -> Unit = {
        Text("6-значный код")
    }

    /**
     * Placeholder with one underscore per code digit.
     */
    @JvmField
    val codePlaceholder: @Composable () -> Unit = {
        Text("______")
    }

    /**
     * The RowScope receiver lets this serve as button content.
     */
    @JvmField
    val resendLabel: @Composable RowScope.() -> Unit = {
        Text("Отправить код повторно")
    }
}
