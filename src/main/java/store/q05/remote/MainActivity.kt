/*
 * Hosts the app's single Compose UI. It reads a deep link from the launching intent once, in
 * onCreate, and passes the injected token store plus any pair code or invite token into the
 * navigation graph under the app theme.
 */
package store.q05.remote

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import store.q05.remote.data.token.TokenStore
import store.q05.remote.ui.navigation.RcNavGraph
import store.q05.remote.ui.theme.ChanganRcTheme
import store.q05.remote.util.DeepLinkParser

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills this field during super.onCreate, so it is only safe to read after that call.
     */
    @Inject
    lateinit var tokenStore: TokenStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // With no intent or no data URI, the parser receives null, and both code and inviteToken
        // then reach the graph as null.
        val deepLink = DeepLinkParser.parse(intent?.data?.toString())

        setContent {
            ChanganRcTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    RcNavGraph(
                        tokenStore = tokenStore,
                        pairCode = deepLink?.code,
                        inviteToken = deepLink?.inviteToken,
                    )
                }
            }
        }
    }
}
