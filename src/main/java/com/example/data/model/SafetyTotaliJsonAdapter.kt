/*
 * Converts SafetyTotali to and from a JSON object of three integer counts: corsi, attestati and
 * documenti. Keys that are missing fall back to the default of 0 through a cached reflective
 * constructor chosen by a bitmask. A key that is present but null is rejected. Writing emits all
 * three counts in fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SafetyTotaliJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SafetyTotali>() {
    private val options: JsonReader.Options = JsonReader.Options.of("corsi", "attestati", "documenti")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "corsi")

    @Volatile
    private var constructorRef: Constructor<SafetyTotali>? = null

    /**
     * The capacity is 34 because "GeneratedJsonAdapter(" has 21 characters, "SafetyTotali" has 12
     * and ")" has 1.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SafetyTotali").append(')')
    }

    override fun fromJson(reader: JsonReader): SafetyTotali {
        // These start at 0, not null, because Constructor.newInstance cannot unbox null into the
        // primitive int parameters when a key is missing.
        var corsi: Int? = 0
        var attestati: Int? = 0
        var documenti: Int? = 0

        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The field is non-null, so a JSON null throws through Util.unexpectedNull
                    // instead of becoming 0.
                    corsi = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("corsi",
                            "corsi", reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    attestati = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("attestati", "attestati", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    documenti = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("documenti", "documenti", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
            }
        }
        reader.endObject()
        // -8 means all three bits were cleared, so every value came from the JSON and the casts
        // cannot fail.
        if (mask0 == -8) {
            return SafetyTotali(
                corsi = corsi as Int,
                attestati = attestati as Int,
                documenti = documenti as Int
            )
        } else {
            // Example: with only corsi present, mask0 is -2, so attestati and documenti take their
            // default of 0.
            val localConstructor: Constructor<SafetyTotali> = this.constructorRef ?:
                SafetyTotali::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                corsi,
                attestati,
                documenti,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SafetyTotali?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("corsi")
        this.intAdapter.toJson(writer, value.corsi)
        writer.name("attestati")
        this.intAdapter.toJson(writer, value.attestati)
        writer.name("documenti")
        this.intAdapter.toJson(writer, value.documenti)
        writer.endObject()
    }
}
