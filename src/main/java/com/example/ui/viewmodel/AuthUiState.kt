package com.example.ui.viewmodel

import com.example.data.model.UserProfile

/**
 * Stato della sessione per login e profilo: [activeUser] è il profilo salvato, [serverUrl]
 * l'indirizzo del server in uso.
 */
data class AuthUiState(
    val isLoggedIn: Boolean = false,
    val activeUser: UserProfile? = null,
    val serverUrl: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null
)
