/*
 * Holds login credentials for JSON serialization, sending grant_type "password" unless another
 * value is given.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginRequest(
    @Json(name = "grant_type") val grantType: String = "password",
    val username: String,
    val password: String
)
