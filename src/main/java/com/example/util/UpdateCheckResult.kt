/*
 * Three outcomes of an update check: an available update with its info, up to date, or an error
 * message.
 */
package com.example.util

/**
 * Risultato del controllo aggiornamenti.
 */
sealed class UpdateCheckResult {
    data class UpdateAvailable(val info: AppUpdateInfo) : UpdateCheckResult()
    object UpToDate : UpdateCheckResult()
    data class Error(val message: String) : UpdateCheckResult()
}
