/*
 * Converts RevokeTokenRequest to and from a JSON object with one required key, refresh_token.
 * Unknown keys are skipped, and a JSON null for the key fails right away. A missing key fails
 * after the object closes. Since no field has a default, the plain constructor is always used.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [RevokeTokenRequest] matching the Moshi codegen structure.
 */
class RevokeTokenRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RevokeTokenRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("refresh_token")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "refreshToken")

    override fun toString(): String = "GeneratedJsonAdapter(RevokeTokenRequest)"

    override fun fromJson(reader: JsonReader): RevokeTokenRequest {
        var refreshToken: String? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A repeated refresh_token key overwrites the earlier value, so the last one wins.
                0 -> refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken", "refresh_token", reader)
            }
        }
        reader.endObject()
        // The check runs only after endObject, so the whole object is consumed before a missing
        // key is reported.
        return RevokeTokenRequest(refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token", reader))
    }

    override fun toJson(writer: JsonWriter, value: RevokeTokenRequest?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value.refreshToken)
        writer.endObject()
    }
}
