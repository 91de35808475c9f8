/*
 * Converts TokenData to and from JSON with Moshi, treating the snake_case and camelCase spelling
 * of each key as a separate property. fromJson fills one local per key, mapped through the index
 * order of options, and builds TokenData once the object ends. Choosing between the two spellings
 * is left to the data class's effective getters. toJson writes both spellings of every key, so a
 * decoded object re-encodes with the same field values.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * GENERATED Moshi Adapter
 */
class TokenDataJsonAdapter(moshi: Moshi) : JsonAdapter<TokenData>() {
    /**
     * Indices 0 to 6 here are the when branches in fromJson, and each spelling pair takes two
     * adjacent slots.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "access_token", "accessToken",
        "refresh_token", "refreshToken",
        "expires_in", "expiresIn", "user"
    )
    /**
     * Serves all four token keys, snake_case and camelCase alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "accessTokenSnake"
    )
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "expiresInSnake"
    )
    private val nullableUserProfileAdapter: JsonAdapter<UserProfile?> = moshi.adapter(
        UserProfile::class.java,
        emptySet(),
        "user"
    )

    override fun toString(): String = "GeneratedJsonAdapter(TokenData)"

    override fun fromJson(reader: JsonReader): TokenData {
        var accessTokenSnake: String? = null
        var accessToken: String? = null
        var refreshTokenSnake: String? = null
        var refreshToken: String? = null
        var expiresInSnake: Int? = null
        // Matches the constructor default: with no expiresIn key the result keeps 900, but
        // "expiresIn": null gives null, and an expires_in key never touches this field.
        var expiresIn: Int? = 900
        var user: UserProfile? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> accessTokenSnake = nullableStringAdapter.fromJson(reader)
                1 -> accessToken = nullableStringAdapter.fromJson(reader)
                2 -> refreshTokenSnake = nullableStringAdapter.fromJson(reader)
                3 -> refreshToken = nullableStringAdapter.fromJson(reader)
                4 -> expiresInSnake = nullableIntAdapter.fromJson(reader)
                5 -> expiresIn = nullableIntAdapter.fromJson(reader)
                // user is decoded by whatever adapter Moshi supplies for UserProfile.
                6 -> user = nullableUserProfileAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both skips are needed, because selectName leaves an unmatched key unread:
                    // skipName consumes the key and skipValue consumes its value, however deeply
                    // nested.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TokenData(
            accessTokenSnake = accessTokenSnake,
            accessToken = accessToken,
            refreshTokenSnake = refreshTokenSnake,
            refreshToken = refreshToken,
            expiresInSnake = expiresInSnake,
            expiresIn = expiresIn,
            user = user
        )
    }

    override fun toJson(writer: JsonWriter, value: TokenData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both access token spellings are written even if only one was read. For input
        // {"accessToken":"a"}, access_token is written from a null value alongside accessToken
        // "a".
        writer.name("access_token")
        nullableStringAdapter.toJson(writer, value.accessTokenSnake)
        writer.name("accessToken")
        nullableStringAdapter.toJson(writer, value.accessToken)
        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, value.refreshTokenSnake)
        writer.name("refreshToken")
        nullableStringAdapter.toJson(writer, value.refreshToken)
        writer.name("expires_in")
        nullableIntAdapter.toJson(writer, value.expiresInSnake)
        writer.name("expiresIn")
        nullableIntAdapter.toJson(writer, value.expiresIn)
        writer.name("user")
        nullableUserProfileAdapter.toJson(writer, value.user)
        writer.endObject()
    }
}
