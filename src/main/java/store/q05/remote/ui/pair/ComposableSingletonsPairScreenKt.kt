/*
 * Keeps the pairing screen's fixed composable pieces (title, back icon, code label and
 * placeholder) as lambdas stored once in an object, so each access returns the same instance.
 */
package store.q05.remote.ui.pair

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** ComposableSingletons — реюз стабильных лямбд экрана привязки. */
object ComposableSingletonsPairScreenKt {
    internal val title: @Composable () -> Unit = {
        Text("Привязка автомобиля")
    }

    /**
     * The content description gives the back arrow a spoken label for accessibility services.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = "Назад")
    }

    internal val codeLabel: @Composable () -> Unit = {
        Text("Код привязки")
    }

    internal val codePlaceholder: @Composable () -> Unit = {
        Text("123456")
    }
}
