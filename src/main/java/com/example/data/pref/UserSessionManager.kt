/*
 * Holds the login session, the server base URL, a demo-mode flag and a Material You flag in a
 * private SharedPreferences file, with the user profile stored as Moshi JSON. Two StateFlows
 * mirror the server URL and the logged-in state. They are seeded at construction and updated only
 * by setServerUrl, saveTokens and clearSession. Demo mode and Material You are read straight from
 * preferences and have no flow. A session counts as logged in when the stored access token is
 * non-blank.
 */
package com.example.data.pref

import android.content.Context
import android.content.SharedPreferences
import com.example.data.model.UserProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserSessionManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("mev_user_prefs", Context.MODE_PRIVATE)
    private val moshi = com.squareup.moshi.Moshi.Builder()
        .addLast(com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory())
        .build()
    private val userAdapter = moshi.adapter(UserProfile::class.java)

    /**
     * Both flows are declared after prefs and the adapter, because their initial values read from
     * them during construction.
     */
    private val _serverUrlFlow = MutableStateFlow(getServerUrl())
    val serverUrlFlow: StateFlow<String> = _serverUrlFlow.asStateFlow()

    private val _isLoggedInFlow = MutableStateFlow(isLoggedIn())
    val isLoggedInFlow: StateFlow<Boolean> = _isLoggedInFlow.asStateFlow()

    fun getServerUrl(): String {
        return prefs.getString("server_url", "https://portal.example/api/v2") ?: "https://portal.example/api/v2"
    }

    fun setServerUrl(url: String) {
        // Build base url removing a trailing slash
        val cleanUrl = url.trim().removeSuffix("/")
        prefs.edit().putString("server_url", cleanUrl).apply()
        _serverUrlFlow.value = cleanUrl
    }

    fun getAccessToken(): String? {
        return prefs.getString("access_token", null)
    }

    fun getRefreshToken(): String? {
        return prefs.getString("refresh_token", null)
    }

    /**
     * Passing no user keeps any profile saved earlier rather than clearing it.
     */
    fun saveTokens(access: String, refresh: String, user: UserProfile? = null) {
        val editor = prefs.edit()
            .putString("access_token", access)
            .putString("refresh_token", refresh)
        
        if (user != null) {
            val userJson = userAdapter.toJson(user)
            editor.putString("user_profile_json", userJson)
        }
        
        editor.apply()
        _isLoggedInFlow.value = true
    }

    fun getUserProfile(): UserProfile? {
        // A missing key or unparsable JSON both give null.
        val jsonString = prefs.getString("user_profile_json", null) ?: return null
        return try {
            userAdapter.fromJson(jsonString)
        } catch (e: Exception) {
            null
        }
    }

    fun isLoggedIn(): Boolean {
        return !getAccessToken().isNullOrBlank()
    }

    /**
     * This also turns demo mode off. The server URL and the Material You flag survive logout.
     */
    fun clearSession() {
        prefs.edit()
            .remove("access_token")
            .remove("refresh_token")
            .remove("user_profile_json")
            .putBoolean("demo_mode_active", false)
            .apply()
        _isLoggedInFlow.value = false
    }

    var isDemoMode: Boolean
        /**
         * The property accessors would compile to the same JVM signatures as isDemoMode() and
         * setDemoMode(), so they are renamed to avoid the clash.
         */
        @JvmName("isDemoModeProperty") get() = isDemoMode()
        @JvmName("setDemoModeProperty") set(value) = setDemoMode(value)

    fun isDemoMode(): Boolean {
        return prefs.getBoolean("demo_mode_active", false)
    }

    /**
     * This does not change isLoggedInFlow.
     */
    fun setDemoMode(active: Boolean) {
        prefs.edit().putBoolean("demo_mode_active", active).apply()
    }

    fun isMaterialYouEnabled(): Boolean {
        return prefs.getBoolean("material_you_enabled", false)
    }

    fun setMaterialYouEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("material_you_enabled", enabled).apply()
    }
}
