/*
 * Immutable snapshot of the diagnostics screen, holding server and session details, ping and
 * endpoint test progress, and the process logs with their filter text.
 */
package com.example.ui.viewmodel

import com.example.util.ProcessLogEntry

/**
 * The ping fields default to null, so "no result yet" is kept apart from a failed ping or a zero
 * value.
 */
data class DiagnosticsUiState(
    val serverUrl: String = "",
    val isDemoMode: Boolean = false,
    val isLoggedIn: Boolean = false,
    val userEmail: String = "",
    val userName: String = "",
    val userRole: String = "",
    val userType: String = "",
    val isPingTesting: Boolean = false,
    val pingSuccess: Boolean? = null,
    val pingCode: Int? = null,
    val pingTimeMs: Long? = null,
    val isTestingAll: Boolean = false,
    val endpointResults: List<EndpointTestResult> = emptyList(),
    val processLogs: List<ProcessLogEntry> = emptyList(),
    val logFilter: String = ""
)
