/*
 * Signs users in, loads the current profile and signs out, keeping every successful result in a
 * shared UserSessionManager. login either builds a fixed local profile for the demo credentials or
 * sends a LoginRequest through ApiClient, then saves the tokens and user and sets isDemoMode to
 * match. fetchCurrentUser reads that isDemoMode flag to skip the network, so a demo session
 * depends on login having run first; otherwise it refreshes the stored profile. Both suspend
 * functions run on Dispatchers.IO and report outcomes as Result instead of throwing. logout clears
 * the session and the flag.
 */
package com.example.data.repository

import com.example.data.model.LoginRequest
import com.example.data.model.UserProfile
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class AuthRepository(
    private val apiClient: ApiClient,
    private val sessionManager: UserSessionManager
) {
    /**
     * Any exception inside the try, including one from getApiService or saveTokens, becomes a
     * failure whose message includes the server URL from sessionManager.
     */
    suspend fun login(emailOrUser: String, pass: String): Result<UserProfile> = withContext(Dispatchers.IO) {
        try {
            // Demo credentials log in locally without contacting the server
            val isDemoAccount = emailOrUser.equals("demo@azienda.example", ignoreCase = true) ||
                emailOrUser.equals("demo", ignoreCase = true)
            // The username check ignores case but the password must match exactly; the stored
            // email is the name as typed, so "DEMO" is saved as "DEMO".
            if (isDemoAccount && pass == "demo123") {
                
                val demoUser = UserProfile(
                    id = 101,
                    name = "Mario Rossi (Dipendente Demo)",
                    email = if (emailOrUser.isBlank()) "mario.rossi@azienda.example" else emailOrUser,
                    role = "employee"
                )
                
                sessionManager.saveTokens(
                    access = "demo_access_token_12345",
                    refresh = "demo_refresh_token_12345",
                    user = demoUser
                )
                sessionManager.isDemoMode = true
                return@withContext Result.success(demoUser)
            }

            // Reset before the network call so that a failed real login does not leave an earlier
            // demo flag set, which would make fetchCurrentUser keep returning the stored profile.
            sessionManager.isDemoMode = false
            val api = apiClient.getApiService()
            // Only the username is trimmed; the password is sent exactly as entered.
            val req = LoginRequest(
                username = emailOrUser.trim(),
                password = pass
            )
            val response = api.login(req)

            if (response.isSuccessful) {
                val body = response.body()
                // A 2xx status alone is not enough: the body must report success and carry data,
                // otherwise the message at the next failure path is used.
                if (body?.success == true && body.data != null) {
                    val tokenData = body.data!!
                    
                    // Generate placeholder tokens when the server returns blank ones
                    val accessToken = tokenData.effectiveAccessToken.takeIf { !it.isNullOrBlank() } 
                        ?: "token_${System.currentTimeMillis()}"
                    val refreshToken = tokenData.effectiveRefreshToken.takeIf { !it.isNullOrBlank() } 
                        ?: "refresh_${System.currentTimeMillis()}"
                    
                    // Without a user from the server, the name comes from the text before "@" with
                    // dots turned into spaces and the first letter capitalised, so "mario.rossi@x"
                    // becomes "Mario rossi" with id 1.
                    val user = tokenData.user ?: run {
                        val dynamicName = emailOrUser.substringBefore("@").replace(".", " ")
                            .replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
                        UserProfile(
                            id = 1,
                            name = dynamicName,
                            email = emailOrUser,
                            role = "employee"
                        )
                    }

                    sessionManager.saveTokens(
                        access = accessToken,
                        refresh = refreshToken,
                        user = user
                    )
                    sessionManager.isDemoMode = false
                    return@withContext Result.success(user)
                }
                // A nested error.message is preferred over a top-level message, then a fixed
                // default.
                val errMsg = body?.error?.message ?: body?.message ?: "Credenziali non valide o errore server"
                return@withContext Result.failure(Exception(errMsg))
            } else {
                // Read the error body to show the server's message if there is one
                val errorBodyStr = response.errorBody()?.string()
                // The error body is read once here as a string and handed to the parser.
                val errMessage = parseErrorMessage(errorBodyStr, response.code())
                return@withContext Result.failure(Exception(errMessage))
            }
        } catch (e: Exception) {
            return@withContext Result.failure(Exception("Impossibile connettersi al server VPS (${sessionManager.getServerUrl()}): ${e.message}"))
        }
    }

    // Builds a user-facing message from an HTTP error body, or from the status code when the body is blank
    private fun parseErrorMessage(errorBodyStr: String?, httpCode: Int): String {
        if (errorBodyStr.isNullOrBlank()) {
            return when (httpCode) {
                401 -> "Credenziali errate o sessione non autorizzata (401)"
                403 -> "Accesso negato (403)"
                404 -> "Endpoint API non trovato (404)"
                500 -> "Errore interno del server VPS (500)"
                else -> "Errore di risposta dal server (HTTP $httpCode)"
            }
        }
        return try {
            // The substring test only decides whether to try JSON parsing. A top-level "message"
            // wins over error.message. A body that mentions "message" but is not valid JSON lands
            // in the catch, and a body without the word at all, such as a plain HTML page on a
            // 502, gives "Credenziali non valide (HTTP 502)".
            if (errorBodyStr.contains("message")) {
                val json = JSONObject(errorBodyStr)
                when {
                    json.has("message") -> json.getString("message")
                    json.has("error") && json.getJSONObject("error").has("message") -> 
                        json.getJSONObject("error").getString("message")
                    else -> "Errore di autenticazione (HTTP $httpCode)"
                }
            } else {
                "Credenziali non valide (HTTP $httpCode)"
            }
        } catch (e: Exception) {
            "Errore di autenticazione (HTTP $httpCode)"
        }
    }

    suspend fun fetchCurrentUser(): Result<UserProfile> = withContext(Dispatchers.IO) {
        try {
            // If we are in demo mode, return the user from cache immediately
            if (sessionManager.isDemoMode) {
                // The fallback profile is returned but not saved to the session.
                val cached = sessionManager.getUserProfile() ?: UserProfile(
                    id = 1,
                    name = "Utente Demo (Tech)",
                    email = "utente.demo@azienda.example",
                    role = "employee"
                )
                return@withContext Result.success(cached)
            }

            val api = apiClient.getApiService()
            val response = api.getCurrentUser()

            if (response.isSuccessful && response.body()?.success == true) {
                val user = response.body()?.data
                if (user != null) {
                    // also save and update cache
                    val currentTokenData = sessionManager.getAccessToken() ?: ""
                    val refTokenData = sessionManager.getRefreshToken() ?: ""
                    sessionManager.saveTokens(currentTokenData, refTokenData, user)
                    return@withContext Result.success(user)
                }
                return@withContext Result.failure(Exception("Profilo utente non trovato"))
            } else {
                // Failures that are not exceptions return an error here without falling back to
                // the stored profile. Only the catch below does that.
                return@withContext Result.failure(Exception("Impossibile recuperare il profilo utente"))
            }
        } catch (e: Exception) {
            // Fallback to cache if failed
            val cached = sessionManager.getUserProfile()
            if (cached != null) {
                return@withContext Result.success(cached)
            }
            return@withContext Result.failure(e)
        }
    }

    /**
     * The flag is reset explicitly so that the next fetchCurrentUser goes to the network instead
     * of the demo shortcut.
     */
    fun logout() {
        sessionManager.clearSession()
        sessionManager.isDemoMode = false
    }
}
