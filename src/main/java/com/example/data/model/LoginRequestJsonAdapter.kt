/*
 * Converts LoginRequest to and from JSON by hand. fromJson reads the three known keys in any
 * order, skips unknown ones, and records in a bit mask whether grant_type was present. When it
 * was, the primary constructor is called directly; otherwise a reflectively found defaults
 * constructor receives the mask so the declared default fills grant_type. toJson writes all three
 * keys, and the cached constructor is shared between threads through a volatile field.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginRequest>() {
    /**
     * selectName returns indices 0, 1 and 2 in this order, so reordering these names breaks the
     * when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("grant_type", "username",
        "password")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "grantType")

    @Volatile
    private var constructorRef: Constructor<LoginRequest>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("LoginRequest").append(')') }

    override fun fromJson(reader: JsonReader): LoginRequest {
        var grantType: String? = null
        var username: String? = null
        var password: String? = null
        // Bit i cleared means the i-th constructor parameter was read and its default is not used
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    grantType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("grantType", "grant_type", reader)
                    // Clears bit 0, so with grant_type present mask0 becomes -2 (all ones except
                    // the lowest bit).
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> username = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("username", "username", reader)
                2 -> password = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("password", "password", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means grant_type was read, so no default is needed, and the cast holds because that
        // branch rejects null.
        if (mask0 == -2) {
            return LoginRequest(
                grantType = grantType as String,
                username = username ?: throw Util.missingProperty("username", "username", reader),
                password = password ?: throw Util.missingProperty("password", "password", reader)
            )
        }
        // Defaults are applied through the synthetic constructor
        val localConstructor: Constructor<LoginRequest> = constructorRef
            ?: LoginRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        // The trailing mask and null marker tell the defaults constructor which arguments to
        // replace; with mask0 still -1, the set bit 0 makes grant_type take its default.
        return localConstructor.newInstance(
            grantType,
            username ?: throw Util.missingProperty("username", "username", reader),
            password ?: throw Util.missingProperty("password", "password", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: LoginRequest?) {
        // A null value is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("grant_type")
        stringAdapter.toJson(writer, value.grantType)

        writer.name("username")
        stringAdapter.toJson(writer, value.username)

        writer.name("password")
        stringAdapter.toJson(writer, value.password)

        writer.endObject()
    }
}
