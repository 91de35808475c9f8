/*
 * Converts RefreshTokenRequest to and from a JSON object with keys grant_type and refresh_token.
 * fromJson reads keys in any order, skips unknown ones, and records in a bitmask whether
 * grant_type was present. It then calls the plain constructor, or, when the default must apply, a
 * reflected constructor that takes the mask. toJson writes both keys in a fixed order. The cached
 * constructor is the only state kept between calls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [RefreshTokenRequest] matching the Moshi codegen structure.
 */
class RefreshTokenRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RefreshTokenRequest>() {
    /**
     * The index order here sets the values selectName returns below: 0 for grant_type, 1 for
     * refresh_token.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("grant_type", "refresh_token")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "grantType")

    @Volatile
    private var constructorRef: Constructor<RefreshTokenRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RefreshTokenRequest)"

    override fun fromJson(reader: JsonReader): RefreshTokenRequest {
        var grantType: String? = null
        var refreshToken: String? = null
        // All bits set means every defaultable parameter is still missing; reading grant_type
        // clears bit 0, giving -2.
        var constructorMask = -1
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { grantType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grantType", "grant_type", reader); constructorMask = constructorMask and 1.inv() }
                1 -> { refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken", "refresh_token", reader) }
            }
        }
        reader.endObject()
        return when {
            constructorMask == -2 -> RefreshTokenRequest(grantType!!, refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token", reader))
            else -> {
                // The constructor is looked up once and then cached; its trailing int and marker
                // parameters are how Kotlin accepts a mask of which defaults to apply.
                constructorRef = constructorRef ?: RefreshTokenRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
                constructorRef!!.newInstance(grantType, refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token", reader), constructorMask, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: RefreshTokenRequest?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("grant_type")
        stringAdapter.toJson(writer, value.grantType)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value.refreshToken)
        writer.endObject()
    }
}
