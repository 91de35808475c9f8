/*
 * Holds the body of a request to revoke a refresh token.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RevokeTokenRequest(
    @Json(name = "refresh_token") val refreshToken: String
)
