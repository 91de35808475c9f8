/*
 * Wraps a backend reply with optional status fields, a payload of type T, an error and two
 * free-form maps.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.text.equals

/**
 * Modello principale di risposta per il backend.
 */
@JsonClass(generateAdapter = true)
data class ApiResponse<T>(
    val success: Boolean? = true,
    @Json(name = "status") val statusStr: String? = null,
    val data: T? = null,
    val error: ApiError? = null,
    val message: String? = null,
    val meta: Map<String, Any>? = null,
    @Json(name = "syncInfo") val syncInfo: Map<String, Any>? = null
) {
    /**
     * True if any one signal says success. Because success defaults to true, a reply without that
     * key counts as successful.
     */
    val isApiResponseSuccess: Boolean
        get() = success == true || statusStr.equals("success", ignoreCase = true) || statusStr.equals("ok", ignoreCase = true) || (data != null && error == null)
}
