/*
 * One endpoint's test row: isTesting marks a running check, and null result fields mean there is
 * no outcome yet.
 */
package com.example.ui.viewmodel

data class EndpointTestResult(
    val name: String,
    val endpoint: String,
    val isTesting: Boolean = false,
    val isSuccess: Boolean? = null,
    val statusCode: Int? = null,
    val durationMs: Long? = null,
    val summary: String? = null
)
