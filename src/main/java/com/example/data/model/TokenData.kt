package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// Access and refresh tokens, accepted in both snake_case and camelCase form
@JsonClass(generateAdapter = true)
data class TokenData(
    @Json(name = "access_token") val accessTokenSnake: String? = null,
    val accessToken: String? = null,
    @Json(name = "refresh_token") val refreshTokenSnake: String? = null,
    val refreshToken: String? = null,
    @Json(name = "expires_in") val expiresInSnake: Int? = null,
    val expiresIn: Int? = 900,
    val user: UserProfile? = null
) {
    // Prefer the snake_case value, fall back to camelCase, else empty
    val effectiveAccessToken: String get() = accessTokenSnake ?: accessToken ?: ""
    /**
     * Same precedence as the access token; an empty string means neither refresh key had a value.
     * expiresIn has no such merge.
     */
    val effectiveRefreshToken: String get() = refreshTokenSnake ?: refreshToken ?: ""
}
