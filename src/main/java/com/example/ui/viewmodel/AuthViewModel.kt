/*
 * Keeps the login session state for the UI in one StateFlow and turns repository results into
 * state changes or toast messages. The first state is read synchronously from UserSessionManager.
 * Two collectors started in init then keep isLoggedIn, activeUser and serverUrl in step with the
 * session flows. login and refreshProfile call AuthRepository in viewModelScope and write back
 * what it returns.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.pref.UserSessionManager
import com.example.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AuthViewModel(
    private val authRepository: AuthRepository,
    private val sessionManager: UserSessionManager
) : ViewModel() {

    /**
     * Seeded from the stored session, so the first frame already shows the right screen before the
     * collectors in init emit anything.
     */
    private val _uiState = MutableStateFlow(
        AuthUiState(
            isLoggedIn = sessionManager.isLoggedIn(),
            activeUser = sessionManager.getUserProfile(),
            serverUrl = sessionManager.getServerUrl()
        )
    )
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * If no screen is collecting, an emitted message is dropped; if one is collecting, emit waits
     * until that collector takes the message.
     */
    private val _toastEvent = MutableSharedFlow<String>()
    val toastEvent: SharedFlow<String> = _toastEvent.asSharedFlow()

    init {
        // The session decides: saveTokens and clearSession flip isLoggedInFlow, and the stored
        // profile is read again at each change.
        viewModelScope.launch {
            sessionManager.isLoggedInFlow.collect { logged ->
                _uiState.update { it.copy(isLoggedIn = logged, activeUser = if (logged) sessionManager.getUserProfile() else null) }
            }
        }
        viewModelScope.launch {
            sessionManager.serverUrlFlow.collect { url -> _uiState.update { it.copy(serverUrl = url) } }
        }
    }

    /** Indirizzo del server, da impostare prima del login. */
    fun setServerUrl(url: String) {
        // This only writes the session. The new value reaches uiState through serverUrlFlow, which
        // is collected in init.
        sessionManager.setServerUrl(url)
    }

    fun login(username: String, password: String, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            authRepository.login(username, password)
                .onSuccess { user ->
                    _uiState.update { it.copy(isLoading = false, activeUser = user) }
                    // onSuccess runs after activeUser is set. isLoggedIn is not changed here; it
                    // changes only when isLoggedInFlow emits.
                    onSuccess()
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = e.message ?: "Accesso non riuscito") }
                }
        }
    }

    fun refreshProfile() {
        viewModelScope.launch {
            authRepository.fetchCurrentUser()
                .onSuccess { user -> _uiState.update { it.copy(activeUser = user) } }
                .onFailure { e -> _toastEvent.emit(e.message ?: "Profilo non aggiornato") }
        }
    }

    fun logout() {
        authRepository.logout()
        // The state is cleared right away instead of waiting for isLoggedInFlow to emit, so the UI
        // reacts at once.
        _uiState.update { it.copy(isLoggedIn = false, activeUser = null, errorMessage = null) }
    }

    class Factory(
        private val authRepository: AuthRepository,
        private val sessionManager: UserSessionManager
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AuthViewModel(authRepository, sessionManager) as T
        }
    }
}
