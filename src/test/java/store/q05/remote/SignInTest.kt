package store.q05.remote

import org.junit.Test

class SignInTest : AppTestBase() {
    @Test
    fun signInReachesTheCarScreen() {
        launch()
        signIn("+79001234567")
        waitText("пробег")
    }
}
