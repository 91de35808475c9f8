/*
 * Exercises AuthRepository against BackendStandIn with one UserSessionManager shared by ApiClient
 * and the repository. The tokens and profile saved by login are therefore what later calls send
 * and read. server.requests logs the method and path of each request the server received, so tests
 * can tell which calls left the phone.
 */
package com.example.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import com.example.stubs.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Login, demo login, token refresh and logout through the session, ApiClient and AuthRepository as MainActivity joins them. */
@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {
    /**
     * The fields are built for each test instance, so every test gets its own server, which stop()
     * shuts down.
     */
    private val server = BackendStandIn().start()
    private val session = UserSessionManager(ApplicationProvider.getApplicationContext<Context>()).apply { setServerUrl(server.baseUrl) }
    private val repository = AuthRepository(ApiClient(session), session)

    @After fun stop() = server.stop()

    @Test
    fun loginWithSeededUserAndWrongPassword() = runBlocking {
        // A wrong password returns a failed Result with the server's message and leaves the
        // session logged out.
        val wrong = repository.login("lbianchi", "sbagliata")
        assertEquals("Credenziali non valide", wrong.exceptionOrNull()?.message)
        assertFalse(session.isLoggedIn())

        // Surrounding spaces and an email in place of the username still log in; the flag and the
        // flow both turn true, and the saved profile equals the returned user.
        val user = repository.login(" luca.bianchi@mev.example ", "Cantiere#24").getOrThrow()
        assertEquals("Luca Bianchi", user.name)
        assertTrue(session.isLoggedIn() && session.isLoggedInFlow.value)
        assertEquals(user, session.getUserProfile())
    }

    @Test
    fun demoLoginStaysOnThePhone() = runBlocking {
        val user = repository.login("demo", "demo123").getOrThrow()
        assertEquals("Mario Rossi (Dipendente Demo)", user.name)
        assertTrue(session.isDemoMode())
        assertEquals(user, repository.fetchCurrentUser().getOrThrow())
        // An empty request log proves the demo login and the profile read never reached the
        // server.
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnceAndTheCallRetried() = runBlocking {
        repository.login("gverdi", "Ufficio#24").getOrThrow()
        val oldAccess = session.getAccessToken()
        server.expireAccessTokens()

        assertEquals("Giulia Verdi", repository.fetchCurrentUser().getOrThrow().name)
        assertNotEquals(oldAccess, session.getAccessToken())
        // Only two token requests appear, the login and one refresh, and the profile read is
        // retried once after the refresh.
        assertEquals(listOf("POST oauth/token", "GET oauth/me", "POST oauth/token", "GET oauth/me"), server.requests)
    }

    @Test
    fun logoutClearsTheSession() = runBlocking {
        repository.login("lbianchi", "Cantiere#24").getOrThrow()
        // Logout must clear the stored flag and isLoggedInFlow together, along with the profile
        // and the refresh token.
        repository.logout()
        assertFalse(session.isLoggedIn() || session.isLoggedInFlow.value)
        assertNull(session.getUserProfile())
        assertNull(session.getRefreshToken())
    }
}
